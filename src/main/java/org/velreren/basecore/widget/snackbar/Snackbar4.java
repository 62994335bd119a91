/*
 * Snackbar on layout_snackbar4 with title, subtitle, image, button and icon, whose height wraps
 * its content. The background and image style names can be configured: they default to BG_STYLE
 * and IMG_STYLE, and small variants are offered as constants. registerStyles reads them at show()
 * time, so changes must come before it. The background style goes on layout_content_container
 * rather than on the root view.
 */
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
     * These initialisers run after the superclass constructor, but registerStyles runs only in
     * show(), so the defaults are in place by then.
     */
    private String bgStyle = BG_STYLE;
    private String imgStyle = IMG_STYLE;
    public static final String BG_STYLE = "base_view_snackbar_4_bg";
    public static final String IMG_STYLE = "base_view_snackbar_4_img";
    public static final String BG_SMALL_STYLE = "base_view_snackbar_4_bg_small";
    public static final String IMG_SMALL_STYLE = "base_view_snackbar_4_img_small";

    public Snackbar4 setBgStyle(String bgStyle) {
        // A null or empty name keeps the current style.
        if (!TextUtils.isEmpty(bgStyle)) {
            this.bgStyle = bgStyle;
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
        View layout_content_container = contentView.findViewById(R.id.layout_content_container);
        viewStyles.put(layout_content_container, bgStyle);
        viewStyles.put(getImageView(), imgStyle);
        viewStyles.put(getTitleView(), "base_view_snackbar_4_title");
        viewStyles.put(getSubtitleView(), "base_view_snackbar_4_subtitle");
        viewStyles.put(getButton(), "base_view_snackbar_4_btn");
        viewStyles.put(getIconView(), "base_view_snackbar_4_icon");
    }

    @Override
    protected int getDefaultHeight() {
        // initPopup passes WRAP_CONTENT as the popup height when the constructor height is 0, so
        // the popup sizes itself to its content.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
