/*
 * A disabled button is dimmed to 0.3 alpha and stops taking taps; enabling restores full opacity
 * and taps.
 */
package com.velreren.login.util;

import android.widget.Button;

public class ButtonUtils{
    public static void setButtonEnabled(Button button, boolean enabled) {
        if (enabled) {
            button.setAlpha(1.0f);
            button.setClickable(true);
        } else {
            button.setAlpha(0.3f);
            button.setClickable(false);
        }
    }
}
