/*
 * Gives a ConstraintLayout a background taken from the current skin, with the skin keys read from
 * XML attributes by initAttributes or set through the setters. apply dispatches on the skin type:
 * theme skins look keys up as written, operation skins look them up as prefix + "_" + key using
 * the prefix stored by update, and the default type restores the layout's own default. Each
 * skinned path tries its sources in a fixed order and stops at the first one that sets a
 * background, ending in applyDefaultBackground when none does. Gradient drawables are built
 * through SkinDrawableUtils with drawableCache handed along.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.utils.SkinDrawableUtils;

public class SkinConstraintLayout extends ConstraintLayout implements ISkinView, ISkinRenovator {
    protected String skinBgColorKey;  //背景色值key
    protected String skinGradientStartColorKey;    //渐变色开始色值key
    protected String skinGradientEndColorKey; //渐变色结束色值key
    protected String skinBgImageKey;  //背景drawable key
    protected String skinBgImageUrlKey;  //背景图片url
    protected String skinBgDrawableColorKey;  //背景图片涂色色值key
    protected int defaultBgColor = Color.WHITE;  //默认背景色值
    protected Drawable defaultBgDrawable;  //默认背景图片drawable
    /**
     * Separate instance made from the default drawable's constant state; this, not
     * defaultBgDrawable, is what applyDefaultBackground installs, while defaultBgDrawable is the
     * source that skin tints are applied to.
     */
    protected Drawable defaultBgDrawableCopy;  //默认背景图片drawable副本
    /**
     * Handed to every createGradientDrawable call in this class; sized for 4 entries at first.
     */
    private Map<String, Drawable> drawableCache = new HashMap<>(4);
    /**
     * Set by update and used only on the operation path; while it is still empty a key "bg" is
     * looked up as "_bg".
     */
    private String prefix = "";
    /**
     * 生成渐变背景图
     */
    private Drawable buildGradientDrawable(BaseSkin skin) {
        // Both gradient keys must be non-empty, otherwise null is returned; with prefix "vip" and
        // keys "start" and "end" the lookups are "vip_start" and "vip_end".
        if (!TextUtils.isEmpty(skinGradientStartColorKey)&& !TextUtils.isEmpty(skinGradientEndColorKey)){
            return SkinDrawableUtils.createGradientDrawable(skin,drawableCache,prefix+"_"+skinGradientStartColorKey,prefix+"_"+skinGradientEndColorKey);
        }
        return null;
    }

    @Override
    public void apply(BaseSkin skin){
        if (skin == null){
            return;
        }
        // A skin type outside these three cases leaves the current background untouched.
        switch (skin.getSkinType()){
            case TYPE_THEME:
                applyThemeBackground(skin);
                break;
            case TYPE_OPERATION:
                applyOperationBackground(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultBackground();
                break;
        }
    }

    public void setDefaultBgColor(@ColorInt int defaultBgColor) {
        this.defaultBgColor = defaultBgColor;
    }

    public void setDefaultBgDrawable(@NonNull Drawable defaultBgDrawable) {
        this.defaultBgDrawable = defaultBgDrawable;
        // The copy is refreshed only when a constant state exists; otherwise the previous copy,
        // possibly null, stays and applyDefaultBackground keeps using it or the default color.
        if (defaultBgDrawable.getConstantState() != null) {
            this.defaultBgDrawableCopy = defaultBgDrawable.getConstantState().newDrawable();
        }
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
    public boolean update(String prefix, BaseSkin skin) {
        // The prefix has to be stored before apply, since the operation path builds its keys from
        // it; the result is true for every call.
        this.prefix = prefix;
        apply(skin);
        return true;
    }

    /**
     * 应用默认背景
     */
    protected void applyDefaultBackground() {
        // When no copy exists the plain color is used, even if defaultBgDrawable is set but had no
        // constant state.
        if (defaultBgDrawableCopy != null) {
            setBackgroundDrawable(defaultBgDrawableCopy);
        } else {
            setBackgroundColor(defaultBgColor);
        }
    }

    protected void applyOperationBackground(@NonNull BaseSkin skin) {
        // The gradient is built first and passed into setSkinBackgroundImage along with the
        // unprefixed image URL key; if that call reports false, the method moves on to the other
        // sources.
        Drawable gradientDrawable = buildGradientDrawable(skin);
        if (!TextUtils.isEmpty(skinBgImageUrlKey)&&SkinDrawableUtils.setSkinBackgroundImage(skin,this,skinBgImageUrlKey,gradientDrawable)){
            return ;
        }
        // Builds the gradient again with the same prefixed keys and cache, and installs it
        // directly when it is not null.
        if (!TextUtils.isEmpty(skinGradientStartColorKey) && !TextUtils.isEmpty(skinGradientEndColorKey)) {
            Drawable gradientDrawableRes = SkinDrawableUtils.createGradientDrawable(skin,drawableCache,prefix+"_"+skinGradientStartColorKey,prefix+"_"+skinGradientEndColorKey);
            if (gradientDrawableRes!=null){
                setBackgroundDrawable(gradientDrawableRes);
                return ;
            }
        }

        // Tints defaultBgDrawable with the color under the prefixed key; a true result means a
        // background was set and the search stops.
        if (!TextUtils.isEmpty(skinBgDrawableColorKey) && SkinDrawableUtils.setSkinBackgroundDrawable(skin,this,defaultBgDrawable,prefix+"_"+skinBgDrawableColorKey)) {
            return;
        }

        if (!TextUtils.isEmpty(skinBgColorKey) && SkinDrawableUtils.setSkinBackgroundColor(skin,this,prefix+"_"+skinBgColorKey)){
            return;
        }
        // Reached when every configured key was empty or produced nothing.
        applyDefaultBackground();
    }

    /**
     * Tries, in order, the skin image, the gradient, the tinted default drawable and the plain
     * color, all with unprefixed keys; the image URL key plays no part in this path.
     */
    protected void applyThemeBackground(@NonNull BaseSkin skin) {
        if (!TextUtils.isEmpty(skinBgImageKey)) {
            Drawable drawable = SkinDrawableUtils.getSkinDrawable(skin, skinBgImageKey);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        if (!TextUtils.isEmpty(skinGradientStartColorKey) && !TextUtils.isEmpty(skinGradientEndColorKey)) {
            Drawable drawable = SkinDrawableUtils.createGradientDrawable(skin, drawableCache, skinGradientStartColorKey, skinGradientEndColorKey);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        if (!TextUtils.isEmpty(skinBgDrawableColorKey)) {
            if (SkinDrawableUtils.setSkinBackgroundDrawable(skin,this,defaultBgDrawable,skinBgDrawableColorKey)) {
                return;
            }
        }

        if (!TextUtils.isEmpty(skinBgColorKey) && SkinDrawableUtils.setSkinBackgroundColor(skin,this,skinBgColorKey)){
            return;
        }
        applyDefaultBackground();
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        // Attributes come from the SkinRelativeLayout styleable; with null attrs, as from the
        // one-argument constructor, every key stays null, so each skinned path falls straight to
        // the default background, which is white unless set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SkinRelativeLayout);
        defaultBgColor = ta.getColor(R.styleable.SkinRelativeLayout_defaultBackgroundColor, Color.WHITE);
        defaultBgDrawable = ta.getDrawable(R.styleable.SkinRelativeLayout_defaultBackgroundDrawable);
        if (defaultBgDrawable != null && defaultBgDrawable.getConstantState() != null) {
            defaultBgDrawableCopy = defaultBgDrawable.getConstantState().newDrawable();
        }
        skinBgColorKey = ta.getString(R.styleable.SkinRelativeLayout_skinBackgroundColor);
        skinGradientStartColorKey = ta.getString(R.styleable.SkinRelativeLayout_skinGradientStartColor);
        skinGradientEndColorKey = ta.getString(R.styleable.SkinRelativeLayout_skinGradientEndColor);
        skinBgImageKey = ta.getString(R.styleable.SkinRelativeLayout_skinBackgroundImage);
        skinBgImageUrlKey = ta.getString(R.styleable.SkinRelativeLayout_skinBackgroundImageUrl);
        skinBgDrawableColorKey = ta.getString(R.styleable.SkinRelativeLayout_skinBackgroundDrawableColor);
        // Recycle only after every value has been read, since the TypedArray cannot be used once
        // recycled.
        ta.recycle();
    }

    public SkinConstraintLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }



}
