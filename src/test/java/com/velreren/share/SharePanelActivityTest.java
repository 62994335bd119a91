package com.velreren.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.velreren.share.delegate.ShareDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.context.QyContext;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.GlobalModuleAutoRegister;

/**
 * The share panel: asked for from a context that is no activity, ShareModule opens
 * SharePanelActivity, which shows the panel listing the platforms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePanelActivityTest {

    @After
    public void tearDown() {
        ShareDelegate.getInstance().init(null);
    }

    @Test
    public void showSharePanelOpensThePanelActivityListingThePlatforms() {
        Application app = RuntimeEnvironment.getApplication();
        // As at the app's start: the modules are registered and ShareHelper.initShareSdk hands
        // the module a host config.
        QyContext.bindContext(app);
        GlobalModuleAutoRegister.registerModules(app, app.getPackageName());
        ShareDelegate.getInstance().init(new ShareConfig.Builder().build());
        ShareModule.showSharePanel(app, new ShareParams.Builder()
                .title("Title").description("Text").url("https://example.com/a").shareType("text").build());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SharePanelActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(SharePanelActivity.class, started).setup();

        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        RecyclerView platforms = panel.findViewById(R.id.rv_default_share);
        assertTrue(platforms.getAdapter().getItemCount() > 0);
    }
}
