/*
 * Resolves the user's real name with two cached fields. getRealName falls back from its cache to
 * the people_real_name key-value entry and then to the logged-in user's name, while
 * getRealNameFromKv and hasRealName read only the store. A cache is reused only while it is
 * non-empty. clearCache empties both caches and also runs when setFirstSetRealName(true) is
 * called, so the next read goes back to the store.
 */
package com.velreren.youxi.common.utils;

import com.velreren.youxi.common.business.kvconfig.KeyValueServiceImpl;
import com.velreren.youxi.common.db.bean.TBKeyValueBean;
import com.velreren.youxi.common.db.bean.TBUserBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;

public class UserSession {
    private String realNameCache = "";       // 缓存的真实姓名
    private String realNameKvCache;          // KV缓存的真实姓名
    private boolean firstSetRealName = false; // 是否是首次设置真实姓名

    private static class SingletonHolder {
        private static final UserSession instance = new UserSession();
    }

    private UserSession() {
    }

    public static UserSession getInstance() {
        return SingletonHolder.instance;
    }

    public void clearCache() {
        realNameCache = "";
        realNameKvCache = "";
    }

    public boolean isFirstSetRealName() {
        return firstSetRealName;
    }

    public void setFirstSetRealName(boolean isFirstSetRealName) {
        this.firstSetRealName = isFirstSetRealName;
        if (isFirstSetRealName) {
            clearCache();
        }
    }

    /**
     * True only when the store holds a non-empty name; the login-name fallback in getRealName does
     * not count.
     */
    public boolean hasRealName() {
        return !CommonUtils.isNullOrEmpty(getRealNameFromKv());
    }

    public String getRealName() {
        if (!CommonUtils.isNullOrEmpty(realNameCache)) {
            return realNameCache;
        }

        // While the cache is empty this lookup runs on every call, because a null or empty stored
        // value never counts as cached.
        TBKeyValueBean keyValue = KeyValueServiceImpl.getInstance()
                .getKeyValueWithUserIdSuffix("people_real_name");
        if (keyValue != null) {
            realNameCache = keyValue.getValue();
        }

        if (!CommonUtils.isNullOrEmpty(realNameCache)) {
            return realNameCache;
        }

        // With no stored name, the login name fills the cache, so later calls return it without
        // checking the store again until clearCache runs.
        User user = LoginManager.getLoginedUser();
        if (user != null) {
            realNameCache = user.getUserName();
        }
        return realNameCache;
    }

    public String resolveRealName(final TBUserBean userBean) {
        if (userBean == null) {
            return "";
        }
        final String realName = userBean.getRealName();
        return CommonUtils.isNullOrEmpty(realName) ? userBean.getUserName() : realName;
    }

    public String chooseRealName(final String realName, final String nickName) {
        return CommonUtils.isNullOrEmpty(realName) ? nickName : realName;
    }

    public String getLoginUserName() {
        User user = LoginManager.getLoginedUser();
        return user != null ? user.getUserName() : "";
    }

    public String getRealNameFromKv() {
        if (!CommonUtils.isNullOrEmpty(realNameKvCache)) {
            return realNameKvCache;
        }

        TBKeyValueBean keyValue = KeyValueServiceImpl.getInstance()
                .getKeyValueWithUserIdSuffix("people_real_name");
        if (keyValue != null) {
            realNameKvCache = keyValue.getValue();
        }

        return realNameKvCache;
    }
}
