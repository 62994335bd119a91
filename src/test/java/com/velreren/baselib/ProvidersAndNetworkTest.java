package com.velreren.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.velreren.baselib.net.NetChangeAdapter;
import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.privacy.provider.QiyiApiProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProvidersAndNetworkTest {

    @Test
    public void apiProviderAnswersTheAndroidIdUri() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "crew42");
        Uri uri = QiyiApiProvider.buildUri(app, QiyiApiProvider.AND_ID_PATH);
        assertEquals("content://com.velreren.youxi.qyapi/string/getPhAndId", uri.toString());
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            assertEquals("crew42", cursor.getString(0));
        }
    }

    @Test
    public void fileProviderServesAFileOfTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "callsheet.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("day 12");
        }
        Uri uri = FileProvider.getUriForFile(app, "com.velreren.youxi.provider", file);
        assertEquals("content", uri.getScheme());
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("callsheet.txt", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(6, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void receiverTellsCallbacksWhenTheNetworkGoes() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final List<String> heard = new ArrayList<>();
        NetworkChangeReceiver.getInstance(app).registerCallback("crew", new NetChangeAdapter() {
            @Override
            public void onDisconnected(NetworkStatus networkStatus) {
                heard.add("off " + networkStatus);
            }

            @Override
            public void onNetworkChange(boolean isConnected) {
                heard.add("connected " + isConnected);
            }
        });

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(heard.toString(), heard.contains("connected false"));
        assertTrue(heard.toString(), heard.contains("off OFF"));
    }
}
