package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.view.View;

/**
 * A toast or dialog whose views can be styled with css class names through an ICssRender.
 */
public interface IToastRender {

    void applyCss();

    void setCssRender(ICssRender render);

    /**
     * Applies a css class to a view, optionally under a named theme.
     */
    interface ICssRender {
        void renderCss(Context context, View view, String css);

        void renderCss(Context context, View view, String css, String themeName);
    }
}
