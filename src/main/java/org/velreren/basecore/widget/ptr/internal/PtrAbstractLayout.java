/*
 * Moves a content view up and down under touch or nested scrolling to show a refresh header above
 * it or a load view below it, and runs a refresh and load-more state machine. Raw touch moves and
 * nested pre-scroll deltas both go into movePos, which clamps the target offset, stores it in the
 * PtrIndicator and calls updatePosition to shift child views and advance the status. On release,
 * onReleaseAction uses AutoScroller to animate to a trigger height or back to zero. After a
 * refresh or load starts, callers must call one of the refreshComplete methods so finishRefresh
 * can scroll back and resetState can return to INIT. Subclasses report through canPullDown and
 * canPullUp whether the content sits at its edge.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.utils.calc.FloatUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.qyptrlayout.R;

/**
 * The type parameter fixes the content view type for subclasses. All pull offsets are kept in the
 * shared PtrIndicator: positive means pulled down, negative means pulled up.
 */
public abstract class PtrAbstractLayout<V extends View> extends FrameLayout implements NestedScrollingParent, IPtrLayoutControl {

    /**
     * Milliseconds used for animated scrolls to a trigger height and for the non-forced scroll
     * back to the start position.
     */
    private static final int SCROLL_DURATION = 500;
    private static final int RESET_DURATION = 500;

    private static final String TAG = "PtrAbstract";
    /**
     * Current phase of the pull state machine. The enum declaration order matters, because
     * performRefresh, performLoadMore and the refreshComplete methods compare ordinals instead of
     * testing single values.
     */
    protected PtrStatus status = PtrStatus.PTR_STATUS_INIT;
    /**
     * Set by doAutoRefresh and cleared by checkPendingRelease once the auto scroll has finished,
     * so that the release handling runs exactly once after a programmatic refresh.
     */
    protected boolean autoRefreshing = false;
    /**
     * Set by autoLoadMore and cleared by resetState and on detach.
     */
    protected boolean pendingPrepare = false;
    protected boolean pullRefreshEnable = true;
    protected boolean enableAutoLoad = false;
    protected boolean pullLoadEnable = true;
    protected boolean isDragging = false;
    /**
     * Subtracted from the content view's bottom edge in layoutChildren. A value of 40 makes the
     * laid-out content 40 px shorter than its measured height.
     */
    protected int offsetCorrection = 0;
    protected PtrUICallbackHolder uiManager;
    protected View refreshHeader;
    protected V contentView;
    protected LottieAnimationView outLoadingView;
    protected View loadView;
    protected OnRefreshListener onRefreshListener;
    /**
     * Holds the current offset, the trigger heights and the touch state. Touch handling, nested
     * scrolling, the auto scroller and layout all read and write this one object.
     */
    protected PtrIndicator indicator;

    private String refreshType;
    protected boolean contentScrollEnable = true;
    protected View frontHeader;
    protected View skinBgView;
    /**
     * When true, movePos caps an upward pull at load height plus one, and a new press away from
     * the start position does not cancel a running auto scroll.
     */
    protected boolean flyingLoadEnable = false;
    /**
     * When true, the NO_MORE_DATA state survives returning to the start position, and a release
     * while pulled down can restart a refresh from that state.
     */
    protected boolean footerFollowEnable = false;

    /**
     * When true, classic interception is skipped: onInterceptTouchEvent defers to FrameLayout and
     * onNestedPreScroll moves the layout instead.
     */
    protected boolean nestedScrollEnable = false;

    /**
     * Obtained once in init. dispatchTouchEvent feeds it every down, move and up, and clears it
     * only on cancel.
     */
    protected VelocityTracker velocityTracker;
    /**
     * Last vertical release velocity in pixels per second, capped at maxFlingVelocity. It is
     * zeroed on each press.
     */
    protected int flingVelocityY;
    protected int minFlingVelocity;
    protected int maxFlingVelocity;

    /**
     * Scratch array reused for every nested dispatch to the outer parent. It is zeroed before each
     * use so stale values are not passed on.
     */
    protected int[] nestedOffsets = new int[2];
    /**
     * Lets this layout act as a nested scrolling child as well, so that scroll and fling events it
     * receives from its own content can be passed on to its ancestors.
     */
    protected NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);
    protected NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);

    private float lastMotionY;
    /**
     * Pointer whose y position drives dragging. -1 means no pointer yet, which makes
     * findPointerIndex fail and the move handlers bail out.
     */
    private int activePointerId = -1;
    private AutoScroller scroller;
    /**
     * A single task is reused for delayed completion, so its fields hold the values from the most
     * recent refreshCompleteDelayedWithFlag call.
     */
    private DelayedStopTask stopTask = new DelayedStopTask();
    private int touchSlop = 0;
    /**
     * Ensures the content view receives only one synthetic cancel per gesture. It is reset on up
     * and cancel.
     */
    private boolean cancelSent = false;
    /**
     * Extra views added through the IPtrLayoutControl methods. layoutChildren places them at the
     * padded top-left corner, without any pull offset.
     */
    private List<View> layoutList = new ArrayList<>();
    /**
     * Gets each touch event before the normal child dispatch. If it handles an event other than
     * down, up or cancel, the event stops there.
     */
    private View specialView;
    /**
     * When true, any move while the layout is offset from the start position is intercepted, so
     * the drag moves the header or footer rather than the content.
     */
    private boolean checkRefreshingOnTouch = true;
    /**
     * When true, a release does not trigger onReleaseAction. The UI callbacks only receive a
     * position update, and the layout stays where it was left.
     */
    private boolean noRebound = false;

    public PtrAbstractLayout(Context context) {
        this(context, null);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run first because it creates the indicator, uiManager and scroller. readAttributes
     * then only overrides the three enable flags from XML.
     */
    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        readAttributes(context, attrs, defStyleAttr, 0);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PtrAbstractLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * To check if the content view can be pulled down
     *
     * @return true if the content view can be puled down.
     */
    protected abstract boolean canPullDown();

    /**
     * To check if the content view can be pulled up
     *
     * @return true if the content view can be pulled up.
     */
    protected abstract boolean canPullUp();

    /**
     * Animates to the refresh height or the load height only while a pull is active, that is,
     * outside COMPLETE and INIT. Pull-down is checked before pull-up. For example, with a refresh
     * height of 150 and a release at 220, it scrolls by -70 and returns true. A false result tells
     * onReleaseAction to scroll back instead.
     */
    private boolean tryScrollToTrigger() {
        if (status != PtrStatus.PTR_STATUS_COMPLETE && status != PtrStatus.PTR_STATUS_INIT) {
            if (indicator.isOverRefreshHeight() && indicator.isPulledDown() && pullRefreshEnable) {
                scroller.startScroll(indicator.getRefreshHeight(), SCROLL_DURATION);
                return true;
            }
            if (indicator.isOverLoadHeight() && indicator.isPulledUp() && pullLoadEnable) {
                scroller.startScroll(-indicator.getLoadHeight(), SCROLL_DURATION);
                return true;
            }

        }
        return false;
    }

    /**
     * Moves the views by the offset and updates the status accordingly.
     */
    private void updatePosition(int offset) {
        // A zero offset can come from int truncation in movePos or from a clamp at the edge.
        // Returning early avoids state changes and redundant position callbacks.
        if (offset == 0) {
            return;
        }
        // Captured before the status changes, so the final onPositionChange reports the touch
        // state of this move.
        boolean isUnderTouch = indicator.isUnderTouch();
        switch (status) {
            //开始滑动显示到一半，此时应该为prepare状态
            case PTR_STATUS_INIT:
                // The first move away from the start position turns an idle layout into PREPARE
                // and notifies the UI.
                if (indicator.hasLeftStartPosition()) {
                    status = PtrStatus.PTR_STATUS_PREPARE;
                    uiManager.onPrepare();
                }
                break;
            case PTR_STATUS_PREPARE:
                // Triggers fire only when no finger is down, which means while an auto scroll runs
                // after release or during doAutoRefresh. The refresh therefore starts as the
                // animation passes the trigger line.
                if (!indicator.isUnderTouch()) {
                    if (pullRefreshEnable && indicator.isPulledDown() && indicator.isOverRefreshTrigger()) {
                        performRefresh();
                    } else if (pullLoadEnable && indicator.isPulledUp() && indicator.isOverLoadTrigger()) {
                        performLoadMore();
                    }
                }
                // A pull that returns fully to the start without triggering resets to INIT.
                if (indicator.isInStartPosition()) {
                    resetState();
                }
                break;
            case PTR_STATUS_REFRESHING:
            case PTR_STATUS_LOADING:
                // If the user drags the header back to the start while a refresh or load is
                // running, the UI is reset and the status becomes INIT. The listener is not told.
                if (indicator.isInStartPosition() && indicator.isUnderTouch()) {
                    uiManager.onReset();
                    status = PtrStatus.PTR_STATUS_INIT;
                }
                break;
            case PTR_STATUS_NO_MORE_DATA:
                // With footer follow enabled, NO_MORE_DATA is kept even at the start position, so
                // the no-more-data footer stays in effect.
                if (!footerFollowEnable && indicator.isInStartPosition()) {
                    resetState();
                }
                break;
            case PTR_STATUS_COMPLETE:
                if (indicator.isInStartPosition()) {
                    resetState();
                }
                break;
            default:
                break;
        }
        // When content scrolling is disabled, a pull-up still moves the content, but a pull-down
        // moves only the front header and the content stays still.
        if (!contentScrollEnable && frontHeader != null && contentView != null) {
            if (indicator.isPulledUp()) {
                contentView.offsetTopAndBottom(offset);
            } else {
                frontHeader.offsetTopAndBottom(offset);
            }
        }
        if (contentScrollEnable) {
            if (contentView != null) {
                contentView.offsetTopAndBottom(offset);
            }
        }
        // wasPulledUp keeps the load view moving on the last step that brings an upward pull back
        // to zero, so it ends aligned with the content.
        if (loadView != null && (indicator.isPulledUp() || indicator.wasPulledUp())) {
            loadView.offsetTopAndBottom(offset);
        }
        invalidate();
        // Fired after the views have moved, with the status already updated for this step.
        uiManager.onPositionChange(isUnderTouch, status);
    }

    /**
     * The XML defaults match the field initializers. The TypedArray is recycled as the platform
     * requires.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrAbstractLayout, defStyle, defStyleRes);
        if (a != null) {
            pullLoadEnable = a.getBoolean(R.styleable.PtrAbstractLayout_load_enable, true);
            enableAutoLoad = a.getBoolean(R.styleable.PtrAbstractLayout_load_auto, false);
            pullRefreshEnable = a.getBoolean(R.styleable.PtrAbstractLayout_refresh_enable, true);
            a.recycle();
        }
    }

    /**
     * Protected so subclasses can extend setup. It runs from the constructors before attributes
     * are read, so overrides must not depend on XML flags.
     */
    protected void init(Context context) {
        indicator = new PtrIndicator();
        uiManager = new PtrUICallbackHolder();
        uiManager.onInit(this, indicator);
        scroller = new AutoScroller(context);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        velocityTracker = VelocityTracker.obtain();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // Minimum finger travel before onInterceptTouchEvent treats a move as a pull.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    /**
     * Uses a Scroller only as a timing curve from 0 to the distance. Each frame it posts itself,
     * turns the change in getCurrY into a delta and feeds it to movePos, so clamping and state
     * changes apply exactly as they do for finger drags.
     */
    private class AutoScroller implements Runnable {
        private android.widget.Scroller scroller;
        private boolean isScrolling = false;
        private int lastScrollY;

        AutoScroller(Context context) {
            scroller = new Scroller(context);
        }

        /**
         * Used on detach. Unlike finishScroll, it skips checkPendingRelease, so no release action
         * runs for a detached view.
         */
        private void stopScroller() {
            resetScrollState();
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }

        private void finishScroll() {
            resetScrollState();
            checkPendingRelease();
        }

        private void resetScrollState() {
            isScrolling = false;
            lastScrollY = 0;
            removeCallbacks(this);
        }

        /**
         * Does nothing unless an animation is running. When one is, it ends the animation and
         * still runs checkPendingRelease, so an interrupted auto refresh completes its release
         * step.
         */
        void cancelScroll() {
            if (isScrolling) {
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                finishScroll();
            }
        }

        /**
         * Returns without animating or calling finishScroll when the indicator is already at the
         * target. Otherwise the distance is relative to the current offset: from 220 to 150 the
         * Scroller runs 0 to -70, and the per-frame deltas sum to -70.
         */
        void startScroll(int to, int duration) {
            if (indicator.isAtPosition(to)) {
                return;
            }
            int distance = to - indicator.getCurrentPos();
            removeCallbacks(this);

            lastScrollY = 0;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                scroller.forceFinished(true);
            }
            DebugLog.logTrace(TAG, "startScroll: to ", to, " distance: ", distance, " ", duration);
            scroller.startScroll(0, 0, 0, distance, duration);
            // Posting runs the first frame on the next UI loop pass. Any earlier posted frame was
            // removed above, so only one frame chain is active.
            post(this);
            isScrolling = true;
        }

        @Override
        public void run() {
            // When computeScrollOffset reports completion, the final position is still read and
            // applied, so the full distance is moved before finishScroll runs.
            boolean finish = !scroller.computeScrollOffset() || scroller.isFinished();
            int curY = scroller.getCurrY();
            int deltaY = curY - lastScrollY;
            lastScrollY = curY;
            // movePos may clamp or drop fractional steps, so the layout can end slightly short of
            // the target.
            movePos(deltaY);
            if (!finish) {
                post(this);
            } else {
                finishScroll();
            }
        }
    }

    /**
     * Animates from the current offset to an absolute offset. Negative targets pull up, and
     * duration is in milliseconds.
     */
    public void smoothScrollTo(int to, int duration) {
        scroller.startScroll(to, duration);
    }

    public void abortScroll() {
        scroller.cancelScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Stops animation and any pending delayed completion, then forces the status machine and touch
     * flags back to INIT, whatever the current offset is.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scroller != null) {
            scroller.stopScroller();
        }
        if (stopTask != null) {
            removeCallbacks(stopTask);
        }
        autoRefreshing = false;
        indicator.setAutoRefresh(false);
        pendingPrepare = false;
        isDragging = false;
        lastMotionY = 0;
        cancelSent = false;
        uiManager.onReset();
        status = PtrStatus.PTR_STATUS_INIT;
        indicator.clearTouchState();
    }

    /**
     * Height space used by padding counts only the top margin of the content, and the width counts
     * both side margins.
     */
    private void measureContentView(View child, int parentWidthMeasureSpec,
                                    int parentHeightMeasureSpec) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        child.measure(getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                lp.width),
                getChildMeasureSpec(parentHeightMeasureSpec,
                        getPaddingTop() + getPaddingBottom() + lp.topMargin ,
                        lp.height));
    }

    /**
     * The header, the skin background and the out-loading view are pinned at the top. The content
     * top is shifted by the current offset, so at an offset of 120 it sits 120 px below its padded
     * top. The load view starts at the content's bottom edge.
     */
    private void layoutChildren() {
        int offset = indicator.getCurrentPos();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        if (refreshHeader != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) refreshHeader.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = paddingTop + lp.topMargin;
            final int right = left + refreshHeader.getMeasuredWidth();
            final int bottom = top + refreshHeader.getMeasuredHeight();
            refreshHeader.layout(left, top, right, bottom);
        }
        if (skinBgView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) skinBgView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = paddingTop + lp.topMargin;
            final int right = left + skinBgView.getMeasuredWidth();
            final int bottom = top + skinBgView.getMeasuredHeight();
            skinBgView.layout(left, top, right, bottom);
        }
        if (contentView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            // With content scrolling disabled, only negative offsets move the content. An offset
            // of 80 leaves it at 0 and moves the front header instead, while -60 lifts the content
            // by 60.
            int contentOffset = contentScrollEnable || offset <= 0 ? offset : 0;
            final int top = paddingTop + lp.topMargin + contentOffset;
            final int right = left + contentView.getMeasuredWidth();
            final int bottom = top + contentView.getMeasuredHeight() - offsetCorrection;
            contentView.layout(left, top, right, bottom);
        }
        // The load view reuses the content's margins for its left and top, so it follows whatever
        // offset the content received.
        if (loadView != null && contentView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = contentView.getBottom() + lp.topMargin;
            final int right = left + loadView.getMeasuredWidth();
            final int bottom = top + loadView.getMeasuredHeight();
            loadView.layout(left, top, right, bottom);
        }

        if (outLoadingView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) outLoadingView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = paddingTop + lp.topMargin;
            final int right = left + outLoadingView.getMeasuredWidth();
            final int bottom = top + outLoadingView.getMeasuredHeight();
            outLoadingView.layout(left, top, right, bottom);
        }
        if (frontHeader != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) frontHeader.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            // With content scrolling disabled, the front header carries the pull offset in place
            // of the content.
            final int top = paddingTop + lp.topMargin + ((contentScrollEnable) ? 0 : offset);
            final int right = left + frontHeader.getMeasuredWidth();
            final int bottom = top + frontHeader.getMeasuredHeight();
            frontHeader.layout(left, top, right, bottom);
        }
        // Extra views are placed only once a content view exists, at the top-left corner without
        // any pull offset.
        if (contentView != null) {
            for (View child : layoutList) {
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                final int left = paddingLeft + lp.leftMargin;
                final int top = paddingTop + lp.topMargin;
                final int right = left + child.getMeasuredWidth();
                final int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * Ensures every child gets this class's LayoutParams, which extend FrameLayout's margin
     * params, so the MarginLayoutParams casts in measuring and layout hold.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Returning false for other param types makes ViewGroup convert them through
     * generateLayoutParams when a view is added.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p != null && p instanceof LayoutParams;
    }


    /**
     * Replaces FrameLayout's child placement entirely. The max pull offset is refreshed after each
     * layout because it can depend on getHeight.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
        indicator.setMaxPullOffset(getMaxPullOffset());
    }

    /**
     * FrameLayout first measures all children. The known views are then measured again with
     * margins, except the load view, which is measured without margins.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if ((refreshHeader != null)) {
            measureChildWithMargins(refreshHeader, widthMeasureSpec, 0,
                    heightMeasureSpec, 0);
        }
        if (contentView != null) {
            measureContentView(contentView, widthMeasureSpec, heightMeasureSpec);
        }
        if (loadView != null) {
            measureChild(loadView, widthMeasureSpec, heightMeasureSpec);
        }
        if (outLoadingView != null) {
            measureChildWithMargins(outLoadingView, widthMeasureSpec, 0,
                    heightMeasureSpec, 0);
        }
        if (frontHeader != null) {
            measureChildWithMargins(frontHeader, widthMeasureSpec, 0,
                    heightMeasureSpec, 0);
        }

    }

    /**
     * Skipped in nested mode. On a down event, the y position is recorded only when the content
     * can move in some direction. A move is taken once it passes the touch slop in an allowed
     * direction at the start position. For example, with a slop of 8, going from y 100 to 110
     * while canPullDown is true starts dragging. The result is the sticky isDragging flag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        if (nestedScrollEnable) {
            return super.onInterceptTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(actionIndex);
                if (canPullUp() || canPullDown()) {
                    lastMotionY = event.getY(actionIndex);
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < event.getPointerCount() && index >= 0) {
                    // While a header or footer is showing, every move is intercepted so the finger
                    // keeps moving the layout rather than the content.
                    if (checkRefreshingOnTouch && !indicator.isInStartPosition()) {
                        return true;
                    }
                    float y = event.getY(index);
                    float diffY = y - lastMotionY;
                    boolean moveDown = diffY > touchSlop && canPullDown();
                    boolean moveUp = diffY < -touchSlop && canPullUp();
                    if (indicator.isInStartPosition() && (moveDown || moveUp)) {
                        lastMotionY = y;
                        isDragging = true;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            // Stops ancestors such as outer scrolling containers from stealing the
                            // rest of this drag.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return isDragging;
    }

    /**
     * Returns false without a content view, or when content scrolling is disabled and there is no
     * front header. In nested mode, all events are accepted so the gesture keeps reaching this
     * view, while the movement itself arrives through onNestedPreScroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!contentScrollEnable && frontHeader == null) {
            return false;
        }
        if (contentView == null) {
            return false;
        }
        if (nestedScrollEnable) {
            return true;
        }
        int action = event.getActionMasked();
        int pointerIndex = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the touch start only when the last pointer lifts, so lifting one of
                // several fingers keeps the drag anchor.
                if (event.getPointerCount() == 1) {
                    indicator.resetTouchStart();
                }
                return false;

            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index >= event.getPointerCount() || index < 0) {
                    return false;
                }
                // The touch start is passed on every move. The indicator then gives the step size
                // through getOffsetY.
                indicator.onTouchStart((int) event.getY(index));
                final float currentMoveY = event.getY(index);
                indicator.onTouchMove((int) currentMoveY);
                float offsetY = indicator.getOffsetY();
                boolean moveDown = offsetY > 0;

                // Moving down is allowed when the content can pull down, or when the layout is
                // pulled up and returning toward zero. Upward moves follow the same rule mirrored,
                // and are refused while COMPLETE.
                boolean canMoveDown = (canPullDown() || indicator.isPulledUp());
                boolean canMoveUp = (canPullUp() || indicator.isPulledDown());
                if ((moveDown && canMoveDown) || (!moveDown && canMoveUp && status != PtrStatus.PTR_STATUS_COMPLETE)) {
                    // Cancels the content's own touch handling once, so it does not also scroll or
                    // fire a click.
                    sendCancelToContent(event);
                    movePos(offsetY);
                    return true;
                }
                return false;
            }
            // A new finger takes over as the active pointer. The touch start is re-based to its
            // position so the offset does not jump by the distance between the fingers.
            case MotionEvent.ACTION_POINTER_DOWN: {
                activePointerId = event.getPointerId(pointerIndex);
                int index = event.findPointerIndex(activePointerId);
                if (index >= event.getPointerCount() || index < 0) {
                    return false;
                }
                indicator.resetTouchStart();
                indicator.onTouchStart((int) event.getY(index));
                return true;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Builds a cancel event at the current event's first pointer position with fresh timestamps.
     * It is sent only once per gesture.
     */
    private void sendCancelToContent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        if (!cancelSent) {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent
                    .ACTION_CANCEL, x, y, 0);
            contentView.dispatchTouchEvent(event);
            cancelSent = true;
        }
    }

    /**
     * Runs before interception and before the children for every event, so press, velocity and
     * release bookkeeping happens even when a child consumes the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int actionIndex = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(actionIndex);
                indicator.onPressDown();

                // the running scroll goes on only for flying load away from the start position
                if (!flyingLoadEnable || indicator.isInStartPosition()) {
                    // A press cancels a running auto scroll, which also runs any pending
                    // auto-refresh release.
                    scroller.cancelScroll();
                }
                flingVelocityY = 0;
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (action == MotionEvent.ACTION_UP) {
                    velocityTracker.addMovement(event);
                    // Velocity is in pixels per second, capped at the system maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int vy = (int) velocityTracker.getYVelocity();
                    flingVelocityY = vy;
                } else {
                    velocityTracker.clear();
                }
                cancelSent = false;
                isDragging = false;
                indicator.onRelease();
                // With rebound enabled, releasing ends the drag through onReleaseAction, which
                // either snaps to a trigger height or scrolls back.
                if (!noRebound) {
                    if (indicator.isReleased()) {
                        onReleaseAction();
                    }
                } else {
                    uiManager.onPositionChange(indicator.isUnderTouch(), status);
                }
                break;
            default:
                break;
        }

        // getAction, not the masked action, is compared here, so pointer-down and pointer-up
        // events count as other actions. These are consumed when the special view handles them,
        // while down, up and cancel always continue to the normal child chain.
        if (specialView != null && specialView.dispatchTouchEvent(event)) {
            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP && event
                    .getAction() != MotionEvent.ACTION_CANCEL) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public V getContentView() {
        return contentView;
    }

    public View getRefreshHeader() {
        return refreshHeader;
    }


    /**
     * To make a scroller helper to make contentView pull down smoothly named auto smooth
     * refresh.
     */
    public void doAutoRefresh() {
        // Works only from INIT. It enters PREPARE with touch state cleared and scrolls toward the
        // refresh height over 200 ms. As the scroll passes the trigger, updatePosition calls
        // performRefresh. When the scroll ends, checkPendingRelease runs onReleaseAction because
        // autoRefreshing is set.
        DebugLog.logTrace(TAG, "call doAutoRefresh status: ",status.name());
        if (status != PtrStatus.PTR_STATUS_INIT) {
            return;
        }
        status = PtrStatus.PTR_STATUS_PREPARE;
        autoRefreshing = true;
        indicator.setAutoRefresh(true);
        indicator.clearTouchState();
        uiManager.onPrepare();
        scroller.startScroll(indicator.getRefreshHeight(), 200);
    }

    /**
     * Works only from INIT and scrolls to the negative load height over 200 ms. performLoadMore
     * fires in updatePosition when the scroll passes the load trigger. autoRefreshing is not set,
     * so no release step follows.
     */
    public void autoLoadMore() {
        if (status != PtrStatus.PTR_STATUS_INIT) {
            return;
        }
        status = PtrStatus.PTR_STATUS_PREPARE;
        pendingPrepare = true;
        indicator.clearTouchState();
        uiManager.onPrepare();
        scroller.startScroll(-indicator.getLoadHeight(), 200);
    }

    /**
     * Stored for callers and cleared by clearRefreshType. It is not used elsewhere in this class.
     */
    public void setRefreshType(String refreshType) {
        this.refreshType = refreshType;
    }

    public String getRefreshType() {
        return refreshType;
    }

    public void clearRefreshType() {
        refreshType = null;
    }

    public boolean isContentScrollEnabled() {
        return contentScrollEnable;
    }

    /**
     * 整体布局往上偏移的大小
     */
    public void setOffsetCorrection(int offsetCorrection) {
        // Layout is requested so layoutChildren applies the new bottom correction.
        this.offsetCorrection = offsetCorrection;
        requestLayout();
    }

    /**
     * Called after every auto scroll ends. It runs the release action only for a pending
     * doAutoRefresh, then clears the flag so later scrolls do nothing here.
     */
    protected void checkPendingRelease() {
        if (indicator.isReleased() && autoRefreshing) {
            onReleaseAction();
            autoRefreshing = false;
            indicator.setAutoRefresh(false);
        }
    }

    /**
     * To move the header or footer view.
     */
    protected void movePos(float moveOffset) {
        // The target is clamped in this order. A move that would cross zero stops at zero: pulled
        // down at 100 with a move of -150 ends at 0, not -50. Then the target is capped at the max
        // pull offset in either direction. With flying load, an upward pull with load height 120
        // is capped at -121. Values are truncated to int, so a 0.6 step from 0 is dropped.
        if (FloatUtils.floatsEqual(moveOffset, 0f)) {
            return;
        }
        float futurePos = indicator.getCurrentPos() + moveOffset;
        if (indicator.isPulledUp() && futurePos > 0 || indicator.isPulledDown() && futurePos < 0) {
            futurePos = 0;
        }
        float maxRange = getMaxPullOffset();
        //可以继续滑动的最大范围
        float limitRange = indicator.getLoadHeight() + 1;
        if (futurePos > 0 && futurePos > maxRange) {
            futurePos = maxRange;
        } else if (futurePos < 0 && -futurePos > maxRange) {
            futurePos = -maxRange;
        }
        if (futurePos < 0 && flyingLoadEnable && -futurePos >= limitRange) {
            futurePos = -limitRange;
        }
        // The actual move is computed after clamping, so updatePosition shifts the views only by
        // what the indicator really changed.
        float moved = futurePos - indicator.getCurrentPos();
        indicator.setCurrentPos((int) futurePos);
        indicator.setLastMove((int) moved);
        updatePosition((int) moved);
    }

    /**
     * Uses the indicator's max pull distance when it is positive, or else the view height, raised
     * to at least one more than both the load and refresh heights. Before layout, with a height of
     * 0, a refresh height of 150 and a load height of 120, the result is 151.
     */
    protected float getMaxPullOffset() {
        float targetHeight = indicator.getMaxPullDistance() > 0 ? indicator.getMaxPullDistance() : getHeight();
        if (targetHeight < indicator.getLoadHeight() + 1) {
            targetHeight = indicator.getLoadHeight() + 1;
        }
        if (targetHeight < indicator.getRefreshHeight() + 1) {
            targetHeight = indicator.getRefreshHeight() + 1;
        }
        return targetHeight;
    }

    /**
     * PREPARE snaps to a trigger height or scrolls back smoothly. REFRESHING and LOADING only snap
     * back from beyond the trigger height and otherwise stay put. NO_MORE_DATA without footer
     * follow scrolls back forced. With footer follow, a pull-down past the refresh trigger
     * re-enters PREPARE and scrolls to the refresh height, starting a refresh on the way. INIT and
     * COMPLETE scroll back forced.
     */
    protected void onReleaseAction() {
        switch (status) {
            case PTR_STATUS_PREPARE:
                if (!tryScrollToTrigger()) {
                    scrollBack(false);
                }
                break;
            case PTR_STATUS_LOADING:
            case PTR_STATUS_REFRESHING:
                tryScrollToTrigger();
                break;
            case PTR_STATUS_NO_MORE_DATA:
                if (!footerFollowEnable) {
                    scrollBack(true);
                } else {
                    boolean moveDown = pullRefreshEnable && indicator.isPulledDown() && indicator.isOverRefreshTrigger();
                    if (!indicator.isUnderTouch() && moveDown) {
                        uiManager.onNoMoreDataRefresh();
                        status = PtrStatus.PTR_STATUS_PREPARE;
                        tryScrollToTrigger();
                    }
                }
                break;
            default:
                scrollBack(true);
                break;
        }
    }


    /**
     * Proceeds only from INIT or PREPARE, since REFRESHING and every later state have higher
     * ordinals. The UI is told before the listener.
     */
    protected void performRefresh() {
        if (status.ordinal() >= PtrStatus.PTR_STATUS_REFRESHING.ordinal()) {
            DebugLog.d(TAG, "refresh failed because loading");
            return;
        }
        status = PtrStatus.PTR_STATUS_REFRESHING;
        uiManager.onBeginRefresh();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Blocks LOADING, COMPLETE and NO_MORE_DATA. REFRESHING has a lower ordinal, so a load can
     * start while a refresh is running.
     */
    protected void performLoadMore() {
        if (status.ordinal() >= PtrStatus.PTR_STATUS_LOADING.ordinal()) {
            DebugLog.d(TAG, "load more failed because loading");
            return;
        }
        status = PtrStatus.PTR_STATUS_LOADING;
        uiManager.onBeginRefresh();
        if (onRefreshListener != null) {
            onRefreshListener.onLoadMore();
        }
    }

    /**
     * Scroll the header of footer view to its original position.
     *
     * @param force force stop the scroller, true when we think the scroller not need to use
     *              animation to move to the destination.
     */
    protected void scrollBack(boolean force) {
        // The forced path applies only to an enabled upward pull and uses a 1 ms duration, which
        // in practice jumps back in one frame. Every other case animates for 500 ms.
        if (indicator.isPulledUp() && pullLoadEnable && force) {
            scroller.startScroll(0, 1);
        } else {
            scroller.startScroll(0, SCROLL_DURATION);
        }

    }

    /**
     * Completes at once with a non-forced scroll back.
     */
    public final void refreshComplete(String tips) {
        refreshCompleteNow(tips, false);
    }

    public final void refreshCompleteQuiet() {
        refreshComplete("");
    }

    /**
     * Posted by refreshCompleteDelayedWithFlag. It reads its fields only when it runs, so it uses
     * whatever message and force flag were stored last.
     */
    private class DelayedStopTask implements Runnable {

        public String stopMessage;
        public boolean forceFinish;

        @Override
        public void run() {
            refreshCompleteNow(stopMessage, forceFinish);
        }
    }

    public final void refreshCompleteNow(String tips, boolean force) {
        // nothing to complete while idle at the start position
        if (this.status.ordinal() < PtrStatus.PTR_STATUS_REFRESHING.ordinal() && indicator.isInStartPosition()) return;
        // The UI gets the tips with a delay of 0 before the status changes in finishRefresh.
        DebugLog.logMessage(TAG, "stop immediately in ", status.name());
        uiManager.onComplete(tips, 0);
        finishRefresh(force);
    }

    public final void refreshCompleteDelayed(String tips, int delayValue) {
        refreshCompleteDelayedWithFlag(tips, delayValue, false);
    }

    /**
     * Returns early when idle at the start position. Otherwise the UI is told the tips and the
     * delay now, and after the delay refreshCompleteNow runs, which calls onComplete again with a
     * delay of 0. Earlier posts of the task are not removed.
     */
    public final void refreshCompleteDelayedWithFlag(String tips, int delayValue, boolean force) {
        // nothing to complete while idle at the start position
        if (this.status.ordinal() < PtrStatus.PTR_STATUS_REFRESHING.ordinal() && indicator.isInStartPosition()) return;
        DebugLog.logMessage(TAG, "stop delay ", delayValue, "ms in ", status.name());
        if (stopTask == null) {
            stopTask = new DelayedStopTask();
        }
        stopTask.stopMessage = tips;
        stopTask.forceFinish = force;
        uiManager.onComplete(tips, delayValue);
        postDelayed(stopTask, delayValue);
    }

    /**
     * Acts only while REFRESHING, LOADING or NO_MORE_DATA. NO_MORE_DATA keeps its status, and the
     * others become COMPLETE. A scroll back starts unless a finger is still down without flying
     * load. resetState takes effect only if the layout is already at zero. Otherwise
     * updatePosition resets to INIT when the scroll back arrives.
     */
    protected void finishRefresh(boolean force) {
        if (status == PtrStatus.PTR_STATUS_REFRESHING || status == PtrStatus.PTR_STATUS_LOADING
                || status == PtrStatus.PTR_STATUS_NO_MORE_DATA) {
            if (status != PtrStatus.PTR_STATUS_NO_MORE_DATA) {
                status = PtrStatus.PTR_STATUS_COMPLETE;
            }
            // if is away from top, back to top first, then reset state
            if (!indicator.isInStartPosition() && (flyingLoadEnable || !indicator.isUnderTouch())) {
                scrollBack(force);
            }
            resetState();
        }
    }

    /**
     * Resets only at the start position. A call while still offset leaves the status unchanged,
     * which is why updatePosition repeats this check as the layout returns.
     */
    protected void resetState() {
        if (indicator.isInStartPosition()) {
            uiManager.onReset();
            status = PtrStatus.PTR_STATUS_INIT;
            pendingPrepare = false;
            isDragging = false;
        }
    }

    /**
     * Replaces a different earlier content view and always adds the given one as a child.
     */
    protected void setContentView(V contentView) {
        if (this.contentView != null && contentView != null && this.contentView != contentView) {
            removeView(this.contentView);
        }
        this.contentView = contentView;
        addView(contentView);
    }

    /**
     * Enabling content scrolling also switches to nested mode. Disabling it turns nested mode off
     * and installs a new blank front view, which replaces any existing front header.
     */
    public void setEnableContentScroll(boolean enable) {
        this.contentScrollEnable = enable;
        if (enable) {
            nestedScrollEnable = true;
        } else {
            nestedScrollEnable = false;
            setFrontView(new View(getContext()));
        }
    }

    /**
     * Enabling forces the NO_MORE_DATA status right away. Disabling leaves the status unchanged.
     */
    public void setEnableFooterFollow(boolean enable) {
        footerFollowEnable = enable;
        if (enable) {
            status = PtrStatus.PTR_STATUS_NO_MORE_DATA;
        }
    }

    public void setEnableNestedScroll(boolean enable) {
        nestedScrollEnable = enable;
    }

    /**
     * The content is brought to the front so it draws over the header. A header that implements
     * PtrUICallback is registered to receive state callbacks.
     */
    public void setRefreshView(View header) {
        if (this.refreshHeader != null && header != null && this.refreshHeader != header) {
            removeView(this.refreshHeader);
        }
        this.refreshHeader = header;
        addView(header);
        if (this.contentView != null) {
            contentView.bringToFront();
        }
        if (header instanceof PtrUICallback) {
            uiManager.setRefreshViewCallback((PtrUICallback) header);
        }
    }

    /**
     * Same pattern as the refresh view: the content stays on top, and a PtrUICallback load view is
     * registered with the callback holder.
     */
    public void setLoadView(View load) {
        if (this.loadView != null && load != null && this.loadView != load) {
            removeView(this.loadView);
        }
        this.loadView = load;
        addView(load);
        if (this.contentView != null) {
            contentView.bringToFront();
        }
        if (load instanceof PtrUICallback) {
            uiManager.setLoadViewCallback((PtrUICallback) load);
        }
    }

    public View getLoadView() {
        return loadView;
    }

    /**
     * Replaces a different earlier front view. onTouchEvent needs a front header when content
     * scrolling is disabled.
     */
    public void setFrontView(View frontheader) {
        if (this.frontHeader != null && frontheader != null && this.frontHeader != frontheader) {
            removeView(this.frontHeader);
        }
        this.frontHeader = frontheader;
        addView(frontheader);
    }

    public View getFrontHeader() {
        return frontHeader;
    }

    public void setFlyingLoadEnable(boolean flyingLoadEnable) {
        this.flyingLoadEnable = flyingLoadEnable;
    }

    /**
     * To add UI handler instance to the PtrUICallbackHolder
     *
     * @param uiHandler the PtrUICallback to add
     */
    public void addUIHandler(PtrUICallback uiHandler) {
        // Handlers that also implement IPtrLayout get this layout so they can add their own views
        // through the layout list methods.
        if (uiManager != null) {
            uiManager.addUICallback(uiHandler);
            if (uiHandler instanceof IPtrLayout) {
                ((IPtrLayout) uiHandler).addToLayout(this);
            }
        }
    }

    /**
     * To remove UI handler instance from the PtrUICallbackHolder
     *
     * @param uiHandler the PtrUICallback to remove
     */
    public void removeUIHandler(PtrUICallback uiHandler) {
        if (uiManager != null) {
            uiManager.removeUICallback(uiHandler);
            if (uiHandler instanceof IPtrLayout) {
                ((IPtrLayout) uiHandler).removeFromLayout(this);
            }
        }
    }

    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        this.pullRefreshEnable = pullRefreshEnable;
    }

    public void setEnableAutoLoad(boolean enableAutoLoad) {
        this.enableAutoLoad = enableAutoLoad;
    }

    public void setPullLoadEnable(boolean pullLoadEnable) {
        this.pullLoadEnable = pullLoadEnable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public PtrStatus getStatus() {
        return status;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Adds the skin background view as the bottom-most child.
     */
    public void setSkinBgView(@Nullable View skinBgView) {
        // Index 0 puts the background below every other child in drawing order, and the content is
        // then raised above it.
        if (this.skinBgView != null && skinBgView != null && this.skinBgView != skinBgView) {
            removeView(this.skinBgView);
        }
        this.skinBgView = skinBgView;
        if (skinBgView != null) {
            addView(skinBgView, 0, skinBgView.getLayoutParams());
        }
        if (this.contentView != null) {
            contentView.bringToFront();
        }
    }

    @Override
    public void addToLayoutList(View extraView, PtrAbstractLayout.LayoutParams layoutParams) {
        layoutList.add(extraView);
        addView(extraView, layoutParams);
    }


    /**
     * Besides joining the layout list, the view becomes the special view that dispatchTouchEvent
     * offers each event to first. This replaces any earlier special view.
     */
    @Override
    public void addSpecialToLayoutList(View extraView, int pos, PtrAbstractLayout.LayoutParams layoutParams) {
        layoutList.add(extraView);
        specialView = extraView;
        addView(extraView, pos, layoutParams);
    }

    @Override
    public void addToLayoutList(View extraView, int index, PtrAbstractLayout.LayoutParams layoutParams) {
        layoutList.add(extraView);
        addView(extraView, index, layoutParams);
    }

    /**
     * Removes the view from both the layout list and the view tree.
     */
    @Override
    public void removeFromLayoutList(View extraView) {
        layoutList.remove(extraView);
        removeView(extraView);
    }


    /**
     * Accepts only vertical nested scrolls, and only in nested mode while the view is enabled.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return nestedScrollEnable && isEnabled() && (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Also starts a vertical nested scroll toward this layout's own ancestors, so they can take
     * part in the same gesture.
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        childHelper.startNestedScroll(axes & ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /**
     * While a header or footer is offset, the fling is reported as consumed so the content does
     * not fling under it. At the start position the ancestors decide.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (!indicator.isInStartPosition()) {
            return true;
        }
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // dy < 0 swipe down
        boolean canDown = dy < 0 && canPullDown();
        // dy > 0 swipe up
        boolean canUp = dy > 0 && canPullUp();
        // The layout moves when it is at the start and the content is at the edge it is moving
        // from, or when it is already pulled and moving back toward zero.
        boolean operateContent = indicator.isInStartPosition() && (canDown || canUp);
        boolean down = (dy < 0 && (canPullDown() || indicator.isPulledUp()));
        boolean up = (dy > 0 && (canPullUp()|| indicator.isPulledDown()));
        boolean refreshing = down || up;
        if (operateContent || refreshing) {
            isDragging = true;
            // dy is positive when content would scroll up, so the pull offset is its negation
            // divided by the resistance. With dy of -30 and a resistance of 2, the layout moves
            // down 15, and all of dy is marked consumed so the content does not scroll.
            int pullOffset = -(int) (dy / indicator.getResistance());
            movePos(pullOffset);
            consumed[1] = dy;
            nestedOffsets[0] = 0;
            nestedOffsets[1] = 0;
            // Only what this layout left unconsumed is forwarded to ancestors. After a full
            // vertical consumption that is zero.
            childHelper.dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], consumed, nestedOffsets);
        } else {
            consumed[1] = 0;
            nestedOffsets[0] = 0;
            nestedOffsets[1] = 0;
            childHelper.dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], consumed, nestedOffsets);
        }
    }

    /**
     * Passes on the content's leftover scroll distances to this layout's own ancestors.
     */
    @Override
    public void onNestedScroll(final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, int dyUnconsumed) {
        nestedOffsets[0] = 0;
        nestedOffsets[1] = 0;
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, nestedOffsets);
    }


    /**
     * Ends both the parent and child roles. The release handling in nested mode comes from
     * dispatchTouchEvent on finger up, not from here.
     */
    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);
        childHelper.stopNestedScroll();
    }

    /**
     *  Refresh and load more listener.
     */
    public static interface OnRefreshListener {
        public void onRefresh();

        public void onLoadMore();
    }

    /**
     * The order is relied upon: REFRESHING must sit below LOADING and above INIT and PREPARE for
     * the ordinal guards to behave as written.
     */
    public static enum PtrStatus {
        PTR_STATUS_INIT, PTR_STATUS_PREPARE, PTR_STATUS_REFRESHING, PTR_STATUS_LOADING, PTR_STATUS_COMPLETE,PTR_STATUS_NO_MORE_DATA
    }

    /**
     * Switches off the automatic release handling described at the field.
     */
    public void setNoRebound(boolean noRebound) {
        this.noRebound = noRebound;
    }

    /**
     * Controls whether a move is always intercepted while the layout is offset from the start
     * position.
     */
    public void setShouldCheckRefreshingWhenTouch(boolean shouldCheckRefreshingWhenTouch) {
        this.checkRefreshingOnTouch = shouldCheckRefreshingWhenTouch;
    }

    /**
     * A subtype of FrameLayout's params, so children get gravity and margins. checkLayoutParams
     * requires this exact type.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);

        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Sets the outer loading animation view, hidden until used.
     */
    public void setOutLoadingView(LottieAnimationView outLoadingView, FrameLayout.LayoutParams layoutParams) {
        // The view is raised above all children and hidden right away. It is placed at the padded
        // top with its margins and takes no pull offset.
        if (this.outLoadingView != null && outLoadingView != null && this.outLoadingView != outLoadingView) {
            removeView(this.outLoadingView);
        }
        this.outLoadingView = outLoadingView;
        addView(outLoadingView, layoutParams);
        if (this.outLoadingView != null) {
            this.outLoadingView.bringToFront();
            this.outLoadingView.setVisibility(INVISIBLE);
        }
    }

    public LottieAnimationView getOutLoadingView() {
        return outLoadingView;
    }

}
