package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * A plain dialog with a title and a caller's content view, made through its Builder.
 */
public class CustomDialog extends AlertDialog {

    protected CustomDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity activity;
        private CharSequence title;
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public CustomDialog show() {
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setTitle(title);
            dialog.setView(contentView);
            dialog.show();
            return dialog;
        }
    }
}
