/*
 * An ImageView whose picture follows the current skin: theme skins load the image under
 * skinImageSrcKey, falling back to tinting the default drawable with each key in tintColors, while
 * operation skins only tint, with keys prefixed by prefix + "_". Every chosen drawable goes
 * through SkinDrawableUtils.setSkinImageView with the click-state flag, and any path that finds
 * nothing ends in applyDefaultImage. Configuration comes from XML in initAttributes, which every
 * constructor calls after the super constructor, or from the setters. The prefix can be set by
 * setPrefixKey alone or by update, which also applies the skin.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Pattern;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.utils.SkinDrawableUtils;
import org.velreren.video.qyskin.utils.ViewSkinUtils;

/**
 * 换肤 ImageView
 */
public class SkinImageView extends ImageView implements ISkinView, ISkinRenovator {
    //涂色色值key列表
    protected String[] tintColors;
    /**
     * "|"-separated tint keys, split into tintColors by initAttributes and
     * setSkinTintDrawableColorKey.
     */
    protected String skinTintDrawableColorKey;  //涂色key
    protected boolean clickStateEnabled = false; //设置点击颜色
    protected String skinImageSrcKey;   //皮肤图片key
    protected Drawable defaultDrawable;
    /**
     * Separate instance from the default drawable's constant state; it is what applyDefaultImage
     * shows, while defaultDrawable is the tint source.
     */
    protected Drawable defaultDrawableCopy;

    /**
     * Starts empty, so before a prefix is set the operation key "red" is looked up as "_red".
     */
    private String prefix = "";

    public SkinImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private boolean checkVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Only affects the next apply; the current image is not redrawn here.
     */
    public void setClickState(boolean clickStateEnabled) {
        this.clickStateEnabled = clickStateEnabled;
    }

    protected void applyDefaultImage() {
        // With no copy the image is left unchanged; the light-skin flag is false for the default
        // image.
        if (defaultDrawableCopy != null){
            SkinDrawableUtils.setSkinImageView(this, defaultDrawableCopy, clickStateEnabled, false);
        }
    }

    public void setDefaultSrc(@NonNull Drawable src) {
        defaultDrawable = src;
        // With no constant state the earlier copy stays in use by applyDefaultImage.
        if (defaultDrawable != null && defaultDrawable.getConstantState() != null) {
            defaultDrawableCopy = defaultDrawable.getConstantState().newDrawable();
        }
    }

    /**
     * Sets the prefix without applying; the next apply with an operation skin uses it.
     */
    public void setPrefixKey(String prefix) {
        this.prefix = prefix;
    }

    public void setSkinImageSrcKey(String skinImageSrcKey) {
        this.skinImageSrcKey = skinImageSrcKey;
    }

    public void setSkinTintDrawableColorKey(String skinTintDrawableColorKey) {
        this.skinTintDrawableColorKey = skinTintDrawableColorKey;
        // Splitting on the quoted "|" keeps it literal, so "a|b" becomes ["a", "b"]; an empty key
        // leaves the old array in place.
        if (!TextUtils.isEmpty(skinTintDrawableColorKey)) {
            tintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
        }
    }

    /**
     * Writes the same field as setSkinImageSrcKey.
     */
    public void setThemeSkinSrcKey(String themeSkinSrcKey) {
        this.skinImageSrcKey = themeSkinSrcKey;
    }

    @Override
    public void apply(BaseSkin skin) {
        if (skin == null) {
            return;
        }
        // Any other skin type leaves the image unchanged.
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeImage(skin);
                break;
            case TYPE_OPERATION:
                applyOperationImage(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultImage();
                break;
        }
    }

    protected void applyOperationImage(@NonNull BaseSkin skin) {
        // The first tint key that yields a drawable wins; empty entries, such as the middle one in
        // "a||b", are skipped, and nothing is tinted while defaultDrawable is null.
        if(null != tintColors){
            for(String color : tintColors){
                if(!TextUtils.isEmpty(color) && defaultDrawable != null){
                    Drawable drawable = SkinDrawableUtils.tintSkinDrawable(skin,defaultDrawable,prefix+"_"+color);
                    if (drawable != null) {
                        SkinDrawableUtils.setSkinImageView(this, drawable, clickStateEnabled, ViewSkinUtils.isLightSkin(skin));
                        return;
                    }
                }
            }
        }
        applyDefaultImage();
    }

    protected void applyThemeImage(@NonNull BaseSkin skin) {
        //若是皮肤包中的图片
        if (!TextUtils.isEmpty(skinImageSrcKey)) {
            // Looked up with the key as written, with no prefix.
            Drawable drawable = SkinDrawableUtils.loadSkinDrawable(skin, skinImageSrcKey);
            if (drawable != null) {
                SkinDrawableUtils.setSkinImageView(this, drawable, clickStateEnabled, ViewSkinUtils.isLightSkin(skin));
                return;
            }
        }
        if (null != tintColors) {
            for(String color : tintColors){
                if (!TextUtils.isEmpty(color) && defaultDrawable != null) {
                    // Theme tint keys are unprefixed.
                    Drawable drawable = SkinDrawableUtils.tintSkinDrawable(skin, defaultDrawable, color);
                    if (drawable != null) {
                        SkinDrawableUtils.setSkinImageView(this, drawable, clickStateEnabled, ViewSkinUtils.isLightSkin(skin));
                        return;
                    }
                }
            }
        }
        applyDefaultImage();
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        // A NullPointerException thrown while reading leaves the fields not yet read at their
        // initial values.
        try {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SkinImageView);
            String themeSkinSrc = ta.getString(R.styleable.SkinImageView_themeSkinSrcKey);
            String src = ta.getString(R.styleable.SkinImageView_skinImageSrc);
            // skinImageSrc takes priority when non-empty; otherwise themeSkinSrcKey is used.
            skinImageSrcKey = TextUtils.isEmpty(src) ? themeSkinSrc : src;
            skinTintDrawableColorKey = ta.getString(R.styleable.SkinImageView_skinTintDrawableColor);
            if (!TextUtils.isEmpty(skinTintDrawableColorKey)) {
                tintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
            }
            defaultDrawable = ta.getDrawable(R.styleable.SkinImageView_defaultSrc);
            if (null != defaultDrawable && defaultDrawable.getConstantState() != null) {
                defaultDrawableCopy = defaultDrawable.getConstantState().newDrawable();
            }
            clickStateEnabled = ta.getBoolean(R.styleable.SkinImageView_hasClickState, false);
            ta.recycle();
        } catch (NullPointerException e) {
        }
    }

    @Override
    public boolean update(String prefix, BaseSkin skin) {
        // The prefix is stored before apply so operation keys see it; the result is always true.
        this.prefix = prefix;
        apply(skin);
        return true;
    }

    @TargetApi(21)
    public SkinImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }
}
