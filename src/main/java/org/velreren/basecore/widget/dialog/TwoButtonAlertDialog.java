/*
 * Defines a two-button dialog with the N2 style keys and an extra button-area style. Its builder
 * uses the one-argument base constructor. It ignores both neutral-button setter overloads. It sets
 * defaults for the button area, cancel and confirm, and its create override only delegates.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * 类介绍：两个按钮的弹窗 N2
 */
public class TwoButtonAlertDialog extends BaseAlertDialog {

    /**
     * 样式支持
     */
    public static final String BUTTON_AREA = "base_view_alert_n2_button_area";
    /**
     * Gold, green and black for cancel and confirm; BUTTON_AREA is the key assigned to
     * extraFontStyle.
     */
    public static final String CANCEL_GOLD = "base_view_alert_n2_cancel_gold";
    public static final String CANCEL_GREEN = "base_view_alert_n2_cancel_green";
    public static final String CANCEL_BLACK = "base_view_alert_n2_cancel_black";
    public static final String CONFIRM_GOLD = "base_view_alert_n2_confirm_gold";
    public static final String CONFIRM_GREEN = "base_view_alert_n2_confirm_green";
    public static final String CONFIRM_BLACK = "base_view_alert_n2_confirm_black";


    public TwoButtonAlertDialog(@NonNull Context context) {
        super(context);
    }

    public TwoButtonAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class TwoButtonAlertDialogBuilder extends BaseAlertDialogBuilder<TwoButtonAlertDialog> {

        public TwoButtonAlertDialogBuilder(Activity activity) {
            // Only this builder and SingleConfirmAlertDialogBuilder pass just the activity to
            // their base.
            super(activity);
        }

        @Override
        protected void initDefaultFontStyles() {
            // extraFontStyle is set only by this builder in these files.
            extraFontStyle = BUTTON_AREA;
            negativeButtonFontStyle = CANCEL_BLACK;
            positiveButtonFontStyle = CONFIRM_BLACK;
        }

        // 不支持中立按钮，忽略设置
        @Override
        public TwoButtonAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // Returns the builder without storing anything, so a neutral button requested by a
            // caller gets no label or handler.
            return this;
        }

        @Override
        public TwoButtonAlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            // Resource-id overload, ignored the same way.
            return this;
        }

        @Override
        TwoButtonAlertDialog createDialog(Activity activity, int themeResId) {
            return new TwoButtonAlertDialog(activity, themeResId);
        }

        @Override
        public TwoButtonAlertDialog create() {
            // Adds nothing to the base create.
            return super.create();
        }
    }
}
