/*
 * Positions an arrow-decorated BasePopupWindow beside a view on screen. show or showWithType first
 * settles the popup size, then builds a PositionInfo that decides whether the popup goes below or
 * above the view, which horizontal zone it falls in, the screen offsets, the animation style and
 * which drawables to use. applyPosition then puts those drawables on the body and arrow views and
 * sets the arrow margin, and finally the window is shown at absolute coordinates. The helper reads
 * the popup's size and tint fields and calls getPopupWindow() directly, so the popup must already
 * have created its PopupWindow before show is called.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.qyui.screen.ScreenUtils;

import org.velreren.basecore.widget.qypopupwindow.R;

public class ArrowPopupHelper {
    /**
     * Source of the size, the two tint values and the underlying PopupWindow; nothing here changes
     * its fields.
     */
    private BasePopupWindow popup;
    private Context context;

    /**
     * The view that receives the (optionally tinted) body background. The view the popup is
     * positioned against is the separate parent passed to show.
     */
    private View anchor;
    /**
     * Only one of the two arrow views is visible at a time; applyPosition toggles them and sets
     * the left margin of the visible one.
     */
    private View upArrow;
    private View downArrow;

    /**
     * Cached popup size, filled by resolveSize. A value taken from the popup overrides it on every
     * show, while a measured fallback is kept for later shows of the same helper.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Placement result computed once per show: arrow direction, top-left screen offsets for
     * showAtLocation, the animation style, the arrow and body drawables, and the arrow's left
     * margin within the popup.
     */
    public static class PositionInfo {
        int arrowDirection = 0;
        int offsetX = 0;
        int offsetY = 0;
        int animStyle;
        int arrowRes;
        int backgroundRes;
        int arrowOffset;

        /**
         * Example at density 3 (8dp=24px, 10dp=30px) on a 1080px-wide screen: an anchor at x=100
         * is below 1080*0.24=259.2, so it is in the left zone and offsetX=100+24=124 with
         * arrowOffset 0.
         */
        public PositionInfo(View anchor, int width, int height) {
            int[] location = new int[2];
            // arrowOffsetWidth shifts offsetX in every zone; arrowWidth is only used to centre or
            // right-align the arrow inside the popup.
            int arrowOffsetWidth = UiUtils.dipToPx(8f);
            int arrowWidth = UiUtils.dipToPx(10f);
            // Screen coordinates match the LEFT|TOP gravity used by showAtLocation, so offsetX and
            // offsetY can be passed to it unchanged.
            anchor.getLocationOnScreen(location);
            // 是否有足够的高度去展示
            boolean isArrowUp = (ScreenUtils.getScreenHeight(anchor.getContext()) - UiUtils.dipToPx(48f) - location[1] - anchor.getMeasuredHeight()) > height;
            //左侧24%区域
            if (location[0] < ScreenUtils.getScreenWidth(anchor.getContext()) * 0.24) {
                // UP_LEFT : DOWN_LEFT
                arrowDirection = isArrowUp ? Direction.UP_LEFT : Direction.DOWN_LEFT;
                // 显示在左
                offsetX = location[0] + arrowOffsetWidth;
                // "Up" means the arrow sits on top of a popup that opens below the anchor, so the
                // animation and drawables are picked per zone and per direction.
                animStyle = isArrowUp ? R.style.feedback_popup_left_anim_up_style
                        : R.style.feedback_popup_left_anim_down_style;
                arrowRes = isArrowUp ? R.drawable.feedback_pop_arrow_up_left : R.drawable.feedback_pop_arrow_down_left;
                // The left and right zones use corner-specific body backgrounds, while the middle
                // zone uses a single background for both directions.
                backgroundRes = isArrowUp ?  R.drawable.bg_top_left : R.drawable.bg_bottom_left;
                arrowOffset = 0;
            }else if (location[0] > ScreenUtils.getScreenWidth(anchor.getContext()) * 0.76) {//右侧24%区域
                // UP_RIGHT : DOWN_RIGHT
                arrowDirection = isArrowUp ? Direction.UP_RIGHT : Direction.DOWN_RIGHT;
                // 显示在右
                offsetX = location[0] - width + arrowOffsetWidth;
                animStyle = isArrowUp ? R.style.feedback_popup_right_anim_up_style
                        : R.style.feedback_popup_right_anim_down_style;
                arrowRes = isArrowUp ? R.drawable.feedback_pop_arrow_up_right : R.drawable.feedback_pop_arrow_down_right;
                backgroundRes = isArrowUp ?  R.drawable.bg_top_right : R.drawable.bg_bottom_right;
                // Right-zone example with a 300px popup and an anchor at x=900 (above
                // 1080*0.76=820.8): offsetX=900-300+24=624 and arrowOffset=300-30=270, which puts
                // the arrow at the popup's right edge.
                arrowOffset = width - arrowWidth;
            } else {
                // 中间区域
                // UP_MIDDLE : DOWN_MIDDLE
                arrowDirection = isArrowUp ? Direction.UP_MIDDLE : Direction.DOWN_MIDDLE;
                // 显示在中间
                offsetX = location[0] - width / 2 + arrowOffsetWidth;
                animStyle = isArrowUp ? R.style.feedback_popup_mid_anim_up_style
                        : R.style.feedback_popup_mid_anim_down_style;
                arrowRes = isArrowUp ? R.drawable.feedback_pop_arrow_up_full : R.drawable.feedback_pop_arrow_down_full;
                backgroundRes = R.drawable.bg_negative_feedback_pop_dialog;
                // Middle-zone example with a 300px popup and an anchor at x=500:
                // offsetX=500-150+24=374 and arrowOffset=150-15=135, which centres the 30px arrow.
                arrowOffset = width / 2 - (arrowWidth / 2);
            }
            // The room check uses the measured height but placement uses the laid-out height.
            // Example: screen height 2340, reserve 48dp=144, anchor y=1800, height 60, popup 400:
            // 2340-144-1800-60=336, which is not greater than 400, so the popup goes above at
            // 1800-400=1400.
            offsetY = isArrowUp ? (location[1] + anchor.getHeight()) : (location[1] - height);
            // The same 4dp is added in both directions, so a popup above the anchor is also pushed
            // down by 4dp (1400 becomes 1412 at density 3).
            offsetY += UiUtils.dipToPx(4f);
        }
        
        /**
         * True for the three UP codes (0 to 2), which are the cases where the popup opens below
         * the anchor and the up arrow is shown.
         */
        public boolean isArrowOnTop() {
            return arrowDirection == Direction.UP_LEFT || arrowDirection == Direction.UP_MIDDLE
                    || arrowDirection == Direction.UP_RIGHT;
        }

        /**
         * Same placement logic as the other constructor. The only difference is the horizontal
         * shift, which is 13dp when type equals "1" and 8dp otherwise; a null type takes the 8dp
         * branch.
         */
        public PositionInfo(String type, View anchor, int width, int height) {
            int[] location = new int[2];
            int arrowOffsetWidth = UiUtils.dipToPx("1".equals(type) ? 13f : 8f );
            int arrowWidth = UiUtils.dipToPx(10f);
            anchor.getLocationOnScreen(location);
            // 是否有足够的高度去展示下方的 Popup
            boolean isArrowUp = (ScreenUtils.getScreenHeight(anchor.getContext()) - UiUtils.dipToPx(48f) - location[1] - anchor.getMeasuredHeight()) > height;
            //左侧24%区域
            if (location[0] < ScreenUtils.getScreenWidth(anchor.getContext()) * 0.24) {
                // UP_LEFT : DOWN_LEFT
                arrowDirection = isArrowUp ? Direction.UP_LEFT : Direction.DOWN_LEFT;
                // 显示在左
                offsetX = location[0] + arrowOffsetWidth;
                animStyle = isArrowUp ? R.style.feedback_popup_left_anim_up_style
                        : R.style.feedback_popup_left_anim_down_style;
                arrowRes = isArrowUp ? R.drawable.feedback_pop_arrow_up_left : R.drawable.feedback_pop_arrow_down_left;
                backgroundRes = isArrowUp ?  R.drawable.bg_top_left : R.drawable.bg_bottom_left;
                arrowOffset = 0;
            }else if (location[0] > ScreenUtils.getScreenWidth(anchor.getContext()) * 0.76) {//右侧24%区域
                // UP_RIGHT : DOWN_RIGHT
                arrowDirection = isArrowUp ? Direction.UP_RIGHT : Direction.DOWN_RIGHT;
                // 显示在右
                offsetX = location[0] - width + arrowOffsetWidth;
                animStyle = isArrowUp ? R.style.feedback_popup_right_anim_up_style
                        : R.style.feedback_popup_right_anim_down_style;
                arrowRes = isArrowUp ? R.drawable.feedback_pop_arrow_up_right : R.drawable.feedback_pop_arrow_down_right;
                backgroundRes = isArrowUp ?  R.drawable.bg_top_right : R.drawable.bg_bottom_right;
                arrowOffset = width - arrowWidth;
            } else {
                // 中间区域
                // UP_MIDDLE : DOWN_MIDDLE
                arrowDirection = isArrowUp ? Direction.UP_MIDDLE : Direction.DOWN_MIDDLE;
                // 显示在中间
                offsetX = location[0] - width / 2 + arrowOffsetWidth;
                animStyle = isArrowUp ? R.style.feedback_popup_mid_anim_up_style
                        : R.style.feedback_popup_mid_anim_down_style;
                arrowRes = isArrowUp ? R.drawable.feedback_pop_arrow_up_full : R.drawable.feedback_pop_arrow_down_full;
                backgroundRes = R.drawable.bg_negative_feedback_pop_dialog;
                arrowOffset = width / 2 - (arrowWidth / 2);
            }
            offsetY = isArrowUp ? (location[1] + anchor.getHeight()) : (location[1] - height);
            offsetY += UiUtils.dipToPx(4f);
        }
    }

    /**
     * Borrows the popup's context for resource lookups; the three views are kept as given and are
     * not checked for null.
     */
    public ArrowPopupHelper(BasePopupWindow popup, View anchor, View upArrow, View downArrow) {
        this.popup = popup;
        this.context = popup.context;

        this.anchor = anchor;
        this.upArrow = upArrow;
        this.downArrow = downArrow;
    }

    /**
     * Changes the alpha of the whole Activity window by rewriting its layout attributes; it is
     * independent of any popup instance.
     */
    public static void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams attributes = context.getWindow()
                .getAttributes();
        attributes.alpha = alpha;
        context.getWindow()
                .setAttributes(attributes);
    }

    /**
     * Integer direction codes stored in PositionInfo.arrowDirection; the UP codes (0 to 2) are the
     * ones isArrowOnTop tests for.
     */
    private class Direction {
        public static final int UP_LEFT = 0;
        public static final int UP_MIDDLE = 1;
        public static final int UP_RIGHT = 2;
        public static final int DOWN_LEFT = 3;
        public static final int DOWN_MIDDLE = 4;
        public static final int DOWN_RIGHT = 5;
    }

    /**
     * Applies the drawable choices in PositionInfo. The body drawable is put on the anchor view
     * and gets upArrowTint, the arrow drawable gets downArrowTint, the arrow for the current
     * direction is made visible and the other hidden, and the visible arrow is shifted by
     * arrowOffset.
     */
    private void applyPosition(PositionInfo positionInfo) {
        Resources res = context.getResources();
        Drawable arrowBackground = res.getDrawable(positionInfo.arrowRes);
        Drawable background = ContextCompat.getDrawable(context, positionInfo.backgroundRes);
        // -1 means "no tint". Because -1 is also opaque white as an ARGB int, white cannot be
        // requested as a tint through this field.
        if (popup.upArrowTint != -1) {
            ColorStateList colorStateList = ColorStateList.valueOf(popup.upArrowTint);
            // mutate() gives this drawable its own state, so tinting it does not change other
            // drawables loaded from the same resource.
            Drawable pBackground = background.mutate();
            // 给 Drawable 着色
            background = tintDrawable(pBackground, colorStateList);
            anchor.setBackgroundDrawable(background);
        } else {
            anchor.setBackgroundDrawable(background);
        }
        if (positionInfo.isArrowOnTop()) {
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.GONE);
            // Margin and background are set only when the arrow sits in a LinearLayout. With any
            // other parent layout only the visibility changes and the arrow keeps its previous
            // background.
            if (upArrow.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) upArrow.getLayoutParams();
                layoutParams.leftMargin = positionInfo.arrowOffset;
                if (popup.downArrowTint != -1) {
                    ColorStateList colorStateList = ColorStateList.valueOf(popup.downArrowTint);
                    Drawable pBackground = arrowBackground.mutate();
                    // 给 Drawable 着色
                    arrowBackground = tintDrawable(pBackground, colorStateList);
                    upArrow.setBackgroundDrawable(arrowBackground);
                } else {
                    upArrow.setBackgroundDrawable(arrowBackground);
                }
                // Setting the params again after editing leftMargin makes the view pick up the new
                // margin on the next layout pass.
                upArrow.setLayoutParams(layoutParams);
            }
        } else {
            upArrow.setVisibility(View.GONE);
            downArrow.setVisibility(View.VISIBLE);
            if (downArrow.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) downArrow.getLayoutParams();
                layoutParams.leftMargin = positionInfo.arrowOffset;
                if (popup.downArrowTint != -1) {
                    ColorStateList colorStateList = ColorStateList.valueOf(popup.downArrowTint);
                    Drawable pBackground = arrowBackground.mutate();
                    // 给 Drawable 着色
                    arrowBackground = tintDrawable(pBackground, colorStateList);
                    downArrow.setBackgroundDrawable(arrowBackground);
                } else {
                    downArrow.setBackgroundDrawable(arrowBackground);
                }
                downArrow.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Prefers the popup's recorded size, which createPopupWindow measures when none was given.
     * Only if a dimension is still 0 is the anchor measured as a fallback, and a dimension that is
     * already known is never overwritten by that measurement.
     */
    private void resolveSize() {
        if (popup.width > 0) {
            width = popup.width;
        }
        if (popup.height > 0) {
            height = popup.height;
        }
        if (Math.min(width, height) == 0) {
            // 0 is the UNSPECIFIED measure spec with no size, so the view reports its natural
            // size.
            anchor.measure(0, 0);
            if (width == 0) {
                width = anchor.getMeasuredWidth();
            }
            if (height == 0) {
                height = anchor.getMeasuredHeight();
            }
        }
    }

    /**
     * DrawableCompat.wrap allows tint lists on older platform versions as well; the wrapped
     * drawable must be used from here on instead of the original.
     */
    private Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapDrawable, colorStateList);
        return wrapDrawable;
    }

    /**
     * The animation style is set before the window is shown, because the PopupWindow uses it when
     * it appears. The call goes through popup.showAtLocation, which swallows exceptions outside
     * debug builds.
     */
    public void show(View parent) {
        resolveSize();
        // parent is the view whose screen position decides the placement; anchor (the body view)
        // only receives backgrounds.
        PositionInfo positionInfo = new PositionInfo(parent, width, height);

        applyPosition(positionInfo);
        popup.getPopupWindow().setAnimationStyle(positionInfo.animStyle);
        popup.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, positionInfo.offsetX, positionInfo.offsetY);
    }
    
    /**
     * Same steps as show, but it uses the type-aware PositionInfo and calls the PopupWindow
     * directly instead of going through BasePopupWindow.showAtLocation.
     */
    public void showWithType(View parent, String feedbackType) {
        resolveSize();
        PositionInfo positionInfo = new PositionInfo(feedbackType, parent, width, height);

        applyPosition(positionInfo);
        popup.getPopupWindow().setAnimationStyle(positionInfo.animStyle);
        popup.getPopupWindow().showAtLocation(parent, Gravity.LEFT | Gravity.TOP, positionInfo.offsetX, positionInfo.offsetY);
    }
}
