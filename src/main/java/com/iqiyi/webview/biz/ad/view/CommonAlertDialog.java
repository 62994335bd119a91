package com.iqiyi.webview.biz.ad.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * A notice with a title, a message in which one phrase can be highlighted, and one button.
 */
public class CommonAlertDialog extends AlertDialog {

    protected CommonAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private String message = "";
        private String highlight;
        private String highlightColor;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message == null ? "" : message;
            return this;
        }

        /**
         * Colors each occurrence of text in the message; color is "#RRGGBB".
         */
        public Builder setHighlight(String text, String color) {
            this.highlight = text;
            this.highlightColor = color;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CommonAlertDialog create() {
            CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(highlighted());
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            return dialog;
        }

        CharSequence highlighted() {
            if (TextUtils.isEmpty(highlight) || TextUtils.isEmpty(highlightColor)) {
                return message;
            }
            SpannableString text = new SpannableString(message);
            int color = Color.parseColor(highlightColor);
            int from = message.indexOf(highlight);
            while (from >= 0) {
                text.setSpan(new ForegroundColorSpan(color), from, from + highlight.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = message.indexOf(highlight, from + highlight.length());
            }
            return text;
        }
    }
}
