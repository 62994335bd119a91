/*
 * Chooses and sets this view's background from a skin. apply reads the skin type and hands off to
 * applyTheme, applyOperation or applyDefault. Each skin path tries its sources in a fixed order,
 * stops at the first that succeeds, and otherwise falls back to the default copy or color. Keys
 * come from XML attributes read in initAttributes or from the setters, and the setters change
 * nothing on screen until apply or update runs again. Operation keys are looked up as prefixKey +
 * "_" + key, while theme keys are used as written.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.utils.SkinDrawableUtils;

/**
 * Preserve the original area style and add skin resource
 */
public class SkinView extends View implements ISkinView, ISkinRenovator {
    protected Drawable              defaultBgDrawable;    //默认背景图
    protected Drawable              defaultBgDrawableCopy;    //默认背景图副本
    protected int                   defaultBgColor;      //默认背景色
    protected String                skinBgColorKey;      //皮肤背景色Key
    protected String                skinBgDrawableColorKey;      //皮肤drawable背景着色Key
    protected String                skinGradientStartColorKey;      //皮肤起始渐变色Key
    protected String                skinGradientEndColorKey;      //皮肤结束渐变色Key
    protected String                skinGradientDirectionKey;      //皮肤渐变方向Key
    protected String                skinBgImageKey;      //皮肤背景图Key
    protected String                skinBgImageUrlKey;  //皮肤背景图 Key（使用网络地址）
    protected String                prefixKey;          //前缀标识
    /**
     * Gradient cache handed to SkinDrawableUtils by both the theme and the operation paths; it
     * starts sized for four entries.
     */
    private Map<String, Drawable> drawableCache = new HashMap<>(4);
    /**
     * Updated by applyTheme, applyOperation and applyDefault; a null skin passed to apply leaves
     * it unchanged.
     */
    protected SkinType              lastMatchSkinType;    //上次匹配皮肤类型
    protected BaseSkin              lastMatchSkin;      //上次匹配皮肤

    public SkinView(Context context) {
        super(context);
        // initAttributes below replaces this with the attribute value, falling back to the same
        // color resource when the attribute is absent.
        defaultBgColor = getResources().getColor(R.color.base_bg2_CLR);
        lastMatchSkinType = SkinType.TYPE_DEFAULT;
        prefixKey = "";
        initAttributes(context, null);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultBgColor = getResources().getColor(R.color.base_bg2_CLR);
        lastMatchSkinType = SkinType.TYPE_DEFAULT;
        prefixKey = "";
        initAttributes(context, attrs);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultBgColor = getResources().getColor(R.color.base_bg2_CLR);
        lastMatchSkinType = SkinType.TYPE_DEFAULT;
        prefixKey = "";
        initAttributes(context, attrs);
    }

    /**
     * Needs API 21 because the four-argument View constructor it calls exists only from that
     * level.
     */
    @TargetApi(21)
    public SkinView(Context context, @Nullable AttributeSet attrs,
                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        defaultBgColor = getResources().getColor(R.color.base_bg2_CLR);
        lastMatchSkinType = SkinType.TYPE_DEFAULT;
        prefixKey = "";
        initAttributes(context, attrs);
    }

    /**
     * 默认
     */
    protected void applyDefault() {
        // Sets the tag and lastMatchSkinType in one step, overwriting the tag apply set before
        // dispatching.
        setTag(lastMatchSkinType = SkinType.TYPE_DEFAULT);
        // The copy, not defaultBgDrawable itself, becomes the background, because
        // defaultBgDrawable is also given to setSkinBackgroundDrawable as the base for skinned
        // backgrounds; with no constant state there is no copy and the default color is used.
        if (defaultBgDrawableCopy != null) {
            setBackgroundDrawable(defaultBgDrawableCopy);
        } else {
            setBackgroundColor(defaultBgColor);
        }
    }

    /**
     * 应用皮肤
     *
     * @param skin 会话皮肤
     */
    @Override
    public void apply(BaseSkin skin) {
        // A null skin changes nothing: tag, background, lastMatchSkin and lastMatchSkinType all
        // keep their previous values.
        if(skin == null){
            return;
        }
        // The tag holds the skin type unless the chosen path falls back to applyDefault, which
        // resets it to TYPE_DEFAULT.
        setTag(skin.getSkinType());
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyTheme(skin);
                break;
            case TYPE_OPERATION:
                applyOperation(skin);
                break;
            case TYPE_DEFAULT:
                applyDefault();
                break;
        }
        // Stored even when the path fell back to the default, so lastMatchSkin can hold a theme or
        // operation skin while lastMatchSkinType is TYPE_DEFAULT.
        lastMatchSkin = skin;
    }

    /**
     * 应用运营皮肤
     *
     * @param skin 会话皮肤
     */
    protected void applyOperation(@NonNull BaseSkin skin) {
        // Order is network image, gradient, tinted default drawable, solid color, then default;
        // with prefixKey "home" and skinBgColorKey "bg" the color key becomes "home_bg", and with
        // an empty prefix it is "_bg".
        lastMatchSkinType = SkinType.TYPE_OPERATION;
        // Built first so the network image call receives it as a base; it is null when either
        // gradient key is unset.
        Drawable baseDrawable = createGradientDrawable(skin);
        // A true result ends here; false or an empty URL key moves on to the gradient step.
        if (!TextUtils.isEmpty(skinBgImageUrlKey) && SkinDrawableUtils.setSkinBackgroundImage(skin, this, prefixKey + "_" + skinBgImageUrlKey, baseDrawable)) {     //设置运营背景图(网络)
            return;
        } else if (!TextUtils.isEmpty(skinGradientStartColorKey) && !TextUtils.isEmpty(skinGradientEndColorKey)) {      //渐变背景色
            // The skin decides the direction only when a direction key is set; otherwise
            // TOP_BOTTOM is used.
            Drawable drawable = SkinDrawableUtils.createCachedGradientDrawable(skin, drawableCache, prefixKey + "_" + skinGradientStartColorKey, prefixKey + "_" + skinGradientEndColorKey
                    , !TextUtils.isEmpty(skinGradientDirectionKey) ? getGradientOrientation(skin, prefixKey + "_" + skinGradientDirectionKey) : GradientDrawable.Orientation.TOP_BOTTOM
            );
            // A null gradient falls through to the drawable and color steps rather than straight
            // to applyDefault.
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }
        // The original defaultBgDrawable, not its copy, is passed as the base to be colored with
        // the skin value.
        if (!TextUtils.isEmpty(skinBgDrawableColorKey) && SkinDrawableUtils.setSkinBackgroundDrawable(skin, this, defaultBgDrawable, prefixKey + "_" + skinBgDrawableColorKey)) {       //设置drawable背景色
            return;
        } else if (!TextUtils.isEmpty(skinBgColorKey) && SkinDrawableUtils.setSkinBackgroundColor(skin, this, prefixKey + "_" + skinBgColorKey)) {       //设置纯色
            return;
        }
        // Reached when no key is set or none of the lookups succeeded.
        applyDefault();
    }

    private Drawable createGradientDrawable(BaseSkin skin) {
        // Both gradient keys are required; with either missing, null is passed on as the network
        // image's base.
        if(TextUtils.isEmpty(skinGradientStartColorKey) || TextUtils.isEmpty(skinGradientEndColorKey)){
            return null;
        }
        return SkinDrawableUtils.createGradientDrawable(skin, drawableCache, prefixKey + "_" + skinGradientStartColorKey, prefixKey + "_" + skinGradientEndColorKey);
    }

    private GradientDrawable.Orientation getGradientOrientation(BaseSkin skin, String directionKey){
        // Only the exact value "0" selects LEFT_RIGHT; "1", any other value, or null for a missing
        // entry gives TOP_BOTTOM.
        return "0".equals(skin.getSkinConfigValue(directionKey)) ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM;
    }

    /**
     * 应用主题皮肤
     *
     * @param skin 会话皮肤
     */
    protected void applyTheme(@NonNull BaseSkin skin) {
        // Same chain as applyOperation, but starting from a local image, with keys used without
        // prefixKey, and never reading skinGradientDirectionKey.
        lastMatchSkinType = SkinType.TYPE_THEME;
        if (!TextUtils.isEmpty(skinBgImageKey)) {     //设置背景图片
            Drawable imageDrawable = SkinDrawableUtils.getSkinDrawable(skin, skinBgImageKey);
            if (imageDrawable != null) {
                setBackgroundDrawable(imageDrawable);
                return;
            }
        }
        if (!TextUtils.isEmpty(skinGradientStartColorKey) && !TextUtils.isEmpty(skinGradientEndColorKey)) {      //渐变背景色
            Drawable drawable = SkinDrawableUtils.createGradientDrawable(skin, drawableCache, skinGradientStartColorKey, skinGradientEndColorKey);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }
        if (!TextUtils.isEmpty(skinBgDrawableColorKey) && SkinDrawableUtils.setSkinBackgroundDrawable(skin, this, defaultBgDrawable, skinBgDrawableColorKey)) {       //设置drawable背景色
            return;
        } else if (!TextUtils.isEmpty(skinBgColorKey) && SkinDrawableUtils.setSkinBackgroundColor(skin, this, skinBgColorKey)) {       //设置纯色
            return;
        }
        applyDefault();
    }

    /**
     * 初始化属性
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    protected void initAttributes(Context context, AttributeSet attrs) {
        // Every attribute is optional: a missing color falls back to base_bg2_CLR, and missing
        // strings or drawable give null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SkinView);
        defaultBgColor = ta.getColor(R.styleable.SkinView_defaultBackgroundColor,getResources().getColor(R.color.base_bg2_CLR));
        defaultBgDrawable = ta.getDrawable(R.styleable.SkinView_defaultBackgroundDrawable);
        // The copy exists only when the drawable exposes a constant state; otherwise
        // defaultBgDrawableCopy stays null and applyDefault uses the color.
        if (defaultBgDrawable != null && defaultBgDrawable.getConstantState() != null) {
            defaultBgDrawableCopy = defaultBgDrawable.getConstantState().newDrawable();
        }
        skinBgColorKey = ta.getString(R.styleable.SkinView_skinBackgroundColor);
        skinGradientStartColorKey = ta.getString(R.styleable.SkinView_skinGradientStartColor);
        skinGradientEndColorKey = ta.getString(R.styleable.SkinView_skinGradientEndColor);
        skinGradientDirectionKey = ta.getString(R.styleable.SkinView_skinGradientDirection);
        skinBgImageKey = ta.getString(R.styleable.SkinView_skinBackgroundImage);
        skinBgImageUrlKey = ta.getString(R.styleable.SkinView_skinBackgroundImageUrl);
        skinBgDrawableColorKey = ta.getString(R.styleable.SkinView_skinBackgroundDrawableColor);
        // The TypedArray is released here, so no read may follow this call.
        ta.recycle();
    }

    public BaseSkin getLastMatchSkin() {
        return lastMatchSkin;
    }
    public SkinType getLastMatchSkinType() {
        return lastMatchSkinType;
    }
    /**
     * These getters map a null field to "", so an unset key reads as empty.
     */
    public String getPrefixKey() {
        return prefixKey == null ? "" : prefixKey;
    }
    public String getSkinBgColorKey() {
        return skinBgColorKey == null ? "" : skinBgColorKey;
    }
    public String getSkinBgDrawableColorKey() {
        return skinBgDrawableColorKey == null ? "" : skinBgDrawableColorKey;
    }
    public String getSkinGradientEndColorKey() {
        return skinGradientEndColorKey == null ? "" : skinGradientEndColorKey;
    }
    public String getSkinGradientStartColorKey() {
        return skinGradientStartColorKey == null ? "" : skinGradientStartColorKey;
    }
    /**
     * Takes effect the next time applyDefault runs; the current background is not redrawn.
     */
    public void setDefaultBgColor(@ColorInt int defaultBgColor) {
        this.defaultBgColor = defaultBgColor;
    }
    public void setDefaultBgDrawable(@NonNull Drawable defaultBgDrawable) {
        this.defaultBgDrawable = defaultBgDrawable;
        // If the new drawable has no constant state, the previous copy remains and applyDefault
        // keeps showing it.
        if (defaultBgDrawable.getConstantState() != null) {
            this.defaultBgDrawableCopy = defaultBgDrawable.getConstantState().newDrawable();
        }
    }
    public void setPrefixKey(String prefixKey) {
        this.prefixKey = prefixKey;
    }
    public void setSkinBgColorKey(String skinBgColorKey) {
        this.skinBgColorKey = skinBgColorKey;
    }
    public void setSkinBgDrawableColorKey(String skinBgDrawableColorKey) {
        this.skinBgDrawableColorKey = skinBgDrawableColorKey;
    }
    public void setSkinBgImageKey(String skinBgImageKey) {
        this.skinBgImageKey = skinBgImageKey;
    }
    public void setSkinBgImageUrlKey(String skinBgImageUrlKey) {
        this.skinBgImageUrlKey = skinBgImageUrlKey;
    }
    public void setSkinGradientEndColorKey(String skinGradientEndColorKey) {
        this.skinGradientEndColorKey = skinGradientEndColorKey;
    }
    public void setSkinGradientStartColorKey(String skinGradientStartColorKey) {
        this.skinGradientStartColorKey = skinGradientStartColorKey;
    }

    @Override
    public boolean update(String prefixKey, BaseSkin skin) {
        // The prefix is stored before apply so the operation path builds its keys from it; the
        // result is true whatever apply chose.
        this.prefixKey = prefixKey;
        apply(skin);
        return true;
    }
}
