package com.velreren.youxi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velreren.login.R;
import com.velreren.login.SignInTest;
import com.velreren.login.getsms.GetSmsActivity;
import com.velreren.youxi.business.project.enter.ProjectEnterActivity;
import com.velreren.youxi.common.login.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import gateway.GatewayServer;
import gateway.MqttBroker;

/**
 * The app's start on a fresh install, as a person goes through it: the manifest's application is
 * created (its onCreate runs), the manifest's launcher opens the SMS sign-in screen, whose consent
 * popup is drawn to target/start/sign-in.png and agreed; a phone number and the SMS code are typed
 * (the gateway stand-in answers), and the screen the app opens after sign-in is drawn to
 * target/start/first-screen.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startTheServers() throws Exception {
        MqttBroker.start();
        GatewayServer.start();
    }

    @Test
    public void aNewUserSignsInBySmsFromTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.velreren.youxi.app.YouXiApplication", app.getClass().getName());
        Activity launcher = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(launcher.isFinishing());

        GetSmsActivity getSms = (GetSmsActivity) launch(shadowOf(app).getNextStartedActivity());
        draw(getSms, "sign-in.png");
        getSms.getWindow().getDecorView().findViewById(R.id.tv_privacy_agree).performClick();
        SignInTest.signIn(getSms, "13800138000");
        Intent signedIn = SignInTest.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("13800138000", LoginManager.getLoginedUser().getPhone());

        Activity first = launch(signedIn);
        assertEquals(ProjectEnterActivity.class, first.getClass());
        draw(first, "first-screen.png");
    }

    /** Starts the activity that the intent names, as Android does, and lets it settle. */
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Draws the activity's window to target/start/NAME. */
    private static void draw(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/" + name);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
