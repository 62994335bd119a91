/*
 * Gives LoadingDialog the same CSS-style rendering: applyCss passes the inherited loadingImage and
 * messageView, each with its selector, to an ICssRender. That renderer is the one set on this
 * instance or, failing that, the global Toasts.cssRender. This class does not call applyCss
 * itself.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import org.velreren.basecore.widget.Toasts;
import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

public class CssToast extends LoadingDialog implements IToastRender {
    private ICssRender cssRender = null;
    private String containerCss = "";
    /**
     * Default message selector. The container selector starts empty, so loadingImage is skipped
     * unless setContainerCss supplies one.
     */
    private String messageCss = "base_view_toast_1_text";


    public CssToast(@NonNull Context context) {
        super(context);
    }

    public CssToast(@NonNull Context context, String loadingText) {
        super(context, loadingText);
    }

    public CssToast(@NonNull Context context, ProgressLoadingDrawable progressDrawable) {
        super(context, progressDrawable);
    }

    private ICssRender resolveCssRender() {
        ICssRender renderToUse = null;
        if (cssRender != null) {
            renderToUse = cssRender;
        } else if (Toasts.cssRender != null) { // apply global render
            renderToUse = Toasts.cssRender;
        }
        return renderToUse;
    }

    private void renderCss(View view, String css) {
        ICssRender renderToUse = resolveCssRender();
        if (renderToUse != null) {
            renderToUse.renderCss(getContext(), view, css);
        }
    }

    @Override
    public void applyCss() {
        // A null view, an empty selector or the absence of any renderer skips that view without
        // error.
        if (loadingImage != null && !TextUtils.isEmpty(containerCss)) {
            renderCss(loadingImage, containerCss);
        }
        if (messageView != null && !TextUtils.isEmpty(messageCss)) {
            renderCss(messageView, messageCss);
        }
    }

    public CssToast setContainerCss(String cssSelector) {
        this.containerCss = cssSelector;
        return this;
    }

    public CssToast setMessageCss(String cssSelector) {
        this.messageCss = cssSelector;
        return this;
    }

    @Override
    public void setCssRender(ICssRender render) {
        this.cssRender = render;
    }
}
