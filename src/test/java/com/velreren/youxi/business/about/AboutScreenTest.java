package com.velreren.youxi.business.about;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.guide.newuser.SeePicActivity;
import com.velreren.youxi.common.app.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * About: the app's version, and the business licence opening in the picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutScreenTest {

    @Test
    public void showsTheVersionAndOpensTheLicence() {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.tvAppVersion)).getText().toString());

        activity.findViewById(R.id.rl_about_business_license).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeePicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("营业执照", opened.getStringExtra("navTitle"));
        assertEquals(R.drawable.business_license_new, opened.getIntExtra("picResId", 0));
    }
}
