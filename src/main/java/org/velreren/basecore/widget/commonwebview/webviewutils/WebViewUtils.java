/*
 * Static helpers for the web view feature. They build toasts with the app's tip layout placed at
 * the bottom center, and use NougatToast on API 25. They read remote switches from FusionSwitch
 * and turn them into flags, numbers or comma-split lists. They also hold a debug-only date check
 * on a stored preference and an array membership test.
 */
package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UiUtils;

import java.util.Calendar;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.webview.R;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;

public class WebViewUtils
{
	private final static String DEBUG_PREFIX = "#QY#";
	private final static String TIMING_KEY = "WEBVIEW_TIMING";
	private final static String TIMING_URL_KEY = "WEB_TIMING_URL";
	private final static String TIMING_HOST_KEY = "WEB_TIMING_HOST";
	private final static String TIMING_RATE_KEY = "WEB_TIMING_RATE";
	private final static String FAIL_RETRY_KEY = "WEB_FAIL_RETRY";
	public final static String HOST_API_WHITE_LIST_KEY = "HOST_API_WHITE_LIST_ANDROID";
	/**
	 * Converted to pixels once, when the class loads.
	 */
	private static final int TOAST_OFFSET_Y = UiUtils.dipToPx(75.0F);

	public static void showToast(Context context, CharSequence msg)
	{
		makeToast(context, msg, Toast.LENGTH_LONG).show();
	}

	public static Toast makeToast(Context context, CharSequence s, int duration) {
		Toast toast = createToast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.toast_tips_default, null);
		TextView text = view.findViewById(R.id.message);
		text.setText(s);
		toast.setView(view);
		toast.setDuration(duration);
		// Centered horizontally and lifted 75dp above the bottom edge.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, TOAST_OFFSET_Y);
		return toast;
	}

	public static Toast createToast(Context context) {
		// Only API 25 gets the wrapper that catches BadTokenException.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
			return new NougatToast(context);
		} else {
			return new Toast(context);
		}
	}

	public static boolean isWebViewEnabled(Context context)
	{
		// Only the exact string "1" enables the web view.
		return FusionSwitch.getWebViewSwitch().equals("1");
	}

	public static String[] getTimingUrls(Context context)
	{
		String urls = FusionSwitch.getTimingUrls();
		if (StringUtils.isEmpty(urls)) {
			return new String[0];
		} else {
			// Entries are not trimmed, so "a.com, b.com" yields " b.com". Trailing empty entries
			// are dropped by split.
			return urls.split(",");
		}
	}

	public static double getTimingRate(Context context)
	{
		String timingRate = FusionSwitch.getTimingRate();
		// An empty or non-numeric rate falls back to 0.0.
		return StringUtils.toDouble(timingRate, 0.0);
	}

	public static String[] getHostWhiteList(Context context)
	{
		String hosts = FusionSwitch.getHostWhiteList();
		if (StringUtils.isEmpty(hosts)) {
			return new String[0];
		} else {
			return hosts.split(",");
		}
	}

	public static int getFailRetry(Context context)
	{
		// A null context returns 0 before the switch is read.
		if (context == null) return 0;
		String failRetry= FusionSwitch.getFailRetry();
		// Any value other than "1" means no retry.
		if (failRetry.equals("1")) {
			return 1;
		} else {
			return 0;
		}
	}

	public static boolean isTimingDebugToday(Context context)
	{
		// Answers only in debug builds; release builds always get false.
		if (context != null && DebugLog.isDebug()) {
			String debugTiming = PreferenceUtils.getString(context, "qiyi_debug_key", "");
			// The stored value must be the prefix followed by the current month and day as MMDD.
			if (!debugTiming.startsWith(DEBUG_PREFIX)) return false;
			debugTiming = debugTiming.replaceFirst(DEBUG_PREFIX, "");
			Calendar calendar = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1. Single digits are zero-padded, so month
			// 3 and day 7 give "0307".
			int month = calendar.get(Calendar.MONTH) + 1;
			String m = month < 10 ? "0" + month : String.valueOf(month);
			int day = calendar.get(Calendar.DATE);
			String d = day < 10 ? "0" + day : String.valueOf(day);
			m = m + d;
			return debugTiming.equals(m);
		} else {
			return false;
		}
	}

	public static boolean isInArray(String one, String[] array)
	{
		// A null or empty needle never matches. Null entries in the array are skipped, because
		// equals with null returns false.
		if (StringUtils.isEmpty(one)) {
			return false;
		} else if (array == null || array.length == 0) {
			return false;
		} else {
			for (String two : array) {
				if (one.equals(two)) {
					return true;
				}
			}
		}
		return false;
	}
}
