package com.velreren.youxi.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.db.AppTableOperation;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.utils.CipherUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Login state: the signed-in user is kept in memory, in the user's database and, encrypted, as
 * the last user id in preferences, so a new process finds the user again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginStateTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().setContext(app);
        AppManager.getInstance().setTableOpObservers(new java.util.ArrayList<>());
        AppConfig.imei = "";
        AppConfig.sign = "";
        AppConfig.currentUser = null;
        LoginManager.setsUser(null);
    }

    @After
    public void tearDown() {
        if (AppManager.getInstance().getDbHelper() != null) {
            DBTbOperator.clearDB();
        }
        AppConfig.imei = "";
    }

    @Test
    public void signedInUserSurvivesANewProcess() {
        assertFalse(LoginManager.isLogin());
        User user = new User();
        user.setUserId("1001");
        user.setToken("tok");
        user.setNickname("小王");
        AppConfig.imei = "1001";
        AppManager.getInstance().initDbHelper();
        new AppTableOperation().init();
        LoginManager.initUser(user);
        assertTrue(LoginManager.isLogin());

        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userId", null);
        assertFalse("1001".equals(stored));

        // a new process: nothing in memory, the id comes back from preferences and the user from
        // the database
        LoginManager.setsUser(null);
        AppConfig.imei = "";
        assertTrue(LoginManager.isLogin());
        assertEquals("1001", AppConfig.imei);
        assertEquals("tok", AppConfig.sign);
        assertEquals("小王", LoginManager.getUser("1001").getNickname());
        assertNull(LoginManager.getUser("it's"));
    }

    @Test
    public void aModuleRunAloneSignsInAsTheFakeMember() {
        LoginManager.initFakeUserDataForExceptAppModule(RuntimeEnvironment.getApplication());
        assertEquals(LoginConstants.DEFAULT_PHONE, AppConfig.imei);
        assertEquals(LoginConstants.FIXED_UUID_C, AppConfig.sign);
        assertEquals(LoginConstants.DEFAULT_PHONE, LoginManager.getUser(LoginConstants.DEFAULT_PHONE).getUserId());
    }

    @Test
    public void cipherRoundTripsAndRefusesOtherKeys() {
        String secret = CipherUtil.encrypt("用户1001", "k", "k");
        assertEquals("用户1001", CipherUtil.decrypt(secret, "k", "k"));
        assertFalse("用户1001".equals(CipherUtil.decrypt(secret, "other", "other")));
        assertNull(CipherUtil.decrypt("abc", "k", "k"));
        assertNull(CipherUtil.encrypt(null, "k", "k"));
    }
}
