/*
 * Process-wide singleton that caches the device id in memory and in the "QiyiId" SharedPreferences
 * file. getOrLoadDeviceId tries the field first, then the stored value, then QyContext, and writes
 * a freshly obtained id back to the file. The popup count and the time it was saved live in a
 * separate preferences file, and savePopupTimes writes them together.
 */
package com.velreren.youxi.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.app.AppManager;

import org.velreren.context.QyContext;

public class DeviceStore
{
    private DeviceStore() {}
	private static class InstanceHolder {
		private static final DeviceStore INSTANCE = new DeviceStore();
	}
	public static DeviceStore getInstance() {
		return InstanceHolder.INSTANCE;
	}

    //节流常量标识，上次刷新时间
    private long lastCheckTime;

    /**
     * Returns true within 60,000 ms of lastCheckTime. Otherwise, or if the clock went backwards,
     * it stamps the current time and returns false, so the very first call returns false.
     */
    private boolean isWithinOneMinute() {
        long currentTime = System.currentTimeMillis();
        long dTime = currentTime - lastCheckTime;
        if(dTime<0 || dTime>60000) {
            lastCheckTime = currentTime;
            return false;
        }
        return true;
    }

    private boolean unusedFlag = false;

    public static void savePopupTimes(Context context, int value) {
        if (context == null)
            return;
        SharedPreferences pPrefs = context.getSharedPreferences(POPUP_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pPrefs.edit();
        editor.putInt(KEY_POPUP_TIMES, value);
        editor.putLong(KEY_POPUP_TIME, CommonUtils.currentMillis());
        editor.commit();
    }
	private static final int POPUP_VERSION = 1;
    private static final String POPUP_PREFS_NAME = "SystemPopupTimes";
    /**
     * These two keys differ only by the "s" in "Times".
     */
    private static final String KEY_POPUP_TIMES = POPUP_PREFS_NAME + "Key";
    private static final String KEY_POPUP_TIME = "SystemPopupTime"
            + "Key";
    
    private static final String QIYI_ID_PREFS_NAME = "QiyiId";
    private static final String KEY_QIYI_ID = QIYI_ID_PREFS_NAME + "Key";
	    
    private String deviceId = null;
    public String getDeviceId() {
    	return deviceId;
    }
    public long getPopupTime(Context context) {
        if (context == null)
            return 0;
        long time = 0;
        SharedPreferences pPrefs = context.getSharedPreferences(POPUP_PREFS_NAME, Context.MODE_PRIVATE);
        time = pPrefs.getLong(KEY_POPUP_TIME, 0);
        return time;
    }
    
    /**
     * Empty or "null" ids count as missing. The stored value is read through AppManager's context,
     * while QyContext and the save use the given one. A lookup that yields nothing is saved as
     * well and is retried on the next call.
     */
    public String getOrLoadDeviceId(@NonNull final Context context) {
    	if (CommonUtils.isNullOrEmpty(deviceId))
    	{
        	if (CommonUtils.isNullOrEmpty(deviceId = loadQiyiId(AppManager.getInstance().getContext())))
        	{
        		deviceId = QyContext.getQiyiId(context);
        		this.saveQiyiId(context, deviceId);
        	}
    	}
    	
    	return deviceId;
    }
       
    public String loadQiyiId(Context context) {
        if (context == null)
            return null;
        String id = "";
        SharedPreferences pPrefs = context.getSharedPreferences(QIYI_ID_PREFS_NAME, Context.MODE_PRIVATE);
        id = pPrefs.getString(KEY_QIYI_ID, "");
        return id;
    }
    
    public void saveQiyiId(Context context, String id) {
        if (context == null)
            return;
        SharedPreferences pPrefs = context.getSharedPreferences(QIYI_ID_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pPrefs.edit();
        editor.putString(KEY_QIYI_ID, id);
        editor.commit();
    }
    
    /**
     * Only the in-memory value changes; the stored one stays.
     */
    public void setDeviceId(String sid) {
    	deviceId = sid;
    }
}
