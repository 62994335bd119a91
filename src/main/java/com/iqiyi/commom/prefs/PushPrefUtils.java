/*
 * Reads and writes push-service settings as single keys in the one preferences file that
 * SharedPrefHelper opens, so each getter and setter pair is linked only through a shared key
 * constant. Every method first checks the Context, and when it is null it logs and returns a fixed
 * fallback without touching storage. For some getters that fallback differs from the default used
 * when nothing is stored. Several setters silently refuse some inputs and keep the old value. The
 * push type list needs a JSON round trip, and the time sync data spans two keys. Many methods are
 * synchronized on the class and the rest are not.
 */
package com.iqiyi.commom.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.util.PushStringHelper;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.pushservice.PushType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存入SharedPrefHelper
 *
 */
public class PushPrefUtils {

	private static final String TAG = "QiyiPrefUtils";
	private final static String IM_DEVICE_ID_KEY = "IM_Push_DeviceId";
	private final static String APP_ID_KEY = "appId";
	private final static String MSG_ID_KEY = "msgid";
	private final static String QYVID_KEY = "qyvid";
	private final static String PACKAGE_NAME_KEY = "package_name";
	private final static String KEPLER_APP_ID_KEY = "kepler_appId";
	private final static String SAVE_MESSAGE_ID_KEY = "save_message_id";
	private final static String ALLOW_QIYI_PUSH_KEY = "allow_qiyi_push";
	private final static String SYNC_STANDARD_UPDATE_TIME_KEY = "sync_standard_update_time";
	private final static String SYNC_STANDARD_TIME_DEVIATION_KEY = "sync_standard_time_deviation";
	private final static String PLATFORM_KEY = "platform";
	private final static String PUSH_PINGBACK_KEY = "push_pingback";
	private final static String PUSH_TYPE_KEY = "push_type";
	private final static String NOTIFICATION_ENABLE_KEY = "notification_enable";
	private final static String KEPLER_CUSTOM_PERMISSION_KEY = "kepler_custom_permission";
	private final static String PUSH_KEY_CHAIN_KEY = "push_key_chain";

    /**
     * These keys are public so callers outside the class can use them with getPrefValue and
     * setPrefValue, but KEPLER_PUSH_OS_PLATFORM_KEY holds an int written by setOsPlatform, not a
     * string.
     */
    public final static String APP_VER_KEY = "appVer";
	public static final String KEPLER_PUSH_CHANNEL_KEY = "kepler_push_channel";
	public static final String KEPLER_PUSH_OS_VERSION_KEY = "kepler_push_os_version";
	public static final String KEPLER_PUSH_REGION_KEY = "kepler_push_region";
	public static final String KEPLER_PUSH_UA_KEY = "kepler_push_ua";
	public static final String KEPLER_PUSH_OS_PLATFORM_KEY = "kepler_push_os_platform";
	public static final String KEPLER_PUSH_DEVICE_IDENTIFIER_KEY = "kepler_push_device_identifier";


	/**
	 * 记录标准时间偏差，并记录本次更新时的本地时间戳
	 */
	public static synchronized void setSyncStandardTimeDeviation(Context context, long deviation) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "setSyncStandardTimeDeviation error context = null");
			return;
		}
		SharedPrefHelper.setLongPref(context, SYNC_STANDARD_TIME_DEVIATION_KEY, deviation);
		// Records the local wall-clock time of this update next to the deviation so readers know
		// when it was stored; the call re-enters the class lock that this method already holds.
		setSyncStandardUpdateTime(context, System.currentTimeMillis());
	}

	/**
	 * 用于记录更新标准时间时的本地时间戳
	 */
	private static synchronized void setSyncStandardUpdateTime(Context context, long time) {
		// The only caller shown has already checked the context, so this check never fails on that
		// path.
		if (context == null) {
			Logger2.logIfEnabled(TAG, "setSyncStandardUpdateTime error context = null");
			return;
		}
		SharedPrefHelper.setLongPref(context, SYNC_STANDARD_UPDATE_TIME_KEY, time);
	}

	public static synchronized boolean isAllowQiyiPushService(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getAllowQiyiPushService error context = null");
			// A null context answers true, while a missing stored value answers false, so the two
			// cases give opposite results.
			return true;
		}
		return SharedPrefHelper.getBooleanPref(context, ALLOW_QIYI_PUSH_KEY, false);
	}

	public static int getAppId(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getAppId error context = null");
			return -1;
		}
		// setAppId refuses negative ids, so -1 means no id has been saved through it.
		return SharedPrefHelper.getIntPref(context, APP_ID_KEY, -1);
	}

	public static synchronized boolean isCustomDefinePermission(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getCustomDefinePermission error context = null");
			return false;
		}
		return SharedPrefHelper.getBooleanPref(context, KEPLER_CUSTOM_PERMISSION_KEY, false);
	}

	public static String getImToken(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getImToken error context = null");
			return "";
		}
		return SharedPrefHelper.getStringPref(context, IM_DEVICE_ID_KEY, "");
	}

	public static synchronized String getKeyChain(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getKeyChain error context = null");
			return "";
		}
		String tmp = SharedPrefHelper.getStringPref(context, PUSH_KEY_CHAIN_KEY, "");
		// Only the length is logged, never the content, under a tag built from the key name, for
		// example "get:push_key_chain".
		Logger2.logIfEnabled("get:" + PUSH_KEY_CHAIN_KEY, "length = " + (tmp == null ? 0 : tmp.length()));
		return tmp;
	}

	public static synchronized long getMsgId(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getMsgId error context = null");
			return 0L;
		}
		return SharedPrefHelper.getLongPref(context, MSG_ID_KEY, 0);
	}

	public static boolean isNotificationEnable(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getPlatform error context = null");
			// The fallback and the stored default are both true, so notifications count as enabled
			// until false is saved.
			return true;
		}
		return SharedPrefHelper.getBooleanPref(context, NOTIFICATION_ENABLE_KEY, true);
	}

	public static int getPlatform(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getPlatform error context = null");
			return 0;
		}
		return SharedPrefHelper.getIntPref(context, PLATFORM_KEY, 0);
	}

	public static int getOsPlatform(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "get OsPlatform error context = null");
			// -2 marks a missing context and stays distinct from -1, which is both the default
			// when nothing is stored and the value setOsPlatform writes for 0.
			return -2;
		}
		return SharedPrefHelper.getIntPref(context, KEPLER_PUSH_OS_PLATFORM_KEY, -1);
	}

	public static String getPrefValue(Context context, String key) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "get " + key + " error context = null");
			// There are two sentinels: "invalid" for a null context and "unknown" for a key that
			// was never set.
			return "invalid";
		}
		return SharedPrefHelper.getStringPref(context, key, "unknown");
	}

	public static List<PushType> getPushType(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getPushType error context = null");
			// Returns null, not an empty list, for a null context or when nothing is stored, so
			// callers must check for null.
			return null;
		}
		String pushType = SharedPrefHelper.getStringPref(context, PUSH_TYPE_KEY, "");
		if (TextUtils.isEmpty(pushType)) {
			return null;
		}
		List<PushType> pushTypeArray = new ArrayList<>();
		try {
			// The stored text is a JSON array of strings. Each string is parsed as a JSONObject,
			// so PushType.toString() must produce JSON object text for setPushType's output to
			// read back.
			JSONArray pushTypes = new JSONArray(pushType);
			for (int i = 0; i < pushTypes.length(); i++) {
				String bodyItem = pushTypes.getString(i);
				pushTypeArray.add(PushType.valueOfJson(new JSONObject(bodyItem)));
			}
		} catch (JSONException e) {
			// A parse error ends the loop but keeps the entries already read, so a bad third
			// element yields a list holding the first two.
			e.printStackTrace();
		}
		return pushTypeArray;
	}

	public static synchronized String getSaveMessageId(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getSaveMessageId error context = null");
			return "";
		}
		return SharedPrefHelper.getStringPref(context, SAVE_MESSAGE_ID_KEY, "");
	}

	public static synchronized long getSyncStandardTimeDeviation(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getSyncStandardTimeDeviation error context = null");
			return 0L;
		}
		// 0 is returned both when no deviation was stored and when the stored deviation is zero.
		return SharedPrefHelper.getLongPref(context, SYNC_STANDARD_TIME_DEVIATION_KEY, 0L);
	}

	public static synchronized long getSyncStandardUpdateTime(Context context) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "getSyncStandardUpdateTime error context = null");
			return 0L;
		}
		// Stays 0 until setSyncStandardTimeDeviation has stored a timestamp.
		return SharedPrefHelper.getLongPref(context, SYNC_STANDARD_UPDATE_TIME_KEY, 0L);
	}

	/**
	 * 设置全局是否允许奇艺推送服务
     */
	public static synchronized void setAllowQiyiPushService(Context context, boolean allow) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "setAllowQiyiPushService error context = null");
			return;
		}
		SharedPrefHelper.setBooleanPref(context, ALLOW_QIYI_PUSH_KEY, allow);
	}

	public static void setAppId(Context context, int appId) {
		// A negative id is dropped with a log line and the earlier id is kept, while 0 is
		// accepted.
		if (context == null || appId < 0) {
			Logger2.logIfEnabled(TAG, "setAppId error context = null appId = " + appId);
			return;
		}
		SharedPrefHelper.setIntPref(context, APP_ID_KEY, appId);
	}

	/**
	 * 用于标识用户是否自定义Permission
	 */
	public static synchronized void setCustomDefinePermission(Context context, boolean custom) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "setCustomDefinePermission error context = null");
			return;
		}
		SharedPrefHelper.setBooleanPref(context, KEPLER_CUSTOM_PERMISSION_KEY, custom);
	}

    public static void setImToken(Context context, String token) {
        if (context == null) {
            Logger2.logIfEnabled(TAG, "setImToken error context = null");
            return;
        }
        // An empty token is not written, so it cannot clear a saved one and the previous token
        // stays.
        if (TextUtils.isEmpty(token)) {
            Logger2.logIfEnabled(TAG, "setImToken error deviceId = null");
            return;
        }
        SharedPrefHelper.setStringPref(context, IM_DEVICE_ID_KEY, token);
    }

	public static synchronized void setKeyChain(Context context, String keyChain) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "setKeyChain error context = null");
			return;
		}
		// An empty keychain is ignored and leaves any stored keychain in place.
		if (TextUtils.isEmpty(keyChain)) {
			Logger2.logIfEnabled(TAG, "setKeyChain error keychain = null");
			return;
		}
		// Logs only the length, under the tag "save:push_key_chain".
		Logger2.logIfEnabled("save:" + PUSH_KEY_CHAIN_KEY, "length = " + keyChain.length());
		SharedPrefHelper.setStringPref(context, PUSH_KEY_CHAIN_KEY, keyChain);
	}

	public static synchronized void setMsgId(Context context, long msgid) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "setMsgId error context = null");
			return;
		}
		SharedPrefHelper.setLongPref(context, MSG_ID_KEY, msgid);
	}

	public static void setNotificationEnable(Context context, boolean enable) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "setNotificationEnable error context = null");
			return;
		}
		SharedPrefHelper.setBooleanPref(context, NOTIFICATION_ENABLE_KEY, enable);
	}

	public static void setPlatform(Context context, int platform) {
		// Only positive values are stored, so setPlatform(ctx, 0) leaves the old value and 0 is
		// seen only as the getter's default.
		if (context == null || platform <= 0) {
			Logger2.logIfEnabled(TAG, "setPlatform error context = null platform = " + platform);
			return;
		}
		SharedPrefHelper.setIntPref(context, PLATFORM_KEY, platform);
	}

	public static void setOsPlatform(Context context, int osPlatform) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "set OsPlatform error context = null || value = null");
			return;
		}
		// 0 is stored as -1, the same value getOsPlatform returns when nothing is saved; for
		// example, 0 reads back as -1 while 3 reads back as 3.
		SharedPrefHelper.setIntPref(context, KEPLER_PUSH_OS_PLATFORM_KEY, (osPlatform == 0 ? -1 : osPlatform));
	}

	public static void setPrefValue(Context context, String key, String value) {
		// An empty key or value aborts the call, so this method cannot clear an entry; only
		// SharedPrefHelper.removePref can do that.
		if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			Logger2.logIfEnabled(TAG, "set " + key + " error context = null || value = null");
			return;
		}
		SharedPrefHelper.setStringPref(context, key, value);
	}

	/**
	 * 记录推送类型列表
	 */
	public static void setPushType(Context context, List<PushType> pushTypes) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "setPushType error context = null");
			return;
		}
		// A null or empty list leaves the previously stored list untouched rather than clearing
		// it.
		if (pushTypes == null || pushTypes.size() == 0) {
			return;
		}

		JSONArray pushTypesArray = new JSONArray();
		for (int i = 0; i < pushTypes.size(); i++) {
			try {
				// Null entries are skipped, and an exception on one entry skips only that entry,
				// so [A, null, B] is stored as a two-element array.
				if (pushTypes.get(i) != null) {
					pushTypesArray.put(pushTypes.get(i).toString());
				}
			} catch (Exception e) {
				continue;
			}
		}
		// The new array replaces the old list. If every element was skipped, "[]" is stored, which
		// getPushType reads back as an empty list rather than null.
		SharedPrefHelper.setStringPref(context, PUSH_TYPE_KEY, pushTypesArray.toString());
	}

	/**
	 * 记录已保存的消息id信息
	 */
	public static synchronized void setSaveMessageId(Context context, String saveMessageIdjson) {
		if (context == null) {
			Logger2.logIfEnabled(TAG, "setSaveMessageId error context = null");
			return;
		}

		// The value is stored after PushStringHelper.toSafeString, and getSaveMessageId returns
		// that stored form unchanged.
		SharedPrefHelper.setStringPref(context, SAVE_MESSAGE_ID_KEY, PushStringHelper.toSafeString(saveMessageIdjson));
	}
}
