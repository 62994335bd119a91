/*
 * Keeps per-user strings in Android SharedPreferences. The suffixed key is used both as the
 * preferences file name and as the entry name, so every key lives in its own file. A read wraps a
 * non-empty string in a new TBKeyValueBean, and a write is queued with apply().
 */
package com.velreren.youxi.common.business.kvconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.db.bean.TBKeyValueBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.StringUtils;

public class KeyValueServiceImpl implements KeyValueService {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static KeyValueService instance = new KeyValueServiceImpl();

    public KeyValueServiceImpl() {
    }

    public static KeyValueService getInstance() {
        return instance;
    }

    private TBKeyValueBean readKeyValue(String key) {

        AppManager appManager = AppManager.getInstance();
        Context context = appManager.getContext();
        SharedPreferences preferences = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        if (preferences == null) {
            LogUtils2.log("get keyValue null: key=" + key);
            return null;
        }
        // A missing entry yields the empty-string default, so it takes the same path as a stored
        // empty string and returns null.
        String result = preferences.getString(key, "");
        LogUtils2.log("get keyValue : key=" + key + ",value = " + result);
        if (StringUtils.isEmptyObject(result)) {
            return null;
        }
        // 结果不为空，则构建对象进行返回
        TBKeyValueBean keyValueBean = new TBKeyValueBean();
        keyValueBean.setKey(key);
        keyValueBean.setValue(result);
        return keyValueBean;
    }

    private String appendUserIdSuffix(String key) {
        // Reads and writes must build the same suffix. For example, key profession_group with user
        // id 7 becomes profession_group_7, and that is also the preferences file name.
        return key + "_" + LoginManager.getUserId();
    }


    private void writeKeyValue(String key, String value) {
        LogUtils2.log("add keyValue: key=" + key + ",value=" + value);

        AppManager appManager = AppManager.getInstance();
        Context context = appManager.getContext();
        SharedPreferences preferences = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply() writes to disk in the background and reports no result; a read right after it
        // still sees the new value through the in-memory preferences.
        editor.apply();
    }


    @Override
    public TBKeyValueBean getKeyValueWithUserIdSuffix(String key) {
        return readKeyValue(appendUserIdSuffix(key));
    }

    @Override
    public void soKeyValueWithUserIdSuffix(String key, String value) {
        writeKeyValue(appendUserIdSuffix(key), value);
    }

}
