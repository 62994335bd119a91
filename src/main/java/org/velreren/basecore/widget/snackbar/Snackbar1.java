/*
 * Single-line snackbar on layout_snackbar1 with title, button and icon, using the 50dp default
 * height from BaseSnackbar. Its setIconHidden changes the button's layout rules at the moment of
 * the call. Only the root, title, button and icon receive style names; the subtitle and image are
 * bound by the base class but not styled.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.widget.RelativeLayout;

import org.velreren.widget.R;

/**
 * <pre>
 *   图标按钮文字提示，不包含副文本以及图片
 * </pre>
 */
public class Snackbar1 extends BaseSnackbar {
    public Snackbar1(Context context) {
        super(context);
    }

    public Snackbar1(Context context, boolean cancelable, int width, int height) {
        super(context, cancelable, width, height);
    }

    public Snackbar1(Context context, boolean cancelable, int width, int height, int style) {
        super(context, cancelable, width, height, style);
    }

    @Override
    int getLayoutRes() {
        return R.layout.layout_snackbar1;
    }

    /**
     * Unlike the base setter, this changes layout immediately. The button is aligned to the
     * parent's right edge, even when hidden is false.
     */
    @Override
    public BaseSnackbar setIconHidden(boolean hidden) {
        // The cast requires the button to sit in a RelativeLayout in layout_snackbar1.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getButton().getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return super.setIconHidden(hidden);
    }

    @Override
    void registerStyles() {
        // Views come from contentView, which the constructor already inflated, so every lookup
        // here finds the layout's views.
        viewStyles.put(contentView, "base_view_snackbar_1_bg");
        viewStyles.put(getTitleView(), "base_view_snackbar_1_title");
        viewStyles.put(getButton(), "base_view_snackbar_1_btn");
        viewStyles.put(getIconView(), "base_view_snackbar_1_icon");
    }
}
