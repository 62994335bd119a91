/*
 * Shows a centred loading dialog, with nothing dimmed behind it, that holds an animated drawable
 * and a line of text and can switch to a done or tip state that closes itself. The constructors
 * set up the window. The first show runs onCreate, which inflates the layout, applies any text
 * stored before the views existed and puts the drawable on the image, creating a default one if
 * none was given. show starts the drawable. showDone and showTip give it a numeric state and a
 * listener that sets the text and schedules a close on a main-looper handler. dismiss stops the
 * drawable and drops every queued close.
 */
package org.velreren.basecore.widget.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.lang.ref.WeakReference;

import org.velreren.widget.toast.R;

public class LoadingDialog extends Dialog {

    private final String TAG = "LoadingDialog";
    private static final int MSG_DISMISS = 100;

    protected ImageView loadingImage;
    protected TextView messageView;
    ///加载动画
    private ProgressLoadingDrawable progressDrawable;
    private View contentView;
    /**
     * Text given before onCreate has bound messageView; onCreate applies it only if it is neither
     * null nor empty.
     */
    private CharSequence pendingMessage = "";
    /**
     * Set by show, and cleared by dismiss or when a done or tip listener reports its state
     * finished; each of these changes happens only when a drawable is present.
     */
    private boolean loading = false;
    private Handler handler = new DismissHandler(this);

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.TipsLoadingDialog);
        setupWindow();
    }

    public LoadingDialog(@NonNull Context context, ProgressLoadingDrawable drawable) {
        super(context, R.style.TipsLoadingDialog);
        this.progressDrawable = drawable;
        setupWindow();
    }

    public LoadingDialog(@NonNull Context context, String message) {
        super(context, R.style.TipsLoadingDialog);
        this.pendingMessage = message;
        setupWindow();
    }

    /**
     * Runs in each constructor once the superclass has created the window: no dimming, window
     * sized to its content and centred. With no window, the style's settings stay.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    public ProgressLoadingDrawable getProgressDrawable() {
        return progressDrawable;
    }

    /**
     * Returns early when the dialog is not showing, so an auto-close that follows a manual close
     * does nothing. Window errors from a host that is already gone are swallowed. The finally
     * block still clears every queued message, so an earlier close cannot hit the dialog after it
     * is shown again.
     */
    @Override
    public void dismiss() {
        //消除动画
        if(!isShowing()) {
            return;
        }
        try {
            if (progressDrawable != null) {
                progressDrawable.stop();
                loading = false;
            }
            super.dismiss();
        } catch (WindowManager.BadTokenException | IllegalArgumentException ignored) {
        } finally {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void showDoneRes(@StringRes int res) {
        CharSequence message = getContext().getString(res);
        showDone(message);
    }

    public void showDone(CharSequence text) {
        showDoneMessage(text, true);
    }

    /**
     * Does nothing without a drawable, which means before the first show unless one was supplied
     * earlier. The drawable gets state 2 and a listener that replaces any earlier one. animState 1
     * sets the text, and isLoading with state 2 clears loading and, with autoDismiss, moves the
     * close to 800 ms later. The 5000 ms message posted below still closes the dialog if that
     * report never comes.
     */
    public void showDoneMessage(final CharSequence text, final boolean autoDismiss) {
        if (progressDrawable != null) {
            progressDrawable.changeState(2);
            progressDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int animState, boolean isLoading) {
                    if (animState == 1) {
                        messageView.setText(text);
                    }
                    if (isLoading && state == 2) {
                        loading = false;
                        if (autoDismiss) {
                            handler.removeMessages(MSG_DISMISS);
                            handler.sendEmptyMessageDelayed(MSG_DISMISS, 800L);
                        }
                    }
                }
            });
            if (autoDismiss) {
                handler.sendEmptyMessageDelayed(MSG_DISMISS, 5 * 1000);
            }
        }
    }

    public void showTipRes(@StringRes int res) {
        CharSequence message = getContext().getString(res);
        showTip(message);
    }

    public void showTip(CharSequence text) {
        showTipMessage(text, true);
    }

    /**
     * Same flow as showDoneMessage, with state 1 in place of 2 both for the request and for the
     * finished check.
     */
    public void showTipMessage(final CharSequence text, final boolean autoDismiss) {
        if (progressDrawable != null) {
            progressDrawable.changeState(1);
            progressDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int animState, boolean isLoading) {
                    if (animState == 1) {
                        messageView.setText(text);
                    }
                    if (isLoading && state == 1) {
                        loading = false;
                        if (autoDismiss) {
                            handler.removeMessages(MSG_DISMISS);
                            handler.sendEmptyMessageDelayed(MSG_DISMISS, 800L);
                        }
                    }
                }
            });
            if (autoDismiss) {
                handler.sendEmptyMessageDelayed(MSG_DISMISS, 5 * 1000);
            }
        }
    }

    /**
     * 设置loading框
     */
    public LoadingDialog setProgressDrawable(ProgressLoadingDrawable drawable) {
        // onCreate is the only place the drawable is put on the image view. A drawable set after
        // the first show is driven by show, dismiss and the done and tip calls, but it is not the
        // one on screen.
        this.progressDrawable = drawable;
        return this;
    }

    /**
     * Before the first show messageView is still null, so the text waits for onCreate.
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        } else {
            pendingMessage = message;
        }
    }

    /**
     * show comes first because the first show runs onCreate, which creates messageView; the text
     * set here also overrides any pending message.
     */
    public void showWithMessage(CharSequence message) {
        show();
        messageView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.tips_loading_dialog, null);
        loadingImage = contentView.findViewById(R.id.loading_dialog_image);
        messageView = contentView.findViewById(R.id.loading_dialog_tint);
        if (!TextUtils.isEmpty(pendingMessage)) {
            messageView.setText(pendingMessage);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            loadingImage.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        }

        if (progressDrawable == null) {
            progressDrawable = new ProgressLoadingDrawable();
        }
        loadingImage.setImageDrawable(progressDrawable);

        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // On the first call this runs onCreate, so a drawable exists by the time it is started
        // below.
        super.show();
        if (progressDrawable != null) {
            progressDrawable.start();
            loading = true;
        }
    }

    /**
     * Dismisses the dialog on the main looper, holding it only weakly.
     */
    private static class DismissHandler extends Handler {
        private WeakReference<LoadingDialog> dialogRef;

        public DismissHandler(LoadingDialog loadingDialog) {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference<LoadingDialog>(loadingDialog);
        }

        /**
         * If the dialog has already been collected, the close is dropped; handleMessage ignores
         * other message codes.
         */
        private void dismissDialog(){
            if(dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().dismiss();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_DISMISS){
                dismissDialog();
            }
        }
    }
}
