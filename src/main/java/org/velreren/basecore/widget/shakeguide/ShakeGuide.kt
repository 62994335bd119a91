package org.velreren.basecore.widget.shakeguide

import android.view.ViewGroup

/**
 * The "shake or twist your phone" guide laid over an ad: set up from the ad's parameters, shown in
 * its container, and telling its callback when the phone is shaken or twisted or the guide is
 * tapped.
 */
interface ShakeGuide {

    interface ShakeGuideCallback {
        fun onClick()

        fun onShake()

        fun onTwist()
    }

    fun setParameters(parameters: Map<String, *>?)

    fun getParameters(): Map<String, Any>?

    fun setAdContainer(rootView: ViewGroup)

    fun setShakeCallback(callback: ShakeGuideCallback)

    /** The ad's play time, in seconds, that decides when the guide shows. */
    fun updateTime(showed: Int)

    fun isShowed(): Boolean

    fun pause()

    fun resume()

    fun dismiss()

    fun destroy()
}
