/*
 * Tracks a static message count that resetMessageCount sets to zero when given a non-null context;
 * checkMessageCount only parses the count's text and stores nothing.
 */
package com.velreren.youxi.common.utils;

import android.content.Context;

public class BadgeHelper {
    public static int messageCount = 0;

    public static void resetMessageCount(final Context context) {
        if (context == null) {
            return;
        }

        try {
            messageCount = 0;
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public static void checkMessageCount(final int tmpMsgCount, final Context context) {
        if (context == null) {
            return;
        }

        try {
            String temp = tmpMsgCount + "";
            // A ten-character value such as 1234567890 is cut to its first nine characters,
            // 123456789, before parsing.
            if (temp.length() >= 10) {
                temp = temp.substring(0, 9);
            }

            Integer.parseInt(temp);

        } catch (NumberFormatException e) {
            UiUtils.handleException(e);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }


}
