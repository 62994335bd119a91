/*
 * Snackbar on layout_snackbar3 with an image beside the title and subtitle, plus a button and
 * icon, 63dp tall by default. Hiding the icon or the image also rewrites layout params at once.
 * The button is pinned to the right, and the text container widens to fill the row with a 12dp
 * left margin. setCircleImage only switches the image style name, which registerStyles reads
 * during show(), so it must be called before show().
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UiUtils;
import org.velreren.widget.R;

/**
 * <pre>
 *   图标按钮文字提示，包含副文本及图片
 * </pre>
 */
public class Snackbar3 extends BaseSnackbar {
    /**
     * Initialised after BaseSnackbar's constructor returns, which works because only
     * registerStyles reads it.
     */
    private boolean circleImage = false;

    public Snackbar3(Context context) {
        super(context);
    }

    public Snackbar3(Context context, boolean cancelable, int width, int height) {
        super(context, cancelable, width, height);
    }

    public Snackbar3(Context context, boolean cancelable, int width, int height, int style) {
        super(context, cancelable, width, height, style);
    }

    public BaseSnackbar setCircleImage(boolean circleImage) {
        this.circleImage = circleImage;
        return this;
    }

    @Override
    int getLayoutRes() {
        return R.layout.layout_snackbar3;
    }

    @Override
    protected int getDefaultHeight() {
        return UiUtils.dip2px(63f);
    }

    @Override
    public BaseSnackbar setIconHidden(boolean hidden) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getButton().getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return super.setIconHidden(hidden);
    }

    @Override
    public BaseSnackbar setImageHidden(boolean hidden) {
        // The cast requires layout_content to be a LinearLayout inside a RelativeLayout. The
        // params are changed for both true and false, and setLayoutParams is called so the new
        // width and margin take effect.
        LinearLayout inner = (LinearLayout) contentView.findViewById(R.id.layout_content);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inner.getLayoutParams();
        layoutParams.leftMargin = UiUtils.dip2px(12f);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        inner.setLayoutParams(layoutParams);
        return super.setImageHidden(hidden);
    }

    @Override
    void registerStyles() {
        viewStyles.put(contentView, "base_view_snackbar_3_bg");
        if (circleImage) {
            viewStyles.put(getImageView(), "base_view_snackbar_3_img_circle");
        } else {
            viewStyles.put(getImageView(), "base_view_snackbar_3_img");
        }
        viewStyles.put(getTitleView(), "base_view_snackbar_3_title");
        viewStyles.put(getSubtitleView(), "base_view_snackbar_3_subtitle");
        viewStyles.put(getIconView(), "base_view_snackbar_3_icon");
        viewStyles.put(getButton(), "base_view_snackbar_3_btn");
    }
}
