/*
 * Hides, shows and detects the soft keyboard for an activity. showSoftInput first consults
 * isKeyboardVisible, so a keyboard that already looks open is not requested again.
 */
package com.velreren.youxi.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils2 {

    public static void hideSoftInput(Activity activity, View etInput) {
        if (activity == null || etInput == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is used only for its window token, which identifies the window whose keyboard
        // should be hidden.
        inputMethodManager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    public static void showSoftInput(Activity activity, View etInput) {
        if (isKeyboardVisible(activity)) {
            return;
        }
        if (null == etInput) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((null != inputMethodManager) && null != etInput) {
            inputMethodManager.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static boolean isKeyboardVisible(Activity activity) {
        if (activity == null) {
            return false;
        }
        int heightDiff = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as open when the visible frame ends above two thirds of the decor
        // view's height. For a height of 1920 the cutoff is 1280, so a frame bottom of 1000
        // returns true and 1920 returns false.
        return heightDiff * 2 / 3 > rect.bottom;
    }
}
