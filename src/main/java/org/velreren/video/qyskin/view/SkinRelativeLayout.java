/*
 * Skins a RelativeLayout's background from a skin object by taking the first background source
 * that resolves. apply dispatches on the skin type. Theme skins look keys up as given, operation
 * skins look them up as prefix + "_" + key, and the default type restores the fallback background.
 * Keys and fallbacks come from XML in initAttributes or from the setters, and update stores a new
 * prefix before reapplying. Both skin paths try image, then gradient, then drawable colour, then
 * plain colour, and end at applyDefaultBackground when nothing matched.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.utils.SkinDrawableUtils;

public class SkinRelativeLayout extends RelativeLayout implements ISkinView, ISkinRenovator {
    
    /**
     * Each key names a skin entry. A null or empty key makes both skin paths skip that source.
     */
    protected String skinGradientStartColorKey;
    protected String skinGradientEndColorKey;
    protected String skinBgColorKey;
    protected String skinBgImageKey;
    protected String skinBgImageUrlKey;
    protected String skinBgDrawableColorKey;

    /**
     * Every constructor runs initAttributes, which overwrites this with the XML colour. When the
     * attribute is absent it writes -1, which is 0xFFFFFFFF, the same opaque white.
     */
    protected int defaultBgColor = Color.WHITE;  // 缺省背景色
    /**
     * Handed as the fallback to setSkinBackgroundDrawable. The default background itself is drawn
     * from defaultDrawableState, not from this field.
     */
    protected Drawable defaultBgDrawable;        // 缺省背景图

    /**
     * Per-view map handed to createGradientDrawable on every gradient build. Each constructor
     * creates it before initAttributes runs.
     */
    private Map<String, Drawable> drawableCache;
    /**
     * Starts empty and only update changes it. With the empty prefix, key "bg" is looked up as
     * "_bg"; after update("home", skin) it is looked up as "home_bg".
     */
    private String prefix;
    /**
     * A separate Drawable built from defaultBgDrawable's constant state. It stays null when there
     * is no default drawable or it has no constant state, and then the default background uses
     * defaultBgColor.
     */
    protected Drawable defaultDrawableState;

    public SkinRelativeLayout(Context context) {
        super(context);
        prefix = "";
        drawableCache = new HashMap<>(4);
        initAttributes(context, null);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefix = "";
        drawableCache = new HashMap<>(4);
        initAttributes(context, attrs);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prefix = "";
        drawableCache = new HashMap<>(4);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        prefix = "";
        drawableCache = new HashMap<>(4);
        initAttributes(context, attrs);
    }

    /**
     * 构造渐变drawable对象
     *
     * @param mSkin 主题皮肤对象
     * @return 渐变drawable
     */
    private Drawable getGradientDrawable(BaseSkin mSkin) {
        // Returns null unless both gradient keys are non-empty. The keys are prefixed, so this
        // only suits the operation path.
        Drawable gradientDrawable = null;
        if (!TextUtils.isEmpty(skinGradientStartColorKey)
                && !TextUtils.isEmpty(skinGradientEndColorKey)) {
            gradientDrawable = SkinDrawableUtils.createGradientDrawable(mSkin, drawableCache, prefix + "_" + skinGradientStartColorKey,
                    prefix + "_" + skinGradientEndColorKey);
        }
        return gradientDrawable;
    }

    /**
     * A stored default drawable takes priority over the default colour.
     */
    protected void applyDefaultBackground() {
        if (defaultDrawableState != null) {
            setBackgroundDrawable(defaultDrawableState);
        } else {
            setBackgroundColor(defaultBgColor);
        }
    }

    /**
     * 根据参数mSkin皮肤配置来设置自定义的皮肤
     *
     * @param skin 皮肤对象
     */
    @Override
    public void apply(BaseSkin skin) {
        // A null skin leaves the current background unchanged.
        if (skin == null) {
            return;
        }
        final SkinType skinType = skin.getSkinType();
        // Any other skin type reaches default and leaves the background as it is.
        switch (skinType) {
        case TYPE_THEME:
            applyThemeSkin(skin);
            break;
        case TYPE_OPERATION:
            applyOperationSkin(skin);
            break;
        case TYPE_DEFAULT:
            applyDefaultBackground();
            break;
        default:
            break;
        }
    }

    /**
     * 应用运营皮肤包
     */
    protected void applyOperationSkin(@NonNull BaseSkin mSkin) {
        // The gradient is built up front only so it can be handed to setSkinBackgroundImage.
        // Unlike every other key, the URL key is passed without the prefix.
        Drawable gradientDrawable = getGradientDrawable(mSkin);
        // The method returns only when the setter reports success; a false result falls through to
        // the gradient.
        if (!TextUtils.isEmpty(skinBgImageUrlKey)
                && SkinDrawableUtils.setSkinBackgroundImage(mSkin, this, skinBgImageUrlKey, gradientDrawable)) {
            return;
        }

        if (!TextUtils.isEmpty(skinGradientStartColorKey)
                && !TextUtils.isEmpty(skinGradientEndColorKey)) {
            // Built again here, independently of the gradient above. A null result falls through
            // to the drawable-colour key.
            Drawable rd = SkinDrawableUtils.createGradientDrawable(mSkin, drawableCache, prefix + "_" + skinGradientStartColorKey,
                    prefix + "_" + skinGradientEndColorKey);
            if (rd != null) {
                setBackgroundDrawable(rd);
                return;
            }
        }

        // Drawable-colour lookup with the prefixed key and defaultBgDrawable as fallback; on
        // false, the plain colour is tried.
        if (!TextUtils.isEmpty(skinBgDrawableColorKey)
                && SkinDrawableUtils.setSkinBackgroundDrawable(mSkin, this, defaultBgDrawable, prefix + "_" + skinBgDrawableColorKey)) {
            return;
        }

        if (!TextUtils.isEmpty(skinBgColorKey)
                && SkinDrawableUtils.setSkinBackgroundColor(mSkin, this, prefix + "_" + skinBgColorKey)) {
            return;
        }

        // Reached when every key is empty or every lookup failed.
        applyDefaultBackground();
    }

    /**
     * 应用主题皮肤包
     */
    protected void applyThemeSkin(@NonNull BaseSkin mSkin) {
        // Theme path: the same order as the operation path, but a resource image key replaces the
        // URL and no key is prefixed.
        if (!TextUtils.isEmpty(skinBgImageKey)) {
            Drawable drawable = SkinDrawableUtils.getSkinDrawable(mSkin, skinBgImageKey);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        if (!TextUtils.isEmpty(skinGradientStartColorKey)
                && !TextUtils.isEmpty(skinGradientEndColorKey)) {
            Drawable rd = SkinDrawableUtils.createGradientDrawable(mSkin, drawableCache, skinGradientStartColorKey,
                    skinGradientEndColorKey);
            if (rd != null) {
                setBackgroundDrawable(rd);
                return;
            }
        }

        if (!TextUtils.isEmpty(skinBgDrawableColorKey)
                && SkinDrawableUtils.setSkinBackgroundDrawable(mSkin, this, defaultBgDrawable, skinBgDrawableColorKey)) {
            return;
        }

        if (!TextUtils.isEmpty(skinBgColorKey)
                && SkinDrawableUtils.setSkinBackgroundColor(mSkin, this, skinBgColorKey)) {
            return;
        }

        applyDefaultBackground();
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        // With null attrs (the code-only constructor) every value below is the attribute default:
        // colour -1 and null drawable and keys.
        TypedArray a = context.obtainStyledAttributes(attrs, org.velreren.video.qyskin.R.styleable.SkinRelativeLayout);
        defaultBgColor = a.getColor(R.styleable.SkinRelativeLayout_defaultBackgroundColor, -1);
        defaultBgDrawable = a.getDrawable(R.styleable.SkinRelativeLayout_defaultBackgroundDrawable);
        if (defaultBgDrawable != null) {
            if (defaultBgDrawable.getConstantState() != null) {
                // newDrawable returns a separate instance that shares the constant state, so the
                // default background does not reuse the drawable handed to the skin utilities.
                defaultDrawableState = defaultBgDrawable.getConstantState().newDrawable();
            }
        }
        skinBgColorKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundColor);
        skinGradientStartColorKey = a.getString(R.styleable.SkinRelativeLayout_skinGradientStartColor);
        skinGradientEndColorKey = a.getString(R.styleable.SkinRelativeLayout_skinGradientEndColor);

        skinBgImageKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundImage);
        skinBgImageUrlKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundImageUrl);
        skinBgDrawableColorKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundDrawableColor);

        // The TypedArray must be recycled once; nothing is read from it afterwards.
        a.recycle();
    }

    /**
     * 设置缺省背景色
     *
     * @param color 系统公版背景色
     */
    public void setDefaultBgColor(@ColorInt int color) {
        // Only used by applyDefaultBackground, and only while defaultDrawableState is null.
        defaultBgColor = color;
    }

    /**
     * 设置缺省背景图片
     *
     * @param drawable 公版背景drawable
     */
    public void setDefaultBgDrawable(@NonNull Drawable drawable) {
        defaultBgDrawable = drawable;
        // If the new drawable has no constant state, the previous defaultDrawableState is kept and
        // stays the default background.
        if (defaultBgDrawable.getConstantState() != null) {
            defaultDrawableState = defaultBgDrawable.getConstantState().newDrawable();
        }
    }

    /**
     * 设置皮肤背景色key, 用于皮肤色设置
     *
     * @param skinBgColorKey 皮肤背景色key
     */
    public void setSkinBgColorKey(String skinBgColorKey) {
        // Setters do not reapply. A new key takes effect on the next apply or update.
        this.skinBgColorKey = skinBgColorKey;
    }

    /**
     * skinDrawable
     *
     * @param skinBgDrawableColorKey 皮肤背景 key 设置drawable
     */
    public void setSkinBgDrawableColorKey(String skinBgDrawableColorKey) {
        this.skinBgDrawableColorKey = skinBgDrawableColorKey;
    }

    /**
     * 设置皮肤背景图片的key
     *
     * @param skinBgImageKey 皮肤背景图片 key
     */
    public void setSkinBgImageKey(String skinBgImageKey) {
        this.skinBgImageKey = skinBgImageKey;
    }

    /**
     * 设置背景url的key
     *
     * @param skinBgImageUrlKey 背景图片url的key
     */
    public void setSkinBgImageUrlKey(String skinBgImageUrlKey) {
        this.skinBgImageUrlKey = skinBgImageUrlKey;
    }

    /**
     * 设置渐变结束色的key
     *
     * @param skinGradientEndColorKey 渐变结束色key
     */
    public void setSkinGradientEndColorKey(String skinGradientEndColorKey) {
        this.skinGradientEndColorKey = skinGradientEndColorKey;
    }

    public void setSkinGradientStartColorKey(String skinGradientStartColorKey) {
        this.skinGradientStartColorKey = skinGradientStartColorKey;
    }

    @Override
    public boolean update(String key, BaseSkin skin) {
        // The prefix persists, so later plain apply calls also use it for operation skins. Always
        // returns true.
        prefix = key;
        apply(skin);
        return true;
    }

}
