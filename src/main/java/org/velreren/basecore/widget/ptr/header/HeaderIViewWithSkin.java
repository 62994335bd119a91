/*
 * A skinnable pull-down header that layers a downloaded background image and a caption under the
 * inherited loading view, and changes them across three pull zones: below pullStartHeight, up to
 * pullFullHeight, and beyond. onPositionChange sets alphas, caption text and translations per
 * zone, marks refreshReady only in the last zone, and posts a delayed task when movement starts.
 * After delayTime that task sets delayExpired and, if refreshReady is set, switches to the second
 * message. A listener receives each page-view callback once per pull, with the flags reset in
 * onPrepare, and gets onRefreshIView when refresh begins with both flags set.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UiUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.widget.IViewImageView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.widget.R;

/**
 * describe:此类是动态换肤下拉布局
 */
public class HeaderIViewWithSkin extends HeaderView {
    private IViewImageView bgImageView;
    private TextView textView;
    private static final String TAG = "HeaderIViewWithSkin";
    /**
     * One handler shared by every instance; each instance posts and removes only its own
     * delayedTask.
     */
    private static final Handler handler = new Handler();
    /**
     * Set by DelayedTextTask once delayTime has elapsed since movement started; cleared in
     * onPrepare.
     */
    private boolean delayExpired = false;
    /**
     * Guards each page-view callback so it fires at most once per pull.
     */
    private boolean firstPvSent = false;
    private boolean secondPvSent = false;
    /**
     * True only while the last position was at or past pullFullHeight.
     */
    private boolean refreshReady;
    /**
     * Set after the first layout following a successful image load; until then the loading view
     * stays fully opaque instead of fading.
     */
    private boolean layoutReady = false;
    /**
     * Milliseconds between the start of movement and delayExpired becoming true; changed through
     * setDefineTime.
     */
    private long delayTime = 100;
    /**
     * Each instance owns one task, so removeCallbacks cancels only this header's pending run.
     */
    private DelayedTextTask delayedTask = new DelayedTextTask(this);
    private String backgroundUrl;
    private String firstMessage;
    private String secondMessage;
    protected IRefreshIViewListener refreshListener;
    /**
     * Pixel thresholds of 57dp and 90dp that split the pull into the three zones.
     */
    private int pullStartHeight;
    private int pullFullHeight;

    public HeaderIViewWithSkin(Context context) {
        super(context);
        pullStartHeight = UiUtils.dipToPx(context, 57.0f);
        pullFullHeight = UiUtils.dipToPx(context, 90.0f);

    }

    public HeaderIViewWithSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullStartHeight = UiUtils.dipToPx(context, 57.0f);
        pullFullHeight = UiUtils.dipToPx(context, 90.0f);
    }

    public HeaderIViewWithSkin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pullStartHeight = UiUtils.dipToPx(context, 57.0f);
        pullFullHeight = UiUtils.dipToPx(context, 90.0f);
    }

    private void setViewTranslationY(View vw, float translationY) {
        if (vw != null) {
            vw.setTranslationY(translationY);
        }
    }

    @Override
    protected void initLoadingView(Context context) {
        super.initLoadingView(context);
        bgImageView = new IViewImageView(context);
        bgImageView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(bgImageView, params);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        textView.setTextColor(0xff999999);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setPadding(0, 0, 0, UiUtils.dipToPx(context, 10.0f));
        textView.setVisibility(View.INVISIBLE);
        addView(textView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Moves the loading view above the image and caption just added, which would otherwise
        // draw on top of it.
        loadingView.bringToFront();
    }

    public boolean isRefreshReady() {
        return refreshReady;
    }

    public void sendFirstMsgPv() {
        // Fires only when a listener is present; without one the flag stays false, so a later call
        // can still report.
        if (refreshListener != null && !firstPvSent) {
            refreshListener.onSendFirstMsgPv();
            firstPvSent = true;
        }
    }

    public void sendSecondMsgPv() {
        if (refreshListener != null && !secondPvSent) {
            refreshListener.onSendSecondMsgPv();
            secondPvSent = true;
        }
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        handler.removeCallbacks(delayedTask);
        loadingView.setVisibility(VISIBLE);
        // Centers the loading view vertically inside the load-more offset last set by onPrepare or
        // onPositionChange: with an offset of 90px and a height of 40px it moves down 25px plus
        // getMoreTranslation.
        loadingView.setTranslationY((indicator.getLoadMoreOffset() - loadingView.getHeight()) / 2f + getMoreTranslation());
        loadingView.prepareLoading();
        loadingView.setAlpha(1);
        // The refresh callback requires the delay to have run and the last position to have been
        // in the full zone.
        if (delayExpired && refreshReady && refreshListener != null) {
            refreshListener.onRefreshIView();
        }

    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        // Posts the delayed task each time the pull starts moving; onPrepare and onBeginRefresh
        // remove it.
        if (indicator.isAtStartMoving()) {
            handler.postDelayed(delayedTask, delayTime);
        }
        int currentPos = indicator.getCurrentPos();

        if (currentPos < pullStartHeight) {
            loadingView.setVisibility(VISIBLE);
            loadingView.prepareLoading();
            loadingView.setVisibleHeight(currentPos);
            if (layoutReady) {
                // Fades from 1 at rest to 0.6 at pullStartHeight; at half that height alpha is
                // 0.8.
                loadingView.setAlpha(1f - (float) (currentPos * 0.4) / pullStartHeight);
            } else {
                loadingView.setAlpha(1f);
            }
            textView.setAlpha(1f);
            textView.setText("");
            textView.setVisibility(VISIBLE);
            bgImageView.setVisibility(View.VISIBLE);
            // Background alpha grows from 0.3 to 0.6 across this zone.
            bgImageView.setAlpha((float) (currentPos * 0.3) / pullStartHeight + 0.3f);
            // Subtracting the view's own height puts its bottom edge at the pulled position, so it
            // slides down with the pull.
            textView.setTranslationY(currentPos - textView.getHeight() + getMoreTranslation());
            bgImageView.setTranslationY(currentPos - bgImageView.getHeight() + getMoreTranslation());
            refreshReady = false;
        } else if (currentPos < pullFullHeight) {
            // Releasing from this zone refreshes at the start height.
            indicator.setLoadMoreOffset(pullStartHeight);
            bgImageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(firstMessage);
            sendFirstMsgPv();
            textView.setTranslationY(currentPos - textView.getHeight() + getMoreTranslation());
            bgImageView.setTranslationY(currentPos - bgImageView.getHeight() + getMoreTranslation());
            if (layoutReady) {
                if (isUnderTouch) {
                    // While dragged, the loading view fades from 0.6 at pullStartHeight to 0 at
                    // pullFullHeight; at 1x density, with thresholds 57 and 90, position 70 gives
                    // 0.6*20/33, about 0.36.
                    loadingView.setAlpha((float) ((pullFullHeight - currentPos) * 0.6) / (pullFullHeight - pullStartHeight));
                } else {
                    loadingView.setAlpha(0.6f);
                }
            } else {
                loadingView.setAlpha(1f);
            }
            // Background alpha rises from 0.6 to 1.0 here; position 70 at 1x gives 0.4*13/33+0.6,
            // about 0.76.
            bgImageView.setAlpha((float) ((currentPos - pullStartHeight) * 0.4) / (pullFullHeight - pullStartHeight) + 0.6f);
            refreshReady = false;
        } else {
            indicator.setLoadMoreOffset(pullFullHeight);
            textView.setVisibility(VISIBLE);
            // The second message appears only after the delay; before that the first message is
            // kept, and the delayed task switches it once it runs.
            if (delayExpired) {
                textView.setText(secondMessage);
                sendSecondMsgPv();
            } else {
                textView.setText(firstMessage);
                sendFirstMsgPv();
            }

            textView.setAlpha(1);
            if (layoutReady) {
                if (isUnderTouch) {
                    loadingView.setAlpha(0.0f);
                } else {
                    loadingView.setAlpha(0.6f);
                }
            } else {
                loadingView.setAlpha(1);
            }
            bgImageView.setAlpha(1f);
            bgImageView.setVisibility(View.VISIBLE);
            textView.setTranslationY(currentPos - textView.getHeight() + getMoreTranslation());
            setViewTranslationY(bgImageView, currentPos - bgImageView.getHeight() + getMoreTranslation());
            refreshReady = true;
        }
        // Once the pull exceeds the loading view's height, the view is centered in the exposed
        // gap: position 100 with height 40 moves it 30 plus getMoreTranslation.
        if (currentPos > loadingView.getHeight()) {
            loadingView.setTranslationY(
                    (currentPos - loadingView.getHeight()) / 2f + getMoreTranslation());
        } else {
            loadingView.setTranslationY(0);
        }
        invalidate();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Resets per-pull state, so the delay, the page-view callbacks and the refresh offset
        // start fresh for the next pull.
        handler.removeCallbacks(delayedTask);
        indicator.setLoadMoreOffset(pullStartHeight);
        loadingView.setTranslationY(0);
        loadingView.setAlpha(1);
        loadingView.prepareLoading();
        bgImageView.setAlpha(0.3f);
        delayExpired = false;
        firstPvSent = false;
        secondPvSent = false;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        // Null or unchanged URLs do not trigger a reload.
        if (backgroundUrl != null && !TextUtils.equals(backgroundUrl, this.backgroundUrl)) {
            this.backgroundUrl = backgroundUrl;
            bgImageView.loadImage(bgImageView.getContext(), this.backgroundUrl, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int httpCode) {
                    // A failed load shows the bundled default background.
                    bgImageView.setImageResource(R.drawable.default_refresh_bg);
                }

                @Override
                public void onSuccessResponse(Bitmap bm, String url) {
                    if (bm != null && bm.getWidth() > 0 && bm.getHeight() > 0) {
                        // The height ratio is height over width, e.g. 750x300 gives 0.4, so the
                        // view sizes itself to the image's aspect.
                        bgImageView.setHeightRatio((float) (bm.getHeight()) / bm.getWidth());
                        bgImageView.setImageBitmap(bm);
                    }
                    // The one-shot layout listener waits until the new height is known before
                    // repositioning the image; it is registered even if the bitmap was rejected
                    // above.
                    bgImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            setViewTranslationY(bgImageView, indicator.getCurrentPos() - bgImageView.getHeight() + getMoreTranslation());
                            layoutReady = true;
                            // removeOnGlobalLayoutListener exists from API 16; older platforms use
                            // the deprecated name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                bgImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                bgImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Delay in milliseconds before the second message may appear; it takes effect the next time
     * the task is posted.
     */
    public void setDefineTime(long time) {
        this.delayTime = time;
    }

    public void setFirstMessage(String msg) {
        this.firstMessage = msg;
    }

    public void setRefreshIViewListener(IRefreshIViewListener listener) {
        this.refreshListener = listener;
    }

    public void setSecondMessage(String msg) {
        this.secondMessage = msg;
    }

    public interface IRefreshIViewListener {
        void onSendFirstMsgPv();

        void onSendSecondMsgPv();

        void onRefreshIView();
    }

    /**
     * Holds the header weakly so a pending post does not keep the header alive; if the header was
     * collected, run does nothing.
     */
    static class DelayedTextTask implements Runnable {
        private final WeakReference<HeaderIViewWithSkin> skinRef;

        DelayedTextTask(HeaderIViewWithSkin header) {
            skinRef = new WeakReference<>(header);
        }

        @Override
        public void run() {
            HeaderIViewWithSkin header = skinRef.get();
            if (header != null) {
                header.delayExpired = true;
                // If the pull is already in the full zone, the caption switches at once instead of
                // waiting for the next position change.
                if (header.refreshReady) {
                    header.textView.setText(header.secondMessage);
                    header.sendSecondMsgPv();
                }
            }
        }
    }
}
