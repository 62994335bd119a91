/*
 * Shows a speech-bubble popup next to an anchor view, with an arrow pointing back at the anchor, a
 * scale-in and scale-out animation and an optional timed auto-hide. Setters store layout, position
 * and timing options. The content view is built once, on first need, through initContentView and
 * createContentView, which subclasses override, and it is measured again on each show. A show
 * request is posted to the anchor, checks the anchor again and cancels any pending animation or
 * auto-hide; it then either removes a bubble that is already showing, or computes a position,
 * shows the window and posts a BubbleScaleRunnable. Hiding goes through dismiss(), which only
 * starts the scale-out; the window is removed for real by dismissSafely once that animation ends.
 */
package org.velreren.basecore.widget.bubble;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 气泡window
 */
public class BubblePopupWindow extends PopupWindow {
    /**
     * Context used to build the content views and to resolve dp sizes; content is created lazily
     * on first show, or earlier by a setter that needs it.
     */
    protected Context context;
    //------------------ 气泡基本设置 ----------------------
    //气泡与锚点之间的间距 单位px
    private int arrowMargin;
    /**
     * The view that draws the bubble and its arrow. The base content uses it as the root view,
     * while subclasses may point it at a child of an inflated layout. BubbleScaleRunnable reads it
     * to place the pivot.
     */
    protected BubbleLinearLayout bubbleLayout;
    private TextView textView;
    /**
     * Set after the first initContentView call, so content is built only once per window.
     */
    private boolean contentInitialized = false;
    /**
     * Stored by setArrowPosition and reused as the default by the show methods that take no arrow
     * arguments.
     */
    private int arrowPosition = Gravity.CENTER;
    /**
     * The side of the anchor the bubble appears on. It drives the arrow orientation, the animation
     * pivot and the auto-hide animation. showAnchored overwrites it, while showAtOffset leaves it
     * as last set.
     */
    private int gravity;
    private float arrowOffset = 0;
    private boolean immersive;
    /**
     * True once setImmersive is called, so building the base content keeps the caller's choice.
     */
    private boolean immersiveSet;
    private boolean autoDismiss = true;
    private long autoDismissDelay = 5000;
    /**
     * True from the start of a hide animation until the next show, so a second dismiss() call does
     * not start another hide.
     */
    private boolean dismissing;
    /**
     * Filled once in the constructor. Its pixel sizes bound the measurement when no custom size is
     * set.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * A value of 0 or less means the content is measured against the screen size instead of an
     * exact size.
     */
    private int customWidth;
    private int customHeight;
    /**
     * Added to the computed position by showAnchored, or used as the raw window position by
     * showAtOffset.
     */
    private int offsetY;
    private int offsetX;
    /**
     * Package-visible so BubbleScaleRunnable can add animators and listeners to it.
     * animateVisibility creates it lazily and dismissAndRelease sets it to null.
     */
    AnimatorSet animatorSet;
    /**
     * Auto-hide task posted on the content view after each show; it starts the scale-out using the
     * current gravity field.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animateVisibility(false, gravity);
        }
    };

    public BubblePopupWindow(Context context) {
        super(context);
        this.context = context;
        // dpToPx rounds by adding 0.5 before the int cast: at density 2.75 this gives 2.75 * 3 +
        // 0.5 = 8.75, so the gap is 8px.
        arrowMargin = (int) BubblePopupWindow.dpToPx(context, 3);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window does not take focus and does not receive touches outside itself; with
        // clipping disabled it may be placed partly past the screen edges.
        setFocusable(false);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Stops work left over from an earlier show or hide. Animator.cancel() notifies the listeners'
     * onAnimationEnd, so a scale-out that is still running finishes its dismissal here. The
     * listeners are removed afterwards so the shared set carries none into the next run. Removing
     * hideRunnable drops any queued auto-hide.
     */
    private void cancelPending() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
        View contentView = getContentView();
        if (contentView != null) {
            contentView.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Shows the window at the raw coordinates offsetX and offsetY with the given window gravity,
     * not relative to the anchor's bounds. The gravity parameter only places the window; the arrow
     * orientation and the animation pivot come from the gravity field, so setGravity has to be
     * called first for them to match.
     */
    private void showAtOffset(final View anchor, int gravity, int arrowPosition, float arrowOffset) {
        if (!isValidAnchor(anchor)) {
            return;
        }
        // Runs before the isShowing check, so a hide already in progress completes now and the
        // check below sees its result.
        cancelPending();
        setArrowPosition(arrowPosition, arrowOffset);
        //如果已经显示,强制调用隐藏
        if (isShowing()) {
            // A show call on a visible bubble only removes the window, with no animation, and
            // returns; a further call is needed to show it again.
            dismissSafely();
            return;
        }
        // Builds the content on first use and measures it, so the window's size is known below.
        ensureContent();
        int arrowOrientation = getArrowOrientation();
        bubbleLayout.setArrowOrientation(arrowOrientation);
        bubbleLayout.setArrowPosition(arrowPosition, arrowOffset);
        // Subclass hook that may change layout params. It runs before the measureContent call
        // below, so the new margins are counted in the size.
        adjustLayout();
        //计算大小
        measureContent();
        showAtLocation(anchor, gravity, offsetX, offsetY);
        animateVisibility(true, this.gravity);
        // Cleared after the scale-in has been started, so dismiss() can start a hide again.
        dismissing = false;
        if (autoDismiss) {
            final View contentView = getContentView();
            // The auto-hide is timed from the show; autoDismissDelay defaults to 5000ms.
            contentView.postDelayed(hideRunnable, autoDismissDelay);
        }
    }

    /**
     * Places the bubble on the gravity side of the anchor, with its arrow point over the anchor's
     * middle, and stores gravity for the arrow and the animations. Coordinates are the anchor's
     * location in its window plus offsetX and offsetY, with arrowMargin as the gap between the
     * anchor edge and the bubble.
     */
    private void showAnchored(final View anchor, int gravity, int arrowPosition, float arrowOffset) {
        //非法的或者附属关系不全的锚点view,不显示气泡
        if (!isValidAnchor(anchor)) {
            return;
        }
        cancelPending();
        // Stored before getArrowOrientation, so the arrow points back at the anchor for this
        // gravity.
        setGravity(gravity);
        setArrowPosition(arrowPosition, arrowOffset);
        //如果已经显示,强制调用隐藏
        if (isShowing()) {
            dismissSafely();
            return;
        }
        ensureContent();
        int arrowOrientation = getArrowOrientation();
        bubbleLayout.setArrowOrientation(arrowOrientation);
        bubbleLayout.setArrowPosition(arrowPosition, arrowOffset);

        adjustLayout();
        //计算大小
        measureContent();
        //计算锚的在活动中的坐标
        int[] anchorAtLocation = new int[2];
        // Position of the anchor inside its window. The NO_GRAVITY shows below take x and y as the
        // popup's top-left corner.
        anchor.getLocationInWindow(anchorAtLocation);
        applySystemUiVisibility();
        // The layout below places the content so that the point this many px into it sits over the
        // anchor's centre.
        final float offset = bubbleLayout.getBubbleOffset();
        //最终位置
        final float[] endPosition = new float[2];
        View contentView = getContentView();
        //先隐藏
        contentView.setVisibility(View.INVISIBLE);
        // Gravity values other than these six leave the window unshown.
        switch (gravity) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
                // This simplifies to anchorWidth / 2 - offset. With an anchor 200px wide and an
                // offset of 40, endPosition[0] is 60, so the point 40px into the content lands at
                // 60 + 40 = 100, the anchor's centre.
                endPosition[0] = (anchor.getMeasuredWidth() - getContentWidth()) / 2f
                        - (offset - getContentWidth() / 2f);
                if (gravity == Gravity.TOP) {
                    int xPos = anchorAtLocation[0] + offsetX + (int) endPosition[0];
                    // Above the anchor: the content's bottom edge sits arrowMargin px above the
                    // anchor's top edge.
                    int yPos = anchorAtLocation[1] - getContentHeight() + offsetY - arrowMargin;
                    showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
                    animateVisibility(true, gravity);
                } else {
                    int xPos = anchorAtLocation[0] + offsetX + (int) endPosition[0];
                    // Below the anchor: the content's top edge sits arrowMargin px under the
                    // anchor's bottom edge.
                    int yPos = anchorAtLocation[1] + anchor.getMeasuredHeight() + offsetY + arrowMargin;
                    showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
                    animateVisibility(true, gravity);
                }
                break;
            case Gravity.LEFT:
            case Gravity.START:
            case Gravity.RIGHT:
            case Gravity.END: {
                // The same centring on the vertical axis: anchorHeight / 2 - offset.
                endPosition[1] = (anchor.getMeasuredHeight() - getContentHeight()) / 2f
                        - (offset - getContentHeight() / 2f);
                if (gravity == Gravity.LEFT || gravity == Gravity.START) {
                    // Left of the anchor: the content's right edge ends arrowMargin px before the
                    // anchor's left edge.
                    int xPos = anchorAtLocation[0] + offsetX - getContentWidth() - arrowMargin;
                    int yPos = anchorAtLocation[1] + offsetY + (int) endPosition[1];
                    showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
                    animateVisibility(true, gravity);
                } else {
                    // Right of the anchor: the content starts arrowMargin px past the anchor's
                    // right edge.
                    int xPos = anchorAtLocation[0] + offsetX + anchor.getMeasuredWidth() + arrowMargin;
                    int yPos = anchorAtLocation[1] + offsetY + (int) endPosition[1];
                    showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
                    animateVisibility(true, gravity);
                }
                break;
            }
        }
        dismissing = false;
        if (autoDismiss) {
            contentView.postDelayed(hideRunnable, autoDismissDelay);
        }
    }

    /**
     * 执行显示/隐藏的缩放动画
     */
    private void animateVisibility(boolean visible, int gravity) {
        // Nothing is animated if the window is not showing, for example when showAtLocation
        // rejected the anchor.
        if (!isShowing()) {
            return;
        }
        View contentView = getContentView();
        // Set at the start of a hide so dismiss() does not start it twice.
        if (!visible) {
            dismissing = true;
        }
        // The set is shared across runs, and dismissAndRelease may have cleared it.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        // Posted rather than run at once, so the scaling starts on a later turn of the UI thread
        // with the content attached. The runnable checks isShowing and the set again at that
        // point.
        contentView.post(new BubbleScaleRunnable(this, gravity, contentView, visible));
    }

    /**
     * Hook run on every show after the content exists and before the final measure; the base class
     * does nothing here.
     */
    protected void adjustLayout() {
    }

    /**
     * 设置箭头位置,在显示前设置生效
     */
    public void setArrowPosition(int arrowPosition, float arrowOffset) {
        // The show methods call this again with their own arguments, so values set here only act
        // as the defaults taken by showAtBottom, showWithGravity and postShowAtOffsetIfValid.
        this.arrowPosition = arrowPosition;
        this.arrowOffset = arrowOffset;
    }

    /**
     * When false, no hide is posted after a show and the bubble stays until dismissed.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * 设置文字
     */
    public void setTextRes(int resId) {
        // Builds the content first if no show has yet. Only affects the base text view; when a
        // subclass builds its own content, it does nothing.
        ensureContent();
        if (textView != null) {
            textView.setText(resId);
        }
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        ensureContent();
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Builds the content first if no show has yet, so bubbleLayout exists.
     */
    public void setCustomView(View view) {
        ensureContent();
        // Removes every child of the bubble, including the base text view, before adding the given
        // view.
        bubbleLayout.removeAllViews();
        bubbleLayout.addView(view);
    }

    /**
     * Read when a show posts hideRunnable, so a change applies from the next show.
     */
    public void setAutoDismissDelay(long autoDismissDelay) {
        this.autoDismissDelay = autoDismissDelay;
    }

    /**
     * @param gravity 气泡相对锚点的方向
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Only showAnchored applies it, through applySystemUiVisibility.
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        this.immersiveSet = true;
    }

    /**
     * Sets both the window size and the exact measure specs. A value of 0 or less falls back to
     * measuring against the screen, but it is still passed to setWidth and setHeight.
     */
    public void setCustomSize(int width, int height) {
        this.customWidth = width;
        this.customHeight = height;
        setWidth(width);
        setHeight(height);
    }

    /**
     * Gap in px between the anchor edge and the bubble; only showAnchored uses it.
     */
    public void setArrowMargin(int arrowHorizontalMargin) {
        this.arrowMargin = arrowHorizontalMargin;
    }

    /**
     * dismiss() resets both offsets to 0 when it starts a hide, so they have to be set again
     * before each show.
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void showAtBottom(final View anchor) {
        postShowAnchored(anchor, Gravity.BOTTOM, arrowPosition, arrowOffset);
    }

    public void showWithGravity(final View anchor, int gravity) {
        postShowAnchored(anchor, gravity, arrowPosition, arrowOffset);
    }

    /**
     * Posting defers the show to the anchor's UI thread queue. The anchor must be non-null here,
     * and its validity is checked only when the runnable runs.
     */
    public void postShowAnchored(final View anchor, final int gravity, final int arrowPosition, final float arrowOffset) {
        anchor.post(new Runnable() {
            @Override
            public void run() {
                showAnchored(anchor, gravity, arrowPosition, arrowOffset);
            }
        });
    }

    /**
     * Checks the anchor now to skip the post; showAtOffset checks it again when the runnable runs,
     * since the anchor may detach in between.
     */
    public void postShowAtOffsetIfValid(final View anchor, final int gravity) {
        if (isValidAnchor(anchor)) {
            postShowAtOffset(anchor, gravity, arrowPosition, arrowOffset);
        }
    }

    public void postShowAtOffset(final View anchor, final int gravity, final int arrowPosition, final float arrowOffset) {
        anchor.post(new Runnable() {
            @Override
            public void run() {
                showAtOffset(anchor, gravity, arrowPosition, arrowOffset);
            }
        });
    }

    /**
     * Starts the scale-out instead of removing the window, so dismissal from any caller, including
     * PopupWindow itself, is animated. BubbleScaleListener calls dismissSafely when the animation
     * ends. A call while a hide is already under way does nothing.
     */
    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        if (!dismissing) {
            animateVisibility(false, gravity);
            View contentView = getContentView();
            contentView.removeCallbacks(hideRunnable);
            this.offsetX = 0;
            this.offsetY = 0;
        }
    }

    /**
     * Builds the default single-line, centred white text view and stores it in textView for
     * setText and setTextRes.
     */
    protected View createTextView() {
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        textView.setLines(1);
        textView.setGravity(Gravity.CENTER);
        // The base content is immersive by default; a setImmersive call made before it is kept.
        if (!immersiveSet) {
            immersive = true;
        }
        return textView;
    }

    /**
     * Default content: the bubble layout is the root view itself and holds the text view. It
     * starts GONE, BubbleScaleListener makes it visible when the scale-in begins, and tapping it
     * starts the animated dismiss.
     */
    protected View createContentView() {
        View child = createTextView();
        bubbleLayout = new BubbleLinearLayout(context);
        bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
        bubbleLayout.addView(child);
        bubbleLayout.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleLayout.setLayoutParams(params);
        bubbleLayout.setVisibility(View.GONE);
        bubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return bubbleLayout;
    }

    /**
     * Builds the content once, then measures on every call, so callers can read getContentWidth
     * and getContentHeight right after.
     */
    void ensureContent() {
        if (!contentInitialized) {
            initContentView();
            contentInitialized = true;
        }
        measureContent();
    }

    public int getArrowHeight() {
        // Returns 0 before the content is built.
        return bubbleLayout != null ? bubbleLayout.getArrowHeight() : 0;
    }

    /**
     * Maps the bubble's side to the side its arrow is drawn on, facing the anchor: a bubble above
     * the anchor (TOP) gets a bottom arrow. Any other gravity, including the initial 0, yields
     * DIRECTION_BOTTOM.
     */
    public int getArrowOrientation() {
        int arrowOrientation = DIRECTION_BOTTOM;
        switch (gravity) {
            case Gravity.TOP:
                arrowOrientation = DIRECTION_BOTTOM;
                break;
            case Gravity.BOTTOM:
                arrowOrientation = DIRECTION_TOP;
                break;
            case Gravity.LEFT:
            case Gravity.START: {
                arrowOrientation = DIRECTION_RIGHT;
                break;
            }
            case Gravity.RIGHT:
            case Gravity.END: {
                arrowOrientation = DIRECTION_LEFT;
                break;
            }
        }
        return arrowOrientation;
    }

    protected int getColorOrDefault(Context context, int id, int defaultValue) {
        // The default is used only when the context or its resources are null.
        if (context == null || context.getResources() == null) {
            return defaultValue;
        }
        return context.getResources().getColor(id);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Every show path above goes through this guard. An invalid anchor is ignored, and any
        // exception from the platform call is logged.
        if (!isValidAnchor(parent)) {
            return;
        }
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * An anchor is usable only when it is attached and has a window token, and, if its context is
     * itself an Activity, that activity is neither finishing nor destroyed. A context that wraps
     * an Activity is not unwrapped.
     */
    private boolean isValidAnchor(View parent) {
        if (parent == null || !parent.isAttachedToWindow() || parent.getWindowToken() == null
                || parent.getContext() instanceof Activity
                && isActivityDestroyed(((Activity) parent.getContext()))) {
            return false;
        }
        return true;
    }

    /**
     * Arrow sides passed to BubbleLinearLayout.setArrowOrientation; StandardBubblePopupWindow
     * compares against the value 3 directly.
     */
    private final static int DIRECTION_TOP = 0;
    private final static int DIRECTION_RIGHT = 1;
    private final static int DIRECTION_LEFT = 2;
    private final static int DIRECTION_BOTTOM = 3;

    /**
     * Measured size from the latest measureContent call; it needs the content view to exist.
     */
    public int getContentHeight() {
        return getContentView().getMeasuredHeight();
    }

    public int getContentWidth() {
        return getContentView().getMeasuredWidth();
    }

    /**
     * Called once by ensureContent; installs whatever createContentView returns as the window's
     * content.
     */
    protected void initContentView() {
        View contentView = createContentView();
        setContentView(contentView);
    }

    /**
     * Cancels and drops the shared animator set, so any scale runnable still queued returns
     * without animating, then removes the window at once.
     */
    public void dismissAndRelease() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        this.dismissSafely();
    }

    /**
     * Removes the window directly through PopupWindow.dismiss, skipping the animated override. Any
     * exception it throws is ignored.
     */
    final void dismissSafely() {
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    private int getBubbleHeight() {
        return bubbleLayout.getMeasuredHeight();
    }

    private int getBubbleWidth() {
        return bubbleLayout.getMeasuredWidth();
    }

    private void applySystemUiVisibility() {
        // Runs only for immersive bubbles, and picks one flag set for SDK levels below KitKat and
        // another from KitKat on.
        if (!immersive) {
            return;
        }
        int sdk = Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.KITKAT > sdk) {
            getContentView().setSystemUiVisibility(8);
        } else if (Build.VERSION_CODES.KITKAT <= sdk) {
            getContentView().setSystemUiVisibility(2 | 4 | 4096);
        }
    }

    /**
     * A null activity counts as destroyed. isDestroyed is checked only on API 17 and above, where
     * it exists.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return null == activity
                || activity.isFinishing()
                || ((Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT)
                && activity != null && activity.isDestroyed());
    }

    private void measureContent() {
        // A custom size gives EXACTLY specs; otherwise the content may take up to the screen size.
        // With customWidth 0 on a 1080px-wide screen, the width spec is AT_MOST 1080. Measure
        // errors are logged.
        int widthMeasureSpec = customWidth > 0 ?
                MeasureSpec.makeMeasureSpec(customWidth, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, MeasureSpec.AT_MOST);
        int heightMeasureSpec = customHeight > 0 ?
                MeasureSpec.makeMeasureSpec(customHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, MeasureSpec.AT_MOST);
        View contentView = getContentView();
        if (contentView != null) {
            try {
                contentView.measure(widthMeasureSpec, heightMeasureSpec);
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }
        }
    }

    public static float dpToPx(Context context, float dps) {
        // The result is already shifted by 0.5, so an int cast rounds to the nearest value: at
        // density 2 and 3dp that is 6.5, cast to 6.
        return context.getResources().getDisplayMetrics().density * dps + 0.5f;
    }
}
