/*
 * Defines a three-button dialog with the N3 style keys, in gold, green and black for each button.
 * Its builder calls the two-argument base constructor. It defaults all three buttons to black, and
 * its create override adds no steps of its own.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 类介绍：三个按钮的弹窗 N3
 */
public class ThreeButtonAlertDialog extends BaseAlertDialog {

    /**
     * 样式支持
     */
    public static final String CANCEL_GOLD = "base_view_alert_n3_cancel_gold";
    /**
     * Nine keys in total; N3 has no gray or white variants, unlike the Q3 and Q4 families.
     */
    public static final String CANCEL_GREEN = "base_view_alert_n3_cancel_green";
    public static final String CANCEL_BLACK = "base_view_alert_n3_cancel_black";
    public static final String NEUTRAL_GOLD = "base_view_alert_n3_neutral_gold";
    public static final String NEUTRAL_GREEN = "base_view_alert_n3_neutral_green";
    public static final String NEUTRAL_BLACK = "base_view_alert_n3_neutral_black";
    public static final String CONFIRM_GOLD = "base_view_alert_n3_confirm_gold";
    public static final String CONFIRM_GREEN = "base_view_alert_n3_confirm_green";
    public static final String CONFIRM_BLACK = "base_view_alert_n3_confirm_black";

    public ThreeButtonAlertDialog(@NonNull Context context) {
        super(context);
    }

    public ThreeButtonAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ThreeButtonAlertDialogBuilder extends BaseAlertDialogBuilder<ThreeButtonAlertDialog> {

        public ThreeButtonAlertDialogBuilder(Activity activity) {
            // Two-argument base constructor with 1; the Q3 and Q4 builders also pass true.
            super(activity, 1);
        }

        @Override
        protected void initDefaultFontStyles() {
            // All three roles default to their black key.
            neutralButtonFontStyle = NEUTRAL_BLACK;
            negativeButtonFontStyle = CANCEL_BLACK;
            positiveButtonFontStyle = CONFIRM_BLACK;
        }

        @Override
        ThreeButtonAlertDialog createDialog(Activity activity, int themeResId) {
            // Returns the N3 dialog type, built from the activity and theme id.
            return new ThreeButtonAlertDialog(activity, themeResId);
        }

        @Override
        public ThreeButtonAlertDialog create() {
            // Delegates straight to the base create with nothing added.
            return super.create();
        }

    }
}
