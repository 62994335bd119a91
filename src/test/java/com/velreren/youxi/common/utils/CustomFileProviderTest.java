package com.velreren.youxi.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/**
 * The app's file provider, as the manifest declares it, hands its files to other apps by
 * content URI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomFileProviderTest {

    @Test
    public void aCachedPhotoIsServedUnderItsContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.txt");
        try (FileWriter w = new FileWriter(photo)) {
            w.write("shot 1");
        }
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".takephoto.fileprovider", photo);
        assertEquals("content", uri.getScheme());
        assertEquals("com.velreren.youxi.takephoto.fileprovider", uri.getAuthority());
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("photo.txt", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(6, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
