/*
 * Holds one named set of CSS-like style values (box, text, background, border, font, flex, image
 * and video settings) and applies its stored context lazily. Nearly every property getter first
 * calls checkContextInit, so the first read after a StyleSetContext is attached runs that
 * context's applyStyles exactly once, and later reads return the fields directly. Assigning
 * styleSetContext clears the done-flag, so the next read applies the new context. Setters of
 * background and border fields also raise hasBackground, which stays true from then on. As an
 * observer of an IStyleProvider, it records the time of the latest change in changeId, and clone
 * copies the whole set, optionally under a new name.
 */
package com.velreren.qyui.style

import android.os.SystemClock
import android.text.TextUtils

import androidx.annotation.Keep

import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.BackgroundColor
import com.velreren.qyui.style.css.BackgroundGradientColor
import com.velreren.qyui.style.css.BackgroundPressedColor
import com.velreren.qyui.style.css.BackgroundPressedRippleColor
import com.velreren.qyui.style.css.BackgroundSelectedColor
import com.velreren.qyui.style.css.BackgroundShadow
import com.velreren.qyui.style.css.BorderColor
import com.velreren.qyui.style.css.BorderEndColor
import com.velreren.qyui.style.css.BorderGradientAngle
import com.velreren.qyui.style.css.BorderLine
import com.velreren.qyui.style.css.BorderRadius
import com.velreren.qyui.style.css.BorderStartColor
import com.velreren.qyui.style.css.BorderWidth
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.EndColor
import com.velreren.qyui.style.css.FlexAlignContentStyle
import com.velreren.qyui.style.css.FlexAlignItemStyle
import com.velreren.qyui.style.css.FlexAlignSelfStyle
import com.velreren.qyui.style.css.FlexAspectRatioStyle
import com.velreren.qyui.style.css.FlexBasisStyle
import com.velreren.qyui.style.css.FlexDirectionStyle
import com.velreren.qyui.style.css.FlexDisplayStyle
import com.velreren.qyui.style.css.FlexGrowStyle
import com.velreren.qyui.style.css.FlexJustifyContentStyle
import com.velreren.qyui.style.css.FlexMaxHeight
import com.velreren.qyui.style.css.FlexMinHeight
import com.velreren.qyui.style.css.FlexOrderStyle
import com.velreren.qyui.style.css.FlexOverFlowStyle
import com.velreren.qyui.style.css.FlexPositionBottom
import com.velreren.qyui.style.css.FlexPositionLeft
import com.velreren.qyui.style.css.FlexPositionRight
import com.velreren.qyui.style.css.FlexPositionTop
import com.velreren.qyui.style.css.FlexPositionTypeStyle
import com.velreren.qyui.style.css.FlexShrinkStyle
import com.velreren.qyui.style.css.FlexWrapStyle
import com.velreren.qyui.style.css.FontColor
import com.velreren.qyui.style.css.FontFamily
import com.velreren.qyui.style.css.FontSize
import com.velreren.qyui.style.css.FontStyle
import com.velreren.qyui.style.css.FontWeight
import com.velreren.qyui.style.css.GradientAngle
import com.velreren.qyui.style.css.GradientCenterX
import com.velreren.qyui.style.css.GradientCenterY
import com.velreren.qyui.style.css.Height
import com.velreren.qyui.style.css.ICss
import com.velreren.qyui.style.css.ImageScaleType
import com.velreren.qyui.style.css.IncludeFontPadding
import com.velreren.qyui.style.css.InnerAlign
import com.velreren.qyui.style.css.Margin
import com.velreren.qyui.style.css.MaxWidth
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.Padding
import com.velreren.qyui.style.css.PressAlpha
import com.velreren.qyui.style.css.PressBorderColor
import com.velreren.qyui.style.css.PressBorderRadius
import com.velreren.qyui.style.css.PressBorderWidth
import com.velreren.qyui.style.css.PressedColor
import com.velreren.qyui.style.css.SelectedColor
import com.velreren.qyui.style.css.ShadowPadding
import com.velreren.qyui.style.css.StartColor
import com.velreren.qyui.style.css.TextAlign
import com.velreren.qyui.style.css.TextDecoration
import com.velreren.qyui.style.css.TextGradient
import com.velreren.qyui.style.css.TextLineSpace
import com.velreren.qyui.style.css.TextLines
import com.velreren.qyui.style.css.TextMaxLines
import com.velreren.qyui.style.css.TextShadow
import com.velreren.qyui.style.css.TouchPadding
import com.velreren.qyui.style.css.VideoScaleType
import com.velreren.qyui.style.css.Width
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.theme.StyleParseInfo
import com.velreren.qyui.util.Observer

import java.io.Serializable

/**
 * 对一组特有StyleSet进行封装， 从而方便惰性调用时，进行对应转化
 */
@Keep
open class StyleSet : ICss, Serializable, Cloneable, Observer<IStyleProvider> {

    companion object {
        /**
         * Fixed version for Java serialization; changing it makes instances serialized earlier
         * fail to deserialize.
         */
        private const val serialVersionUID = 1L
    }

    /**
     * Like the other guarded properties, reading this triggers the one-time lazy application of
     * styleSetContext; writing does not.
     */
    var version: Int = 0 // 样式协议版本号
        get() {
            checkContextInit()
            return field
        }

    var id: Int = 0 // style ID
        get() {
            checkContextInit()
            return field
        }

    /**
     * Same guard pattern as every style property below: any first read of any of them is enough to
     * apply the context for all of them.
     */
    var margin: Margin? = null
        get() {
            checkContextInit()
            return field
        }
    var padding: Padding? = null
        get() {
            checkContextInit()
            return field
        }

    /**
     * Reading endColor returns the field without calling checkContextInit, so it does not trigger
     * the lazy application; assigning it still sets hasBackground.
     */
    var endColor: EndColor?= null
        set(endColor) {
            hasBackground = true
            field = endColor
        }

    var textMaxLines: TextMaxLines? = null
        get() {
            checkContextInit()
            return field
        }
    var textAlign: TextAlign? = null
        get() {
            checkContextInit()
            return field
        }

    var textDecoration: TextDecoration? = null
        get() {
            checkContextInit()
            return field
        }

    var textShadow: TextShadow? = null
        get() {
            checkContextInit()
            return field
        }

    var textGradient: TextGradient? = null
        get() {
            checkContextInit()
            return field
        }

    var textLineSpace: TextLineSpace? = null
        get() {
            checkContextInit()
            return field
        }

    var textLines: TextLines? = null
        get() {
            checkContextInit()
            return field
        }

    var gradientAngle: GradientAngle? = null
        get() {
            checkContextInit()
            return field
        }
    var gradientCenterX: GradientCenterX? = null
        get() {
            checkContextInit()
            return field
        }
    var gradientCenterY: GradientCenterY? = null
        get() {
            checkContextInit()
            return field
        }

    var minWidth: MinWidth? = null
        get() {
            checkContextInit()
            return field
        }

    var maxWidth: MaxWidth? = null
        get() {
            checkContextInit()
            return field
        }

    var height: Height? = null
        get() {
            checkContextInit()
            return field
        }

    var width: Width? = null
        get() {
            checkContextInit()
            return field
        }

    /**
     * Any assignment, including null, sets hasBackground to true. No setter in this class resets
     * it, so backgroundColor = x followed by backgroundColor = null still leaves hasBackground
     * true.
     */
    var backgroundColor: BackgroundColor? =null
        get() {
            checkContextInit()
            return field
        }
        set(backgroundColor) {
            hasBackground = true
            field = backgroundColor
        }

    var startColor: StartColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(startColor) {
            hasBackground = true
            field = startColor
        }

    var backgroundPressedColor: BackgroundPressedColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(backgroundPressedColor) {
            hasBackground = true
            field = backgroundPressedColor
        }

    var backgroundSelectedColor: BackgroundSelectedColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(backgroundSelectedColor) {
            hasBackground = true
            field = backgroundSelectedColor
        }

    /**
     * The setter's parameter name differs from the property, but it behaves like the other
     * background setters: it marks hasBackground and stores the value.
     */
    var backgroundPressedRippleColor: BackgroundPressedRippleColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(backgroundPressedColor) {
            hasBackground = true
            field = backgroundPressedColor
        }

    var backgroundGradient: BackgroundGradientColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(backgroundGradient) {
            hasBackground = true
            field = backgroundGradient
        }

    /**
     * Unlike backgroundPressedColor, pressedColor has the default setter, so assigning it leaves
     * hasBackground unchanged; the same holds for selectedColor.
     */
    var pressedColor: PressedColor? = null
        get() {
            checkContextInit()
            return field
        }

    var touchPadding: TouchPadding? = null
        get() {
            checkContextInit()
            return field
        }

    var shadowPadding: ShadowPadding? = null
        get() {
            checkContextInit()
            return field
        }

    /**
     * The pressed-state border fields (radius, color, width) count as background properties: each
     * assignment marks hasBackground.
     */
    var pressBorderRadius: PressBorderRadius? = null
        get() {
            checkContextInit()
            return field
        }
        set(pressBorderRadius) {
            hasBackground = true
            field = pressBorderRadius
        }

    var pressBorderColor: PressBorderColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(pressBorderColor) {
            hasBackground = true
            field = pressBorderColor
        }

    var pressBorderWidth: PressBorderWidth? = null
        get() {
            checkContextInit()
            return field
        }
        set(pressBorderWidth) {
            hasBackground = true
            field = pressBorderWidth
        }

    var selectedColor: SelectedColor? =null
        get() {
            checkContextInit()
            return field
        }

    /**
     * The shadow and the border gradient start and end colors also mark hasBackground when
     * assigned.
     */
    var backgroundShadow: BackgroundShadow? = null
        get() {
            checkContextInit()
            return field
        }
        set(backgroundShadow) {
            hasBackground = true
            field = backgroundShadow
        }
    var borderEndColor: BorderEndColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(borderEndColor) {
            hasBackground = true
            field = borderEndColor
        }

    var borderStartColor: BorderStartColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(borderStartColor) {
            hasBackground = true
            field = borderStartColor
        }

    var fontStyle: FontStyle? = null
        get() {
            checkContextInit()
            return field
        }

    /**
     * borderWidth, borderRadius and borderColor all mark hasBackground. borderGradientAngle below
     * does not.
     */
    var borderWidth: BorderWidth? = null
        get() {
            checkContextInit()
            return field
        }
        set(borderWidth) {
            hasBackground = true
            field = borderWidth
        }
    var borderRadius: BorderRadius? = null
        get() {
            checkContextInit()
            return field
        }
        set(radius) {
            hasBackground = true
            field = radius
        }
    var borderColor: BorderColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(borderColor) {
            hasBackground = true
            field = borderColor
        }
    /**
     * Readable from outside but writable only inside StyleSet.
     */
    var borderLine: BorderLine? = null
        get() {
            checkContextInit()
            return field
        }
        private set

    var borderGradientAngle: BorderGradientAngle? = null
        get() {
            checkContextInit()
            return field
        }

    var align:Align? = null
        get() {
            checkContextInit()
            return field
        }

    var innerAlign: InnerAlign? = null
        get() {
            checkContextInit()
            return field
        }

    /**
     * Not guarded by checkContextInit. It starts at LEVEL_0 and can change only through the
     * four-argument constructor.
     */
    var fontLevel: CssFontSizeLevelManager.FontSizeLevel = CssFontSizeLevelManager.FontSizeLevel.LEVEL_0
        private set

    var fontFamily: FontFamily? = null
        get() {
            checkContextInit()
            return field
        }

    var fontSize: FontSize? = null
        get() {
            checkContextInit()
            return field
        }

    var fontWeight: FontWeight? = null
        get() {
            checkContextInit()
            return field
        }

    var fontColor: FontColor? = null
        get() {
            checkContextInit()
            return field
        }

    var pressAlpha: PressAlpha? = null
        get() {
            checkContextInit()
            return field
        }

    var includeFontPadding: IncludeFontPadding? = null
        get() {
            checkContextInit()
            return field
        }

    var videoScaleType: VideoScaleType? = null
        get() {
            checkContextInit()
            return field
        }

    var flexDisplayStyle: FlexDisplayStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexDirectionStyle: FlexDirectionStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexAlignContent: FlexAlignContentStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexAlignItem: FlexAlignItemStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexAlignSelf: FlexAlignSelfStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexAspectRatioStyle: FlexAspectRatioStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexGrowStyle: FlexGrowStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexShrinkStyle: FlexShrinkStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexBasisStyle: FlexBasisStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexJustifyContentStyle: FlexJustifyContentStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexOrderStyle: FlexOrderStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexOverFlowStyle: FlexOverFlowStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexPositionType: FlexPositionTypeStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexPositionLeft: FlexPositionLeft? = null
        get() {
            checkContextInit()
            return field
        }

    var flexPositionTop: FlexPositionTop? = null
        get() {
            checkContextInit()
            return field
        }

    var flexPositionRight: FlexPositionRight? = null
        get() {
            checkContextInit()
            return field
        }

    var flexPositionBottom: FlexPositionBottom? = null
        get() {
            checkContextInit()
            return field
        }

    var flexMinHeight: FlexMinHeight? = null
        get() {
            checkContextInit()
            return field
        }

    var flexMaxHeight: FlexMaxHeight? = null
        get() {
            checkContextInit()
            return field
        }

    var flexWrapStyle: FlexWrapStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var color: Color?= null
        get() {
            checkContextInit()
            return field
        }
    var imageScaleType: ImageScaleType? = null
        get() {
            checkContextInit()
            return field
        }

    /**
     * A non-empty value makes isFixedTheme true. Only the constructors that take themeName can set
     * it.
     */
    var themeName: String? = null // 当前正在使用的主题皮肤名称
        private set
    /**
     * Returned as cssName. Only the constructors and clone(cssName) change it.
     */
    var name = "" //css名称
        private set

    /**
     * JvmName makes Java callers see hasBackground() rather than getHasBackground(); Kotlin
     * callers still use the property.
     */
    @get:JvmName("hasBackground")
    var hasBackground = false // 是否有背景属性
        private set
    /**
     * A public flag with no reads inside this class; its effect depends on whoever checks it.
     */
    var isOpenAttributeCache = true //是否开启StyleSet样式缓存

    /**
     * Holds the SystemClock.uptimeMillis() value of the most recent onChange; it stays 0 until the
     * first notification.
     */
    var changeId: Long = 0 //观察者observer监听更新的数值
        private set
    var styleParseInfo: StyleParseInfo? = null //记录style解析的初始化信息

    //所有的style存储被统一放到了styleSetContext
    internal var styleSetContext: StyleSetContext? = null //style存储和解析上下文
        set(value) {
            // Clearing the flag before storing the new context makes the next guarded getter run
            // applyStyles on this context rather than skipping it because an earlier context was
            // already applied.
            hasInitVisitContext = false
            field = value
        }

    constructor() {}

    /**
     * The two longer constructors delegate here first, so name is always set before themeName or
     * fontLevel.
     */
    constructor(name: String) {
        this.name = name
    }

    constructor(name: String, themeName: String?) : this(name) {
        this.themeName = themeName
        this.name = name
    }

    /**
     * The only way to give fontLevel a value other than LEVEL_0.
     */
    constructor(name: String, themeName: String?, fontLevel: CssFontSizeLevelManager.FontSizeLevel) : this(name) {
        this.themeName = themeName
        this.name = name
        this.fontLevel = fontLevel
    }

    //css Text
    open var cssText: String? = null
        get() {
            // The getter ignores the backing field. It returns the context's jsonString, or null
            // without a context, so a value assigned to cssText is not what a later read returns
            // unless a subclass overrides this.
            return if (styleSetContext != null) {
                styleSetContext?.jsonString
            } else null
        }

    override val cssName: String
        get() = name

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either leaves the theme unfixed.
     */
    val isFixedTheme: Boolean
        get() = !TextUtils.isEmpty(themeName)


    val styleCount: Int
        get() = if (styleSetContext == null) {
            0
        } else {
            styleSetContext!!.size
        }

    val styleSetMap: Map<String, Any>?
        get() = if (styleSetContext == null) {
            null
        } else {
            styleSetContext!!.getStyleMap()
        }

    val timeStamp: Long
        get() = if (styleSetContext != null) {
            styleSetContext!!.timeStamp
        } else {
            0
        }

    /**
     * Set by the first guarded read and cleared whenever styleSetContext is reassigned.
     */
    private var hasInitVisitContext = false//是否已经进行了转化的惰性调用

    /**
     * Idempotent gate behind every guarded getter, and also what checkInit calls.
     */
    private fun checkContextInit() {
        if (hasInitVisitContext) {
            return
        }
        // The flag is raised before applyStyles runs, so a guarded getter called again during
        // applyStyles returns at once instead of recursing. If applyStyles throws, the flag stays
        // set and the application is not retried until a new context is assigned.
        hasInitVisitContext = true
        // With no context the flag is still set, and the call does nothing. Example: read margin
        // with no context (flag becomes true), then attach a context (flag cleared), then read
        // margin again, and applyStyles runs at that point.
        if (styleSetContext != null) {
            styleSetContext!!.applyStyles()
        }
    }

    /**
     * Public way to force the lazy application ahead of time, so later property reads are plain
     * field reads.
     */
    fun checkInit() {
        checkContextInit()
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): StyleSet {
        return super.clone() as StyleSet
    }

    /**
     * The source argument is ignored. uptimeMillis is monotonic milliseconds since boot, so two
     * changes within the same millisecond leave the same changeId, and consumers comparing it see
     * only one update.
     */
    override fun onChange(source: IStyleProvider) {
        changeId = SystemClock.uptimeMillis()
    }

    @Throws(CloneNotSupportedException::class)
    fun clone(cssName: String): StyleSet {
        val output = clone()
        output.name = cssName
        return output
    }

}
