package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.airbnb.lottie.LottieAnimationView

import org.velreren.android.corejar.debug.DebugLog

/**
 * Frame handling for the shake guide's main animation. Its start callback marks the guide resumed.
 */
class ShakeAnimatorListener(
    private val animationView: LottieAnimationView,
    private val guide: ShakeGuideImpl
) : AnimatorListenerAdapter() {
    /**
     * Notifies the cancellation of the animation.
     */
    override fun onAnimationCancel(animation: Animator) {
        // Rewinds the guide's current main animation, which is normally the view this listener
        // watches.
        guide.mainAnimation?.setProgress(0f)
    }

    /**
     * Notifies the end of the animation. This callback is not invoked
     * for animations with repeat count set to INFINITE.
     */
    override fun onAnimationEnd(animation: Animator) {
        DebugLog.d(guide.logTag, "onAnimationEnd ${guide.adType}")
        animationView.setProgress(0f)
        animationView.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animator) {
        DebugLog.d(guide.logTag, "onAnimationStart ${guide.adType}")
        // Enables arrow-progress updates and applyNormalLayout once playback starts.
        guide.isResumed = true
    }
}
