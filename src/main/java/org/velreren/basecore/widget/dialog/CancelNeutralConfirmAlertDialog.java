/*
 * Defines a three-button alert dialog with cancel, neutral and confirm buttons on BaseAlertDialog,
 * plus the Q3 style keys for each button. Its builder differs from the two-button ones in the
 * middle constructor argument. It sets a default style for all three buttons. It overrides no
 * setters, so neutral-button calls reach the base builder as they are.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 类介绍：三个按钮的弹窗
 */
public class CancelNeutralConfirmAlertDialog extends BaseAlertDialog {

    /**
     * 样式支持
     * style3_gold   - 取消 Q3_金 、 中立 Q3_金 、 确定 Q3_金
     * style3_green  - 取消 Q3_绿 、 中立 Q3_绿 、 确定 Q3_绿
     * style3_black  - 取消 Q3_黑 、 中立 Q3_黑 、 确定 Q3_黑
     * style3_gray   - 取消 Q3_灰 、 中立 Q3_灰 、 确定 Q3_灰
     * style3_white  - 取消 Q3_白 、 中立 Q3_白 、 确定 Q3_白
     */
    public static final String CANCEL_GOLD = "base_view_alert_q3_cancel_gold";
    /**
     * Five colors for each of three roles give fifteen keys; the builder uses only the three black
     * ones as defaults.
     */
    public static final String CANCEL_GREEN = "base_view_alert_q3_cancel_green";
    public static final String CANCEL_BLACK = "base_view_alert_q3_cancel_black";
    public static final String CANCEL_GRAY = "base_view_alert_q3_cancel_gray";
    public static final String CANCEL_WHITE = "base_view_alert_q3_cancel_white";
    public static final String NEUTRAL_GOLD = "base_view_alert_q3_neutral_gold";
    public static final String NEUTRAL_GREEN = "base_view_alert_q3_neutral_green";
    public static final String NEUTRAL_BLACK = "base_view_alert_q3_neutral_black";
    public static final String NEUTRAL_GRAY = "base_view_alert_q3_neutral_gray";
    public static final String NEUTRAL_WHITE = "base_view_alert_q3_neutral_white";
    public static final String CONFIRM_GOLD = "base_view_alert_q3_confirm_gold";
    public static final String CONFIRM_GREEN = "base_view_alert_q3_confirm_green";
    public static final String CONFIRM_BLACK = "base_view_alert_q3_confirm_black";
    public static final String CONFIRM_GRAY = "base_view_alert_q3_confirm_gray";
    public static final String CONFIRM_WHITE = "base_view_alert_q3_confirm_white";

    public CancelNeutralConfirmAlertDialog(@NonNull Context context) {
        super(context);
    }

    public CancelNeutralConfirmAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class CancelNeutralConfirmAlertDialogBuilder extends BaseAlertDialogBuilder<CancelNeutralConfirmAlertDialog> {

        public CancelNeutralConfirmAlertDialogBuilder(Activity activity) {
            // Passes 1 in the middle, where the one- and two-button builders pass 0; the trailing
            // true matches them.
            super(activity, 1, true);
        }

        @Override
        protected void initDefaultFontStyles() {
            // All three defaults are black; unlike the Q2 dialog, confirm is not green here.
            negativeButtonFontStyle = CANCEL_BLACK;
            neutralButtonFontStyle = NEUTRAL_BLACK;
            positiveButtonFontStyle = CONFIRM_BLACK;
        }

        @Override
        CancelNeutralConfirmAlertDialog createDialog(Activity activity, int themeResId) {
            // Returns the Q3 dialog type, built from the activity and the theme id.
            return new CancelNeutralConfirmAlertDialog(activity, themeResId);
        }
    }
}
