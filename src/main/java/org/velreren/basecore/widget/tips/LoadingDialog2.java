/*
 * Shows a small modal loading dialog with a SmallProgressLoadingDrawable as its icon and a message
 * under it. It can switch the drawable to another mode for a success or loading result and dismiss
 * itself after a delay. Views and the drawable exist only after onCreate, which the first show()
 * triggers, so setMessage keeps text in pendingMessage until then, and the result methods do
 * nothing before it. Each result method installs a listener on the drawable that sets the message
 * and reschedules the dismissal. Dismissals are DISMISS_WHAT messages on a main-looper handler,
 * and dismiss() clears all of them.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.lang.ref.WeakReference;

import org.velreren.widget.toast.R;

public class LoadingDialog2 extends Dialog {
    private final String tag = "LoadingDialog";
    protected ImageView icon;
    protected  TextView messageView;
    private SmallProgressLoadingDrawable progressDrawable;
    private static final int DISMISS_WHAT = 100;
    /**
     * Carries the delayed DISMISS_WHAT messages. dismiss() empties its queue so no further queued
     * dismissal runs after the one that closed the dialog.
     */
    private Handler handler;
    /**
     * Text to show once messageView exists. An empty value is skipped in onCreate.
     */
    private CharSequence pendingMessage = "";
    /**
     * True from show() until the drawable is stopped or a result listener sees its first matching
     * state.
     */
    private boolean loading = false;

    public LoadingDialog2(@NonNull Context context) {
        super(context, R.style.SmallLoadingDialog);
        handler = new DismissHandler(this);
    }

    public LoadingDialog2(@NonNull Context context, String loadingText) {
        super(context, R.style.SmallLoadingDialog);
        handler = new DismissHandler(this);
        pendingMessage = loadingText;
    }

    /**
     * Holds the dialog through a WeakReference so a delayed message waiting in the queue does not
     * keep the dialog reachable. If the dialog has been collected, the message does nothing.
     */
    private static class DismissHandler extends Handler {
        private WeakReference<LoadingDialog2> dialogRef;

        public DismissHandler(LoadingDialog2 dialog) {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISMISS_WHAT:
                    dismissDialog();
                    break;
            }
        }

        private void dismissDialog() {
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().dismiss();
            }
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Before onCreate the text is kept and applied when the view is inflated. A later call before
     * creation replaces it.
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        } else {
            pendingMessage = message;
        }
    }

    public void showMessage(CharSequence message) {
        // show() comes first so that on the first call onCreate runs and messageView is non-null
        // before setText.
        show();
        messageView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.small_loading_dialog, null);
        icon = contentView.findViewById(R.id.small_loading_dialog_image);
        messageView = contentView.findViewById(R.id.small_loading_dialog_tint);
        if (!TextUtils.isEmpty(pendingMessage)) {
            messageView.setText(pendingMessage);
        }
        // Below Lollipop the icon uses a software layer instead of hardware drawing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        progressDrawable = new SmallProgressLoadingDrawable();
        icon.setImageDrawable(progressDrawable);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // The drawable exists once onCreate has run inside super.show(). Only then is loading set.
        if (progressDrawable != null) {
            progressDrawable.start();
            loading = true;
        }
    }

    /**
     * 展示成功并自动消失
     */
    public void showSuccessById(@StringRes int id) {
        showSuccess(getContext().getString(id));
    }

    /**
     * 展示成功并自动消失
     */
    public void showSuccess(CharSequence message) {
        showSuccessWithOptions(message, true, 1500);
    }

    /**
     * 展示成功在delayMills毫秒后消失
     */
    public void showSuccessDelayed(CharSequence message, long delayMills) {
        showSuccessWithOptions(message, true, delayMills);
    }

    /**
     * 展示成功，是否自动消失由autoDismiss决定
     */
    public void showSuccessAutoDismiss(CharSequence message, boolean autoDismiss) {
        showSuccessWithOptions(message, autoDismiss, 1500);
    }

    /**
     * 最终的成功状态处理
     */
    public void showSuccessWithOptions(final CharSequence message, final boolean autoDismiss, long delayMills) {
        // Does nothing if the dialog has never been shown, because progressDrawable is created in
        // onCreate. Example with showSuccess: a dismissal is queued for 1500 ms. If the listener
        // then reports firstLoad with state 2, that message is removed and a new one is queued 800
        // ms from that moment.
        if (progressDrawable != null) {
            progressDrawable.requestMode(2);
            progressDrawable.setLoadListener(new SmallProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int mode, boolean firstLoad) {
                    // The message is written only on callbacks that report mode 1, not as soon as
                    // this method is called.
                    if (mode == 1) {
                        messageView.setText(message);
                    }
                    if (firstLoad && state == 2) {
                        loading = false;
                        if (autoDismiss) {
                            handler.removeMessages(DISMISS_WHAT);
                            handler.sendEmptyMessageDelayed(DISMISS_WHAT, 800);
                        }
                    }
                }
            });
            // Queued after the listener is installed. The listener's removeMessages may later
            // replace it with the 800 ms dismissal.
            if (autoDismiss) {
                handler.sendEmptyMessageDelayed(DISMISS_WHAT, delayMills);
            }
        }
    }

    /**
     * 展示loading并自动消失
     */
    public void showLoadingById(@StringRes int id) {
        showLoading(getContext().getString(id));
    }

    public void showLoading(CharSequence message) {
        showLoadingWithOptions(message, true);
    }

    public void showLoadingWithOptions(final CharSequence message, final boolean autoDismiss) {
        // Same flow as the success path, but it requests mode 1, reacts to state 1 and uses a
        // fixed 1500 ms first delay.
        if (progressDrawable != null) {
            progressDrawable.requestMode(1);
            progressDrawable.setLoadListener(new SmallProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int mode, boolean firstLoad) {
                    if (mode == 1) {
                        messageView.setText(message);
                    }
                    if (firstLoad && state == 1) {
                        loading = false;
                        if (autoDismiss) {
                            handler.removeMessages(DISMISS_WHAT);
                            handler.sendEmptyMessageDelayed(DISMISS_WHAT, 800);
                        }
                    }
                }
            });
            if (autoDismiss) {
                handler.sendEmptyMessageDelayed(DISMISS_WHAT, 1500);
            }
        }
    }

    @Override
    public void dismiss() {
        // A dialog that is not showing is left alone, and its pending handler messages are not
        // cleared.
        if (!isShowing()) {
            return;
        }
        // BadTokenException and IllegalArgumentException from closing the window are caught and
        // dropped. The finally block still clears every pending handler message and callback.
        try {
            if (progressDrawable != null) {
                progressDrawable.stop();
                loading = false;
            }
            super.dismiss();
        } catch (WindowManager.BadTokenException e) {
        } catch (IllegalArgumentException e) {
        } finally {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
