/*
 * Defines a one-button alert dialog with the Q1 confirm style keys. Its builder keeps only the
 * positive button, turning both negative and neutral setters, in both overloads, into no-ops that
 * return the builder.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * 类介绍：一个按钮的弹窗
 */
public class ConfirmAlertDialog extends BaseAlertDialog {

    /**
     * 样式支持
     * style1_gold   - 确定 Q1_金
     * style1_green  - 确定 Q1_绿
     * style1_black  - 确定 Q1_黑
     * style1_gray   - 确定 Q1_灰
     * style1_teen   - 确定 Q1_青少年
     * style1_white  - 确定 Q1_白
     */
    public static final String CONFIRM_GOLD = "base_view_alert_q1_confirm_gold";
    /**
     * Six confirm keys, one per color; CONFIRM_TEEN has no counterpart in the other families in
     * this package.
     */
    public static final String CONFIRM_GREEN = "base_view_alert_q1_confirm_green";
    public static final String CONFIRM_BLACK = "base_view_alert_q1_confirm_black";
    public static final String CONFIRM_GRAY = "base_view_alert_q1_confirm_gray";
    public static final String CONFIRM_TEEN = "base_view_alert_q1_confirm_teen";
    public static final String CONFIRM_WHITE = "base_view_alert_q1_confirm_white";

    public ConfirmAlertDialog(@NonNull Context context) {
        super(context);
    }

    public ConfirmAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ConfirmAlertDialogBuilder extends BaseAlertDialogBuilder<ConfirmAlertDialog> {

        public ConfirmAlertDialogBuilder(Activity activity) {
            // Same base arguments as the Q2 two-button builder: 0 and true.
            super(activity, 0, true);
        }

        @Override
        protected void initDefaultFontStyles() {
            // Only the positive style is set, since the other two buttons cannot be configured
            // through this builder.
            positiveButtonFontStyle = CONFIRM_BLACK;
        }

        // 只有确定按钮，忽略取消和中立按钮的设置
        @Override
        public ConfirmAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // Text and listener are dropped, so a cancel button requested by a caller never gets a
            // label or handler.
            return this;
        }

        @Override
        public ConfirmAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            // Resource-id overload, dropped the same way.
            return this;
        }

        @Override
        public ConfirmAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // Neutral settings are ignored as well, text form.
            return this;
        }

        @Override
        public ConfirmAlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            // Resource-id form of the ignored neutral setter.
            return this;
        }

        @Override
        ConfirmAlertDialog createDialog(Activity activity, int themeResId) {
            // Creates the Q1 dialog from the activity and theme id.
            return new ConfirmAlertDialog(activity, themeResId);
        }
    }
}
