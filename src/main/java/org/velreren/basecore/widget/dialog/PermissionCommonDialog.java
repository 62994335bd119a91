/*
 * Shows a permission prompt as a non-cancelable two-button dialog and returns a wrapper that can
 * dismiss it later. Each static show method returns null for a missing or finishing activity.
 * Otherwise it builds the dialog, shows it, and then puts a bitmap or an image address into the
 * dialog's icon view, or hides that view. With an image the dialog is built from the
 * CancelConfirmAlertDialog builder, and without one from the TwoButtonAlertDialog builder. The
 * activity is kept in a field because show uses it for the status bar height and as a guard.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.ImageLoader;

import com.velreren.baselib.utils.ui.UiUtils;

/**
 * 类介绍：权限组件通用样式弹窗
 */
public class PermissionCommonDialog {

    private static final String TAG = "PermissionCommonDialog";
    /**
     * Set only by buildDialog; show, both apply methods and dismiss all check it for null first.
     */
    private GeneralAlertDialog dialog;
    private Activity activity;

    /**
     * Both branches chain the same calls and differ only in the builder class; the result is
     * stored in the dialog field.
     */
    private void buildDialog(Activity activity, String title, String tips, boolean hasBitmap, String okBtnStr, DialogInterface.OnClickListener okClickListener,
                             String cancelBtnStr, DialogInterface.OnClickListener cancelClickListener) {
        this.activity = activity;
        // hasBitmap is computed by the caller: a non-null bitmap, or a non-empty image address.
        if (hasBitmap) {
            dialog = new CancelConfirmAlertDialog.CancelConfirmAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(tips)
                    .setCancelable(false)
                    .setPositiveButton(okBtnStr, okClickListener)
                    .setNegativeButton(cancelBtnStr, cancelClickListener)
                    .create();
        } else {
            dialog = new TwoButtonAlertDialog.TwoButtonAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(tips)
                    .setCancelable(false)
                    .setPositiveButton(okBtnStr, okClickListener)
                    .setNegativeButton(cancelBtnStr, cancelClickListener)
                    .create();
        }
        // Applied after create, outside the builder chain, alongside setCancelable(false) in both
        // branches.
        dialog.setCanceledOnTouchOutside(false);
    }

    public static PermissionCommonDialog showDialogWithBitmap(Activity activity, String title, String tips, Bitmap bitmap, String okBtnStr, DialogInterface.OnClickListener okClickListener,
                                                           String cancelBtnStr, DialogInterface.OnClickListener cancelClickListener) {
        // No wrapper is created for a missing or finishing activity, so callers must handle a null
        // return.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        PermissionCommonDialog dialog = new PermissionCommonDialog();
        // A null bitmap makes hasBitmap false and selects the TwoButtonAlertDialog builder.
        dialog.buildDialog(
                activity,
                title,
                tips,
                bitmap != null,
                okBtnStr,
                okClickListener,
                cancelBtnStr,
                cancelClickListener
        );
        // The image goes in after show, on the icon view read from the live dialog.
        dialog.show();
        dialog.applyBitmap(bitmap);
        return dialog;
    }

    public static PermissionCommonDialog showDialogWithImageUrl(Activity activity, String title, String tips, String imageUrl, String okBtnStr, DialogInterface.OnClickListener okClickListener,
                                                       String cancelBtnStr, DialogInterface.OnClickListener cancelClickListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        PermissionCommonDialog dialog = new PermissionCommonDialog();
        // TextUtils.isEmpty is true for both null and an empty string, so either one selects the
        // TwoButtonAlertDialog builder.
        dialog.buildDialog(
                activity,
                title,
                tips,
                !TextUtils.isEmpty(imageUrl),
                okBtnStr,
                okClickListener,
                cancelBtnStr,
                cancelClickListener
        );
        dialog.show();
        // The address is applied only after the dialog is shown, matching the bitmap path.
        dialog.applyImageUrl(imageUrl);
        return dialog;
    }

    /**
     * Returns early if nothing was built or the dialog is already up, so a second call does not
     * re-show it.
     */
    private void show() {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 0;
        // Moves the window up by half the status bar height; a status bar of 49 px gives -49 / 2 =
        // -24 with integer division.
        params.y = -1 * UiUtils.getStatusBarHeight(activity) / 2;
        // 设置对话框的背景暗淡效果（完全透明[0f];完全暗淡[1f];）
        params.dimAmount = 0.6f;
        // Hands the edited attributes back to the dialog before it is shown.
        dialog.onWindowAttributesChanged(params);
        // A BadTokenException from showing on an invalid window is logged rather than thrown to
        // the caller.
        try {
            if (activity != null) {
                dialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            DebugLog.log(TAG, "showDialog#error:" + e);
        }
    }

    /**
     * Does nothing when the dialog or its icon view is absent.
     */
    private void applyBitmap(Bitmap bitmap) {
        if (dialog == null || dialog.getIconView() == null) {
            return;
        }
        ImageView banner = dialog.getIconView();
        if (bitmap != null) {
            banner.setImageBitmap(bitmap);
        } else {
            // With no bitmap the icon view is removed from layout, so it takes no space.
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Same guards as applyBitmap, for an address instead of a bitmap.
     */
    private void applyImageUrl(String imageUrl) {
        if (dialog == null || dialog.getIconView() == null) {
            return;
        }
        ImageView banner = dialog.getIconView();
        if (!TextUtils.isEmpty(imageUrl)) {
            // 图片地址放在tag里，由ImageLoader加载
            banner.setTag(imageUrl);
            // Called with null as its second argument; loading starts from the address in the tag.
            ImageLoader.reloadImage(banner, null);
        } else {
            // A null or empty address hides the icon view.
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call repeatedly: it only acts while the dialog is showing.
     */
    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            // Errors from dismissing a dialog whose window is gone are logged, not thrown.
            DebugLog.log(TAG, "dismiss#error:" + e);
        }
    }

}
