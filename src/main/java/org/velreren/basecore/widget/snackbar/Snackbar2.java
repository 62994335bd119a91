/*
 * Two-line snackbar on layout_snackbar2 that adds a subtitle to the title, button and icon, with a
 * 68dp default height. BaseSnackbar calls getDefaultHeight from its constructor when the height
 * argument is 0, so the override returns a constant and reads no fields.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;

import com.velreren.baselib.utils.ui.UiUtils;
import org.velreren.widget.R;

/**
 * <pre>
 *   图标按钮文字提示，包含副文本以及图标
 * </pre>
 */
public class Snackbar2 extends BaseSnackbar {
    public Snackbar2(Context context) {
        super(context);
    }

    public Snackbar2(Context context, boolean cancelable, int width, int height) {
        super(context, cancelable, width, height);
    }

    public Snackbar2(Context context, boolean cancelable, int width, int height, int style) {
        super(context, cancelable, width, height, style);
    }

    @Override
    int getLayoutRes() {
        return R.layout.layout_snackbar2;
    }

    @Override
    protected int getDefaultHeight() {
        return UiUtils.dip2px(68f);
    }

    @Override
    void registerStyles() {
        viewStyles.put(contentView, "base_view_snackbar_2_bg");
        viewStyles.put(getTitleView(), "base_view_snackbar_2_title");
        // The subtitle gets its own style; bindSubtitle hides it when no subtitle text was set.
        viewStyles.put(getSubtitleView(), "base_view_snackbar_2_subtitle");
        viewStyles.put(getButton(), "base_view_snackbar_2_btn");
        viewStyles.put(getIconView(), "base_view_snackbar_2_icon");
    }
}
