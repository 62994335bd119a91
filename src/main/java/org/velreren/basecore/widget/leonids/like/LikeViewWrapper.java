/*
 * Wraps a like view so that taps and long presses flip the liked state or add particle bursts,
 * reporting state changes through Callback. toggleLike is the single entry point: in skip mode it
 * only flips and reports; when not liked it calls like; when liked it adds a burst if an emission
 * is still active and otherwise calls cancelLike. Each burst raises emitId, builds a
 * ParticleSystem from emitterConfig, updates the floating count view, and posts a timeout whose
 * what code is that emitId. When the timeout for the latest id arrives, the emission ends and the
 * count view is removed. The likeView context must be an Activity, and callback must be set before
 * the first toggle.
 */
package org.velreren.basecore.widget.leonids.like;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.qyui.screen.ScreenUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.basecore.widget.leonids.ParticleSystem;
import org.velreren.basecore.widget.leonids.config.ParticleConfig;
import org.velreren.context.QyContext;

/**
 * 包装一个点赞的View， 提供点赞动画，长按事件的处理能力
 */

public class LikeViewWrapper {

    public static final String TAG = "LikeViewWrapper";

    /**
     * 长按时连续触发的间隔，单位：ms
     */
    private static final long ANIMATION_INTERVAL_MS = 133;

    /**
     * 模拟点击的Tick
     */
    private static final int MSG_TAP_TICK = -666;

    /**
     * 长按的触发时间，单位：ms
     */
    private static final long LONG_PRESS_MS = 500;

    /**
     * 长按事件是否可用
     */
    private boolean touchEnabled = false;

    /**
     * Read again on every burst, so setEmitterConfig takes effect from the next burst.
     */
    private ParticleConfig emitterConfig = new ParticleConfig();

    /**
     * 外部点赞/取消点赞状态更新回调接口
     */
    public interface Callback{
        /**
         * Called with true from like, false from cancelLike, and the flipped value in skip mode.
         * It is not called for repeat bursts while already liked.
         */
        void changeLikeState(boolean like);
    }

    /**
     * 被包装的View
     */
    private View likeView;

    /**
     * 是否显示点赞计数
     */
    private boolean showCount;

    /**
     * 当前是否点赞
     */
    private boolean liked;

    /**
     * 当前是否正在执行点赞动画。
     * 若该字段为 true 且 {@link #liked} 为 true，再次触发时继续播放动画，否则取消点赞
     */
    private boolean emitting = false;

    /**
     * 点赞动画的ID，用于结束一个点赞动画 {@link #handler}
     */
    private int emitId = 0;

    /**
     * 点赞动画执行的时长，单位ms
     */
    private Long emitDuration = 1200L;

    /**
     * 动画的计数View
     */
    private LikeCountView countView;

    /**
     * 接管点赞事件业务逻辑的回调接口
     */
    private Callback callback;

    /**
     * 动画执行是否可用
     * 若 {@link #shouldSkipAnimation()} 外部数据配置不允许播放动画,
     * 则无论外部是否启用该参数，都不会播放点赞动画
     */
    private boolean animationEnabled = true;

    /**
     * 长按时定时触发点赞动画的线程池。
     * @see #touchListener
     */
    private ScheduledExecutorService scheduler;

    /**
     * Message what codes are either an emitId or MSG_TAP_TICK. emitId never goes below 0, so the
     * negative tick code cannot collide with it. Because Handler() binds to the constructing
     * thread's looper, all state changes run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the timeout matching the current emitId ends the emission, so timeouts from
            // earlier bursts are ignored. Resetting emitId to 0 restarts the shown count for the
            // next run.
            if (msg.what == emitId) {
                emitting = false;
                emitId = 0;
                removeCountView();
            } else if (msg.what == MSG_TAP_TICK) {
                //模拟一次点击
                toggleLike();
            }
        }
    };

    /**
     * Installed only while liked, emitting and touchEnabled are all true. A quick release becomes
     * one tap tick; a hold begun while liked produces ticks after 500ms and then every 133ms.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Raw screen coordinates of the press, compared against later moves using the system touch
        // slop.
        float downX = 0, downY = 0;

        // Once resetTouch sets this to 0, a later ACTION_UP sees a huge gap and sends no tap, so a
        // cancelled gesture never toggles.
        long downTime = 0L;

        private void resetTouch() {
            stopLongPressTimer();
            downX = 0;
            downY = 0;
            downTime = 0;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
                downTime = System.currentTimeMillis();
                // The repeat timer only starts when already liked, so holding an unliked view
                // yields at most one tap on release.
                if (liked) {
                    startLongPressTimer();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release within 500ms posts one tap. A longer hold has already been served by
                // timer ticks, so no extra tap is sent.
                if (System.currentTimeMillis() - downTime < LONG_PRESS_MS) {
                    handler.sendEmptyMessage(MSG_TAP_TICK);
                }
                resetTouch();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Leaving the view's bounds in local coordinates, or moving beyond the touch slop
                // in screen coordinates, ends the gesture and stops the repeats.
                if (event.getX() < 0 || event.getX() > v.getWidth()
                        || event.getY() < 0 || event.getY() > v.getHeight()) {
                    resetTouch();
                } else if (Math.abs(event.getRawX() - downX) > ViewConfiguration.get(
                        v.getContext()).getScaledTouchSlop() || Math.abs(event.getRawY() - downY) >
                        ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    resetTouch();
                }
            } else {
                // Any other action, such as ACTION_CANCEL, also ends the gesture.
                resetTouch();
            }
            // Returning true claims every event of the gesture for this listener.
            return true;
        }
    };

    /**
     * Only the Builder fields are copied here. callback, emitterConfig and animationEnabled keep
     * their defaults until their setters run.
     */
    public LikeViewWrapper(Builder builder) {
        likeView = builder.likeView;
        liked = builder.liked;
        showCount = builder.showCount;
        touchEnabled = builder.touchEnabled;
    }

    private void cancelLike() {
        liked = false;
        // Pending ticks and timeouts are dropped first. The current emitId is unchanged, so the
        // immediate message matches and ends the emission.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(emitId);
        // Detaching the listener stops repeat handling, and toggleLike attaches it again on a
        // later burst.
        likeView.setOnTouchListener(null);
        callback.changeLikeState(false);
    }

    private void addCountView() {
        FrameLayout.LayoutParams countViewParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                UiUtils.dipToPx(67.5f)
        );
        int[] pos = new int[2];
        likeView.getLocationOnScreen(pos);
        // Horizontal center of likeView in screen pixels.
        int center = pos[0] + likeView.getWidth()/2;
        int topY = pos[1];
        // Places the count view's right edge about 45dp right of the like view's center, but never
        // closer than 10dp to the screen edge. For example, at 3× density a 1080px screen with
        // center 1000 gives 1080 - 1000 - 135 = -55, so 30px is used.
        countViewParam.rightMargin = Math.max(ScreenUtils.getScreenWidth(likeView.getContext())
                - center - UiUtils.dipToPx(45.0f), UiUtils.dipToPx(10.0f));
        // Puts the count view 90dp above the like view's top.
        countViewParam.topMargin = topY - UiUtils.dipToPx(90.0f);
        countViewParam.leftMargin = UiUtils.dipToPx(10.0f);
        countViewParam.gravity = Gravity.TOP | Gravity.RIGHT;
        countView = new LikeCountView(likeView.getContext());
        // The cast requires an Activity context. The view is added to the content frame so it sits
        // over the screen content.
        Activity safeActivity = (Activity) likeView.getContext();
        ((ViewGroup)safeActivity.findViewById(android.R.id.content)).addView(countView,
                countViewParam);
    }

    private void removeCountView() {
        // The null check lets every timeout and cancel call this repeatedly.
        if (countView != null){
            Activity safeActivity = (Activity) likeView.getContext();
            ((ViewGroup)safeActivity.findViewById(android.R.id.content)).removeView(countView);
            countView = null;
        }
    }

    /**
     * The worker thread only posts MSG_TAP_TICK, so toggleLike still runs on the handler's thread,
     * first 500ms after the press and then every 133ms.
     */
    private void startLongPressTimer() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        this.scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_TAP_TICK);
            }
        }, LONG_PRESS_MS, ANIMATION_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void stopLongPressTimer() {
        if (this.scheduler != null) {
            // A shut-down executor accepts no new tasks, so the field is nulled and the next press
            // builds a new scheduler.
            this.scheduler.shutdownNow();
            this.scheduler = null;
        }
    }

    private void startEmitAnimation(){
        emitting = true;
        // emitId rises by one per burst and stops at Integer.MAX_VALUE. It serves both as the
        // number shown by the count view and as this burst's timeout code.
        if (emitId < Integer.MAX_VALUE) {
            emitId ++;
        }
        // A new ParticleSystem is built for every burst from LikeBitmaps.animationFrames and the
        // current emitterConfig. emitDuration is both its length and the timeout below.
        ParticleSystem ps = new ParticleSystem((Activity) likeView.getContext(),
                emitterConfig.getCount(),LikeBitmaps.animationFrames, emitDuration);
        ps.setScaleRange(emitterConfig.getMinScale(),
                emitterConfig.getMaxScale());
        ps.setSpeedAndRotationRange(emitterConfig.getMinSpeed(),
                emitterConfig.getMaxSpeed(), emitterConfig.getStartRotation(),
                emitterConfig.getRotationRange());
        ps.setEnabled(emitterConfig.isEnabled());
        ps.setFadeOut(emitterConfig.getFadeOutDuration(), new DecelerateInterpolator());
        ps.setFadeIn(emitterConfig.getFadeInDuration(), new AccelerateInterpolator());
        ps.emitFrom(likeView, emitterConfig.getFps(), new DecelerateInterpolator());
        if (showCount) {
            if (countView == null) {
                addCountView();
            }
            // The first burst after like shows 1, which LikeCountView ignores through its minCount
            // check. Later bursts show 2, 3, 4 and so on.
            countView.updateCount(emitId);
            // Raises the count view above views added to the content frame since it was created.
            countView.getParent().bringChildToFront(countView);
        }
        // Each burst posts a newer id, so earlier timeouts no longer match. The emission therefore
        // ends emitDuration after the last burst.
        handler.sendEmptyMessageDelayed(emitId, emitDuration);
    }

    /**
     * 点赞动作包含3个操作
     * 1. 先切换 {@link #liked} 为 true
     * 2. 回调外部交给点赞逻辑切换点赞状态
     * 3. 开始点赞动画
     */
    private void like() {
        liked = true;
        // Drops any pending timeout and queued tap ticks before the new burst starts.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(emitId);
        likeView.setOnTouchListener(null);
        // The caller hears about the state change before the burst begins.
        callback.changeLikeState(true);
        startEmitAnimation();
    }

    /**
     * vibrate takes milliseconds, so each toggle gives a 50ms buzz. A null context or a missing
     * vibrator service skips it quietly.
     */
    @SuppressLint("MissingPermission")
    private static void vibrate(Context context) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        vibrator.vibrate(50);
    }

    /**
     * 核心方法，点击、长按等需要切换点赞状态或播放点赞动画的地方都调用此方法
     *
     * 若 {@link #shouldSkipAnimation()} 为 true，只切换 {@link #liked} 并回调外部
     *
     * 若 {@link #liked} 为 true, 正在播放点赞动画时继续播放，否则执行 {@link #cancelLike()}
     *
     * 若 {@link #liked} 为 false, 则执行 {@link #like()}
     *
     */
    public void toggleLike() {
        // Skip mode bypasses animation, vibration and the touch listener. It only flips liked and
        // reports the new value.
        if (shouldSkipAnimation()) {
            liked = !liked;
            callback.changeLikeState(liked);
            return;
        }
        if(liked) {
            // emitting stays true until the latest burst's timeout, so taps within 1200ms of the
            // last burst add bursts instead of unliking.
            if (emitting) {
                if (touchEnabled) {
                    likeView.setOnTouchListener(touchListener);
                }
                DebugLog.d(TAG, "当前状态：已点赞， 动作：喷射动画");
                startEmitAnimation();
            } else {
                DebugLog.d(TAG, "当前状态：已点赞， 动作：取消点赞");
                cancelLike();
            }
        } else {
            DebugLog.d(TAG, "当前状态：未点赞， 动作：开始点赞");
            like();
        }
        // Runs on every toggle outside skip mode, including each repeat tick during a hold.
        vibrate(likeView.getContext());
    }

    public void setEmitterConfig(ParticleConfig config) {
        // Must not be null, because startEmitAnimation reads its getters directly.
        this.emitterConfig = config;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public boolean shouldSkipAnimation() {
        // True when the LIKE_DONGXIAO_SWITCH preference is "1", when the caller disabled
        // animation, when the like_dongxiao_ab flag is false or absent, or when no animation
        // frames are loaded. All four conditions are rechecked on every toggle.
        return "1".equals(PreferenceUtils.getString(
                QyContext.getAppContext(), "LIKE_DONGXIAO_SWITCH", "-1")) || !animationEnabled
                || !PreferenceUtils.getBoolean(QyContext.getAppContext(), "like_dongxiao_ab", false)
                || LikeBitmaps.animationFrames.length == 0;
    }

    /**
     * Builder 类
     */
    public static class Builder {

        private View likeView;

        /**
         * Count display and touch handling both default to on. liked defaults to false.
         */
        private boolean showCount = true;

        private boolean touchEnabled = true;

        private boolean liked;

        public LikeViewWrapper build() {
            // Fails early because the wrapper dereferences likeView on every toggle.
            if (likeView == null) {
                throw new IllegalArgumentException("LikeViewWrapper likeView can not be null");
            }
            return new LikeViewWrapper(this);
        }

        public Builder setShowCount(boolean showCount) {
            this.showCount = showCount;
            return this;
        }

        public Builder setTouchEnabled(boolean touchEnabled) {
            this.touchEnabled = touchEnabled;
            return this;
        }

        public Builder setLiked(boolean liked) {
            this.liked = liked;
            return this;
        }

        public Builder setLikeView(View likeView) {
            this.likeView = likeView;
            return this;
        }
    }
}
