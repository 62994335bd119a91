/*
 * Adds pull-stage reporting on top of the Lottie header. onPositionChange compares the pull
 * position with two pixel thresholds and calls sendFirstPv or sendSecondPv. The flags firstPvSent
 * and secondPvSent limit each report to once per pull, and onPrepare clears them. When movement
 * starts, a delayed runnable is posted on a static Handler; it sets delayElapsed, and if the pull
 * already sits past the second threshold it sends the second report at that moment.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.velreren.baselib.utils.ui.UiUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * Lottie loading header that reports pull stages to an IRefreshIViewListener.
 * Pulling past the first threshold sends the first pv; pulling past the second
 * threshold after the delay has elapsed sends the second pv, and refreshing in
 * that state notifies onRefreshIView.
 */
public class HeaderOutLoadingWithIView extends HeaderOutLoading {
    protected HeaderIViewWithSkin.IRefreshIViewListener refreshListener;
    private int refreshThreshold;
    private int secondThreshold;
    /**
     * True while the latest position is at or past secondThreshold. DelayedRunnable and
     * onBeginRefresh read it.
     */
    private boolean reachedSecond;
    private boolean delayElapsed = false;
    /**
     * Milliseconds from the start of movement until the second stage is allowed; setDefineTime
     * replaces it.
     */
    private long delayTime = 100;
    private boolean firstPvSent = false;
    private boolean secondPvSent = false;
    /**
     * Shared by all instances. DelayedRunnable holds its header weakly, so a pending post does not
     * keep the view reachable.
     */
    private static final Handler handler = new Handler();
    private DelayedRunnable delayedRunnable = new DelayedRunnable(this);

    static class DelayedRunnable implements Runnable {

        private final WeakReference<HeaderOutLoadingWithIView> viewRef;

        DelayedRunnable(HeaderOutLoadingWithIView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            HeaderOutLoadingWithIView headerOutLoadingWithIView = viewRef.get();
            if (null != headerOutLoadingWithIView) {
                headerOutLoadingWithIView.delayElapsed = true;
                if (headerOutLoadingWithIView.reachedSecond) {
                    headerOutLoadingWithIView.sendSecondPv();
                }
            }
        }
    }


    public HeaderOutLoadingWithIView(Context context) {
        super(context);
        initThresholds(context);
    }

    private void initThresholds(Context context) {
        refreshThreshold = UiUtils.dip2px(context, 57.f);
        // Takes the smaller of 90dp and 300 raw px. At density 3, 90dp is 270px and is kept; at
        // density 4 it would be 360px, so 300 is used.
        secondThreshold = Math.min(UiUtils.dip2px(context, 90.f), 300);
    }

    public void sendFirstPv() {
        // With no listener the flag stays false, so a listener set later in the same pull can
        // still receive the report.
        if (null != this.refreshListener && !firstPvSent) {
            this.refreshListener.onSendFirstMsgPv();
            firstPvSent = true;
        }
    }

    public void sendSecondPv() {
        if (null != this.refreshListener && !secondPvSent) {
            this.refreshListener.onSendSecondMsgPv();
            secondPvSent = true;
        }
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        if (this.delayElapsed && this.reachedSecond) {
            if (null != refreshListener) {
                refreshListener.onRefreshIView();
            }
        }
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isUnderTouch, status);

        // Posted when the indicator reports the start of movement. delayElapsed stays false until
        // it runs.
        if (this.indicator.isAtStartMoving()) {
            //开始下拉后延时标记就绪
            handler.postDelayed(delayedRunnable, delayTime);
        }


        final int currentPos = indicator.getCurrentPos();

        // Example with thresholds 171px and 270px: at 200px the first report is sent. At 300px
        // before the delay, only the first report is sent and reachedSecond becomes true, so the
        // runnable sends the second report later. A pull that crosses straight past 270px after
        // the delay sends only the second report.
        if (currentPos < refreshThreshold) {
            reachedSecond = false;
        } else {
            if (currentPos < secondThreshold) {
                sendFirstPv();
                reachedSecond = false;
            } else {
                if (!delayElapsed) {
                    sendFirstPv();
                } else {
                    sendSecondPv();
                }
                reachedSecond = true;
            }
        }
    }


    @Override
    public void onPrepare() {
        super.onPrepare();
        // reachedSecond is not cleared here; the next position change recomputes it.
        this.delayElapsed = false;
        this.firstPvSent = false;
        this.secondPvSent = false;
    }

    public void setDefineTime(long defineTime) {
        this.delayTime = defineTime;
    }

    public HeaderOutLoadingWithIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThresholds(context);
    }

    public HeaderOutLoadingWithIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThresholds(context);
    }

    public void setRefreshIViewListener(HeaderIViewWithSkin.IRefreshIViewListener listener) {
        this.refreshListener = listener;
    }

}
