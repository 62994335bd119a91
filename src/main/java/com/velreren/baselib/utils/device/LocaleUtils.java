package com.velreren.baselib.utils.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/** Questions about the locale the app's resources are shown in. */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * True when the app shows Chinese in traditional script: script "Hant", or, with no script given,
     * a Taiwan, Hong Kong or Macau region. Without a context the default locale is asked.
     */
    public static boolean isTraditionalChinese(Context context) {
        Locale locale = getLocale(context);
        if (locale == null || !"zh".equals(locale.getLanguage())) {
            return false;
        }
        String script = locale.getScript();
        if (script != null && !script.isEmpty()) {
            return "Hant".equals(script);
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }

    private static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }
}
