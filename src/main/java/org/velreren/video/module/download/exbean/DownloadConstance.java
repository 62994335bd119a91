/*
 * Gathers the download module's fixed values (preference keys, broadcast action strings, numeric
 * codes, paging size, identifiers and endpoint URLs) in one class of static members. Four mutable
 * static fields (state, type, enabled and flag) are read and written only through accessors that
 * all lock the class object. A clean-tips switch is stored in preferences: setCleanTips writes it
 * and shouldShowCleanTips reads it back under the same key.
 */
package org.velreren.video.module.download.exbean;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.PreferenceUtils;

public class DownloadConstance {
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	/**
	 * Shares the value 1 with CODE_1, so comparing a code against either constant cannot tell the
	 * two apart.
	 */
	public static final int CODE_1_ALT = 1;
	public static final int CODE_1010 = 1010;
	public static final int CODE_30 = 30;
	public static final int CODE_31 = 31;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final int CODE_NEGATIVE_1 = -1;
	public static final String COMIC_HAS_RECORD_KEY = "SP_KEY_COMIC_HAS_RECORD";
	public static final String COMIC_RED_DOT_ACTION = "com.velreren.video.comic.reddot";
	public static final String DOWNLOAD_CENTER_RED_DOT_KEY = "SP_COMIC_DOWNLOAD_CENTER_REDDOT_KEY";
	private static final String TAG = "DownloadConstance";
	public static final String EPISODE_POP_DISMISS_ACTION = "ACTION_EPISODE_POP_DISMISS";
	public static final int PAGE_SIZE = 20; // 分页数
	public static final String PATH_SEPARATOR = "/"; //path的分隔符
	/**
	 * These identifiers and the three URLs below are not final, so code elsewhere may reassign
	 * them at runtime, and readers see whatever was last assigned.
	 */
	public static String APP_ID = "748218486362884";
	public static String CLIENT_ID = "35184372088832";
	public static String PLATFORM_ID = "6276";
	public static String SEPARATOR = "-";
	/**
	 * Both start unset, as null and false, and nothing in this class assigns them.
	 */
	public static String cachedValue;
	public static boolean presetDone;
	public static String CACHE_SERVER_URL = "https://cache.example";
	public static String DOWNLOAD_API_URL = "http://iface.example/video/3.0/v_download";
	public static String META_API_URL = "http://iface.example/video/3.0/v_meta";
	private static boolean enabled;
	private static boolean flag;
	private static int state;
	/**
	 * type starts at 1, while state, enabled and flag start at the Java defaults of 0 and false
	 * until a setter runs.
	 */
	private static int type = 1;

	@Deprecated
	public static boolean isAlwaysEnabled() {
		// Returns true whatever the enabled field holds; the stored value is read through
		// isEnabled.
		return true;
	}

	/**
	 * Returns true only when the stored int is 1; a missing entry defaults to 1, so tips show
	 * until setCleanTips stores something else, e.g. storing 0 makes this return false.
	 */
	public static boolean shouldShowCleanTips(Context context) {
		return PreferenceUtils.getInt(context, CLEAN_TIPS_KEY, 1) == 1 ? true : false;
	}

	/**
	 * Each accessor is static synchronized and also locks DownloadConstance.class inside, which is
	 * the same monitor taken reentrantly, so all reads and writes of these four fields are
	 * serialised with one another.
	 */
	public static synchronized int getState() {
		int ret;
		synchronized(DownloadConstance.class) {
			ret = state;
		}

		return ret;
	}

	public static synchronized int getType() {
		int ret;
		synchronized(DownloadConstance.class) {
			ret = type;
		}

		return ret;
	}

	public static synchronized boolean isEnabled() {
		boolean ret;
		synchronized(DownloadConstance.class) {
			ret = enabled;
		}

		return ret;
	}

	public static synchronized boolean isFlag() {
		boolean ret;
		synchronized(DownloadConstance.class) {
			ret = flag;
		}

		return ret;
	}

	public static synchronized void setEnabled(boolean value) {
		synchronized(DownloadConstance.class) {
			enabled = value;
		}
	}

	public static synchronized void setState(int value) {
		synchronized(DownloadConstance.class) {
			state = value;
		}
	}

	public static synchronized void setType(int value) {
		synchronized(DownloadConstance.class) {
			type = value;
		}
	}

	public static synchronized void setFlag(boolean value) {
		synchronized(DownloadConstance.class) {
			flag = value;
		}
	}

	/**
	 * Writes under the same literal key that CLEAN_TIPS_KEY holds, so shouldShowCleanTips reads
	 * this value back; any value other than 1 turns the tips off.
	 */
	public static void setCleanTips(Context context, int what) {
		DebugLog.log("DownloadConstance", "setOpenDownloadCleanTips:", what);
		PreferenceUtils.putInt(context, "DL_CLEAN_TIPS", what);
	}
	
	/**
	 * Reports only whether a preset step succeeded, as a single boolean.
	 */
	public interface PresetCallback {
		void callbackPreset(boolean success);
	}

	private static final String CLEAN_TIPS_KEY = "DL_CLEAN_TIPS";
	public static final String LOCAL_TYPE = "local";
	public static final String SDCARD_TYPE = "sdcard";
	public static final String VALUE_TYPE_1 = "1";
	public static final String VALUE_TYPE_3 = "3";
	public static final String VALUE_TYPE_4 = "4";
	public static final String FROM_SUB_TYPE = "from_sub_type";
	public static final String RED_DOT_SHOW_KEY = "red_dot_show";
	public static final String MY_MAIN_RED_DOT_KEY = "SP_COMIC_MY_MAIN_REDDOT_KEY";
	public static final String MY_MAIN_RED_DOT_TAG = "MyMainDownloadRedDot";
	public static final String PHONE_INDEX_RESUME_TAG = "PhoneIndexUINew->onresume";
	public static final String SETTING_CLEAN_DOWNLOAD_KEY = "KEY_SETTING_CLEAN_DOWNLOAD";
	public static final String USB_CONNECT_ACTION = "com.velreren.video.usb.connect.new";
	public static final String USB_SEND_ALL_BEGIN_ACTION = "com.velreren.video.usb.send_all_file_begin.new";
	public static final String USB_SEND_ALL_END_ACTION = "com.velreren.video.usb.send_all_file_end.new";
	public static final String USB_SEND_FILE_ACTION = "com.velreren.video.usb.sendfile.new";
	public static final String USB_SEND_MSG_ACTION = "com.velreren.video.usb.sendmsg.new";
	public static final String USB_TRANSFER_ACTION = "com.iqiyi.client.usb.transfer";
	public static final String READER_HAS_RECORD_KEY = "SP_KEY_READER_HAS_RECORD";

	/**
	 * When not empty, the cube downloader takes its bundled library instead of the remote files.
	 */
	public static String forceLocalCubeFlag;
}
