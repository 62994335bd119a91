package com.velreren.youxi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velreren.login.SignInTest;
import com.velreren.login.getsms.GetSmsActivity;
import com.velreren.youxi.business.main.MainActivity;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.event.LinkEvent;
import com.velreren.youxi.common.event.TokenEvent;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.privacy.LicenceStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import gateway.GatewayServer;
import gateway.MqttBroker;

/**
 * The manifest's application on the consent path (TokenEvent) and the sign-in path (LinkEvent),
 * as the consent and SMS screens post them; its launcher on a signed-out start.
 */
@RunWith(RobolectricTestRunner.class)
public class YouXiApplicationTest {

    @BeforeClass
    public static void startTheServers() throws Exception {
        GatewayServer.start();
        MqttBroker.start();
    }

    @Before
    public void signedOut() {
        YouXiApplication.xDbHelper = null;
        LoginManager.initUser(null);
        AppConfig.imei = null;
        AppConfig.currentUser = null;
    }

    @Test
    public void consentStartsTheServicesAndSignInOpensTheMembersDatabase() {
        YouXiApplication app = (YouXiApplication) RuntimeEnvironment.getApplication();
        EventBus.getDefault().post(new TokenEvent(""));
        assertSame(app, QyContext.getAppContext());
        assertFalse(AppConfig.channel.isEmpty());

        signIn("7002");

        assertNotNull(YouXiApplication.xDbHelper);
        assertSame(YouXiApplication.xDbHelper, AppManager.getInstance().getDbHelper());
        assertEquals("token-7002", LoginManager.getUser("7002").getToken());
    }

    @Test
    public void theLauncherSendsASignedOutUserToTheSmsSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        SignInTest.restartRouter(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(launcher.isFinishing());
        assertEquals(GetSmsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLauncherStartsTheServicesForASignedInUserWhoAgreedBefore() {
        Application app = RuntimeEnvironment.getApplication();
        SignInTest.restartRouter(app);
        signIn("7003");
        LicenceStore.setAgreed(app, true);
        AppConfig.channel = null;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertFalse(AppConfig.channel.isEmpty());
    }

    /** Signs in as the SMS screen leaves it: the member's token as the sign, LinkEvent, then the user. */
    private static void signIn(String userId) {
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
