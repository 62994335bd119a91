/*
 * Deprecated single-line snackbar on layout_snackbar1 that styles the root, title, button and icon
 * with the _1_a style names. It keeps the base setIconHidden and leaves the subtitle and image
 * unstyled.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;

import org.velreren.widget.R;

/**
 * <pre>
 *   图标按钮文字提示，不包含副文本以及图片
 * </pre>
 */
@Deprecated
public class LegacySnackbar1 extends BaseSnackbar {
    public LegacySnackbar1(Context context) {
        super(context);
    }

    public LegacySnackbar1(Context context, boolean cancelable, int width, int height) {
        super(context, cancelable, width, height);
    }

    public LegacySnackbar1(Context context, boolean cancelable, int width, int height, int style) {
        super(context, cancelable, width, height, style);
    }

    @Override
    int getLayoutRes() {
        return R.layout.layout_snackbar1;
    }

    @Override
    void registerStyles() {
        // The root content view carries the background style.
        viewStyles.put(contentView, "base_view_snackbar_1_a_bg");
        viewStyles.put(getTitleView(), "base_view_snackbar_1_a_title");
        viewStyles.put(getButton(), "base_view_snackbar_1_a_btn");
        viewStyles.put(getIconView(), "base_view_snackbar_1_a_icon");
    }
}
