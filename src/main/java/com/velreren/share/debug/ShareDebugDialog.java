package com.velreren.share.debug;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * Debug mode only: shows what a caller handed to the share before it goes on, and hands the bean
 * on when closed.
 */
public class ShareDebugDialog extends DialogFragment {

    private static final String KEY_BEAN = "bean";

    private ShareDebugDismissListener dismissListener;

    public static ShareDebugDialog newInstance(ShareBean shareBean) {
        ShareDebugDialog dialog = new ShareDebugDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_BEAN, shareBean);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDismissListener(ShareDebugDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private ShareBean getShareBean() {
        Bundle args = getArguments();
        args.setClassLoader(ShareBean.class.getClassLoader());
        return args.getParcelable(KEY_BEAN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ShareBean bean = getShareBean();
        return new AlertDialog.Builder(getActivity())
                .setTitle("ShareDebugDialog")
                .setMessage("title: " + bean.getTitle() + "\nurl: " + bean.getUrl()
                        + "\ndesc: " + bean.getDesc() + "\nimage: " + bean.getBitmapUrl()
                        + "\nshareAction: " + bean.getShareAction())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(getShareBean());
        }
    }
}
