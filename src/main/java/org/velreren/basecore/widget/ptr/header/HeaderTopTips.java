/*
 * Adds a rounded tip TextView to the refresh layout and shows it when a refresh completes.
 * onComplete runs only if tips are enabled and the indicator reports moving down. It fades the tip
 * in and fades the refresh header to refreshAlpha. The layout scrolls to hold the tip in view
 * during the first 20% of the duration, and hideRunnable is posted to slide the tip away.
 * postShowTip takes a separate path through TipShowRunnable, whose slideAnimator moves both the
 * tip and the content. Any position change or onRemove cancels that slide and clears the content's
 * translation. onPrepare hides the tip and restores the header's alpha for the next pull.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.widget.ptr.internal.IPtrLayout;
import org.velreren.basecore.widget.ptr.internal.IPtrLayoutControl;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrUICallbackAdapter;
import org.velreren.widget.R;

/**
 * Shows a tip bar at the top of the layout when a refresh completes.
 */
public class HeaderTopTips extends PtrUICallbackAdapter implements IPtrLayout {
    final TextView tipView;
    /**
     * 45dp. Used as the tip's height, the scroll target and the slide distance for both tip and
     * content.
     */
    final int tipHeight;
    private final String completeText;

    private OnTopTipsRemovedListener removedListener;

    /**
     * Fade-in lasts 200 ms; the slide-out lasts 500 ms.
     */
    private static final long SHOW_DURATION = 200;
    private static final long HIDE_DURATION = 500;

    private boolean tipsDisabled = false;

    private boolean removing = false;

    /**
     * Alpha the refresh header fades to while the tip shows. The default 0 hides the header; at
     * 1.0 a HeaderNewView is also reset.
     */
    private float refreshAlpha = 0.0f;

    /**
     * Share of the complete duration spent fading the tip in and scrolling to it.
     */
    private static final float DELAY_FRACTION = 0.2F;

    public interface OnTopTipsRemovedListener {
        void onRemoved();
    }

    public HeaderTopTips(Context context) {
        tipView = createTipView(context);
        tipHeight = UiUtils.dip2px(context, 45.f);
        tipView.setPadding(0, 0, 0, UiUtils.dip2px(context, 4.f));
        completeText = context.getString(R.string.pull_to_refresh_complete_label);
    }

    @Override
    public void addToLayout(IPtrLayoutControl wrapper) {
        PtrAbstractLayout.LayoutParams lp =
                new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tipHeight);
        lp.leftMargin = UiUtils.dip2px(16f);
        lp.rightMargin = UiUtils.dip2px(16f);
        // The same 9dp is added to the scroll offset in onComplete so the whole tip is visible.
        lp.topMargin = UiUtils.dip2px(9f);
        wrapper.addToLayoutList(tipView, lp);
    }

    protected TextView createTipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(UiUtils.dip2px(4));
        drawable.setColor(tv.getResources().getColor(R.color.base_bg2_CLR));
        tv.setTextColor(tv.getResources().getColor(R.color.base_green2_CLR));
        tv.setBackground(drawable);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setVisibility(View.INVISIBLE);
        return tv;
    }

    @Override
    public void onComplete(String completeTips, final int duration) {
        super.onComplete(completeTips, duration);

        if (tipsDisabled) {
            return;
        }

        // When not moving down, nothing is shown and no hide is posted.
        if (indicator == null || !indicator.isMovingDown()) {
            return;
        }

        final String text;
        if (TextUtils.isEmpty(completeTips)) {
            text = completeText;
        } else {
            text = completeTips;
        }

        // Example: duration 1000 gives 200 ms to show and scroll, and the hide is posted after
        // 1000 - 200 + 130 = 930 ms.
        int commonalityDuration = (int) (duration * DELAY_FRACTION);
        showTip(text, commonalityDuration);

        // Tip height plus its top margin, so the content scrolls down far enough to reveal the
        // whole tip.
        int compareBaseOffset = tipHeight + UiUtils.dip2px(9f);

        layout.smoothScrollTo(compareBaseOffset, commonalityDuration);

        tipView.postDelayed(hideRunnable, duration - commonalityDuration + 130);
    }

    private void showTip(String text, final int duration) {
        if (layout == null) {
            return;
        }

        tipView.setText(text);
        tipView.setAlpha(0);
        tipView.setTranslationY(0);
        tipView.setVisibility(View.VISIBLE);

        // Starts the fades so they end with the scroll. For a 200 ms duration or less they start
        // at once.
        long delay = Math.max(duration - SHOW_DURATION, 0);

        View refreshHeaderView = layout.getRefreshHeader();

        if (refreshHeaderView != null) {
            refreshHeaderView.animate().alpha(refreshAlpha).setStartDelay(delay).setDuration(SHOW_DURATION).start();
            // A fully opaque header that is a HeaderNewView is reset instead of being hidden.
            if (refreshHeaderView instanceof HeaderNewView && refreshAlpha == 1.0f) {
                ((HeaderNewView) refreshHeaderView).onReset();
            }
        }
        tipView.animate().alphaBy(0.5f).alpha(1.0f).setStartDelay(delay).setDuration(SHOW_DURATION)
                .setInterpolator(new AccelerateInterpolator()).start();
    }

    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            if (layout == null || tipView == null) {
                return;
            }
            // The listener is notified as soon as the slide-out starts, not when it ends.
            removing = true;
            tipView.animate().translationY(-tipHeight).alpha(0)
                    .setDuration(HIDE_DURATION).setInterpolator(new LinearInterpolator()).start();

            if (removedListener != null && removing) {
                removedListener.onRemoved();
                removing = false;
            }
        }

    };

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isUnderTouch, status);
        // Any movement, such as a new touch, cancels a running postShowTip slide.
        cancelSlide();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        tipView.setVisibility(View.INVISIBLE);
        // Keeps the tip drawn above the other children of the layout.
        layout.bringChildToFront(tipView);

        View refreshHeaderView = layout.getRefreshHeader();
        if (refreshHeaderView != null) {
            refreshHeaderView.setAlpha(1.0f);
        }
    }

    @Override
    public void onRemove() {
        cancelSlide();
        super.onRemove();
    }

    ValueAnimator slideAnimator;

    private void cancelSlide() {
        // Only a started animator is cancelled. The content's translation is then reset to 0,
        // because a cancel leaves it wherever the slide had moved it.
        if (slideAnimator != null && (slideAnimator.isStarted() || slideAnimator.isRunning())) {
            slideAnimator.cancel();
            if (null != layout) {
                layout.getContentView().setTranslationY(0);
            }
            slideAnimator = null;
        }
    }

    public void setRefreshAlpha(float refreshAlpha) {
        this.refreshAlpha = refreshAlpha;
    }

    public void setTipsDisabled(boolean tipsDisabled) {
        this.tipsDisabled = tipsDisabled;
    }

    public void setRemovedListener(OnTopTipsRemovedListener listener) {
        this.removedListener = listener;
    }

    @Override
    public void removeFromLayout(IPtrLayoutControl wrapper) {
        wrapper.removeFromLayoutList(tipView);
    }

    public void postShowTip(String tipsStr, int duration) {
        if (layout == null) {
            return;
        }
        // Posted to the layout's message queue, so the tip is set up after work already queued
        // there.
        layout.post(new TipShowRunnable(this, tipsStr, duration));
    }
}
