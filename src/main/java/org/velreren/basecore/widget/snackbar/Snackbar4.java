package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.widget.R;

/**
 * <pre>
 *   图标按钮文字提示，包含副文本及图片，可自动消失
 * </pre>
 */
public class Snackbar4 extends BaseSnackbar {
    public Snackbar4(Context context) {
        super(context);
    }

    public Snackbar4(Context context, boolean cancelable, int width, int height) {
        super(context, cancelable, width, height);
    }

    public Snackbar4(Context context, boolean cancelable, int width, int height, int style) {
        super(context, cancelable, width, height, style);
    }

    /**
     * Default style names. setBgStyle and setImgStyle replace them, and empty names are ignored.
     */
    private String bgStyle = BG_STYLE;
    private String imgStyle = IMG_STYLE;
    public static final String BG_STYLE = "base_view_snackbar_4_bg";
    public static final String IMG_STYLE = "base_view_snackbar_4_img";
    public static final String BG_SMALL_STYLE = "base_view_snackbar_4_bg_small";
    public static final String IMG_SMALL_STYLE = "base_view_snackbar_4_img_small";
    private boolean autoDismiss = false;
    /**
     * Auto-dismiss delay, 5 seconds unless changed.
     */
    private long durationMs = 5000L;

    public Snackbar4 setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public Snackbar4 setBgStyle(String bgStyle) {
        if (!TextUtils.isEmpty(bgStyle)) {
            this.bgStyle = bgStyle;
        }
        return this;
    }

    public Snackbar4 setDurationMs(long durationMs) {
        // Accepted only strictly between 1000 and 60000 ms. Exactly 1000 or 60000 is ignored and
        // the previous value stays.
        if(durationMs > 1000L && durationMs < 60000L) {
            this.durationMs = durationMs;
        }
        return this;
    }

    public Snackbar4 setImgStyle(String imgStyle) {
        if (!TextUtils.isEmpty(imgStyle)) {
            this.imgStyle = imgStyle;
        }
        return this;
    }

    @Override
    int getLayoutRes() {
        return R.layout.layout_snackbar4;
    }

    @Override
    void registerStyles() {
        // The background style goes on the inner container, not on contentView as in the other
        // variants.
        View layout_content_container = contentView.findViewById(R.id.layout_content_container);
        viewStyles.put(layout_content_container, bgStyle);
        viewStyles.put(getImageView(), imgStyle);
        viewStyles.put(getTitleView(), "base_view_snackbar_4_title");
        viewStyles.put(getSubtitleView(), "base_view_snackbar_4_subtitle");
        viewStyles.put(getButton(), "base_view_snackbar_4_btn");
        viewStyles.put(getIconView(), "base_view_snackbar_4_icon");
    }

    /**
     * Removes any pending task, so a task posted for an earlier showing cannot dismiss a later
     * one.
     */
    @Override
    public void onDismiss() {
        if(contentView != null) {
            contentView.removeCallbacks(autoDismissTask);
        }
        super.onDismiss();
    }

    @Override
    protected void onShown() {
        if(autoDismiss) {
            // Posted on contentView, and only when autoDismiss was set before showing.
            contentView.postDelayed(autoDismissTask, durationMs);
        }
    }

    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            // The popup may already have been dismissed another way, so it dismisses only while
            // still showing.
            if(popup != null && popup.getPopupWindow() != null && popup.getPopupWindow().isShowing()) {
                dismiss();
            }
        }
    };

    /**
     * Wraps content by default instead of a fixed dp height. This runs during construction.
     */
    @Override
    protected int getDefaultWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
