/*
 * Stateless static helpers for reskinning views. They build color state lists, linear gradients,
 * state drawables and 300 ms color animators, and apply color strings to views, texts and
 * drawables. Color strings are parsed with ColorUtils.parseColorOrDefault, and each "FromName"
 * variant uses white as its default. The status-bar and theme checks read the skin registered for
 * SkinScope.SCOPE_ALL from the SkinManager singleton, so their answers follow whatever skin that
 * scope currently holds.
 */
package org.velreren.video.qyskin.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.velreren.baselib.utils.color.ColorUtils;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.SkinManager;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

/**
 * Some util function for view skinChange
 */
public class ViewSkinUtils {

    private static final String TAG = "SkinUtils";

    private ViewSkinUtils() {

    }

    /**
     * create An stateColorList for some Color of selected and normal
     *
     * @param normalColor   Normal Color
     * @param selectedColor Selected Color
     * @return ColorStateList
     */
    public static ColorStateList createStateColorList(@ColorInt int normalColor, @ColorInt int selectedColor) {
        // ColorStateList returns the color of the first matching row, so the empty row matches
        // everything and must come last. A view that is either checked or selected gets
        // selectedColor, and every other state gets normalColor.
        int[][] state = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        // Each entry pairs by index with the row of the same position in state.
        int[] color = new int[]{selectedColor, selectedColor, normalColor};
        return new ColorStateList(state, color);
    }

    /**
     * create ValueAnimator for gradient color change
     *
     * @param startTopColor    start top color
     * @param startBottomColor start bottom color
     * @param endTopColor      end top color
     * @param endBottomColor   end bottom color
     * @param animView         Animation desView
     * @return ValueAnimator
     */
    public static ValueAnimator createGradientTransitionAnimator(@ColorInt int startTopColor,
                                                                 @ColorInt int startBottomColor,
                                                                 @ColorInt int endTopColor,
                                                                 @ColorInt int endBottomColor,
                                                                 final View animView) {
        // Each gradient pair is reduced to one color by ColorUtils.averageColor. The animation
        // itself runs only a solid color between the two averages.
        int startAverageColor = ColorUtils.averageColor(startTopColor, startBottomColor);
        int endAverageColor = ColorUtils.averageColor(endTopColor, endBottomColor);
        ValueAnimator animator = createBackgroundColorAnimator(startAverageColor, endAverageColor, animView);
        // When the animation ends, the solid color is replaced by the real vertical gradient of
        // the end colors. ValueAnimator also calls onAnimationEnd after cancel, so a cancelled run
        // still lands on the end gradient.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animView != null) {
                    animView.setBackgroundDrawable(createVerticalGradient(endTopColor, endBottomColor));
                }
            }
        });
        // This repeats the 300 ms already set by createBackgroundColorAnimator. The animator is
        // returned unstarted, so the caller must call start().
        animator.setDuration(300L);
        return animator;
    }

    public static ValueAnimator createBackgroundColorAnimator(@ColorInt int startColor, @ColorInt int endColor, final View animView) {
        ValueAnimator animator = new ValueAnimator();
        // The values are plain ints, and without ArgbEvaluator they would be interpolated as whole
        // integers, producing unrelated colors midway. ArgbEvaluator blends the alpha, red, green
        // and blue channels separately.
        animator.setIntValues(startColor, endColor);
        animator.setEvaluator(new ArgbEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes a solid background color, which discards any drawable the view
                // had as its background.
                int color = (int) animation.getAnimatedValue();
                if (animView != null) {
                    animView.setBackgroundColor(color);
                }
            }
        });
        animator.setDuration(300L);
        return animator;
    }

    /**
     * create Vertical Gradient Drawable
     *
     * @param topColor    top color
     * @param bottomColor bottom color
     * @return Gradient Drawable
     */
    public static GradientDrawable createVerticalGradient(int topColor, int bottomColor) {
        return createGradient(topColor, bottomColor, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    /**
     * create Gradient Drawable
     *
     * @param startColor  start color
     * @param endColor    end bottom color
     * @param orientation gradient orientation
     */
    public static GradientDrawable createGradient(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        // The two colors run from the start edge to the opposite edge named by the orientation.
        // For example, TOP_BOTTOM puts startColor at the top.
        GradientDrawable gradient = new GradientDrawable(orientation, new int[]{startColor, endColor});
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradient;
    }

    /**
     * create State Drawable for selected and other state
     *
     * @param normalDrawable   normal state drawable
     * @param selectedDrawable selected state drawable
     */
    public static StateListDrawable createStateDrawable(@NonNull Drawable normalDrawable,
                                                        @NonNull Drawable selectedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so selected is checked before pressed.
        // The empty state set is added last as the catch-all normal drawable.
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    public static boolean isBlackStatusBar() {
        // False when no skin is registered for SCOPE_ALL. Otherwise true only when the config
        // value "blackStatusBar" is exactly the string "1".
        BaseSkin skin = SkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        return skin != null && "1".equals(skin.getSkinConfigValue("blackStatusBar"));
    }

    /**
     * 是否是浅色皮肤, 除了经典版之外，其余需要指定字段确定
     */
    public static boolean isLightSkin(BaseSkin skin) {
        // A skin counts as light if its id equals the fixed id shown, or if its config value
        // "isLightSkin" is exactly "1". A null skin is never light.
        return skin != null && ("jingdianban_update".equals(skin.getSkinId())
                || "1".equals(skin.getSkinConfigValue("isLightSkin")));
    }

    public static boolean isSkinEnabled() {
        // Returns true unconditionally, without consulting any skin.
        return true;
    }

    public static boolean isThemeSkin() {
        // True only when a skin exists for SCOPE_ALL and its type is SkinType.TYPE_THEME.
        final BaseSkin skin = SkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        return skin != null && skin.getSkinType() == SkinType.TYPE_THEME;
    }

    public static void setViewBackgroundColor(View view, @ColorInt int color) {
        // A null view is skipped, so the name-based setters below can accept a null view.
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void setViewBackgroundColorFromName(View view, String name) {
        setViewBackgroundSkinColor(view, name, Color.WHITE);
    }

    public static void setViewBackgroundSkinColor(View view, String name, @ColorInt int defaultValue) {
        // The string is parsed with defaultValue as the fallback color, and the result is applied
        // through the null-safe setter.
        int color = ColorUtils.parseColorOrDefault(name, defaultValue);
        setViewBackgroundColor(view, color);
    }

    public static void setViewBackgroundDrawable(View view, Drawable drawable) {
        // Does nothing if either argument is null, so the existing background stays.
        if (view != null && drawable != null) {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void setDrawableColorFromName(View view, Drawable drawable, String name) {
        // Uses white as the fallback color.
        setDrawableColor(view, drawable, name, Color.WHITE);
    }

    /**
     * 设置 Drawable 的颜色，Drawable 必须是 GradientDrawable 或者层状 LayerDrawable 且其中
     * 第一层被指定为 GradientDrawable
     */
    public static void setDrawableColor(View view, Drawable drawable, String name, @ColorInt int defaultValue) {
        // Only one GradientDrawable is ever recolored: the drawable itself, or layer 0 of a
        // LayerDrawable. Any other type, or a LayerDrawable whose first layer is not a
        // GradientDrawable, is left unchanged. The view argument is not read.
        GradientDrawable gradientDrawable = null;
        if (drawable instanceof LayerDrawable) {
            // Mutating the LayerDrawable also mutates its layers, so the setColor below affects
            // only this instance and not others built from the same resource.
            LayerDrawable layerDrawable = (LayerDrawable) drawable.mutate();
            if (layerDrawable.getDrawable(0) instanceof GradientDrawable) {
                gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
            }
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable tempDrawable = (GradientDrawable) drawable;
            gradientDrawable = (GradientDrawable) tempDrawable.mutate();
        }
        if (gradientDrawable != null) {
            int color = ColorUtils.parseColorOrDefault(name, defaultValue);
            gradientDrawable.setColor(color);
        }
    }

    public static void setViewBackgroundGradientColorFromName(View view, String name) {
        setViewBackgroundGradientColor(view, name, Color.WHITE);
    }

    public static void setViewBackgroundGradientColor(View view, String name, @ColorInt int defaultValue) {
        // view must be non-null because getBackground() is called without a check. The rules match
        // setDrawableColor, applied to the view's current background.
        if (view.getBackground() instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) view.getBackground().mutate();
            if (layerDrawable.getDrawable(0) instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
                int color = ColorUtils.parseColorOrDefault(name, defaultValue);
                gradientDrawable.setColor(color);
            }
        } else if (view.getBackground() instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();
            int color = ColorUtils.parseColorOrDefault(name, defaultValue);
            gradientDrawable.setColor(color);
        }
    }


    public static void setSkinImageAndBackground(ImageView imageView, BaseSkin skin, String imageSkinKey) {
        // imageView and skin must be non-null.
        Drawable drawable = skin.getSkinDrawable(imageSkinKey);
        // A null drawable keeps the current image, but the background below is still replaced.
        setImageDrawableIfNotNull(imageView, drawable);
        // The back-button background follows isLightSkin for this skin, whereas
        // SkinDrawableUtils.setSkinImageView decides by a flag passed in.
        imageView.setBackgroundResource(isLightSkin(skin)
                ? R.drawable.title_bar_back_bg_light : R.drawable.title_bar_back_bg_dark);
    }

    public static void setImageDrawableIfNotNull(ImageView imageView, Drawable drawable) {
        // Skips the call if either argument is null.
        if (imageView != null && drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }


    public static void setTextColorFromName(TextView textView, String name) {
        // Uses white as the fallback text color.
        setTextSkinColor(textView, name, Color.WHITE);
    }

    public static void setTextSkinColor(TextView textView, String name, @ColorInt int defaultValue) {
        if (textView != null) {
            int color = ColorUtils.parseColorOrDefault(name, defaultValue);
            textView.setTextColor(color);
        }
    }

    public static Drawable tintDrawable(Drawable origin, ColorStateList color) {
        // The tint is set on the wrapper that DrawableCompat.wrap returns, so only the returned
        // drawable is guaranteed to show the tint.
        Drawable wrapDrawable = DrawableCompat.wrap(origin);
        DrawableCompat.setTintList(wrapDrawable, color);
        return wrapDrawable;
    }


}
