/*
 * Shows user feedback in two ways: one dialog tracked in a static field, and toasts built from a
 * shared tips layout. The public dialog methods other than showSystemProgressDialog go through
 * showDialog. showDialog first dismisses the tracked dialog, then builds a LoadingDialog, a
 * TipsProgressDialog or a TipsDialog and shows it. It also attaches a dismiss listener that clears
 * the field and a back-key listener that calls dismissDialog. showSystemProgressDialog writes the
 * same field, but only when nothing is showing. The toast methods end in showToastInternal, which
 * fills the tips layout and shows it centred through Toasts.createBaseToast.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourceUtils;
import com.velreren.baselib.utils.ui.UiUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.widget.R;

public class Tips {
    /**
     * Kinds of dialog showDialog can build; any other value makes it return after the current
     * dialog has already been dismissed, so nothing new appears.
     */
    private static final int TYPE_CUSTOM = 0;
    private static final int TYPE_TOAST = 1;
    private static final int TYPE_PROGRESS = 2;
    private static final String TAG = "QYTips";
    /**
     * The one dialog all dialog methods share: showDialog replaces it, dismissDialog closes it,
     * and the dismiss listener or dismissDialog sets it back to null.
     */
    private static Dialog tipsDialog;

    /**
     * *  显示信息对话框
     */
    public static void showTipsDialog(Activity activity, int iconId, int messageId) {
        // A null activity returns at once and leaves any showing dialog untouched.
        if (null == activity) {
            return;
        }
        try {
            // getString runs before showDialog, so an unknown message id throws here and is
            // logged, and the current dialog stays as it is.
            showDialog(activity, iconId, activity.getString(messageId), Tips.TYPE_CUSTOM);
        } catch (Exception e) {
            DebugLog.logError(TAG, "showTipsDialog error:", e);
        }
    }

    public static void showSuccessToast(Context context, String message) {
        showIconToast(context, R.drawable.toast_success, message);
    }

    public static void showFailToast(Context context, String message) {
        showIconToast(context, R.drawable.toast_fail, message);
    }

    /**
     * *  显示手机默认的dialog
     */
    public static void showSystemProgressDialog(final Context context, String message, final DialogInterface.OnCancelListener cancelListener) {
        // Builds a dialog only when none is tracked or the tracked one is hidden. While any dialog
        // from this class is showing, the call does nothing, including ignoring the new message.
        if (null == tipsDialog || !tipsDialog.isShowing()) {
            try {
                // The field is assigned before anything can fail; if show later throws, the field
                // keeps a dialog that is not showing, and the next call rebuilds it.
                tipsDialog = new ProgressDialog(context);

                ((ProgressDialog)tipsDialog).getWindow().setGravity(Gravity.CENTER);
                ((ProgressDialog)tipsDialog).setProgressStyle(android.R.attr.progressBarStyleSmall);
                ((ProgressDialog)tipsDialog).setMessage(message);
                ((ProgressDialog)tipsDialog).setIndeterminate(false);
                // With a listener, the back key and cancel() reach it; without one, the dialog can
                // only be closed in code.
                if (null != cancelListener) {
                    tipsDialog.setCancelable(true);
                    tipsDialog.setOnCancelListener(cancelListener);
                } else {
                    tipsDialog.setCancelable(false);
                }

                // A touch outside never cancels, even when a cancel listener is given.
                tipsDialog.setCanceledOnTouchOutside(false);
                // MENU is always consumed. BACK is consumed only when no cancel listener is given,
                // so a cancelable dialog can still be cancelled with the back key.
                tipsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK && null == cancelListener) || keyCode == KeyEvent.KEYCODE_MENU) {
                            return true;
                        }
                        return false;
                    }
                });
                tipsDialog.show();
            } catch (Exception e) {
                DebugLog.logError(TAG, "showSystemDialog error:", e);
            }
        }
    }

    /**
     * *  显示默认进度框提示信息
     */
    public static void showProgressTips(Activity activity, String message) {
        // The icon id is 0 because the progress type does not use it.
        showDialog(activity, 0, message, Tips.TYPE_PROGRESS);
    }

    /** 更新进度框的文字 */
    public static void updateProgressMessage(String message) {
        // Only a ProgressDialog is updated: the system dialog or TipsProgressDialog, whose
        // override writes into its own text view. A LoadingDialog or TipsDialog, or no dialog, is
        // left alone.
        if (null != tipsDialog && tipsDialog.isShowing() && tipsDialog instanceof ProgressDialog) {
            ((ProgressDialog) tipsDialog).setMessage(message);
        }
    }

    /**   *  显示Toasts提示框提示信息 */
    public static void showToastDialog(Activity activity, String message) {
        showDialog(activity, 0, message, Tips.TYPE_TOAST);
    }

    /**
     *  显示对话框
     */
    private static void showDialog(Activity activity, int iconId, String message, int type) {
        try {
            // Closes a showing dialog before the field is overwritten, so the old one is not left
            // on screen with no reference through which this class could close it.
            Tips.dismissDialog();
            switch (type) {
                case Tips.TYPE_TOAST:
                    tipsDialog = new LoadingDialog(activity, message);
                    break;
                case Tips.TYPE_PROGRESS:
                    tipsDialog = new TipsProgressDialog(activity, message);
                    break;
                case Tips.TYPE_CUSTOM:
                    tipsDialog = new TipsDialog(activity, iconId, message, false);
                    break;
                default:
                    return;
            }
            // Listeners are attached after show; they still apply to every later dismiss and key
            // event.
            tipsDialog.show();
            tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Checks the field, not the dismissed dialog. If a newer dialog has already
                    // been assigned and is showing when this runs, the field keeps that newer
                    // dialog.
                    if (null != tipsDialog && !tipsDialog.isShowing()) {
                        tipsDialog = null;
                    }
                }
            });
            tipsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        // Returns true, consuming the key, only when a tracked dialog was showing
                        // and got dismissed; otherwise default key handling continues.
                        return Tips.dismissDialog();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            DebugLog.logError(TAG, "showTipsDialog error:", e);
        }

    }

    /**
     * toast
     */
    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        // Shows a builder-made short toast through Toasts, not the tips layout.
        Toasts.showToast(context, message, Toast.LENGTH_SHORT);
    }


    /**
     * 显示支持图片和文字的toast，有默认R.layout.dialog_tips_layout
     */
    public static void showIconResToast(Context mContext, int resourceId, int id) {
        if (mContext == null) {
            return;
        }
        // An unknown string id returns quietly without a toast.
        String message;
        try {
            message = mContext.getString(id);
        } catch (Exception e) {
            return;
        }

        // A resourceId of 0 leaves the icon as the layout defines it.
        showIconToast(mContext, resourceId, message);
    }

    public static void showIconToast(Context context, int resourceId, String message) {
        showToastInternal(context, resourceId, message, false, false);
    }


    public static void showTextToast(Context context, String message) {
        if (context == null) {
            return;
        }
        // An icon id of 0 with hideIcon true hides the image view, giving a text-only toast.
        showToastInternal(context, 0, message, false, true);
    }

    public static void showResToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // Unlike showIconResToast, this getString is not caught, so an unknown id throws to the
        // caller.
        showToastInternal(context, 0, context.getString(resId), false, true);
    }

    /**
     * 支持img_id和string的名字
     */
    @Deprecated
    public static void showIconToastByName(Context context, String img_res_name, String string_res_name) {
        int id;
        int stringId;
        try{
            // If either lookup throws, no toast is shown. Whatever ids they return are passed on;
            // a zero drawable id leaves the image untouched.
            id = ResourceUtils.getDrawableId(img_res_name);
            stringId = ResourceUtils.getStringId(string_res_name);
        }catch(Exception e){
            return;
        }

        showIconResToast(context, id, stringId);
    }

    /**
     * 显示带图标和文字的toast
     * @param isLong   为true时显示长时间toast
     * @param hideIcon 为true时隐藏图标
     */
    private static void showToastInternal(Context context, int resId, String message, boolean isLong, boolean hideIcon) {
        if (context == null) {
            return;
        }
        try{
            // Inflates a fresh view for each toast, so settings never carry over between toasts.
            View v = UiUtils.inflateView(context,R.layout.dialog_tips_layout, null);

            TextView tipsTv = (TextView) v.findViewById(R.id.tips_hint);
            ImageView imgV = (ImageView) v.findViewById(R.id.tips_img);
            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.tips_loading);

            // The icon is set and shown only with a nonzero id and hideIcon false. Example: resId
            // 0 with hideIcon false skips both blocks and keeps the layout's own visibility.
            if (imgV != null && resId != 0 && !hideIcon) {
                imgV.setImageResource(resId);
                imgV.setVisibility(View.VISIBLE);
            }

            if (imgV != null && hideIcon) {
                imgV.setVisibility(View.GONE);
            }

            // An empty or null message leaves the text view with the layout's text and visibility.
            if (tipsTv != null && !TextUtils.isEmpty(message)) {
                tipsTv.setVisibility(View.VISIBLE);
                tipsTv.setText(message);
            }
            // A toast never shows the spinner that the shared layout contains.
            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }

            Toast toast = Toasts.createBaseToast(context);
            toast.setView(v);
            // Every caller in this class passes false, so these toasts are short.
            toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            DebugLog.logError(TAG, "showToast error:", e);
        }
    }

    /**
     * Dialog that shows a message with either an icon or a spinner, depending on isLoading;
     * showDialog always creates it with isLoading false.
     */
    private static class TipsDialog extends Dialog {
        private String message;
        private int iconId;
        private boolean isLoading;

        TipsDialog(Context context, int iconId, String message, boolean isLoading) {
            super(context, ResourceUtils.getStyleId("TipsDialogStyle"));
            this.message = message;
            this.iconId = iconId;
            this.isLoading = isLoading;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                View v = UiUtils.inflateView(this.getContext(),R.layout.dialog_tips_layout, null);

                TextView tipsTv = (TextView) v.findViewById(R.id.tips_hint);
                ImageView imgV = (ImageView) v.findViewById(R.id.tips_img);
                ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.tips_loading);
                if(progressBar != null){
                    // The spinner and the icon have opposite visibility, so exactly one of them
                    // shows when both views exist.
                    progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                }
                if (tipsTv != null && !TextUtils.isEmpty(message)) {
                    tipsTv.setText(message);
                }

                if (imgV != null) {
                    imgV.setVisibility(isLoading ? View.GONE : View.VISIBLE);
                }

                // Icon id 0 keeps the image the layout defines, which is still made visible when
                // not loading.
                if (imgV != null && iconId != 0 && !isLoading) {
                    imgV.setImageResource(iconId);
                }
                // If inflating or filling the view throws, no content view is set and the dialog
                // shows with the style's empty window.
                this.setContentView(v);
            } catch (Exception e) {
                DebugLog.logError(TAG, "TipsDialog onCreate error:", e);
            }
        }
    }

    /**
     * ProgressDialog whose whole UI is swapped for the tips_progress_dialog layout, without
     * dimming what is behind it.
     */
    private static class TipsProgressDialog extends ProgressDialog {
        private Context context;
        private String message;
        private TextView messageView;

        TipsProgressDialog(Context context, String message) {
            super(context, ResourceUtils.getStyleId("TipsDialogStyle"));
            this.context = context;
            this.message = message;
        }


        /**
         * 去掉背景变暗，使用自定义布局
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            View v = mLayoutInflater.inflate(R.layout.tips_progress_dialog, null);

            TextView tv = (TextView) v.findViewById(R.id.message);
            // Keeps the text view so that later setMessage calls, such as from
            // updateProgressMessage, change the custom layout instead of the hidden stock one.
            messageView = tv;
            if (!StringUtils.isEmpty(message)) {
                tv.setText(message);
            }
            // Assumes the field already points at this dialog. That holds because showDialog
            // assigns it before show() triggers onCreate. Back still closes the dialog through
            // showDialog's key listener.
            tipsDialog.setContentView(v);
            tipsDialog.setCancelable(false);
            this.setContentView(v);
        }

        @Override
        public void setMessage(CharSequence message) {
            // Before onCreate, messageView is null and the stock ProgressDialog message is set
            // instead.
            if (messageView != null) {
                messageView.setText(message);
            } else {
                super.setMessage(message);
            }
        }
    }

    public static boolean dismissDialog() {
        try {
            // On success the field is not cleared here; the dismiss listener from showDialog
            // clears it. A tracked dialog that is not showing is dropped and false is returned.
            if (null != tipsDialog && tipsDialog.isShowing()) {
                tipsDialog.dismiss();
                return true;
            } else {
                tipsDialog = null;
            }
        } catch (Exception e) {
            DebugLog.logError(TAG, "dismissDialog error:", e);
        }
        // Also reached after a logged exception, with the field left as it was.
        return false;
    }
}
