/*
 * Adds CSS-style rendering to LoadingDialog2: after the parent inflates the views in onCreate, the
 * icon and message views are passed with their selector strings to an ICssRender. A renderer set
 * on this instance wins over the global Toasts.cssRender. With neither, nothing is styled.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import org.velreren.basecore.widget.Toasts;
import org.velreren.basecore.widget.tips.LoadingDialog2;

public class CssLoadingDialog extends LoadingDialog2 implements IToastRender {
    private ICssRender cssRender = null;
    private String containerCss = "";
    private String messageCss = "base_view_toast_1_text";


    public CssLoadingDialog(@NonNull Context context) {
        super(context);
    }

    public CssLoadingDialog(@NonNull Context context, String loadingText) {
        super(context, loadingText);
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
        // containerCss is empty by default, so the icon is styled only after setContainerCss. Both
        // views are null before onCreate, which makes an early call a no-op.
        if (icon != null && !TextUtils.isEmpty(containerCss)) {
            renderCss(icon, containerCss);
        }
        if (messageView != null && !TextUtils.isEmpty(messageCss)) {
            renderCss(messageView, messageCss);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so icon and messageView are set. Selectors changed later take
        // effect only on another applyCss call.
        applyCss();
    }

    public CssLoadingDialog setContainerCss(String cssSelector) {
        this.containerCss = cssSelector;
        return this;
    }

    public CssLoadingDialog setMessageCss(String cssSelector) {
        this.messageCss = cssSelector;
        return this;
    }

    @Override
    public void setCssRender(ICssRender render) {
        this.cssRender = render;
    }
}
