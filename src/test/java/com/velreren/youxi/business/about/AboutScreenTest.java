package com.velreren.youxi.business.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.guide.newuser.SeePicActivity;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.privacy.PrivacyUrls;
import com.velreren.youxi.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * About: the app's version, the business licence opening in the picture viewer and the privacy
 * policy in the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutScreenTest {

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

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

    @Test
    public void thePrivacyPolicyRowOpensThePolicyPage() {
        Application app = RuntimeEnvironment.getApplication();
        SignedInUser.signIn();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.rl_about_privacy_policy).performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertEquals("隐私政策", page.getTitle().toString());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(PrivacyUrls.policyUrl + "?time="));
    }
}
