/*
 * Shows a wrap-content popup beside an anchor view and dims the host activity while the popup is
 * open. showAtAnchor first measures the content view. It then uses the anchor's screen position to
 * decide whether the popup goes above or below it, swaps the arrow views and background to match,
 * picks an animation, and places the popup right-aligned to the anchor. dismiss undoes the
 * dimming, and both the dimming and its undoing only happen when the context is an Activity. The
 * chained setters store values that are read at show time.
 */
package org.velreren.basecore.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

import org.velreren.widget.R;

public class AnchorPopupWindow extends PopupWindow {
    Context context;

    View upArrowView;
    View downArrowView;
    View backgroundView;

    @DrawableRes
    int upBackgroundRes;
    @DrawableRes
    int downBackgroundRes;

    @StyleRes
    int upAnimStyle;
    @StyleRes
    int downAnimStyle;

    /**
     * Measured width and height of the content view, refilled by measureView on every showAtAnchor
     * call; both stay 0 until the first show.
     */
    int[] contentSize;
    /**
     * Window alpha applied to the host activity while showing; 1 means no visible change, and
     * dismiss resets it to 1.
     */
    float dimAlpha = 1f;
    /**
     * Extra pixels reserved above the screen bottom when deciding whether the popup must go above
     * the anchor.
     */
    int bottomMargin = 0;

    public AnchorPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentSize = new int[]{0, 0};
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void measureView(View contentView, int[] outContentSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;
        // AT_MOST with the screen size lets wrap-content content report its natural size, capped
        // at the screen, before the popup window exists; showAtAnchor needs this size to compute
        // the position.
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(deviceHeight, View.MeasureSpec.AT_MOST));
        outContentSize[0] = contentView.getMeasuredWidth();
        outContentSize[1] = contentView.getMeasuredHeight();
    }

    /**
     * Here arrowUp means the popup sits above the anchor, so the arrow view pointing down toward
     * the anchor is shown. The other arrow is hidden with INVISIBLE, which keeps its layout space.
     */
    private void updateArrowDirection(boolean arrowUp) {
        Drawable newBackground = null;
        if (arrowUp) {
            downArrowView.setVisibility(View.VISIBLE);
            upArrowView.setVisibility(View.INVISIBLE);
            newBackground = context.getResources().getDrawable(R.drawable.shape_dislike_pop_down_bg);
        } else {
            downArrowView.setVisibility(View.INVISIBLE);
            upArrowView.setVisibility(View.VISIBLE);
            newBackground = context.getResources().getDrawable(R.drawable.shape_dislike_pop_bg);
        }
        if (newBackground != null) {
            backgroundView.setBackgroundDrawable(newBackground);
        }
    }

    /**
     * Changes the whole activity window's alpha, so everything behind the popup fades; dismiss
     * only resets the alpha, and FLAG_DIM_BEHIND stays set on the window.
     */
    public void setActivityAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Converts dp to pixels with the display density and truncates; at density 3, 49 dp gives 147.
     */
    protected int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public AnchorPopupWindow setDownAnimStyle(@StyleRes int downAnimStyle) {
        this.downAnimStyle = downAnimStyle;
        return this;
    }

    @Override
    public void dismiss() {
        // Restoring full opacity before the parent dismiss undoes the dimming from showAtAnchor; a
        // non-Activity context was never dimmed.
        if (context != null && context instanceof Activity) {
            setActivityAlpha(((Activity) context), 1f);
        }
        super.dismiss();
    }

    public AnchorPopupWindow setUpAnimStyle(@StyleRes int upAnimStyle) {
        this.upAnimStyle = upAnimStyle;
        return this;
    }

    public AnchorPopupWindow setDownBackgroundRes(@DrawableRes int downBackgroundRes) {
        this.downBackgroundRes = downBackgroundRes;
        // The arrow view is only updated when it already exists; otherwise the value is just
        // stored.
        if (downArrowView != null) {
            downArrowView.setBackgroundResource(this.downBackgroundRes);
        }
        return this;
    }

    public AnchorPopupWindow setUpBackgroundRes(@DrawableRes int upBackgroundRes) {
        this.upBackgroundRes = upBackgroundRes;
        if (upArrowView != null) {
            upArrowView.setBackgroundResource(this.upBackgroundRes);
        }
        return this;
    }

    public void setDimAlpha(float dimAlpha) {
        this.dimAlpha = dimAlpha;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void showAtAnchor(View anchor) {
        // Calling again while the popup is visible does nothing, so it is neither repositioned nor
        // dimmed a second time.
        if (!isShowing()) {
            if (context != null && context instanceof Activity) {
                setActivityAlpha(((Activity) context), dimAlpha);
            }

            // Measured before positioning because the window is not laid out yet, and the content
            // height decides popupY.
            measureView(getContentView(), contentSize);
            int[] anchorCoords = {0, 0};
            anchor.getLocationOnScreen(anchorCoords);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int deviceHeight = dm.heightPixels;
            // Flips above the anchor when the anchor's bottom edge falls inside the lowest 49 dp
            // plus bottomMargin of the screen. Example: a screen height of 2000 px at density 3
            // gives a limit of 2000 - 147 - 0 = 1853; an anchor at y 1800 with height 80 ends at
            // 1880, so the popup goes above.
            boolean arrowUp = (anchorCoords[1] + anchor.getHeight() > deviceHeight - dpToPx(49) - bottomMargin);
            updateArrowDirection(arrowUp);

            int popupY = 0;//弹窗的纵坐标
            if (arrowUp) {
                // The content's bottom edge meets the anchor's top: with anchor y 1800 and content
                // height 300, popupY is 1500.
                popupY = anchorCoords[1] - contentSize[1];
                // A style of 0 or below means none was set, so the built-in up animation is used.
                // The style is set again on every show, replacing any earlier setAnimationStyle.
                if (upAnimStyle > 0) {
                    setAnimationStyle(upAnimStyle);
                } else {
                    setAnimationStyle(R.style.feed_video_icon_more_up_anim);
                }
            } else {
                popupY = anchorCoords[1] + anchor.getHeight();
                if (downAnimStyle > 0) {
                    setAnimationStyle(downAnimStyle);
                } else {
                    setAnimationStyle(R.style.feed_video_icon_more_anim);
                }
            }

            // The x offset aligns the popup's right edge with the anchor's right edge: an anchor
            // at x 900 with width 100 and a 400 px wide content give x 600, so the popup spans 600
            // to 1000.
            showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, anchorCoords[0] - contentSize[0] + anchor.getWidth(), popupY);
        }
    }
}
