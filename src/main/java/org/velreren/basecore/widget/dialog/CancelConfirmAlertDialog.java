/*
 * Defines a two-button alert dialog on BaseAlertDialog, with the Q2 style keys for its cancel and
 * confirm buttons. Its nested builder assigns default font styles for the negative and positive
 * buttons. It ignores any neutral-button setting while still returning itself for chaining. It
 * supplies the concrete dialog through the createDialog hook.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * 类介绍：两个按钮的弹窗
 */
public class CancelConfirmAlertDialog extends BaseAlertDialog {

    /**
     * 样式支持
     * style2_gold   - 取消 Q2_金 、 确定 Q2_金
     * style2_green  - 取消 Q2_绿 、 确定 Q2_绿
     * style2_black  - 取消 Q2_黑 、 确定 Q2_黑
     * style2_gray   - 取消 Q2_灰 、 确定 Q2_灰
     * style2_white  - 取消 Q2_白 、 确定 Q2_白
     */
    public static final String CANCEL_GOLD = "base_view_alert_q2_cancel_gold";
    /**
     * Of the ten Q2 keys, only CANCEL_BLACK and CONFIRM_GREEN are used by this class, as builder
     * defaults.
     */
    public static final String CANCEL_GREEN = "base_view_alert_q2_cancel_green";
    public static final String CANCEL_BLACK = "base_view_alert_q2_cancel_black";
    public static final String CANCEL_GRAY = "base_view_alert_q2_cancel_gray";
    public static final String CANCEL_WHITE = "base_view_alert_q2_cancel_white";
    public static final String CONFIRM_GOLD = "base_view_alert_q2_confirm_gold";
    public static final String CONFIRM_GREEN = "base_view_alert_q2_confirm_green";
    public static final String CONFIRM_BLACK = "base_view_alert_q2_confirm_black";
    public static final String CONFIRM_GRAY = "base_view_alert_q2_confirm_gray";
    public static final String CONFIRM_WHITE = "base_view_alert_q2_confirm_white";

    public CancelConfirmAlertDialog(@NonNull Context context) {
        super(context);
    }

    public CancelConfirmAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class CancelConfirmAlertDialogBuilder extends BaseAlertDialogBuilder<CancelConfirmAlertDialog> {

        public CancelConfirmAlertDialogBuilder(Activity activity) {
            // Passes 0 and true to the base builder, the same pair as the one-button builder; the
            // three-button builders here pass 1 in the middle instead.
            super(activity, 0, true);
        }

        @Override
        protected void initDefaultFontStyles() {
            // The two buttons get different colors by default, black for cancel and green for
            // confirm; no neutral style is assigned.
            negativeButtonFontStyle = CANCEL_BLACK;
            positiveButtonFontStyle = CONFIRM_GREEN;
        }

        // 不支持中立按钮，忽略设置
        @Override
        public CancelConfirmAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // Neither text nor listener is stored, so a chain such as
            // setNeutralButton(...).create() still compiles and runs but shows no neutral button
            // setup from this call.
            return this;
        }

        @Override
        public CancelConfirmAlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            // Resource-id overload, ignored the same way as the CharSequence one.
            return this;
        }

        @Override
        CancelConfirmAlertDialog createDialog(Activity activity, int themeResId) {
            // The activity becomes the dialog's context, with the theme id handed through
            // unchanged.
            return new CancelConfirmAlertDialog(activity, themeResId);
        }
    }
}
