/*
 * Shows a skin-dependent image in a Drawee-based view, handing each chosen drawable to
 * SkinDrawableUtils.setSkinImageView together with the click-state flag and whether the skin is
 * light. Keys and the default drawable come from XML in init or from the setters. Theme skins
 * first load the image under skinImageSrcKey and then try each tint key on the default drawable;
 * operation skins try only the tint keys, each prefixed with the prefix saved by update. Any path
 * that finds nothing ends in applyDefaultImage.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.regex.Pattern;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.utils.SkinDrawableUtils;
import org.velreren.video.qyskin.utils.ViewSkinUtils;

public class SkinDraweeView extends QiyiDraweeView implements ISkinView, ISkinRenovator {
    //涂色色值key列表
    protected String[] tintColors;
    /**
     * Raw "|"-separated list of tint color keys; the split result in tintColors is what the apply
     * paths read.
     */
    protected String skinTintDrawableColorKey;  //涂色key
    protected boolean clickStateEnabled = false; //设置点击颜色
    protected String skinImageSrcKey;   //皮肤图片key
    protected Drawable defaultDrawable;
    /**
     * Copy built from the default drawable's constant state and shown by applyDefaultImage, while
     * defaultDrawable itself is only used as the source for tinting.
     */
    protected Drawable defaultDrawableCopy;

    /**
     * Stored by update and joined as prefix + "_" + key on the operation path only.
     */
    private String prefix = "";

    private boolean checkVisible() {
        return getVisibility() == View.VISIBLE;
    }
    
    @Override
    public void apply(BaseSkin skin) {
        if (skin == null) {
            return;
        }
        // Other skin types leave the current image as it is.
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

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // Base setup runs first, then the skin attributes are read from the SkinDraweeView
        // styleable.
        super.init(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SkinDraweeView);
        String img = ta.getString(R.styleable.SkinDraweeView_skinImage);
        String src = ta.getString(R.styleable.SkinDraweeView_skinImageSrc);
        // skinImageSrc wins when non-empty; otherwise skinImage is used, which may itself be null.
        skinImageSrcKey = TextUtils.isEmpty(src) ? img : src;
        skinTintDrawableColorKey = ta.getString(R.styleable.SkinDraweeView_skinTintDrawableColor);
        if (!TextUtils.isEmpty(skinTintDrawableColorKey)) {
            // Pattern.quote makes "|" literal, since split takes a regex and a bare "|" would
            // split between every character; "day|night" gives ["day", "night"].
            tintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
        }
        defaultDrawable = ta.getDrawable(R.styleable.SkinDraweeView_defaultImage);
        if(null != defaultDrawable && defaultDrawable.getConstantState() != null) {
            defaultDrawableCopy = defaultDrawable.getConstantState().newDrawable();
        }
        clickStateEnabled = ta.getBoolean(R.styleable.SkinDraweeView_hasClickState,false);
        ta.recycle();
    }


    protected void applyDefaultImage() {
        // Without a copy nothing is set and the image stays as it was; the light-skin flag is
        // always false here.
        if (defaultDrawableCopy != null){
            SkinDrawableUtils.setSkinImageView(this, defaultDrawableCopy, clickStateEnabled, false);
        }
    }

    protected void applyOperationImage(@NonNull BaseSkin skin) {
        // The first key that yields a tinted drawable wins; with prefix "p" and keys "a||b" the
        // empty middle entry is skipped and "p_a" is tried before "p_b". Nothing is tinted while
        // defaultDrawable is null.
        if(null != tintColors){
            for(String color : tintColors){
                if(!TextUtils.isEmpty(color) && defaultDrawable != null){
                    Drawable drawable = SkinDrawableUtils.tintSkinDrawable(skin, defaultDrawable, prefix+"_"+color);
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
            // The image key is looked up without a prefix.
            Drawable drawable = SkinDrawableUtils.loadSkinDrawable(skin, skinImageSrcKey);
            if (drawable != null) {
                SkinDrawableUtils.setSkinImageView(this, drawable, clickStateEnabled, ViewSkinUtils.isLightSkin(skin));
                return;
            }
        }

        if (null != tintColors) {
            for(String color : tintColors){
                if (!TextUtils.isEmpty(color) && defaultDrawable != null) {
                    // Theme tint keys are used as written, unlike the prefixed keys of the
                    // operation path.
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


    public void setDefaultSrc(@NonNull Drawable src) {
        defaultDrawable = src;
        // Without a constant state the earlier copy, if any, keeps being shown by
        // applyDefaultImage.
        if (defaultDrawable.getConstantState() != null) {
            defaultDrawableCopy = defaultDrawable.getConstantState().newDrawable();
        }
    }

    public void setSkinImageSrcKey(String skinImageSrcKey) {
        this.skinImageSrcKey = skinImageSrcKey;
    }

    public void setSkinTintDrawableColorKey(String skinTintDrawableColorKey) {
        this.skinTintDrawableColorKey = skinTintDrawableColorKey;
        // An empty or null key leaves the earlier tintColors array in place.
        if (!TextUtils.isEmpty(skinTintDrawableColorKey)) {
            tintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
        }
    }

    @Override
    public boolean update(String prefix, BaseSkin skin) {
        // The prefix is stored before apply reads it; true is returned for every call.
        this.prefix = prefix;
        apply(skin);
        return true;
    }

    public SkinDraweeView(Context context) {
        super(context);
    }

    public SkinDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SkinDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    @TargetApi(21)
    public SkinDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
