/*
 * Shows an animated guide over an ad and turns accelerometer readings into shake or twist
 * triggers, which it reports through the shake callback. setParameters copies the map into fields,
 * and setAdContainer stores the container. Whichever of the two arrives second calls initView,
 * which builds the views once, picks a layout and Lottie assets by ad type and guide type, and
 * attaches them. The host then calls updateTime with the played time. That call shows or hides the
 * container by the title window and registers or unregisters the sensor listener by the
 * interaction window. The inner SensorListener reads and writes the outer fields
 * referenceOrientation, isPaused and isTriggered, and posts twist results to the main-thread
 * handler.
 */
package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.velreren.baselib.utils.ui.UiUtils

import java.lang.ref.WeakReference

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.roundToInt

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.widget.R

/**
 * Application interface implement for shake guide
 **/

class ShakeGuideImpl : ShakeGuide {
    /**
     * Internal so ArrowAnimatorListener and ShakeAnimatorListener can tag their log lines with it.
     */
    internal val logTag = "ShakeGuideImpl"

    /**
     * Held weakly so the guide does not keep the container's context alive;
     * updateSensorRegistration skips registration when it is null or has been cleared.
     */
    private var contextRef: WeakReference<Context>? = null
    private var sensorManager: SensorManager? = null
    private var vibrator: Vibrator? = null
    private var shakeCallback: ShakeGuide.ShakeGuideCallback? = null
    /**
     * A null value means "not configured". The layout switchers, dismiss and destroy return early
     * while it is null, and destroy sets it back to null.
     */
    private var parameters: Map<String, *>? = null
    /**
     * Degrees the device must turn away from referenceOrientation for a twist; it also scales the
     * arrow progress.
     */
    private var rotatedAngle = 45
    /**
     * -1 until setParameters runs. initView ignores types other than the four AD_TYPE constants.
     */
    internal var adType = -1
    private var guideType = -1
    private var creativeTitle = ""
    /**
     * Only read in initView: for the huge type with any value other than "video", the guide can be
     * shown without waiting for updateTime.
     */
    private var hugeType = "video"
    /**
     * Number of recent samples the roll-ad twist needs; isFullScreen picks the landscape or the
     * portrait count.
     */
    private var actPointsPortrait = 5
    private var actPointsLandscape = 5
    private var isFullScreen = false

    /**
     * Set on each layout switch; a roll twist reported within 1500 ms of it gets no vibration and
     * no callback.
     */
    private var lastEventTime = -1L
    /**
     * Shake tuning: the window in ms, the minimum axis reading and the peak count. setParameters
     * replaces these initial values, with defaults of 10 and 1 for a missing minA or gteTimes.
     */
    private var lteMs = 1000
    private var minA = 12
    private var gteTimes = 2

    /**
     * Both time windows are inclusive ranges of the value passed to updateTime.
     */
    private var titleStartTime = -1 //开始时间
    private var titleEndTime = -1 //结束时间
    private var interTouchTime = -1 //交互组件开始时间
    private var interTouchEndTime = -1 //交互组件结束时间
    /**
     * Integer.MAX_VALUE means "no reference yet": updateReferenceOrientation adopts the next
     * accepted angle. It is reset after a trigger, on an unusable reading, on unregister and on a
     * layout switch.
     */
    private var referenceOrientation = Integer.MAX_VALUE

    /**
     * Gates arrow progress updates. The arrow and twist animator listeners set it when an
     * animation starts, and resume sets it too; dismiss and pause clear it.
     */
    internal var isResumed = false
    /**
     * While true, onSensorChanged ignores events. For twists the posted runnable clears it. After
     * a shake only unregisterSensors clears it, so a shake fires once per registration.
     */
    @Volatile
    private var isTriggered = false
    private val sensorListener = SensorListener()
    /**
     * Twist callbacks are posted here so they run on the main thread.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Makes updateViewVisibility start the show animations once per title window instead of on
     * every tick.
     */
    @Volatile
    private var isShowing = false

    /**
     * Set by pause and after every twist; only resume clears it. Until then, sensor events are
     * dropped even while the listener stays registered.
     */
    @Volatile
    private var isPaused = false

    /**
     * Makes initView run at most once until destroy resets it.
     */
    private var isViewInitialized = false
    /**
     * Keeps updateSensorRegistration from registering again on every tick inside the interaction
     * window.
     */
    private var isListenerRegistered = false
    /**
     * The container whose visibility shows or hides the whole guide.
     */
    private var adContainer: ViewGroup? = null
    private var rootView: View? = null
    private var bottomMargin = 0 //底部距离
    private var contentView: View? = null
    /**
     * A 300 ms fade-in of rootView, started when the title window opens; it stays null for a roll
     * ad with a twist guide.
     */
    private var alphaAnimator: ObjectAnimator? = null
    /**
     * Only set for twist guides. Its progress follows the device angle in updateArrowProgress
     * rather than playing on its own.
     */
    private var arrowAnimation: LottieAnimationView? = null
    /**
     * Internal because ShakeAnimatorListener rewinds it when its animation is cancelled.
     */
    internal var mainAnimation: LottieAnimationView? = null
    private var guideTextView: TextView? = null
    private var twistGuideTextView: TextView? = null

    /**
     * Splash, flow and roll views are added at full size. The huge type uses the container itself,
     * so nothing is added.
     */
    private fun attachView(rootView: ViewGroup, inflateView: View, adType: Int) {
        if (adType == AD_TYPE_SPLASH
            || adType == AD_TYPE_FLOW
            || adType == AD_TYPE_ROLL
        ) {
            rootView.addView(inflateView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * 全屏状态下调整布局参数
     * @param context Activity
     */
    private fun applyFullScreenLayout(context: Context) {
        // Needs an Activity context and a configured guide. It stamps lastEventTime and clears the
        // timestamps and the reference, so detection starts again from the new orientation. The
        // views must sit in a RelativeLayout for these casts.
        if (context !is Activity) return
        if (parameters == null) return
        lastEventTime = System.currentTimeMillis()
        this.sensorListener.clearTimestamps()
        this.referenceOrientation = Integer.MAX_VALUE
        arrowAnimation?.setProgress(0f)

        // 根据全屏状态调整布局参数
        contentView?.run {
            layoutParams?.let {
                (it as RelativeLayout.LayoutParams).bottomMargin = UiUtils.dpToPx(context, 77f)
            }
        }

        // Full-screen sizes: arrow 90x29 dp and main animation 77x80 dp, against 54x18 and 43x44
        // in applyNormalLayout.
        arrowAnimation?.run {
            layoutParams?.let {
                val params = it as RelativeLayout.LayoutParams
                it.width = UiUtils.dpToPx(context, 90f)
                it.height = UiUtils.dpToPx(context, 29f)
                params.bottomMargin = UiUtils.dpToPx(context, 5f)
            }
        }

        mainAnimation?.run {
            layoutParams?.let {
                val params = it as RelativeLayout.LayoutParams
                it.width = UiUtils.dpToPx(context, 77f)
                it.height = UiUtils.dpToPx(context, 80f)
                params.bottomMargin = UiUtils.dpToPx(context, 9f)
            }
        }

        twistGuideTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        twistGuideTextView?.layoutParams?.let {
            (it as RelativeLayout.LayoutParams).bottomMargin = UiUtils.dpToPx(context, 12f)
        }

        guideTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

        contentView?.invalidate()
    }

    private fun applyNormalLayout(context: Context) {
        // Unlike the full-screen switch, this one also requires isResumed. Returning to normal
        // while the guide is paused or dismissed keeps the full-screen sizes.
        if (!isResumed) return
        if (context !is Activity) return
        if (parameters == null) return
        lastEventTime = System.currentTimeMillis()
        this.sensorListener.clearTimestamps()
        this.referenceOrientation = Integer.MAX_VALUE
        arrowAnimation?.setProgress(0f)

        // 根据全屏状态调整布局参数
        contentView?.run {
            layoutParams?.let {
                (it as RelativeLayout.LayoutParams).bottomMargin = UiUtils.dpToPx(context, 47f)
            }
        }

        arrowAnimation?.run {
            layoutParams?.let {
                val params = it as RelativeLayout.LayoutParams
                it.width = UiUtils.dpToPx(context, 54f)
                it.height = UiUtils.dpToPx(context, 18f)
                params.bottomMargin = UiUtils.dpToPx(context, 1f)
            }
        }

        mainAnimation?.run {
            layoutParams?.let {
                val params = it as RelativeLayout.LayoutParams
                it.width = UiUtils.dpToPx(context, 43f)
                it.height = UiUtils.dpToPx(context, 44f)
                params.bottomMargin = UiUtils.dpToPx(context, 3f)
            }
        }

        twistGuideTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        twistGuideTextView?.layoutParams?.let {
            (it as RelativeLayout.LayoutParams).bottomMargin = UiUtils.dpToPx(context, 7f)
        }

        guideTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)

        contentView?.invalidate()
    }

    /**
     * 更新传感器监听的注册/注销
     *
     * @param showed 当前已播放时间
     */
    private fun updateSensorRegistration(showed: Int) {
        // Example with interTouchTime 3 and interTouchEndTime 8: a value of 2 unregisters, 3 to 8
        // register once, and 9 unregisters. If the end is below the start, every value falls in an
        // unregister branch. Each unregister also resets the reference and isTriggered.
        when {
            showed < interTouchTime -> {
                // 未到交互组件时间点，注销传感器监听
                unregisterSensors()
            }

            showed in interTouchTime..interTouchEndTime -> {
                if (isListenerRegistered) {
                    return
                }
                // 在交互时间范围内，注册传感器监听
                contextRef?.get()?.let { context ->
                    registerSensors(context)
                }
            }

            showed > interTouchEndTime -> {
                // 超过交互结束时间，注销传感器监听
                unregisterSensors()
            }
        }
    }

    /**
     * 更新组件显示/隐藏状态
     *
     * @param showed 当前已播放时间
     */
    private fun updateViewVisibility(showed: Int) {
        // Example with titleStartTime 2 and titleEndTime 6: a value of 1 hides the container, 2
        // shows it and starts the fade and both animations, 3 to 6 return early, and 7 dismisses.
        DebugLog.d(logTag, "checkUI $showed $isShowing  $adContainer")
        when {
            showed < titleStartTime -> {
                // 未到达标题显示时间点
                DebugLog.d(logTag, "checkUI gone $showed")
                adContainer?.visibility = View.GONE
                isShowing = false
            }

            showed in titleStartTime..titleEndTime -> {
                if (isShowing) {
                    return
                }
                // 在标题显示时间范围内
                isShowing = true
                adContainer?.visibility = View.VISIBLE
                alphaAnimator?.start()
                arrowAnimation?.playAnimation()
                mainAnimation?.playAnimation()
                DebugLog.d(logTag, "checkUI show $showed")
            }

            showed > titleEndTime -> {
                // Returns only when the guide is neither showing nor visible, so dismiss runs once
                // after the window ends instead of on every later tick.
                if (!isShowed() && adContainer?.visibility != View.VISIBLE) return
                // 超过标题结束时间
                DebugLog.d(logTag, "checkUI dismiss $showed")
                dismiss()
            }
        }
    }

    /**
     * 根据广告类型返回对应的布局资源ID
     */
    private fun getLayoutRes(adType: Int): Int {
        // -1 is never inflated, because initView only asks for splash, flow and roll.
        return when (adType) {
            AD_TYPE_SPLASH -> R.layout.shake_guide_layout_splash
            AD_TYPE_FLOW -> R.layout.shake_guide_layout_flow
            AD_TYPE_ROLL -> R.layout.shake_guide_layout_roll
            AD_TYPE_HUGE -> R.layout.shake_guide_layout_huge
            else -> -1
        }
    }

    /**
     * Splash gets no click handler, and only splash looks up contentView, so setBottomMargin and
     * the layout switchers have nothing to move for other ad types.
     */
    private fun initShakeView(view: View) {
        DebugLog.d(logTag, "initShakeView")

        // 开屏不需要设置点击事件
        if (adType != AD_TYPE_SPLASH) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    shakeCallback?.onClick()
                }
            })
        }

        if (adType == AD_TYPE_SPLASH) {
            contentView = view.findViewById(R.id.ad_shake_content)
        }
        rootView = view.findViewById(R.id.ad_shake_root)
        mainAnimation = view.findViewById(R.id.ad_shake_view)
        guideTextView = view.findViewById(R.id.ad_shake_text)

        // When the fade begins, the listener below rewinds and pauses the shake animation.
        // updateViewVisibility then calls playAnimation, so the shake restarts from frame 0 in
        // step with the fade.
        alphaAnimator = ObjectAnimator.ofFloat(rootView, View.ALPHA, *floatArrayOf(0F, 1F))
        if (alphaAnimator != null) {
            alphaAnimator!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    mainAnimation?.run {
                        setProgress(0f)
                        pauseAnimation()
                    }
                }

                /**
                 * Notifies the cancellation of the animation.
                 */
                override fun onAnimationCancel(animation: Animator) {
                }

                /**
                 * Notifies the reception of another animation in a repeating animation.
                 */
                override fun onAnimationRepeat(animation: Animator) {}

                /**
                 * Notifies the end of the animation. This callback is not invoked
                 * for animations with repeat count set to INFINITE.
                 */
                override fun onAnimationEnd(animation: Animator) {
                }
            })
        }

        alphaAnimator?.duration = 300L
        rootView?.visibility = View.VISIBLE
        // Uses the built-in guide text when no creative title was given.
        guideTextView?.text = if (TextUtils.isEmpty(creativeTitle)) GUIDE_TEXT else creativeTitle
        mainAnimation?.let { lottieAnimationView ->
            lottieAnimationView.setImageAssetsFolder("images")
            lottieAnimationView.setAnimation(
                if (adType == AD_TYPE_SPLASH) "lottie/guide_shake.json" else "lottie/guide_shake_new.json"
            )
            lottieAnimationView.addAnimatorListener(ShakeAnimatorListener(lottieAnimationView, this))
            // Repeats forever and starts right away, before updateTime opens the title window; the
            // container's visibility decides whether it is seen.
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE)
            lottieAnimationView.visibility = View.VISIBLE
            lottieAnimationView.playAnimation()
        }
    }

    /**
     * Splash and roll get no click handler and are the only types that look up contentView, the
     * view moved by the layout switchers and setBottomMargin.
     */
    private fun initTwistView(view: View, guideType: Int) {
        DebugLog.d(logTag, "initTwistView")

        // 开屏&下滑流，不需要设置点击事件
        if (adType != AD_TYPE_SPLASH && adType != AD_TYPE_ROLL) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    shakeCallback?.onClick()
                }
            })
        }
        if (adType == AD_TYPE_SPLASH || adType == AD_TYPE_ROLL) {
            contentView = view.findViewById(R.id.ad_twist_content)
        }
        rootView = view.findViewById(R.id.ad_twist_root)
        arrowAnimation = view.findViewById(R.id.ad_twist_arrow)
        mainAnimation = view.findViewById(R.id.ad_twist_view)
        twistGuideTextView = view.findViewById(R.id.ad_twist_guide)
        guideTextView = view.findViewById(R.id.ad_twist_text)

        // A roll ad shows its twist guide without a fade-in.
        alphaAnimator = if (adType != AD_TYPE_ROLL) {
            ObjectAnimator.ofFloat(rootView, View.ALPHA, *floatArrayOf(0F, 1F))
        } else {
            null
        }
        alphaAnimator?.duration = 300L
        rootView?.visibility = View.VISIBLE
        // Example: a 20-character roll title becomes its first 14 characters plus "..." (17
        // characters). Running this again keeps the same text, since the first 14 characters are
        // unchanged.
        if (adType == AD_TYPE_ROLL && creativeTitle.length > 14) {
            creativeTitle = creativeTitle.substring(0, 14) + "..."
        }
        guideTextView?.text = creativeTitle
        arrowAnimation?.let { arrowAnimationView ->
            arrowAnimationView.setImageAssetsFolder("images")
            arrowAnimationView.setAnimation(
                if (guideType == GUIDE_TYPE_LEFT) "lottie/guide_arrow_l.json" else "lottie/guide_arrow_r.json"
            )
            // ArrowAnimatorListener pauses and rewinds the arrow as soon as it starts and sets
            // isResumed. So playAnimation in updateViewVisibility only reveals the arrow at frame
            // 0, and the tilt drives it from there.
            arrowAnimationView.addAnimatorListener(
                ArrowAnimatorListener(
                    arrowAnimationView, this, guideType
                )
            )
            arrowAnimationView.visibility = View.VISIBLE
        }
        mainAnimation?.let { mainAnimationView ->
            mainAnimationView.setImageAssetsFolder("images")
            mainAnimationView.setAnimation(
                if (this.guideType == GUIDE_TYPE_LEFT) "lottie/guide_twist_phone_l.json" else "lottie/guide_twist_phone_r.json"
            )
            // TwistAnimatorListener sets isResumed when this animation starts, which lets arrow
            // progress follow the sensor.
            mainAnimationView.addAnimatorListener(TwistAnimatorListener(
                mainAnimationView,
                this))
            mainAnimationView.setRepeatCount(ValueAnimator.INFINITE)
            mainAnimationView.visibility = View.VISIBLE
        }
    }

    private fun initView(rootView: ViewGroup, adType: Int, guideType: Int) {
        DebugLog.d(logTag, "initView")
        // The flag is set before the type check, so an unknown ad type also blocks later calls
        // until destroy.
        if (rootView.context != null && !isViewInitialized) {
            isViewInitialized = true
            val mainView: View?
            when (adType) {
                AD_TYPE_SPLASH, AD_TYPE_FLOW, AD_TYPE_ROLL -> {
                    // Clears the container and inflates with attachToRoot false; attachView adds
                    // the result after its views are wired.
                    rootView.removeAllViews()
                    mainView = LayoutInflater.from(rootView.context)
                        .inflate(getLayoutRes(adType), rootView, false)
                }

                AD_TYPE_HUGE -> {
                    mainView = rootView
                }

                else -> return
            }
            if (guideType == GUIDE_TYPE_SHAKE) {
                mainView?.let { initShakeView(it) }
            } else {
                mainView?.let { initTwistView(it, guideType) }
            }

            // 未到标题显示时间前先隐藏容器
            if ((adType == AD_TYPE_SPLASH || adType == AD_TYPE_ROLL) && titleStartTime > 1) {
                DebugLog.d(logTag, " mShakeTitleTime $titleStartTime view $contentView")
                adContainer?.visibility = View.INVISIBLE
            }
            // An attach failure is logged and swallowed, which leaves the guide initialized
            // without its view.
            try {
                mainView?.let { attachView(rootView, it, adType) }
            } catch (e: Exception) {
                DebugLog.e(logTag, "addLottieToContainer exception")
            }

            // Feeds a played time of 1 through the visibility check. Example: with a window of 0
            // to 5, the guide shows at once without waiting for updateTime.
            if (titleStartTime < 2 && this.adType == AD_TYPE_HUGE && "video" != hugeType) {
                updateViewVisibility(1)
            }
        }
    }

    /**
     * Looks up the system services on first use and keeps them. The accelerometer is the only
     * sensor used, for both shake and twist guides.
     */
    private fun registerSensors(context: Context) {
        DebugLog.d(logTag, "checkAct registerListener $isListenerRegistered")
        isListenerRegistered = true
        vibrator = vibrator ?: context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        sensorManager =
            sensorManager ?: context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager?.let {
            it.registerListener(
                sensorListener,
                it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        } ?: run {
            DebugLog.e(logTag, "Cannot Register Listener")
        }
    }

    /**
     * Besides unregistering, it clears the reference and isTriggered, so the next interaction
     * window starts detection fresh.
     */
    private fun unregisterSensors() {
        DebugLog.d(logTag, "checkAct unregisterListener $isListenerRegistered")
        isListenerRegistered = false
        referenceOrientation = Integer.MAX_VALUE
        sensorManager?.unregisterListener(sensorListener)
        isTriggered = false
    }

    /**
     * 设置底部边距
     * @param margin 边距
     */
    fun setBottomMargin(margin: Int) {
        DebugLog.d(logTag, "bottom margin $margin")
        bottomMargin = margin

        // 更新布局参数中的底部边距
        contentView?.let { view ->
            var layoutParams = view.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = bottomMargin
                .takeIf { it > 0 } ?: UiUtils.dpToPx(adContainer?.context as Activity, 143f) //默认底部距离
            view.layoutParams = layoutParams
            view.visibility = View.VISIBLE
        }
    }

    /**
     * isFullScreen also decides which actPoints count a roll twist needs.
     */
    fun onFullScreenChanged(isFullScreen: Boolean, context: Context?) {
        context ?: return
        // 根据全屏状态调整布局
        this.isFullScreen = isFullScreen

        if (isFullScreen) {
            applyFullScreenLayout(context)
        } else {
            applyNormalLayout(context)
        }
    }

    override fun destroy() {
        DebugLog.d(logTag, "destroy")
        if (parameters == null) return

        // dismiss runs first because it returns early once parameters is null. Clearing
        // isViewInitialized lets a new setParameters and setAdContainer pair rebuild the views.
        dismiss()
        arrowAnimation = null
        mainAnimation = null
        parameters = null
        unregisterSensors()
        isViewInitialized = false
    }

    /**
     * Hides the container and pauses both animations; sensor registration is left to updateTime,
     * pause and destroy.
     */
    override fun dismiss() {
        DebugLog.d(logTag, "dismiss")
        if (parameters == null) return
        isShowing = false
        isResumed = false
        adContainer?.visibility = View.GONE
        arrowAnimation?.pauseAnimation()
        mainAnimation?.pauseAnimation()
    }

    override fun getParameters(): Map<String, Any>? {
        // An unchecked cast; the map's values are only checked where setParameters reads them.
        return parameters as Map<String, Any>?
    }

    override fun isShowed(): Boolean {
        return isShowing
    }

    /**
     * isPaused stays set until resume, so sensor events are dropped even if updateTime registers
     * the listener again.
     */
    override fun pause() {
        DebugLog.d(logTag, "pause")
        isPaused = true
        isResumed = false
        isTriggered = false
        mainAnimation?.pauseAnimation()
        unregisterSensors()
    }

    /**
     * Does not register sensors. The next updateTime inside the interaction window does, because
     * pause cleared isListenerRegistered.
     */
    override fun resume() {
        DebugLog.d(logTag, "resume")
        isPaused = false
        isResumed = true
        arrowAnimation?.setProgress(0f)
        mainAnimation?.resumeAnimation()
    }

    /**
     * Builds the views only if the guide is already configured; otherwise setParameters builds
     * them once it runs.
     */
    override fun setAdContainer(rootView: ViewGroup) {
        DebugLog.d(logTag, "setAdContainer")
        this.adContainer = rootView
        contextRef = WeakReference(rootView.context)
        if (parameters != null) {
            initView(rootView, adType, guideType)
        }
    }

    /**
     * A null map leaves the earlier fields as they were but still builds the views if a container
     * is set. Each present value must be an Int or a String as cast, or the cast throws. The
     * landscape count is read under the key "actPointsLandScape".
     */
    override fun setParameters(parameters: Map<String, *>?) {
        parameters?.let {
            this.parameters = parameters
            this.adType = (it["adType"] ?: -1) as Int
            this.guideType = (it["guideType"] ?: GUIDE_TYPE_LEFT) as Int
            this.titleStartTime = (it["titleStartTime"] ?: 0) as Int
            this.titleEndTime = (it["titleEndTime"] ?: 0) as Int
            this.interTouchTime = (it["interTouchTime"] ?: 0) as Int
            this.interTouchEndTime = (it["interTouchEndTime"] ?: 0) as Int
            this.rotatedAngle = (it["rotatedAngle"] ?: 45) as Int
            this.creativeTitle = (it["creativeTitle"] ?: "") as String

            this.minA = (it["minA"] ?: 10) as Int
            this.gteTimes = (it["gteTimes"] ?: 1) as Int
            this.lteMs = (it["lteMs"] ?: 1000) as Int
            this.hugeType = (it["hugeType"] ?: "video") as String
            this.actPointsPortrait = (it["actPointsPortrait"] ?: 5) as Int
            this.actPointsLandscape = (it["actPointsLandScape"] ?: 5) as Int
            DebugLog.d(logTag, parameters)
        }
        adContainer?.let { initView(it, adType, guideType) }
    }


    override fun setShakeCallback(callback: ShakeGuide.ShakeGuideCallback) {
        this.shakeCallback = callback
    }

    /**
     * Visibility is updated before sensor registration on every tick.
     */
    override fun updateTime(showed: Int) {
        updateViewVisibility(showed)
        updateSensorRegistration(showed)
    }

    /**
     * Holds per-axis shake state and one timestamp list. The list is shared by shake detection and
     * the roll twist count, and the layout switchers clear it.
     */
    inner class SensorListener : SensorEventListener {
        private var lastX = 0f
        private var lastY = 0f
        private var lastZ = 0f
        private var lastAxis = 0
        private var timestamps = ArrayList<Long>(32)
        private var lastAngle = -1
        private var lastSensorTime = 0L

        override fun onSensorChanged(event: SensorEvent) {
            // 确保在播放状态下才进行摇动检测，且未触发过
            if (isPaused || isTriggered) return

            // 根据引导类型处理不同的传感器事件
            when (guideType) {
                GUIDE_TYPE_LEFT, GUIDE_TYPE_RIGHT -> {
                    // A value of 0 or less resets the state. Both an over-flat reading (-1) and
                    // exactly 0 take this branch.
                    val orientation = computeOrientation(event)
                    if (orientation <= 0) {
                        lastAngle = -1
                        referenceOrientation = Integer.MAX_VALUE
                        return
                    }
                    // Maps 1 to 179 onto 361 to 539 and leaves 180 to 359 as they are, so the
                    // scale stays continuous across 0/360. Example: turning from 350 to 10 reads
                    // as 350 to 370, a change of +20 rather than -340.
                    val realAngle = if (orientation < 180) orientation + 360 else orientation
                    //方向变化超过一定范围屏蔽
                    if (abs(realAngle - lastAngle) > 100 && lastAngle != -1) {
                        return
                    }

                    // Roll ads accept at most one sample per 100 ms and skip changes under 4
                    // degrees. The first sample always passes, because lastAngle is -1.
                    if (adType == AD_TYPE_ROLL) {
                        if (event.timestamp - lastSensorTime < 100 * NANOS_PER_MILLI) {
                            return
                        }
                        if (abs(realAngle - lastAngle) < 4) {
                            return
                        }
                    }

                    lastSensorTime = event.timestamp
                    lastAngle = realAngle

                    // 更新参考方向
                    updateReferenceOrientation(realAngle)

                    // 更新箭头动画进度
                    updateArrowProgress(realAngle)

                    // 检测是否达到触发条件
                    if (detectTwist(realAngle, event)) {
                        // isTriggered is set before posting, so events that arrive before the
                        // runnable runs are ignored. The arrow jumps to its end frame. The
                        // companion lastShakeTime is stamped for all instances.
                        if (adType == AD_TYPE_ROLL) {
                            lastShakeTime = System.currentTimeMillis()
                            isTriggered = true
                            arrowAnimation?.setProgress(1f)
                            mainHandler.post(object : Runnable {
                                override fun run() {
                                    val curr = System.currentTimeMillis()
                                    // Uses the absolute gap, so a twist within 1500 ms of a layout
                                    // switch only resets the state, with no vibration or callback.
                                    if (abs(lastEventTime - curr) > 1500) { //刚切换过全屏状态时不触发
                                        DebugLog.d(
                                            logTag,
                                            "change $lastEventTime current $curr gap ${lastEventTime - curr}"
                                        )
                                        vibrator?.vibrate(100L)
                                        shakeCallback?.onTwist()
                                    }
                                    referenceOrientation = Integer.MAX_VALUE
                                    isPaused = true
                                    isTriggered = false
                                }
                            })
                            DebugLog.d(logTag, "is twisting")
                        } else {
                            isTriggered = true
                            arrowAnimation?.setProgress(1f)
                            vibrator?.vibrate(100L)
                            // Other ad types vibrate at once and deliver onTwist 100 ms later on
                            // the main thread, then pause detection until resume.
                            mainHandler.postDelayed(
                                {
                                    shakeCallback?.onTwist()
                                    referenceOrientation = Integer.MAX_VALUE
                                    isPaused = true
                                    isTriggered = false
                                }, 100L
                            )
                            DebugLog.d(logTag, "is twisting")
                        }
                    }
                }

                GUIDE_TYPE_SHAKE -> {
                    // 处理摇动事件
                    if (detectShake(event)) {
                        // Nothing here clears isTriggered; later events are ignored until
                        // unregisterSensors runs.
                        isTriggered = true
                        vibrator?.vibrate(100L)
                        shakeCallback?.onShake()
                        DebugLog.d(logTag, "is shaking")
                    }
                }
            }
        }

        /**
         * Returns the device's rotation around the screen's normal in degrees, 0 to 359, using
         * 57.29578 degrees per radian. It returns -1 when the horizontal part is under half of z,
         * that is when the screen is tilted less than about 26.6 degrees from flat. Example:
         * landscape values (9.81, 0, 0) give 90 - 180 = -90, then 270. Upright values (0, 9.81, 0)
         * give 0.
         */
        private fun computeOrientation(event: SensorEvent): Int {
            val values = event.values
            val x = -values[0]
            val y = -values[1]
            val z = -values[2]
            var ret = -1
            // 水平方向分量足够大时才计算方向角
            if ((x * x + y * y) * 4 >= z * z) {
                ret = 90 - (atan2(-y.toDouble(), x.toDouble()).toFloat() * 57.29578f).roundToInt()
                while (ret >= 360) {
                    ret -= 360
                }
                while (ret < 0) {
                    ret += 360
                }
            }
            return ret
        }

        /**
         * A peak is a reading of at least minA on an axis whose sign differs from that axis's last
         * peak, or a switch to a new axis; x is checked before y, and y before z. The method
         * succeeds when the last gteTimes peaks lie less than lteMs apart. Example with minA 10,
         * gteTimes 2, lteMs 1000: x=+12 at 0 ms, then x=-11 at 400 ms, gives a gap of 400 ms,
         * which succeeds.
         */
        private fun detectShake(event: SensorEvent): Boolean {
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                var x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                var isShake = false
                if (abs(x) >= minA && (lastX * x <= 0 || lastAxis != 1)) {
                    lastAxis = 1
                    lastX = x
                    timestamps.add(event.timestamp)
                    isShake = true
                } else if (abs(y) >= minA && (lastY * y <= 0 || lastAxis != 2)) {
                    lastAxis = 2
                    lastY = y
                    timestamps.add(event.timestamp)
                    isShake = true
                } else if (abs(z) >= minA && (z * lastZ <= 0 || lastAxis != 3)) {
                    lastAxis = 3
                    lastZ = z
                    timestamps.add(event.timestamp)
                    isShake = true
                }
                // With gteTimes 1, one peak gives a gap of 0, so any single reading at or above
                // minA counts as a shake.
                if (isShake && timestamps.size >= gteTimes) {
                    val last = timestamps[timestamps.size - 1]
                    val first = timestamps[timestamps.size - gteTimes]
                    val gap = last - first
                    DebugLog.d(
                        logTag,
                        "reach gap $gap $last  $first  minA $minA count $gteTimes gap $lteMs"
                    )
                    // SensorEvent timestamps are in nanoseconds. The Int product stays in range
                    // only for lteMs up to 2147.
                    val reach = gap < lteMs * NANOS_PER_MILLI
                    if (reach) {
                        timestamps = ArrayList<Long>()
                        lastX = 0f
                        lastY = 0f
                        lastZ = 0f
                        lastAxis = 0
                    } else {
                        // A slow pair keeps only the newest peak, so the count restarts from it.
                        timestamps = ArrayList()
                        timestamps.add(event.timestamp)
                    }
                    return reach
                }
            }
            return false
        }

        /**
         * updateReferenceOrientation has already run, so the reference is a real angle here. Roll
         * example with reference 400, rotatedAngle 45 and a left guide: the band is 340 to 355.
         * Non-roll example: left triggers at 355 or below, right above 445.
         */
        private fun detectTwist(angle: Int, event: SensorEvent): Boolean {
            return if (adType == AD_TYPE_ROLL) {
                val inScope = when (guideType) {
                    GUIDE_TYPE_LEFT -> (referenceOrientation - rotatedAngle - 15 <= angle &&
                            referenceOrientation - rotatedAngle >= angle)

                    GUIDE_TYPE_RIGHT -> (referenceOrientation + rotatedAngle <= angle &&
                            referenceOrientation + rotatedAngle + 15 >= angle)

                    else -> false
                }
                // Every accepted sample is recorded, in scope or not. Past 30 samples, the history
                // and the reference start over.
                if (timestamps.size > 30) {
                    timestamps.clear()
                    referenceOrientation = Integer.MAX_VALUE
                }
                timestamps.add(event.timestamp)
                if (inScope) {
                    val point = if (isFullScreen) actPointsLandscape else actPointsPortrait
                    // Only the current sample must be in scope; the counted window is the last
                    // `point` samples. Example with point 5: they must span 400 to 1000 ms, which
                    // the 100 ms throttle makes reachable.
                    if (timestamps.size >= point) {
                        val last = timestamps[timestamps.size - 1]
                        val first = timestamps[timestamps.size - point]
                        val gap = (last - first) / NANOS_PER_MILLI
                        DebugLog.d(
                            logTag,
                            "reach gap $gap last $last  first $first $timestamps"
                        )
                        val reach = gap in ((point - 1) * 100..1000L)
                        DebugLog.d(logTag, "is reach $reach")
                        reach
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                when (guideType) {
                    GUIDE_TYPE_LEFT -> {
                        angle <= referenceOrientation - rotatedAngle
                    }

                    GUIDE_TYPE_RIGHT -> {
                        angle > referenceOrientation + rotatedAngle
                    }

                    else -> false
                }
            }
        }

        /**
         * 更新参考方向
         */
        private fun updateReferenceOrientation(angle: Int) {
            // A left guide keeps the highest angle seen and a right guide the lowest, so the twist
            // is measured from the furthest point in the other direction. Example for left:
            // readings 400, 410, 380 give a reference of 410 and a twist of 30.
            if (referenceOrientation == Integer.MAX_VALUE) {
                referenceOrientation = angle
            }
            when (guideType) {
                GUIDE_TYPE_LEFT -> {
                    if (angle > referenceOrientation) {
                        referenceOrientation = angle
                    }
                }

                GUIDE_TYPE_RIGHT -> {
                    if (angle < referenceOrientation) {
                        referenceOrientation = angle
                    }
                }
            }
        }

        /**
         * 更新箭头动画进度
         */
        private fun updateArrowProgress(angle: Int) {
            // Example for left with reference 410 and rotatedAngle 45: an angle of 380 gives
            // 30/45, about 0.67; 360 gives 1; 410 gives 0. The else-if catches angles on the far
            // side of the reference.
            if (isResumed) {
                val progress = when (guideType) {
                    GUIDE_TYPE_LEFT -> {
                        if (referenceOrientation - rotatedAngle <= angle && referenceOrientation >= angle) {
                            (referenceOrientation - angle).toFloat() / rotatedAngle
                        } else if (angle > referenceOrientation ||
                            angle >= referenceOrientation - rotatedAngle
                        ) {
                            0f
                        } else {
                            1f
                        }
                    }

                    GUIDE_TYPE_RIGHT -> {
                        if (referenceOrientation <= angle && referenceOrientation + rotatedAngle >= angle) {
                            (angle - referenceOrientation).toFloat() / rotatedAngle
                        } else if (angle <= referenceOrientation ||
                            angle <= referenceOrientation + rotatedAngle
                        ) {
                            0f
                        } else {
                            1f
                        }
                    }

                    else -> -1f
                }
                // Any other guide type yields -1, which leaves the arrow as it is.
                if (progress >= 0) {
                    arrowAnimation?.setProgress(progress)
                }
            }
        }

        /**
         * 清除摇动时间戳记录
         */
        fun clearTimestamps() {
            // Called by both layout switchers so samples from before the switch do not count
            // toward a trigger.
            timestamps.clear()
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    /**
     * The ad type values are the ones getLayoutRes and initView branch on.
     */
    companion object {
        /**
         *    1: splash
         *    2: huge
         *    3: flow
         *    4: roll
         */
        const val AD_TYPE_SPLASH = 1 //开屏
        const val AD_TYPE_HUGE = 2 // 全屏落版
        const val AD_TYPE_FLOW = 3 //信息流
        const val AD_TYPE_ROLL = 4 //下滑流

        private const val GUIDE_TEXT = "摇一摇进入详情页面"

        /**
         * Left and right are twist guides that use orientation; shake uses raw acceleration peaks.
         * setParameters defaults to left when the key is missing.
         */
        const val GUIDE_TYPE_LEFT = 0
        const val GUIDE_TYPE_RIGHT = 1
        const val GUIDE_TYPE_SHAKE = 2

        const val VERSION_M: Int = Build.VERSION_CODES.M
        const val VERSION_N: Int = Build.VERSION_CODES.N

        /**
         * Converts SensorEvent timestamps (nanoseconds) to and from milliseconds.
         */
        const val NANOS_PER_MILLI = 1_000_000
        const val MILLIS_PER_SECOND = 1_000

        /**
         * Shared by every instance; only the roll twist path writes it.
         */
        var lastShakeTime = 0L
    }
}
