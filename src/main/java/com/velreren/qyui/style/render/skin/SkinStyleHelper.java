/*
 * Applies named colour styles from the current theme's style provider to views and forces a whole
 * view tree to redraw. The provider is looked up on every call through ThemedStyleManager, so a
 * theme switch takes effect on the next call.
 */
package com.velreren.qyui.style.render.skin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.css.Color;
import com.velreren.qyui.style.provider.IStyleProvider;
import com.velreren.qyui.style.render.engine.ThemedStyleManager;

public class SkinStyleHelper {
    private static IStyleProvider getStyleProvider(Context context) {
        return ThemedStyleManager
                .getInstance(context)
                .resolveTheme()
                .getStyleProviderManager()
                .getCurrentStyleProvider();
    }

    /**
     * Depth-first over all descendants; the group passed in is not invalidated itself.
     */
    public static void invalidateAll(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            child.invalidate();
            if (child instanceof ViewGroup) {
                invalidateAll((ViewGroup) child);
            }
        }
    }

    public static void setBackgroundStyle(View view, String styleName) {
        // A null view or style name does nothing, and a style that is not a Color leaves the view
        // unchanged.
        if (view != null && styleName != null) {
            IStyleProvider provider = getStyleProvider(view.getContext());
            AbsStyle style = provider.getStyle(styleName);
            if (style instanceof Color) {
                view.setBackgroundColor(((Color) style).getAttribute().intValue());
            }
        }
    }

    public static void setTextStyle(TextView view, String styleName) {
        // Same lookup as setBackgroundStyle, applied to the text colour.
        if (view != null && styleName != null) {
            IStyleProvider provider = getStyleProvider(view.getContext());
            AbsStyle style = provider.getStyle(styleName);
            if (style instanceof Color) {
                view.setTextColor(((Color) style).getAttribute().intValue());
            }
        }
    }
}
