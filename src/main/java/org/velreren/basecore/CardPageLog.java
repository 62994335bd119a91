/*
 * Writes debug messages through BizLog at error level, but only when the stored card_page_log
 * preference equals 1. Each method joins its arguments, with a space after each one, and logs
 * under the CARD, PLAYER or PAGE tag.
 */
package org.velreren.basecore;

import org.velreren.android.corejar.bizlog.BizLog;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

public class CardPageLog {
    public static final String PAGE_TAG = "PAGE";
    public static final String CARD_TAG = "CARD";

    public static final String KEY_S1 = "s1";
    public static final String KEY_S2 = "s2";
    public static final String KEY_S3 = "s3";
    public static final String KEY_S4 = "s4";
    public static final String KEY_S5 = "s5";

    /**
     * A missing preference gives the default -1, so logging stays off. The value is read once when
     * the class loads, so a later preference change has no effect unless this public field is
     * reassigned.
     */
    public static boolean cardPageLogEnabled = (1 == PreferenceUtils.getInt(QyContext.getAppContext(), "card_page_log", -1));

    public static void logCard(String event,Object... args) {
        if (cardPageLogEnabled) {
            StringBuilder sb = new StringBuilder();
            // A null args array logs nothing, not even the event. An empty array logs the event
            // with an empty message.
            if (args != null) {
                for (Object arg : args) {
                    // Example: args (3, null) give the message "3 null ".
                    sb.append(arg).append(" ");
                }
                BizLog.error(CARD_TAG,"CardPageLog " + event, sb.toString());
            }
        }
    }


    public static void logPlayer(String event, Object... args) {
        if (cardPageLogEnabled) {
            StringBuilder sb = new StringBuilder();
            if (args != null) {
                for (Object arg : args) {
                    sb.append(arg).append(" ");
                }
                BizLog.error("PLAYER",event, sb.toString());
            }
        }
    }

    public static void logPage(String event, Object... args) {
        if (cardPageLogEnabled) {
            StringBuilder sb = new StringBuilder();
            if (args != null) {
                for (Object arg : args) {
                    sb.append(arg).append(" ");
                }
                BizLog.error(PAGE_TAG, "CardPageLog " + event, sb.toString());
            }
        }
    }
}
