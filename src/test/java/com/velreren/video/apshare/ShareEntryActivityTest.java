package com.velreren.video.apshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velreren.share.helper.ShareFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The Alipay share answer comes back to the manifest's entry screen, which hands it on to the share
 * plugin and closes; files for WeChat go out through the app's share file provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareEntryActivityTest {

    @Test
    public void entryScreenHandsTheShareAnswerToTheSharePluginAndCloses() {
        Intent answer = new Intent(Intent.ACTION_VIEW).putExtra("resp_code", 0);
        ActivityController<ShareEntryActivity> controller = Robolectric.buildActivity(ShareEntryActivity.class, answer).create();

        Intent handedOn = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(0, handedOn.getIntExtra("resp_code", -1));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void shareFileGoesOutAsAContentUriOfTheShareFileProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getFilesDir(), "share.png");
        image.createNewFile();

        String uri = ShareFileUtils.getShareFileUri(context, image);

        assertEquals("content://" + context.getPackageName() + ".fileprovider/files/share.png", uri);
    }
}
