package com.velreren.youxi.common.business.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.business.update.bean.UpdateVersionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The update check's answer, as the version endpoint sends it, offered over the screen on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApkUpdaterTest {

    @After
    public void clear() {
        AppManager.getInstance().activityStack.clear();
    }

    @Test
    public void aForcedUpdateCannotBePutOffAndOpensTheDownload() {
        UpdateVersionInfo info = JSON.parseObject(
                "{\"upgrade\":2,\"version\":\"3.0.0\",\"content\":\"修复问题\",\"url\":\"http://127.0.0.1/app.apk\"}",
                UpdateVersionInfo.class);
        assertTrue(info.isForceUpdate());
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getInstance().activityStack.add(top);
        ApkUpdater.init(RuntimeEnvironment.getApplication());
        new ApkUpdater.Builder().setHandler(new DefaultUpdateHandler()).setCheckEnabled(true).build().showUpdate(info);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复问题", Shadows.shadowOf(dialog).getMessage().toString());
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent opened = Shadows.shadowOf(top).getNextStartedActivity();
        assertEquals("http://127.0.0.1/app.apk", opened.getDataString());
    }

    @Test
    public void nothingIsOfferedWhenCheckingIsOff() {
        AppManager.getInstance().activityStack.add(Robolectric.buildActivity(Activity.class).setup().get());
        ApkUpdater.init(RuntimeEnvironment.getApplication());
        new ApkUpdater.Builder().setHandler(new DefaultUpdateHandler()).build().showUpdate(new UpdateVersionInfo());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
