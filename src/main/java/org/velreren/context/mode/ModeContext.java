package org.velreren.context.mode;

import android.text.TextUtils;

/**
 * The app's content mode (region and script), e.g. "cn_s" for mainland simplified or "tw_t" for Taiwan
 * traditional. A host sets a provider through ContextAdapterFacade; without one the mode is "cn_s".
 */
public class ModeContext {

    public static final String MODE_CN = "cn_s";
    public static final String MODE_TW = "tw_t";
    public static final String MODE_GUEST = "guest";

    public interface IModeProvider {
        /** The current mode string; null or empty means the default mode. */
        String getMode();
    }

    private static volatile IModeProvider sModeProvider;

    public static void setModeProvider(IModeProvider provider) {
        sModeProvider = provider;
    }

    public static String getMode() {
        IModeProvider provider = sModeProvider;
        String mode = provider == null ? null : provider.getMode();
        return TextUtils.isEmpty(mode) ? MODE_CN : mode;
    }

    public static String getModeString() {
        return getMode();
    }

    public static String getModeName() {
        return getMode();
    }

    public static boolean isTaiwanMode() {
        return getMode().startsWith("tw");
    }

    /** The alternative (non-mainland) mode. */
    public static boolean isAltMode() {
        return isTaiwanMode();
    }

    public static boolean isGuestMode() {
        return MODE_GUEST.equals(getMode());
    }
}
