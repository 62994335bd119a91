/*
 * Static helpers: timestamps parsed and shown relatively with one shared "yyyy-MM-dd HH:mm:ss"
 * format, null-tolerant string checks and number parsing that fall back to 0, "" or null instead
 * of throwing, clipboard copy, rounded bitmaps, and delayed tasks on the AppManager handler.
 * postDelayedTask records its Runnable in pendingTask, which cancelPendingTask later removes from
 * that handler. Many helpers rely on isNullOrEmpty, so the text "null" counts as a missing value.
 */
package com.velreren.youxi.common.utils;

import com.velreren.mixui.util.CollectionUtils;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.velreren.youxi.common.app.AppManager;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonUtils
{
    /**
     * Only the Runnable from the latest postDelayedTask call is kept; earlier ones can no longer
     * be cancelled through this class.
     */
    private static Runnable pendingTask;
    
    public static void cancelPendingTask() {
        if (pendingTask != null)
            AppManager.getInstance().getHandler().removeCallbacks(pendingTask);
    }
    
	public static boolean isAlphanumericOrChinese(final String str) {
		if (str == null) {
			return false;
		}
		return str.matches("^[a-z0-9A-Z[-]\u4e00-\u9fa5]+$"); 
	}
	
	/**
	 * Shared by compareWithDate, formatRelativeDate and parseDate; it is lenient by default, so
	 * out-of-range fields roll over instead of failing.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Returns date1.compareTo of the parsed date2; an unparsable date2 or a null date1 gives 1, as
	 * if date1 were later.
	 */
	public static int compareWithDate(final Date date1, final String date2) {
		try {
			Date date = dateTimeFormat.parse(date2);
			Calendar c1 = Calendar.getInstance();
			Calendar c = Calendar.getInstance();
			c1.setTime(date1);
			c.setTime(date);
			return date1.compareTo(date);
		} catch (Exception e) {
			return 1;
		}
	}
	
	/**
	 * Compares calendar days, not 24-hour spans: date2 at 23:50 and date1 at 00:10 the next day
	 * gives "昨天". Two days back gives "前天", anything else gets the month-day text, and that
	 * includes a date2 after date1's day. Bad input returns null.
	 */
	public static String formatRelativeDate(final Date date1, final String date2) {
		try {
			Date date = dateTimeFormat.parse(date2);
			Calendar c1 = Calendar.getInstance();
			Calendar c = Calendar.getInstance();
			c1.setTime(date1);
			c.setTime(date);
			// Compares calendar days, year included. The same day shows date2's hour and
			// minute, e.g. "09:05".
			if (isDaysBefore(c1, c, 0)) {
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				return String.format("%02d:%02d", hour, minute);
			}
			else if (isDaysBefore(c1, c, 1)) {
				return "昨天" ;
			}
			else if (isDaysBefore(c1, c, 2)) {
				return "前天" ;
			}
			else {
				// Calendar.MONTH counts from 0, so month index 2 prints as "03月".
				int month = c.get(Calendar.MONTH) + 1;
				int dateOfMonth = c.get(Calendar.DATE);
				return String.format("%02d月%02d日", month, dateOfMonth);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Shifts a clone, so the caller's calendar is unchanged, then compares year and day of year;
	 * add rolls across year ends, so the last day of a year plus 1 matches the next year's first
	 * day.
	 */
	private static boolean isDaysBefore(final Calendar later, final Calendar earlier, final int days) {
		Calendar shifted = (Calendar) earlier.clone();
		shifted.add(Calendar.DAY_OF_YEAR, days);
		return shifted.get(Calendar.YEAR) == later.get(Calendar.YEAR)
				&& shifted.get(Calendar.DAY_OF_YEAR) == later.get(Calendar.DAY_OF_YEAR);
	}
	
	/**
	 * Null, "" and "null" give null. Only text with a multi-byte character in the default charset
	 * is encoded. Pure ASCII stays as is, spaces included. "a" plus one CJK character is 2 chars
	 * but 4 UTF-8 bytes, so the whole string is encoded.
	 */
	public static String encodeUrlIfNeeded(final String osStr) {
		if(isNullOrEmpty(osStr)) return null;
		String result = osStr;
		if(result.length() < result.getBytes().length) {
			try {
				result = URLEncoder.encode(result,"UTF-8");
			} catch (Exception ex) {
				ex.printStackTrace();
				return "";
			}
		}
		return result;
	}

    /**
     * Failures go to UiUtils.handleException, whose body is empty. A null text or context skips
     * the copy, but the toast call still runs.
     */
    public static void copyToClipboardWithToast(final String tips, final Context context, final int defaultResourceID) {
        try {
            setClipboard(tips, context);
            ToastUtils.showResourceTipWithState(context, defaultResourceID, true);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * 日期变成天数差
     */
    private static int daysBetween(final String smdate, final String bdate, final String formatStyle)

    {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStyle);
        int betweenDays = 0;
        try
        {

            Date endDate = sdf.parse(bdate);

            Date startDate = sdf.parse(smdate);

            // Milliseconds are divided by 86,400,000 and truncated toward zero: ten days apart
            // gives 10, an end before the start gives a negative count, and part days are dropped.
            long between_days = (endDate.getTime() - startDate.getTime()) / (1000 * 3600 * 24);

            betweenDays = (int) between_days;

        } catch (ParseException e)
        {
            // An unparsable string leaves the result at 0.
            e.printStackTrace();

        }
        return betweenDays;
    }

	private static void setClipboard(final String text, final Context context) {
		if (text == null || context == null) {
			return ;
		}
		final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText("", text);
        clipboardManager.setPrimaryClip(clip);
	}
	/**
	 * float to double
	 */
	public static double floatToDouble(final float fValue) {
	    // Going through the decimal text makes 0.1f become 0.1, not the widened
	    // 0.10000000149011612.
	    return new BigDecimal(String.valueOf(fValue)).doubleValue();
	}
	
	public static long nanoTime(){
		return System.nanoTime();
	}
	public static long currentMillis() {
		return System.currentTimeMillis();
	}
	
	public static Bitmap toRoundedBitmap(Bitmap bitmap, int pixels) {
        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The round rectangle only acts as a mask: with SRC_IN the source is drawn just where the
        // mask has coverage, so the corners stay transparent.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return roundedBitmap;
    }
	public static String getStringResource(Context ctx, int id) {
		if (ctx == null) {
			return "";
		}
		return ctx.getResources().getString(id);
	}

    public static String intToString(int i) {
        return String.valueOf(i);
    }

    /**
     * Any letter case of "null", such as "NULL", counts as empty; " " does not.
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null || str.isEmpty() || str.equalsIgnoreCase("") || str.equalsIgnoreCase("null"))
            return true;
        else
            return false;
    }
	/**
	 * 检测所有传入参数是否为空
	 */
	public static boolean hasEmptyValue(Object... allParams) {
		if (allParams == null) {
			return true;
		}

		if (allParams.length == 0) {
			return true;
		}

		// An argument is empty if it is null or its toString is empty, so hasEmptyValue(0) is
		// false while hasEmptyValue("a", "") is true.
		for (Object item : allParams) {
			if (item == null) {
				return true;
			}
			if (item.toString().length() <= 0) {
				return true;
			}
		}
		return false;
	}
    public static boolean isEqualNonNull(String src, String dest) {
        if (src == null || dest == null) {
            return false;
        }
        return src.equals(dest);
    }
    /**
     * Exactly 90 days counts; an unparsable date makes the count 0 and the result false.
     */
    public static boolean isLongerThan90Days(String startDate, String endDate) {
        if (daysBetween(startDate, endDate,"yyyy-MM-dd") >= 90) {
            return true;
        }
        return false;
    }
    public static String joinList(List<String> list, String split)
    {
        if (CollectionUtils.isCollectionEmpty(list))
        {
            return "";
        }

        StringBuffer strBuffer = new StringBuffer();

        // A separator follows each element and the last character is then cut off, so ["a", "b"]
        // with "," gives "a,b".
        for(Object object : list)
        {
            strBuffer.append(object.toString());
            strBuffer.append(split);
        }

        if (strBuffer.toString().length() > 1)
        {
            return strBuffer.substring(0, strBuffer.length()-1).toString();
        }

        return "";
    }

    public static String positiveLongToString(long value)
    {
        if (value > 0)
        {
            return String.valueOf(value);
        }
        
        return "";
    }
    
    public static void postDelayedTask(Runnable r, long delay)
    {
        AppManager.getInstance().getHandler().postDelayed(r, delay);
        pendingTask = r;
    }
    
    /**
     * Null, "null" and text that is not an int after trimming give 0, so a returned 0 cannot be
     * told apart from a parsed "0".
     */
    public static int parseIntSafe(String v) {
        if (isNullOrEmpty(v) || v == null) {
            return 0;
        }
        try {
            int r = 0;
            r = Integer.parseInt(v.trim());
            return r;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Unlike parseIntSafe this does not trim, so " 42" yields 0.
     */
    public static long parseLongSafe(String v) {
        if (isNullOrEmpty(v) || v == null) {
            return 0;
        }
        try {
            long r = 0;
            r = Long.parseLong(v);
            return r;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Uri parseUri(String uri) {
        if (isNullOrEmpty(uri)) {
            return null;
        }

        return Uri.parse(uri);
    }

    public static Date parseDate(String date) {
	    try {
	        return dateTimeFormat.parse(date);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Float.parseFloat itself ignores surrounding whitespace, so " 1.5" gives 1.5.
     */
    public static float parseFloatSafe(String v) {
        if (isNullOrEmpty(v)) {
            return 0.0f;
        }
        try {
            float r = 0.0f;
            r = Float.parseFloat(v);
            return r;
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    /**
     * The region that the last RegionHolder event named; null until one arrives.
     */
    private static volatile String sRegion;

    /**
     * Keeps the region a RegionHolder event names as the app's current one.
     */
    public static void refreshRegion(String region) {
        // volatile makes this write visible to other threads without locking.
        sRegion = region;
    }
}
