/*
 * Defines a three-button dialog with the Q4 style keys and a restyled neutral button. After the
 * base onCreate, the dialog sets the neutral button's text to 15 dp at normal weight. Its builder
 * passes the same base arguments as the Q3 builder and then calls setVerticalClose(true). The
 * builder's default styles use gray for cancel and black for the other two buttons.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.annotation.NonNull;

/**
 * 类介绍：三个按钮的弹窗
 */
public class StyledCancelNeutralConfirmAlertDialog extends BaseAlertDialog {

    /**
     * 样式支持
     * style4_gold   - 取消 Q4_金 、 中立 Q4_金 、 确定 Q4_金
     * style4_green  - 取消 Q4_绿 、 中立 Q4_绿 、 确定 Q4_绿
     * style4_black  - 取消 Q4_黑 、 中立 Q4_黑 、 确定 Q4_黑
     * style4_gray   - 取消 Q4_灰 、 中立 Q4_灰 、 确定 Q4_灰
     * style4_white  - 取消 Q4_白 、 中立 Q4_白 、 确定 Q4_白
     */
    public static final String CANCEL_GOLD = "base_view_alert_q4_cancel_gold";
    /**
     * Fifteen keys, five colors for each role; the builder's defaults use CANCEL_GRAY,
     * NEUTRAL_BLACK and CONFIRM_BLACK.
     */
    public static final String CANCEL_GREEN = "base_view_alert_q4_cancel_green";
    public static final String CANCEL_BLACK = "base_view_alert_q4_cancel_black";
    public static final String CANCEL_GRAY = "base_view_alert_q4_cancel_gray";
    public static final String CANCEL_WHITE = "base_view_alert_q4_cancel_white";
    public static final String NEUTRAL_GOLD = "base_view_alert_q4_neutral_gold";
    public static final String NEUTRAL_GREEN = "base_view_alert_q4_neutral_green";
    public static final String NEUTRAL_BLACK = "base_view_alert_q4_neutral_black";
    public static final String NEUTRAL_GRAY = "base_view_alert_q4_neutral_gray";
    public static final String NEUTRAL_WHITE = "base_view_alert_q4_neutral_white";
    public static final String CONFIRM_GOLD = "base_view_alert_q4_confirm_gold";
    public static final String CONFIRM_GREEN = "base_view_alert_q4_confirm_green";
    public static final String CONFIRM_BLACK = "base_view_alert_q4_confirm_black";
    public static final String CONFIRM_GRAY = "base_view_alert_q4_confirm_gray";
    public static final String CONFIRM_WHITE = "base_view_alert_q4_confirm_white";

    public StyledCancelNeutralConfirmAlertDialog(@NonNull Context context) {
        super(context);
    }

    // 修改按钮样式
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate so that the base setup runs first and these two
        // neutral-button settings come last.
        neutralBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Keeps the current typeface and asks for Typeface.NORMAL style on it.
        neutralBtn.setTypeface(neutralBtn.getTypeface(), Typeface.NORMAL);
    }

    public StyledCancelNeutralConfirmAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class StyledCancelNeutralConfirmAlertDialogBuilder extends BaseAlertDialogBuilder<StyledCancelNeutralConfirmAlertDialog> {

        public StyledCancelNeutralConfirmAlertDialogBuilder(Activity activity) {
            // Same base arguments as the Q3 three-button builder: 1 and true.
            super(activity, 1, true);
            // Called in the constructor, so every builder of this type starts with this flag set
            // before any caller chaining.
            setVerticalClose(true);
        }

        @Override
        protected void initDefaultFontStyles() {
            // Cancel defaults to gray here, unlike the black cancel of the Q3 dialog.
            negativeButtonFontStyle = CANCEL_GRAY;
            neutralButtonFontStyle = NEUTRAL_BLACK;
            positiveButtonFontStyle = CONFIRM_BLACK;
        }

        @Override
        StyledCancelNeutralConfirmAlertDialog createDialog(Activity activity, int themeResId) {
            // Creates the Q4 dialog with the activity and theme id.
            return new StyledCancelNeutralConfirmAlertDialog(activity, themeResId);
        }
    }
}
