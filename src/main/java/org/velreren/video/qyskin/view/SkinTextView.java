/*
 * Skins a TextView's text colour and, optionally, its background from a skin object. apply
 * dispatches on the skin type. Theme skins use skinColorKey and skinBgColorKey directly, operation
 * skins prefix them with prefix + "_", and the default type restores defaultColor and any stored
 * default background. Keys and defaults come from XML via initAttributes or from the setters.
 * update and setPrefixKey both change the prefix, but only update reapplies.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.utils.SkinDrawableUtils;
import org.velreren.video.qyskin.utils.ViewSkinUtils;

/**
 * 适配换肤
 * 
 */
public class SkinTextView extends TextView implements ISkinView, ISkinRenovator {

    protected String skinColorKey;
    protected String skinBgColorKey;
    /**
     * Always overwritten in initAttributes; when the attribute is absent it becomes -1, which is
     * also opaque white.
     */
    protected int defaultColor = Color.WHITE;
    /**
     * Prepended with "_" to keys for operation skins; set by setPrefixKey or update.
     */
    private String prefix = "";

    /**
     * The drawable applyDefaultSkin sets. The next field is a different one, passed as the
     * fallback to setSkinBackgroundDrawable in both skin paths.
     */
    protected Drawable defaultBackgroundDrawableState;
    protected Drawable defaultBackgroundDrawable;

    public SkinTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * The text colour is always reset. The background is only replaced when a default drawable
     * exists; otherwise the current background stays.
     */
    protected void applyDefaultSkin() {
        setTextColor(defaultColor);
        if (defaultBackgroundDrawableState != null) {
            setBackgroundDrawable(defaultBackgroundDrawableState);
        }
    }

    /**
     * 根据参数mSkin皮肤配置来设置自定义的皮肤
     * 
     * @param mSkin  皮肤对象
     */
    @Override
    public void apply(BaseSkin mSkin) {
        if (mSkin == null) {
            return;
        }
        SkinType t = mSkin.getSkinType();
        switch (t) {
        case TYPE_THEME:
            applyThemeSkin(mSkin);
            break;
        case TYPE_OPERATION:
            applyOperationSkin(mSkin);
            break;
        case TYPE_DEFAULT:
            applyDefaultSkin();
            break;
        default:
            break;
        }
    }

    /**
     * 应用运营皮肤包
     */
    protected void applyOperationSkin(@NonNull BaseSkin mSkin) {
        // The text colour is always looked up, with no empty-key check. With prefix "card" and
        // skinColorKey "title", the lookup is "card_title", and the result and defaultColor go to
        // setTextSkinColor.
        String curColor = mSkin.getSkinColor(prefix + "_" + skinColorKey);
        ViewSkinUtils.setTextSkinColor(this, curColor, defaultColor);
        // The background is only skinned when a key is set, and the setter's result is ignored.
        if (!TextUtils.isEmpty(skinBgColorKey)) {
            SkinDrawableUtils.setSkinBackgroundDrawable(mSkin, this, defaultBackgroundDrawable, prefix + "_" + skinBgColorKey);
        }
    }

    /**
     * 应用主题皮肤包
     */
    protected void applyThemeSkin(@NonNull BaseSkin mSkin) {
        // The theme path uses both keys unprefixed.
        String curColor = mSkin.getSkinColor(skinColorKey);
        ViewSkinUtils.setTextSkinColor(this, curColor, defaultColor);
        if (!TextUtils.isEmpty(skinBgColorKey)) {
            SkinDrawableUtils.setSkinBackgroundDrawable(mSkin, this, defaultBackgroundDrawable, skinBgColorKey);
        }
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinTextView);
        skinColorKey = a.getString(R.styleable.SkinTextView_skinColor);
        defaultColor = a.getColor(R.styleable.SkinTextView_defaultColor, -1);

        defaultBackgroundDrawable = a.getDrawable(R.styleable.SkinTextView_defaultBackgroundDrawable);
        if (defaultBackgroundDrawable != null && defaultBackgroundDrawable.getConstantState() != null) {
            // A separate instance built from the constant state, so the default-skin background is
            // not the same object as the skin-path fallback.
            defaultBackgroundDrawableState = defaultBackgroundDrawable.getConstantState().newDrawable();
        }
        skinBgColorKey = a.getString(R.styleable.SkinTextView_skinBackgroundColor);
        a.recycle();
    }

    public void setDefaultBackgroundDrawable(Drawable defaultBackgroundDrawable) {
        // Stores the given drawable itself as the one applyDefaultSkin sets; the skin-path
        // fallback is set by setSkinBackgroundDrawable instead.
        this.defaultBackgroundDrawableState = defaultBackgroundDrawable;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setPrefixKey(String prefixKey) {
        // Does not reapply; the new prefix is used on the next operation-skin apply.
        this.prefix = prefixKey;
    }

    public void setSkinBackgroundDrawable(Drawable skinBgDrawableState) {
        // Sets the fallback passed to SkinDrawableUtils in both skin paths, not the default-skin
        // background.
        this.defaultBackgroundDrawable = skinBgDrawableState;
    }

    public void setSkinBgColorKey(String skinBgColorKey) {
        this.skinBgColorKey = skinBgColorKey;
    }

    public void setSkinColorKey(String key) {
        this.skinColorKey = key;
    }

    @Override
    public boolean update(String key, BaseSkin skin) {
        // Stores the prefix, then reapplies; always returns true.
        prefix = key;
        apply(skin);
        return true;
    }

}
