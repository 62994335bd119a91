/*
 * Dialog with the Permission_Theme_Dialog_Wait style and the permission_dialog_wait layout;
 * WaitAsyncTask shows it, not cancellable, while its work runs.
 */
package com.yanzhenjie.permission.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.yanzhenjie.permission.R;

public class WaitDialog extends AppCompatDialog {

    public WaitDialog(@NonNull Context context) {
        super(context, R.style.Permission_Theme_Dialog_Wait);
        setContentView(R.layout.permission_dialog_wait);
    }

}
