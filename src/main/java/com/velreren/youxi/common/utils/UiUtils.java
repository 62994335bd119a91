/*
 * Helpers for views, text and system UI: emptiness checks, number text formatting, status bar
 * height, screen brightness, the soft keyboard, notification permission checks and image URL
 * resizing. isEmptyText is the shared emptiness rule used by trimTrailingZeros and
 * isTextViewEmpty. CommonUtils.copyToClipboardWithToast hands its failures to handleException.
 */
package com.velreren.youxi.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;

public class UiUtils
{

    private static final String CHECK_OP_METHOD = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";
    public static OvershootInterpolator overshootInterpolator = new OvershootInterpolator(0.85f);
	public static void clearList(List list) {
		if (!isListEmpty(list)) {
			// Removes from the end so the remaining indices stay valid; null or empty lists are
			// left alone.
			for (int i = list.size() - 1; i >= 0; i--) {
				list.remove(i);
			}
		}
	}
	
	/**
	 * Recursively drops trailing '0' characters, decimal point or not: "1.500" gives "1.5", "1.0"
	 * gives "1.", "100" gives "1" and "0" gives "". Null comes back as null.
	 */
	public static String trimTrailingZeros(String s) {
		try {
			if (s.endsWith("0")) {
				if (!isEmptyText(s)) {
					s = s.substring(0, s.length() - 1);
					return trimTrailingZeros(s);
				}
			}
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * Formats to two decimals in the default locale, so "3.456" gives "3.46" and "5" gives "5.00";
	 * null or non-numeric text is returned unchanged.
	 */
	public static String formatPrice(String s) {
		try {
			s = String.format("%.2f", Double.parseDouble(s));
		} catch (Exception e) {
		}
		return s;
	}

	public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's "status_bar_height" dimension and gives 0 if it is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {

        // Returns true whenever it cannot tell: on a null context, below KitKat, or on any
        // reflection failure. From N the support library answers. Between KitKat and N,
        // checkOpNoThrow is called by reflection with the OP_POST_NOTIFICATION value, the uid and
        // the package.
        if (context == null) return true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            return manager.areNotificationsEnabled();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_METHOD, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_NAME);

                // The field is static, so the argument passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException e) {

            } catch (NoSuchMethodException e) {

            } catch (NoSuchFieldException e) {

            } catch (InvocationTargetException e) {

            } catch (IllegalAccessException e) {

            } catch (RuntimeException e) {

            }
        }
        return true;
    }

    public static boolean isTextViewEmpty(TextView tv) {
        if (tv == null || tv.getText() == null || isEmptyText(tv.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive matches; "NULL" and whitespace are not empty here, unlike "NULL" in
     * CommonUtils.isNullOrEmpty.
     */
    public static boolean isEmptyText(String msg) {
        return (msg == null || "".equals(msg) || "null".equals(msg) ||
                "[null]".equals(msg) || "{null}".equals(msg) ||
                "[]".equals(msg) || "{}".equals(msg)
                ) ? true : false;
    }


    public static boolean isListEmpty(List list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    public static void setScreenBrightness(Activity context, int brightness) {
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        // Maps 0–255 onto the window's 0.0–1.0 brightness, so 128 gives about 0.502; other values
        // are not clamped.
        float tempBrightness = (float) (brightness * (1 / 255.0f));

        layoutParams.screenBrightness = tempBrightness;
        context.getWindow().setAttributes(layoutParams);
    }

    // 以下异常处理方法不做任何处理
    public static void handleError(Error e) {
    }

    public static void handleException(Exception e) {
    }

    public static void handleThrowable(Throwable t) {
    }


    public static void handleJsonException(JSONException e) {
    }

    public static void showKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static String resizeImageUrl(String url, int width, int height) {
        String i23url = null;
        String nurl = null;
        // Math.random() * 9 truncates to 0–8, so the four odd values pick i2 and the five even
        // ones pick i3.
        int randoms = (int) (Math.random() * 9);
        boolean match = false;
        if (randoms % 2 == 1) {
            i23url = "://i2.";
        } else {
            i23url = "://i3.";
        }

        // Each check replaces on the original url, so when several host prefixes appear, only the
        // last one checked ends up in nurl.
        if (url.indexOf("://i0.") != -1) {
            nurl = url.replace("://i0.", i23url);
            match = true;
        }
        if (url.indexOf("://i1.") != -1) {
            nurl = url.replace("://i1.", i23url);
            match = true;
        }
        if (url.indexOf("://s0.") != -1) {
            nurl = url.replace("://s0.", i23url);
            match = true;
        }
        if (url.indexOf("://s1.") != -1) {
            nurl = url.replace("://s1.", i23url);
            match = true;
        }
        if (match == false) {
            return url;
        } else {
            if (nurl.indexOf("https") != -1) {
                nurl = nurl.replace("https", "http");
            }
            // "https" has already become "http" at this point. Splitting on dots and rejoining
            // inserts "_width_height" before the last dot segment, so a path ending in "p.jpg"
            // with 100 and 80 becomes "p_100_80.jpg".
            String[] urls = nurl.split("\\.");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < urls.length; i++) {
                if (i == urls.length - 1) {
                    sb.append("_" + width + "_" + height + ".");
                    sb.append(urls[i]);
                } else {
                    if (i != 0) {
                        sb.append(".");
                    }
                    sb.append(urls[i]);
                }
            }
            return sb.toString();
        }
    }
}
