/*
 * Shows a short-lived popup bubble above the panel's cloud-game button with an animated image
 * loaded through Fresco. showBubble builds the PopupWindow, posts its display 300 ms later on the
 * button and posts dismissBubble 5 seconds later; both posted tasks and dismissBubble do nothing
 * once the host activity is finishing. The bubble field is shared by both methods and holds the
 * popup from the latest showBubble call.
 */
package com.iqiyi.webview.ad;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.utils.CommonWebViewUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

public class BubblePopupHandler {
    private static final String TAG = "PopUpWindowHandler";

    /**
     * Replaced on each showBubble call; still null until the first one.
     */
    public PopupWindow bubble;
    private final QYWebviewCorePanel panel;

    public BubblePopupHandler(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    /**
     * Dismisses only a popup that is showing while the host activity is not finishing; otherwise
     * it does nothing.
     */
    public void dismissBubble() {
        if (bubble != null && bubble.isShowing()) {
            Activity activity = panel.mHostActivity;
            if (activity != null && !activity.isFinishing()) {
                bubble.dismiss();
            }
        }
    }

    /**
     * Only a webViewBack value of 1 shows the bubble; any other value returns at once.
     */
    public void showBubble(long webViewBack, final String gifUrl) {
        if (webViewBack != 1) {
            return;
        }
        final View bubbleView = LayoutInflater.from(panel.mHostActivity)
                .inflate(R.layout.webview_bubble, null);
        bubble = new PopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bubble.setFocusable(true);
        bubble.setOutsideTouchable(false);
        // The popup itself takes no touch events and outside touches do not close it, so it goes
        // away only through dismissBubble.
        bubble.setTouchable(false);
        bubble.setAnimationStyle(R.style.PopupAnimation);
        // Measured before showing so its size is available when the offset to the anchor is
        // computed.
        bubbleView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Waits 300 ms before showing, then rechecks the activity, since it may have started
        // finishing meanwhile.
        panel.bottomLayout.cloudGameButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = panel.mHostActivity;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Element 0 is the x offset and element 1 the y offset used with top gravity
                // relative to the button.
                int utils[] = CommonWebViewUtils.getAnchorOffset(panel.bottomLayout.cloudGameButton, bubbleView);
                bubble.showAtLocation(panel.bottomLayout.cloudGameButton, Gravity.TOP, utils[0], utils[1]);
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) bubbleView.findViewById(R.id.gif_pop);
                Uri uri = Uri.parse(gifUrl);
                if (uri != null) {
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setAutoPlayAnimations(true)
                            .build();
                    simpleDraweeView.setController(controller);
                }
            }
        }, 300);
        // Dismissal is scheduled 5000 ms after showBubble is called, not after the bubble appears,
        // so it stays on screen for about 4.7 seconds.
        panel.bottomLayout.cloudGameButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissBubble();
            }
        }, 5_000);
    }
}
