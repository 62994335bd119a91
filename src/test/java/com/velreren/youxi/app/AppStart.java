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

import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.event.LinkEvent;
import com.velreren.youxi.common.event.TokenEvent;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import gateway.GatewayServer;
import gateway.MqttBroker;

/**
 * The app's start, as Android does it: the manifest's application is created (its onCreate
 * runs); the user agrees to the privacy terms and signs in, as the consent and SMS screens leave
 * it (against the gateway stand-in); then the manifest's launcher activity is taken to resumed
 * and its window is drawn to target/start/first-screen.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startTheChatBroker() throws Exception {
        MqttBroker.start();
    }

    @Test
    public void startsFromTheManifestAndDrawsTheFirstScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.velreren.youxi.app.YouXiApplication", app.getClass().getName());
        GatewayServer.start();
        EventBus.getDefault().post(new TokenEvent(""));
        signIn("7001");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        assertTrue(activity.hasWindowFocus() || activity.getWindow().getDecorView().isShown());

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/first-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }

    /** Signs in as the SMS screen leaves it: the member's token as the sign, LinkEvent, then the user. */
    static void signIn(String userId) {
        User user = new User();
        user.setUserId(userId);
        user.setToken("token-" + userId);
        AppConfig.imei = user.getUserId();
        AppConfig.sign = user.getToken();
        AppConfig.currentUser = user;
        EventBus.getDefault().post(new LinkEvent(""));
        LoginManager.initUser(user);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
