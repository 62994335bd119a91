/*
 * Maps a style name to the matching PopupOverView subclass and falls back to the plain
 * PopupOverView for any other name. createWithText does the same but passes a theme name through,
 * which the styled subclasses use to force dark or light rendering.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;

public class PopupOverViewFactory {
    public static final String STYLE_ONE = "base_view_popover_1";
    public static final String STYLE_TWO = "base_view_popover_2";

    public static PopupOverView create(Context context, String style) {
        switch (style) {
            case STYLE_ONE:
                return new StyleOnePopupOverView(context);
            case STYLE_TWO:
                return new StyleTwoPopupOverView(context);
        }
        return new PopupOverView(context);
    }

    public static PopupOverView createWithText(Context context, String style, String theme) {
        switch (style) {
            case STYLE_ONE:
                return new StyleOnePopupOverView(context, theme);
            case STYLE_TWO:
                return new StyleTwoPopupOverView(context, theme);
        }
        return new PopupOverView(context, theme);
    }
}
