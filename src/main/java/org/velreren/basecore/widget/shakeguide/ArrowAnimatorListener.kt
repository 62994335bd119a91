package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.airbnb.lottie.LottieAnimationView

import org.velreren.android.corejar.debug.DebugLog

/**
 * Frame handling for the twist arrow. Apart from the rewind on start, its frame comes only from
 * setProgress calls in updateArrowProgress.
 */
class ArrowAnimatorListener  (
    private val animationView: LottieAnimationView,
    private val guide: ShakeGuideImpl,
    private val guideType: Int,
) : AnimatorListenerAdapter() {
    /**
     * Notifies the cancellation of the animation.
     */
    override fun onAnimationCancel(animation: Animator) {
        animationView.setProgress(0f)
    }

    /**
     * Notifies the end of the animation. This callback is not invoked
     * for animations with repeat count set to INFINITE.
     */
    override fun onAnimationEnd(animation: Animator) {

        animationView.setProgress(0f)
        animationView.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animator) {
        DebugLog.d(guide.logTag, "onAnimationStart ${guide.adType}")
        // Enables arrow-progress updates and applyNormalLayout.
        guide.isResumed = true
        animationView.pauseAnimation()
        animationView.setProgress(0f)
        // Rewinds to frame 0 and shows the arrow, after pauseAnimation(), each time it starts.
        animationView.visibility = View.VISIBLE
    }
}
