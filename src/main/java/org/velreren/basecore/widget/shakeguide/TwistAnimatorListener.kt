package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.airbnb.lottie.LottieAnimationView

/**
 * Frame handling for the twist main animation.
 */
class TwistAnimatorListener (
    private val animationView: LottieAnimationView,
    private val guide: ShakeGuideImpl,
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
        // Enables arrow-progress updates and applyNormalLayout once the twist animation starts.
        guide.isResumed = true
    }
}
