/*
 * Defines a single-button dialog with the N4 confirm style keys. It extends ConfirmDialog and its
 * builder, not BaseAlertDialog like the other dialogs here.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 类介绍：只有一个确定按钮的Dialog N4
 */
public class SingleConfirmAlertDialog extends ConfirmDialog {


    /**
     * 样式支持
     * 只有一个确定按钮
     */
    public static final String CONFIRM_GOLD = "base_view_alert_n4_confirm_gold";
    /**
     * Three colors only; the builder defaults to black.
     */
    public static final String CONFIRM_GREEN = "base_view_alert_n4_confirm_green";
    public static final String CONFIRM_BLACK = "base_view_alert_n4_confirm_black";

    public SingleConfirmAlertDialog(@NonNull Context context) {
        super(context);
    }

    public SingleConfirmAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class SingleConfirmAlertDialogBuilder extends ConfirmDialogBuilder {

        public SingleConfirmAlertDialogBuilder(Activity activity) {
            // Hands only the activity to ConfirmDialogBuilder, with no extra arguments.
            super(activity);
        }

        @Override
        protected void initDefaultFontStyles() {
            // Only the positive button gets a default style.
            positiveButtonFontStyle = CONFIRM_BLACK;
        }

        @Override
        protected SingleConfirmAlertDialog createDialog(Activity activity, int themeResId) {
            // Declared return type is this subclass, so callers get the N4 dialog.
            return new SingleConfirmAlertDialog(activity, themeResId);
        }
    }
}
