/*
 * Applies a named style to a view through one lazily created, shared ViewStyleDispatcher, and does
 * nothing until setEnabled(true) is called.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.view.View;

import com.velreren.qyui.style.render.engine.ThemedStyleManager;
import com.velreren.qyui.style.render.engine.ViewStyleDispatcher;

public class StyleHelper {

    private static ViewStyleDispatcher renderer;
    private static boolean enabled = false;

    public static void applyStyle(Context context, View view, String styleName) {
        if(!enabled) {
            return;
        }
        if(renderer == null) {
            renderer = new ViewStyleDispatcher();
        }
        renderer.render2(view, styleName);
    }

    /**
     * Switches the current theme around one applyStyle call and then restores the previous name;
     * the switch happens even when styling is disabled, and an exception from applyStyle leaves
     * the new theme set.
     */
    public static void applyStyleWithTheme(Context context, View view, String styleName, String themeName) {
        String oldTheme = ThemedStyleManager.getCurrentStyleName(context);
        ThemedStyleManager.setStyle(context, themeName);
        applyStyle(context, view, styleName);
        ThemedStyleManager.setStyle(context, oldTheme);
    }

    public static void setEnabled(boolean enabled) {
        StyleHelper.enabled = enabled;
    }
}
