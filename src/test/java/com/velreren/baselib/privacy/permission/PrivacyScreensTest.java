package com.velreren.baselib.privacy.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacyScreensTest {

    /** Answers any query with one row: the asked columns filled from fixed values. */
    public static class PickedProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Object> row = new ArrayList<>();
            for (String column : projection) {
                row.add(Arrays.asList("display_name", "_display_name").contains(column) ? "Lin Crew"
                        : "data1".equals(column) ? "13800000000" : "mime_type".equals(column) ? "image/png" : "1");
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The receivers are process singletons registered on the first app; each test has a new one. */
    @Before
    public void forgetReceiversOfEarlierTests() throws Exception {
        for (Class<?> receiver : new Class<?>[]{ContactReceiver.class, StoragePermissionReceiver.class}) {
            Field instance = receiver.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void contactPickedOnThePageReachesTheCaller() {
        Robolectric.setupContentProvider(PickedProvider.class, "picked.test");
        final String[] got = new String[3];
        PrivacyPermission.openContactsPage(app, (result, name, number) -> {
            got[0] = String.valueOf(result);
            got[1] = name;
            got[2] = number;
        });

        ActivityController<PrivacyContactsActivity> page = open(PrivacyContactsActivity.class);
        ShadowActivity.IntentForResult picker = shadowOf(page.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(page.get()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked.test/contact/7")));
        finish(page);

        assertEquals(Arrays.asList("true", "Lin Crew", "13800000000"), Arrays.asList(got));
    }

    @Test
    public void contactPickedAfterTheScreenTurnsStillReachesTheCaller() {
        Robolectric.setupContentProvider(PickedProvider.class, "picked.test");
        final List<Object> got = new ArrayList<>();
        PrivacyPermission.openContactsPage(app, (result, name, number) -> got.addAll(Arrays.asList(result, name, number)));

        pickAfterTheScreenTurns(PrivacyContactsActivity.class, "content://picked.test/contact/7");

        assertEquals(Arrays.asList(true, "Lin Crew", "13800000000"), got);
    }

    @Test
    public void fileChosenInTheSystemPickerIsReportedWithNameAndType() {
        Robolectric.setupContentProvider(PickedProvider.class, "picked.test");
        final Object[] got = new Object[4];
        PrivacyPermission.openSafStorage(new StorageConfig.Builder(app)
                .setAction(StorageConfig.ACTION_READ)
                .setMimeType(StorageConfig.MIME_ALL)
                .setReadCallback((ok, uri, name, type, message) -> {
                    got[0] = ok;
                    got[1] = uri;
                    got[2] = name;
                    got[3] = type;
                })
                .build());

        ActivityController<SafStorageActivity> page = open(SafStorageActivity.class);
        ShadowActivity.IntentForResult picker = shadowOf(page.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(2, picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES).length);
        Uri doc = Uri.parse("content://picked.test/doc/1");
        shadowOf(page.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(doc));
        finish(page);

        assertEquals(Arrays.asList(true, doc, "Lin Crew", "image/png"), Arrays.asList(got));
    }

    @Test
    public void fileChosenAfterTheScreenTurnsIsTheOnlyResultReported() {
        Robolectric.setupContentProvider(PickedProvider.class, "picked.test");
        final List<Object> got = new ArrayList<>();
        PrivacyPermission.openSafStorage(new StorageConfig.Builder(app).setAction(StorageConfig.ACTION_READ)
                .setMimeType(StorageConfig.MIME_IMAGE)
                .setReadCallback((ok, uri, name, type, message) -> got.addAll(Arrays.asList(ok, name))).build());

        pickAfterTheScreenTurns(SafStorageActivity.class, "content://picked.test/doc/1");

        assertEquals(Arrays.asList(true, "Lin Crew"), got);
    }

    @Test
    public void cancelledOrIncompletePickerRequestsReportFailure() {
        final List<String> messages = new ArrayList<>();
        StorageConfig.StorageReadCallback callback = (ok, uri, name, type, message) -> {
            assertFalse(ok);
            messages.add(message);
        };

        // Cancelled picker: no data comes back.
        PrivacyPermission.openSafStorage(new StorageConfig.Builder(app).setAction(StorageConfig.ACTION_READ)
                .setMimeType(StorageConfig.MIME_IMAGE).setReadCallback(callback).build());
        ActivityController<SafStorageActivity> page = open(SafStorageActivity.class);
        ShadowActivity.IntentForResult picker = shadowOf(page.get()).getNextStartedActivityForResult();
        shadowOf(page.get()).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        finish(page);

        // No MIME type: the page closes without opening the picker.
        PrivacyPermission.openSafStorage(new StorageConfig.Builder(app).setAction(StorageConfig.ACTION_READ)
                .setMimeType("").setReadCallback(callback).build());
        page = open(SafStorageActivity.class);
        assertTrue(page.get().isFinishing());
        finish(page);

        assertEquals(Arrays.asList("onActivityResult, data is NULL", "unkown"), messages);
    }

    /** Opens the page, turns the screen while its picker is open, then answers that picker with the item. */
    private void pickAfterTheScreenTurns(Class<? extends Activity> pageClass, String item) {
        ActivityController<? extends Activity> page = open(pageClass);
        ShadowActivity.IntentForResult picker = shadowOf(page.get()).getNextStartedActivityForResult();
        shadowOf(app).clearNextStartedActivities();
        page.recreate();
        // the turned page answers the picker that is open and opens no second one
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(page.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(item)));
        finish(page);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> page) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        return Robolectric.buildActivity(page, started).setup();
    }

    private static void finish(ActivityController<?> page) {
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
