/*
 * A PopupOverView variant with a dark translucent bubble. It keeps the mask window off and sets a
 * mask rectangle on the bubble layout instead.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.context.theme.ThemeManager;

public class StyleTwoPopupOverView extends PopupOverView {

    public StyleTwoPopupOverView(Context context) {
        super(context);
        // Rectangle of 120 by 90 dp converted to pixels, starting at the layout's top-left corner.
        getBubbleLayout().setMaskRect(new Rect(0, 0, UiUtils.dip2px(context, 120), UiUtils.dip2px(context, 90)));
    }

    public StyleTwoPopupOverView(Context context, String theme) {
        super(context, theme);
        getBubbleLayout().setMaskRect(new Rect(0, 0, UiUtils.dip2px(context, 120), UiUtils.dip2px(context, 90)));
    }

    @Override
    protected void applyTheme(Context context) {
        int paintColor;
        // Uses the same theme choice as StyleOnePopupOverView. Both colors have alpha 0xF0, so the
        // bubble is slightly see-through in either mode.
        if (TextUtils.equals(theme, "dark") ||
                (!TextUtils.equals(theme, "light") && ThemeManager.isDarkMode(context))) {
            paintColor = 0xF0464F61;
        } else {
            paintColor = 0xF0384359;
        }
        getBubbleLayout().setPaintColor(paintColor);
        applyStyle(this.context, getBubbleLayout(), "base_view_popover_2_bg", theme);
    }

    @Override
    protected void applyIconStyle(ImageView imageView) {
        applyStyle(this.context, imageView, "base_view_popover_2_ico", theme);
    }

    @Override
    protected void applyTextStyle(TextView textView, boolean highlight) {
        // highlight is ignored, so every row gets the same text style.
        applyStyle(this.context, textView, "base_view_popover_2_text", theme);
    }
}
