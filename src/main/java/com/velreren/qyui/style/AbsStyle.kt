/*
 * Base for one parsed CSS property. The constructor stores the name, raw value text and provider,
 * then initStyle resolves the text. Plain text goes through the subclass's parse. Text starting
 * with "$" is looked up first as a theme token, then as another style from the provider. The
 * result sits in attributeInternal, and since attribute throws when it is null, callers check
 * valid() first. As an Observer of IStyleProvider, a new provider makes only reference values
 * resolve again.
 */
package com.velreren.qyui.style

import android.text.TextUtils
import androidx.annotation.Keep
import com.velreren.qyui.style.css.ICss
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.theme.token.CssTokenManager
import com.velreren.qyui.util.Observer
import java.io.Serializable

/**
 * @param <T> <ul>
 *     <li>解析后的数据结构</li>
 *     <li>解析后的值，可能是值、可能是枚举、可能是集合、也可能是个样式</li>
 * </ul>
 */
abstract class AbsStyle<T : Any> /*要求非空*/ (mCssPropertyName: String, mCssPropertyValueText: String, mStyleProvider: IStyleProvider?) : ICss, Serializable, Observer<IStyleProvider> {
    var mCssPropertyName: String
    var tag: Any? = null
    private var mCssPropertyValueText: String
    private val fontSize = "font-size"
    private var mStyleProvider: IStyleProvider? = null
    private var attributeInternal: T? = null
    /**
     * Non-null accessor; throws NullPointerException when parsing gave null or the value text was
     * empty.
     */
    val attribute: T
        get() = attributeInternal!!

    override val cssName: String
        get() = mCssPropertyName

    protected abstract fun parse(cssValueText: String): T?

    /**
     * 从[IStyleProvider]中获取引用
     */
    open fun parseRef(valueName: String): T? {
        return parseRef(valueName, mStyleProvider)
    }

    /**
     * A non-empty theme token wins and goes through parse; otherwise the referenced style's
     * attribute is reused as is. The full text, "$" included, is passed as the name, and the token
     * info takes its provider name from mStyleProvider, not from the styleProvider argument.
     */
    open fun parseRef(valueName: String, styleProvider: IStyleProvider?): T? {
        var resultAttr: T? = null
        val themeTokenProvider = styleProvider?.getThemeTokenProvider()
        val resultValue = themeTokenProvider?.getUniversalToken(
            CssTokenManager.TokenInfo(
                null,
                valueName,
                null,
                mStyleProvider?.name
            )
        )
        if (resultValue != null && !resultValue.isEmpty()) {
            resultAttr = parse(resultValue)
        } else {
            val absStyle = getAbsStyleByRef(valueName)
            if (absStyle != null) {
                val attr = absStyle.attribute
                // Unchecked cast: the referenced style is taken to hold the same attribute type as
                // this one.
                resultAttr = attr as T?
            }
        }
        return resultAttr
    }

    open fun initStyle() {
        if (!TextUtils.isEmpty(mCssPropertyValueText)) {
            // Reference detection runs on the untrimmed text: "  12px " reaches parse as "12px",
            // and " $x" is not a reference, so it reaches parse as "$x".
            val attribute1: T? = if (startsWithRef(mCssPropertyValueText)) {
                parseRef(mCssPropertyValueText)
            } else {
                //不允许前后空格
                parse(mCssPropertyValueText.trim())
            }
            attributeInternal = attribute1
        }
    }

    fun isRefCss(): Boolean {
        return if (TextUtils.isEmpty(mCssPropertyValueText)) {
            false
        } else startsWithRef(mCssPropertyValueText)
    }

    private val exceptionLabel: String
        get() = "name:" + mCssPropertyName + " cannot get value:" + mCssPropertyValueText + " from provider:" + mStyleProvider

    open fun valid(): Boolean {
        return attributeInternal != null
    }

    private fun setAttribute(attribute: T?) {
        attributeInternal = attribute
    }

    open fun getAbsStyleByRef(refAttribute: String): AbsStyle<*>? {
        return mStyleProvider?.getStyle(refAttribute.trim())
    }

    /**
     * The provider is stored before resolving again, so later parseRef calls use it; literal
     * values keep their current attribute.
     */
    override fun onChange(t: IStyleProvider) {
        mStyleProvider = t
        if (startsWithRef(mCssPropertyValueText)) {
            setAttribute(parseRef(mCssPropertyValueText, t))
        }
    }

    /**
     * Equality uses only runtime class, name and parsed attribute, so styles built from different
     * value texts are equal when they parse to the same attribute.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || javaClass != o.javaClass) {
            return false
        }

        val absStyle = o as AbsStyle<*>

        if (mCssPropertyName != absStyle.mCssPropertyName) {
            return false
        }
        return attributeInternal == absStyle.attributeInternal

    }

    override fun hashCode(): Int {
        var result = mCssPropertyName.hashCode()
        result = 31 * result + (attributeInternal?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AbsStyle{" +
                "name='" + mCssPropertyName + '\''.toString() +
                ", mAttribute=" + attributeInternal +
                ", mCssValueText='" + mCssPropertyValueText + '\''.toString() +
                '}'.toString()
    }

    @Keep
    class StyleParserException : IllegalArgumentException {
        constructor(s: String?) : super(s)
    }

    companion object {
        private const val REF_PREFIX = "$"
        private const val TAG = "AbsStyle"

        /**
         * Also accepts text ending with "$", unlike startsWithRef, which is the check initStyle
         * and onChange use.
         */
        fun isRefLike(cssValueText: String): Boolean {
            if (startsWithRef(cssValueText)) {
                return true
            }
            if (cssValueText.endsWith(REF_PREFIX)) {
                return true
            } else {
                return false
            }
        }

        fun startsWithRef(cssValueText: String): Boolean {
            return cssValueText.startsWith(REF_PREFIX)
        }
    }

    /**
     * Runs after this class's property initialisers but before any subclass's, so a subclass's
     * parse must not rely on its own fields.
     */
    init {
        this.mCssPropertyName = mCssPropertyName
        this.mCssPropertyValueText = mCssPropertyValueText
        this.mStyleProvider = mStyleProvider
        initStyle()
    }


}
