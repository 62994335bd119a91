/*
 * Shows an image, animated or not, in a full-width Dialog and reports its life cycle to a
 * GifListener. GifDialogBuilder collects the URL, listeners and an optional layout; the private
 * constructor inflates the layout and makes this object the Dialog's show, dismiss and click
 * listener. Loading starts from onShow, so nothing is fetched until show() is called. Fresco then
 * calls the controller listener built in loadImage, which limits an animation to one loop and
 * turns its start and stop into onAnimationStart and onAnimationEnd.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.widget.R;
import com.velreren.baselib.utils.ui.ScreenUtils;

public class GifDialog implements DialogInterface.OnShowListener, View.OnClickListener, DialogInterface.OnDismissListener {
    static final String TAG = "GifDialog";
    private Dialog dialog;
    private String url;
    private QiyiDraweeView imageView;
    private GifListener listener;
    private OnClickListener clickListener;
    private DialogInterface.OnDismissListener dismissListener;
    private Animatable animatable;
    private Context context;
    /**
     * Replaced only when the builder passes a non-null layout id.
     */
    private Integer layoutId = R.layout.layout_gif_dialog;

    /**
     * The image and the close button share one onClick, so a click listener tells them apart by
     * the view it gets.
     */
    private void initDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        imageView = (QiyiDraweeView) v.findViewById(R.id.image);
        imageView.setOnClickListener(this);
        View closeButton = v.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(this);
        dialog.setOnShowListener(this);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Replaces any dismiss listener given through the builder.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The first show() creates the window and triggers onShow, which starts the load; the window
     * is then made full width and as tall as the screen.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                // 半透明黑色背景
                window.setBackgroundDrawable(new ColorDrawable(0x80000000));
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = ScreenUtils.getScreenHeight(context);
                // The dialog is already showing, so this call only keeps the decor visible and
                // does not fire onShow again; setAttributes below applies the size.
                dialog.show();
                window.setAttributes(lp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v, this);
        }
    }

    /**
     * Passes on the underlying DialogInterface, not this GifDialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public interface OnClickListener {
        public void onClick(View v, GifDialog dialog);
    }

    public interface GifListener {
        public void onShow(GifDialog dialog);

        public void onLoadFailure(GifDialog dialog);

        public void onAnimationStart(GifDialog dialog);

        public void onAnimationEnd(GifDialog dialog);
    }

    /**
     * Closes the dialog once loading fails or a one-loop animation stops; a static image never
     * calls onAnimationEnd, so it stays open.
     */
    public static class AutoDismissGifListener implements GifListener{

        @Override
        public void onShow(GifDialog dialog) {

        }

        @Override
        public void onLoadFailure(GifDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onAnimationStart(GifDialog dialog) {

        }

        @Override
        public void onAnimationEnd(GifDialog dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Runs on each show, starting a fresh load before telling the listener.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        loadImage();
        if (listener != null) {
            listener.onShow(this);
        }
    }

    /**
     * Auto-play is off so the animation starts only after its loop count and listener are set in
     * onFinalImageSet. url must be set before show, because Uri.parse throws on null.
     */
    private void loadImage() {
        BaseControllerListener baseControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // On failure the listener is told first and the dialog is then dismissed in every
                // case.
                if (listener != null)
                    listener.onLoadFailure(GifDialog.this);
                dismiss();
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                DebugLog.v(TAG, "load success");
                // A static image gives a null Animatable, so no animation callbacks follow.
                if (anim != null) {
                    animatable = anim;
                    setupAnimation();
                    animatable.start();
                }
            }

            private void setupAnimation() {
                if (animatable instanceof AnimatedDrawable2) {
                    AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2) animatable;
                    // The one-loop limit needs an existing backend; without one only the listener
                    // is attached.
                    if (animatedDrawable.getAnimationBackend() != null) {
                        animatedDrawable.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(
                                animatedDrawable.getAnimationBackend()) {
                            @Override
                            public int getLoopCount() {
                                return 1;
                            }
                        });
                    }
                    animatedDrawable.setAnimationListener(new BaseAnimationListener() {
                        @Override
                        public void onAnimationStart(AnimatedDrawable2 drawable) {
                            super.onAnimationStart(drawable);
                            if (listener != null)
                                listener.onAnimationStart(GifDialog.this);
                        }

                        @Override
                        public void onAnimationStop(AnimatedDrawable2 drawable) {
                            super.onAnimationStop(drawable);
                            if (listener != null)
                                listener.onAnimationEnd(GifDialog.this);
                        }
                    });
                }
            }
        };

        // Passing the old controller lets Fresco reuse it when the same view is loaded again.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(imageView.getController())
                .setControllerListener(baseControllerListener)
                .setAutoPlayAnimations(false)
                .setUri(Uri.parse(url)).build();
        imageView.setController(controller);
    }

    /**
     * Builder values are stored before initDialog, which reads layoutId.
     */
    private GifDialog(Context context, Integer layoutId, String url, GifListener listener,
                      DialogInterface.OnDismissListener dismissListener, OnClickListener clickListener) {
        this.listener = listener;
        this.url = url;
        this.clickListener = clickListener;
        if (layoutId != null) {
            this.layoutId = layoutId;
        }
        this.context = context;
        this.dismissListener = dismissListener;
        initDialog(context);
    }


    public static class GifDialogBuilder {
        private String url;
        private GifListener listener;
        private DialogInterface.OnDismissListener dismissListener;
        private OnClickListener clickListener;
        private Context context;
        private Integer layoutId;

        public GifDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Each build inflates a new view and creates a new Dialog.
         */
        public GifDialog build() {
            return new GifDialog(context, layoutId, url, listener, dismissListener, clickListener);
        }

        public GifDialog.OnClickListener getClickListener() {
            return clickListener;
        }

        public DialogInterface.OnDismissListener getDismissListener() {
            return dismissListener;
        }

        public GifListener getListener() {
            return listener;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Valid only after setLayoutId: the field is a null Integer until then, and unboxing it
         * throws NullPointerException.
         */
        public int getLayoutId() {
            return layoutId;
        }

        public GifDialogBuilder setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public GifDialogBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public GifDialogBuilder setListener(GifListener listener) {
            this.listener = listener;
            return this;
        }

        public GifDialogBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public GifDialogBuilder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }
    }
}
