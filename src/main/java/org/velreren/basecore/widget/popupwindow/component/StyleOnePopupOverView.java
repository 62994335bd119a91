/*
 * A PopupOverView variant that shows a full-screen mask window under the popup instead of the
 * bubble's own drawn mask. Its bubble color and style tokens follow the theme.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.context.theme.ThemeManager;

public class StyleOnePopupOverView extends PopupOverView {

    public StyleOnePopupOverView(Context context) {
        super(context);
        // Set after super, which works because maskEnabled is only read when the popup is shown.
        maskEnabled = true;
        getBubbleLayout().setEnableDrawMask(false);
    }

    public StyleOnePopupOverView(Context context, String theme) {
        super(context, theme);
        maskEnabled = true;
        getBubbleLayout().setEnableDrawMask(false);
    }

    @Override
    public void applyTheme(Context context) {
        int paintColor;
        // A theme of "dark" forces dark and "light" forces light; anything else, including an
        // empty theme, follows the system dark mode.
        if (TextUtils.equals(theme, "dark") ||
                (!TextUtils.equals(theme, "light") && ThemeManager.isDarkMode(context))) {
            paintColor = 0xFF1E2126;
        } else {
            paintColor = 0xFFFFFFFF;
        }
        getBubbleLayout().setPaintColor(paintColor);

        applyStyle(this.context, getBubbleLayout(), "base_view_popover_1_bg", theme);
    }

    @Override
    protected void applyIconStyle(ImageView imageView) {
        applyStyle(this.context, imageView, "base_view_popover_1_ico", theme);
    }

    @Override
    protected void applyTextStyle(TextView textView, boolean highlight) {
        // Highlighted rows use the selected text token.
        applyStyle(this.context, textView, highlight ? "base_view_popover_1_text_selected" : "base_view_popover_1_text", theme);
    }
}
