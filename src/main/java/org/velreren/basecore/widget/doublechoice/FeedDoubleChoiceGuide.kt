/*
 * Shows a two-choice guide overlay inside a given container and reports which choice was tapped.
 * Callers first pass a parameter map to bindParameters, which fills in the titles, click URLs,
 * hide threshold and media type, and may load a Lottie animation from a zip file. show then
 * inflates the overlay from those values, so it must run after binding. Taps on the left or right
 * choice, or on the container, go to the registered DoubleGuideCallback with the view id and its
 * URL, and hideIfExceeded hides the overlay once a count passes the threshold.
 */
package org.velreren.basecore.widget.doublechoice

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.zip.ZipInputStream
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.widget.R

class FeedDoubleChoiceGuide: View.OnClickListener {

    /**
     * Receives click reports; while unset, clicks are dropped.
     */
    private var callback: DoubleGuideCallback? = null

    /**
     * Last map given to bindParameters, returned as is by getParameters.
     */
    private var parameters: Map<String, Any>? = null
    private var rootContainer: ViewGroup? = null

    // parameters
    private var creativeTitle: String? = null
    private var leftTitle: String? = null
    private var leftUrl: String? = null
    private var rightTitle: String? = null
    private var rightUrl: String? = null

    private var lottieId: String? = null
    private var lottiePath: String? = null
    /**
     * Only TYPE_PIC changes behavior, by hiding the animation view in show.
     */
    private var mediaType: String = TYPE_VIDEO
    /**
     * Compared with the count passed to hideIfExceeded; bindParameters replaces it with the
     * titleEndTime value.
     */
    private var showThreshold = 5

    /**
     * Animation loaded from lottiePath; while null, show plays the bundled asset animation
     * instead.
     */
    private var composition: LottieComposition? = null

    private var guideRootView: View? = null
    private var lottieView: LottieAnimationView? = null
    private var guideTextView: TextView? = null
    private var leftView: TextView? = null
    private var rightView: TextView? = null

    fun getParameters() = parameters

    /**
     * Hides the guide's root view and stops the animation; the inflated views stay attached to the
     * container.
     */
    private fun hideGuide() {
        guideRootView?.visibility = View.GONE
        lottieView?.apply {
            cancelAnimation()
        }
    }

    /**
     * Reads a zipped Lottie animation synchronously on the calling thread. Returns null when the
     * file does not exist, when opening it throws FileNotFoundException, or when the factory
     * result has no value.
     */
    private fun loadComposition(lottieFilePath: String): LottieComposition? {
        val file = File(lottieFilePath)
        if (file.exists()) {
            try {
                return LottieCompositionFactory.fromZipStreamSync(ZipInputStream(FileInputStream(file)), null)?.value
            } catch (e: FileNotFoundException) {
                ExceptionUtils.logException(e)
            }
        }
        return null
    }

    fun show(rootView: ViewGroup) {
        rootContainer = rootView
        if (rootView != null) {
            val view = LayoutInflater.from(rootView.context).inflate(R.layout.feed_double_choice_guide, rootView, false)
            // The overlay fills the container.
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // Clears the container's existing children, so the overlay replaces earlier content
            // instead of stacking on it.
            rootView.removeAllViews()
            rootView.addView(view, layoutParams)
            // The container forwards clicks too; such a click reaches the callback with the
            // container's id and an empty URL.
            rootView.setOnClickListener(this)

            guideRootView = view.findViewById(R.id.rl_choice_root)

            lottieView = view.findViewById<LottieAnimationView>(R.id.lottie_progress)
            // Without a loaded composition, uses the bundled animation and its images folder from
            // assets.
            if (composition == null) {
                lottieView?.apply {
                    setImageAssetsFolder("images")
                    setAnimation("lottie/double_choice.json")
                    playAnimation()
                }
            } else {
                lottieView!!.setComposition(composition!!)
                lottieView!!.playAnimation()
            }

            guideTextView = view.findViewById<TextView>(R.id.guide_text)?.apply {
                text = creativeTitle
            }

            leftView = view.findViewById<TextView>(R.id.guide_left)?.apply {
                text = leftTitle
                setOnClickListener(this@FeedDoubleChoiceGuide)
            }

            rightView = view.findViewById<TextView>(R.id.guide_right)?.apply {
                text = rightTitle
                setOnClickListener(this@FeedDoubleChoiceGuide)
            }

            // For pictures, the animation view is hidden after playback has already started.
            if (TYPE_PIC == mediaType) {
                lottieView?.visibility = View.GONE
            }
        }
    }

    fun setCallback(callback: DoubleGuideCallback) {
        this.callback = callback
    }

    /**
     * Must run before show, because show reads the titles and composition set here. Numbered keys
     * feed the choices: suffix 1 goes to the left choice and suffix 2 to the right, for example
     * "clickTitle1" and "clickUrl2". A null map leaves the earlier values in place.
     */
    fun bindParameters(parameters: Map<String, Any>?) {
        this.parameters = parameters
        parameters?.apply {
            creativeTitle = get(CREATIVE_TITLE_KEY) as String?
            leftTitle = get(CLICK_TITLE_KEY + "1") as String?
            leftUrl = get(CLICK_URL_KEY + "1") as String?
            rightTitle = get(CLICK_TITLE_KEY +"2") as String?
            rightUrl = get(CLICK_URL_KEY + "2") as String?
            showThreshold = get(TITLE_END_TIME_KEY) as Int

            // A missing ad type falls back to TYPE_VIDEO.
            lottieId = get(LOTTIE_ID_KEY) as String?
            lottiePath = get(LOTTIE_PATH_KEY) as String?
            mediaType = get(AD_TYPE_KEY) as String? ?: TYPE_VIDEO

            // A non-empty path triggers a file load, and if that load fails, composition becomes
            // null and show uses the bundled animation. An empty path leaves any earlier
            // composition untouched.
            if (!TextUtils.isEmpty(lottiePath)) {
                composition = lottiePath?.let { loadComposition(it) }
            }
        }
    }

    /**
     * Hides only when the count is strictly greater than the threshold: with the default of 5, a
     * count of 5 keeps the guide and 6 hides it.
     */
    fun hideIfExceeded(showed: Int) {
        if (showed > showThreshold) {
            hideGuide()
        }
    }

    interface DoubleGuideCallback {
        fun onClick(id: Int?, url: String?)
    }

    /**
     * Maps the tapped view to a URL: the left and right choices give their bound URLs, and any
     * other view, such as the container, gives an empty string.
     */
    override fun onClick(v: View?) {
        val url = when (v?.id) {
            R.id.guide_left -> leftUrl
            R.id.guide_right -> rightUrl
            else -> ""
        }

        callback?.onClick(v?.id, url)
    }

    companion object {
        const val LOTTIE_PATH_KEY = "littie_path"
        const val CREATIVE_TITLE_KEY = "creativeTitle"
        const val LOTTIE_ID_KEY = "lottieId"
        const val CLICK_URL_KEY = "clickUrl"
        const val CLICK_TITLE_KEY = "clickTitle"
        const val TITLE_END_TIME_KEY = "titleEndTime"

        const val AD_TYPE_KEY = "ad_type"
        const val TYPE_PIC = "type_pic"
        const val TYPE_VIDEO = "type_video"

    }
}
