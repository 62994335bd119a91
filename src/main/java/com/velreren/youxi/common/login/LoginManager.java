/*
 * Keeps the logged-in user in memory, in a database table and as an encrypted id in
 * SharedPreferences, and reconciles these with the AppConfig fields imei and sign. Reads go
 * through getLoginedUser, which reloads the cached user from the database by imei, falling back to
 * the stored id, whenever the cache is null. Saving writes all three stores, and logout clears
 * them. Logout must delete the database row before resetAppData blanks imei. The static fields
 * sUser, token and mLastClickTime are shared by every caller, with no locking.
 */
package com.velreren.youxi.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.business.kvconfig.KeyValueServiceImpl;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBNewUserBean;
import com.velreren.youxi.common.utils.CipherUtil;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UserSession;

import java.util.List;

/**
 * 登录相关数据保存和管理
 */
public class LoginManager {
    private static final String USER_INFO = "user_info";
    private static final String USER_ID = "userId";

    /**
     * Null means not loaded yet. clearUser sets an empty User instead of null, so getLoginedUser
     * will not reload from the database after that.
     */
    private static User sUser;
    /**
     * Changed only by isLogin, and only when a user is present.
     */
    private static String token;

    /**
     * Saving and reading the id pass this same value to CipherUtil for both key arguments, so they
     * must keep agreeing for a stored id to be read back.
     */
    public static String getUserIdKey() {
        return "USER_ID_KEY_PLACEHOLDER";
    }

    public static void setsUser(User tmpUser) {
        sUser = tmpUser;
    }

    public static void deleteUser(String uid) {
        DBTbOperator.getInstance().delBySql("delete from tb_new_user where userId = " + toSqlLiteral(uid));
    }

    /**
     * 把值转成带引号并转义的 SQL 字符串字面量，null 保持为 SQL 的 null
     */
    private static String toSqlLiteral(String value) {
        // For example, O'Neil becomes 'O''Neil' once the quote is doubled and the whole value is
        // wrapped in quotes.
        if (value == null) {
            return "null";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    public void onDestroy() {

    }

    public static void clearUser() {
        sUser = new User();
        UserSession.getInstance().clearCache();
    }

    public static void clearCommonData() {
        // resetAppData must run before clearUser while imei still names the user, because it
        // deletes that user's row by imei.
        AppManager.getInstance().finishAllActivities();
        resetAppData();
        clearUser();
    }

    public static void jumpRelogin() {
        // A second call within DOUBLE_CLICK_GAP ms of the last one is dropped.
        if (isFastDoubleClick()) {
            return;
        }

        // Turns debug mode off, since isLogin always answers false while it is on.
        AppConfig.debugMode = false;

        AppManager.getInstance().finishAllActivities();
        ARouter
                .getInstance()
                .build("/login/Main")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    public static void doAfterSucLogout(Activity activity) {
        clearCommonData();
        jumpRelogin();
    }


    public static void resetUserBindStatus(int bindStatus, String userName) {
        // Does nothing without a cached user, and a blank userName keeps the old nickname.
        if (sUser == null) return;
        sUser.setBindThirdApp(bindStatus);
        if (!CommonUtils.isNullOrEmpty(userName)) {
            sUser.setNickname(userName);
        }
        LoginManager.saveUserInfo(AppManager.getInstance().getContext(), sUser); // @刷新本地登录的user 信息;
    }

    public static void createFakeData(final Context context) {
        if (context == null) {
            return;
        }
        User tempUser = new User();
        //假数据
        tempUser.setUserId(LoginConstants.DEFAULT_PHONE);
        // imei follows the fake user's id, as in initUser, so that its database is opened and
        // the lookup by imei finds it.
        AppConfig.imei = tempUser.getUserId();
        saveUserInfo(context, tempUser);
    }

    public static void saveUserInfo(final Context context, User tmpUser) {

        doSaveUserInfo(context, tmpUser);
    }


    public static void doSaveUserInfo(Context context, User tmpUser) {
        if (context == null || tmpUser == null) {
            return;
        }
        // The order is SharedPreferences first, then the cache, then the database row by userId,
        // then the real-name value with the user id suffix.
        saveUserIdFromSP(tmpUser.getUserId());
        sUser = tmpUser;

        TBNewUserBean dbTBNewUserBean = convertUserToTBNewUserBean(tmpUser);
        if (dbTBNewUserBean != null) {
            DBTbOperator.getInstance().saveOrUpdate(dbTBNewUserBean);
        }

        KeyValueServiceImpl.getInstance().soKeyValueWithUserIdSuffix("people_real_name", tmpUser.getUserName());
    }

    public static void saveUserIdFromSP(String userId) {
        //存储 userId到sp 文件中，这样其他类不用强制依赖APP里登录类LoginManager，因为直接取sp里userId就可以了
        Context context = AppManager.getInstance().getContext();
        SharedPreferences userInfo = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        String encryptUserId = CipherUtil.encrypt(userId,
                getUserIdKey(),
                getUserIdKey());
        editor.putString(USER_ID, encryptUserId);
        // commit writes to disk before returning, unlike apply.
        editor.commit();
    }

    public static String getUserIdFromSP() {
        Context context = AppManager.getInstance().getContext();
        SharedPreferences userInfo = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        if (userInfo == null) {
            return null;
        }
        // Passes null on to decrypt when no id was ever stored.
        String encryptUserId = userInfo.getString(USER_ID, null);
        String result = CipherUtil.decrypt(encryptUserId,
                getUserIdKey(),
                getUserIdKey());

        return result;
    }

    public static String getToken(final Context context) {
        if (getLoginedUser() != null) {
            return getLoginedUser().getToken();
        }
        return null;
    }

    public static void initFakeUserDataForExceptAppModule(final Context context) {
        createFakeData(context);
        // The fake user has no token, so sign is null here and the fallback below sets both
        // fields, unless a null context skipped creating the fake user.
        AppConfig.sign = LoginManager.getToken(context);
        User tempUser = LoginManager.getUser(AppConfig.imei);
        if (tempUser != null) {
            AppConfig.imei = tempUser.getUserId();
            CurrentUserId.getInstance().setUserId(tempUser.getUserId());
        }
        if (AppConfig.sign == null || AppConfig.imei == null) {
            AppConfig.sign = LoginConstants.FIXED_UUID_C;
            AppConfig.imei = LoginConstants.DEFAULT_PHONE;

        }
    }

    public static String getUserId() {
        // A cached user wins. Otherwise getLoginedUser may load one from the database by imei, and
        // its id then replaces the one from preferences.
        String userId = sUser != null ? sUser.getUserId() : getUserIdFromSP();
        if (sUser == null && getLoginedUser() != null) {
            userId = getLoginedUser().getUserId();
        }

        // Only seeds CurrentUserId and never overwrites a value that is already there.
        if (CurrentUserId.getInstance().getUserId() == null) {
            CurrentUserId.getInstance().setUserId(userId);
        }

        return userId;
    }

    public static void initUser(User tempUser) {
        sUser = tempUser;
        if (sUser != null) {
            AppConfig.imei = tempUser.getUserId();
            CurrentUserId.getInstance().setUserId(tempUser.getUserId());
            saveUserInfo(AppManager.getInstance().getContext(), sUser);
        }
    }

    public static boolean isLogin() {
        if (AppConfig.debugMode) {
            return false;
        }

        // Restores imei from preferences after a restart, when it is empty.
        if (CommonUtils.isNullOrEmpty(AppConfig.imei)) {
            AppConfig.imei = getUserIdFromSP();
        }

        if (CommonUtils.isNullOrEmpty(AppConfig.imei)) {
            return false;
        }

        // A user without a token is replaced by AppConfig.currentUser. If that is null,
        // getLoginedUser loads sUser as a side effect.
        if (sUser == null || CommonUtils.isNullOrEmpty(sUser.getToken())) {
            sUser = AppConfig.currentUser;
            if (sUser == null) {
                getLoginedUser();
            }
        }
        if (sUser != null) {
            AppConfig.imei = sUser.getUserId();
            AppConfig.sign = token = sUser.getToken();
        }
        // With no user found, token keeps its value from an earlier call and decides the result.
        return !CommonUtils.isNullOrEmpty(token);
    }

    public static User getUser() {
        return sUser;
    }

    public static User getLoginedUser() {
        if (CommonUtils.isNullOrEmpty(AppConfig.imei)) {
            AppConfig.imei = getUserIdFromSP();
        }

        // Loads from the database only when nothing is cached and imei is known.
        if (sUser == null && !CommonUtils.isNullOrEmpty(AppConfig.imei)) {
            sUser = getUser(AppConfig.imei);
        }
        return sUser;
    }

    public static String getHeadImage() {
        if (getLoginedUser() != null) {
            return getLoginedUser().getHeadImage();
        }
        return null;
    }

    public static String getUserName() {
        if (getLoginedUser() != null) {
            return getLoginedUser().getUserName();
        }
        return null;
    }

    public static void saveUserInfo(Context context) {
        doSaveUserInfo(context, sUser);
    }

    /**
     * 按 userId 从数据库查询用户
     *
     * @return 查到的用户，没有则为 null
     */
    public static User getUser(String uid) {
        User user = null;
        // Only the first matching row is used.
        List<TBNewUserBean> users = DBTbOperator.getInstance().findBySql(TBNewUserBean.class, "select * from tb_new_user where userId = " + toSqlLiteral(uid));
        if (CollectionUtils.isCollectionNotEmpty(users)) {
            user = convertTBNewUserBeanToUser(users.get(0));
        }
        return user;
    }

    private static void resetAppData() {

        // Deletes the row for the current imei before imei is blanked.
        deleteUser(AppConfig.imei);
        saveUserIdFromSP("");
        AppConfig.deviceId = "";
        AppConfig.imei = "";
        AppConfig.userId = "";
        AppConfig.sign = "";
    }

    public static void jumpLoginUserWithoutLogin() {
        ARouter
                .getInstance()
                .build("/login/Main")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    /**
     * 上次点击的时间
     **/
    protected static long mLastClickTime;
    /**
     * For example, with the last accepted click at 1000 ms, one at 1008 is rejected and leaves the
     * stored time at 1000, while one at 1011 is accepted.
     */
    public static final int DOUBLE_CLICK_GAP = 10;  /* 防抖的间隔 ms*/

    /**
     * 防抖判断
     *
     * @return true 表示距上次点击的间隔过短
     */
    protected static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeDist = currentTime - mLastClickTime;
        // A negative gap, from the clock moving backwards, counts as a normal click and resets the
        // stored time.
        if (timeDist >= 0 && timeDist <= DOUBLE_CLICK_GAP) {
            return true; // fast double Click
        }

        mLastClickTime = currentTime; // normal Click
        return false;
    }

    public void login() {
    }

    /**
     * Copies the same eight fields as convertTBNewUserBeanToUser, in the other direction; a field
     * added to only one of them is lost on a save and load round trip.
     */
    public static TBNewUserBean convertUserToTBNewUserBean(User user) {
        if (user == null) {
            return null;
        }

        TBNewUserBean tbNewUserBean = new TBNewUserBean();
        tbNewUserBean.setEmail(user.getEmail());
        tbNewUserBean.setNickname(user.getNickname());
        tbNewUserBean.setPhone(user.getPhone());
        tbNewUserBean.setBindThirdApp(user.getBindThirdApp());
        tbNewUserBean.setUserId(user.getUserId());
        tbNewUserBean.setToken(user.getToken());
        tbNewUserBean.setUserName(user.getUserName());
        tbNewUserBean.setHeadImage(user.getHeadImage());
        return tbNewUserBean;
    }


    public static User convertTBNewUserBeanToUser(TBNewUserBean tbNewUserBean) {
        if (tbNewUserBean == null) {
            return null;
        }

        User user = new User();
        user.setEmail(tbNewUserBean.getEmail());
        user.setNickname(tbNewUserBean.getNickname());
        user.setPhone(tbNewUserBean.getPhone());
        user.setBindThirdApp(tbNewUserBean.getBindThirdApp());
        user.setUserId(tbNewUserBean.getUserId());
        user.setUserName(tbNewUserBean.getUserName());
        user.setHeadImage(tbNewUserBean.getHeadImage());
        user.setToken(tbNewUserBean.getToken());
        return user;
    }
}
