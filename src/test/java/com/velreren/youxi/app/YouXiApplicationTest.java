package com.velreren.youxi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.event.TokenEvent;
import com.velreren.youxi.common.login.LoginManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import gateway.GatewayServer;
import gateway.MqttBroker;

/**
 * The manifest's application on the consent path (TokenEvent) and the sign-in path (LinkEvent),
 * as the consent and SMS screens post them.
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

        AppStart.signIn("7002");

        assertNotNull(YouXiApplication.xDbHelper);
        assertSame(YouXiApplication.xDbHelper, AppManager.getInstance().getDbHelper());
        assertEquals("token-7002", LoginManager.getUser("7002").getToken());
    }
}
