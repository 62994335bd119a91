/*
 * Confirm-only variant of BaseAlertDialog: its builder ignores negative and neutral buttons and
 * gives the positive button a black style by default. The three constants are style names that can
 * be passed to setPositiveButtonFontStyle.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

public class ConfirmDialog extends BaseAlertDialog {

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     *  GREEN  = "base_view_alert_n1_confirm_green" <br>
     *  GOLD   = "base_view_alert_n1_confirm_gold" <br>
     *  BLACK  = "base_view_alert_n1_confirm_black" <br>
     */
    public final static String BUTTON_STYLE_GREEN = "base_view_alert_n1_confirm_green";
    public final static String BUTTON_STYLE_GOLD = "base_view_alert_n1_confirm_gold";
    public final static String BUTTON_STYLE_BLACK = "base_view_alert_n1_confirm_black";

    /**
     * Only the Activity constructor is offered, so the theme comes from the parent builder's
     * default.
     */
    public static class ConfirmDialogBuilder extends BaseAlertDialogBuilder<ConfirmDialog> {

        public ConfirmDialogBuilder(Activity context) {
            super(context);
        }

        @Override
        public ConfirmDialog create() {
            return super.create();
        }

        /**
         * This and the next three overrides return this without calling super, so the text and
         * listener they get are dropped and the dialog keeps one button.
         */
        @Override
        public ConfirmDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClick) {
            return this;
        }

        @Override
        public ConfirmDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener onClick) {
            return this;
        }

        @Override
        public ConfirmDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener onClick) {
            return this;
        }

        @Override
        public ConfirmDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener onClick) {
            return this;
        }

        /**
         * Called by the parent builder's create; every style is copied onto the returned dialog
         * afterwards.
         */
        @Override
        protected ConfirmDialog createDialog(Activity context, int themeResId) {
            return new ConfirmDialog(context, themeResId);
        }


        @Override
        protected void initDefaultFontStyles() {
            // Black default. applyFontStyles applies positiveButtonFontStyle to confirmButton. It
            // is set in the super constructor, so a later setPositiveButtonFontStyle replaces it.
            this.positiveButtonFontStyle = BUTTON_STYLE_BLACK;
        }
    }
}
