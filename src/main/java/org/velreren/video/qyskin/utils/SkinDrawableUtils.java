/*
 * Resolves skin keys through a BaseSkin into color strings, drawables or config values, and turns
 * them into view backgrounds, tinted drawables and gradients. Gradient creation can go through a
 * map the caller owns and passes in, which caches each gradient under its resolved colors and
 * orientation. Background images are fetched asynchronously through ImageLoader. The callbacks
 * apply the result only if the view's background has not been replaced since the request was made.
 * Most setters return false and leave the view untouched when the skin supplies no value for the
 * key.
 */
package org.velreren.video.qyskin.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.color.ColorUtils;

import java.util.Map;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.BaseSkin;

public final class SkinDrawableUtils {

    public static Drawable createGradientDrawable(final @NonNull BaseSkin skin,
                                                  final @Nullable Map<String, Drawable> cacheMap,
                                                  final String startSkinColor,
                                                  final String endSkinColor) {
        // Fixes the direction to TOP_BOTTOM, so these gradients share cache entries with direct
        // calls that pass that orientation.
        return createCachedGradientDrawable(
                skin, cacheMap, startSkinColor, endSkinColor,
                GradientDrawable.Orientation.TOP_BOTTOM);
    }

    public static Drawable createCachedGradientDrawable(final @NonNull BaseSkin skin,
                                                        final @Nullable Map<String, Drawable> cacheMap,
                                                        final String startSkinColor,
                                                        final String endSkinColor,
                                                        final GradientDrawable.Orientation orientation) {
        // Both keys are resolved first. If either resolves to an empty or null string, null is
        // returned and nothing is cached or parsed.
        final String startColor = skin.getSkinColor(startSkinColor);
        final String endColor = skin.getSkinColor(endSkinColor);
        if (TextUtils.isEmpty(startColor) || TextUtils.isEmpty(endColor)) {
            return null;
        }
        // The key is built from resolved color strings, not skin keys, so different skin keys that
        // resolve to the same colors share one entry. For example, "#FF0000" and "#0000FF" with
        // TOP_BOTTOM (ordinal 0) give "#FF0000##0000FF#0".
        String key = startColor + "#" + endColor + "#" + orientation.ordinal();
        // A hit returns the stored Drawable object itself, so every caller with the same key
        // receives the same instance.
        if (cacheMap != null && cacheMap.containsKey(key)) {
            return cacheMap.get(key);
        }
        // Only reached on a cache miss or with no map. The parsed colors become a linear gradient
        // built by ViewSkinUtils.
        Drawable drawable = ViewSkinUtils.createGradient(ColorUtils.parseColor(startColor), ColorUtils.parseColor(endColor), orientation);
        if (cacheMap != null && drawable != null) {
            cacheMap.put(key, drawable);
        }
        return drawable;
    }

    /**
     * Forwards the lookup to the skin unchanged and returns whatever it gives, including null.
     */
    public static Drawable getSkinDrawable(@NonNull final BaseSkin skin, final String drawableSkinKey) {
        return skin.getSkinDrawable(drawableSkinKey);
    }

    /**
     * Same forwarding as getSkinDrawable. It is kept as a separate entry point.
     */
    public static Drawable loadSkinDrawable(final @NonNull BaseSkin baseSkin, String skinKey) {
        return baseSkin.getSkinDrawable(skinKey);
    }

    public static Drawable tintSkinDrawable(final @NonNull BaseSkin baseSkin, Drawable deltaDrawable, String colorSkinKey) {
        // Returns null without touching the drawable when the color key resolves to nothing or the
        // drawable is null.
        final String colorValue = baseSkin.getSkinColor(colorSkinKey);
        if (!TextUtils.isEmpty(colorValue) && deltaDrawable != null) {
            int color = ColorUtils.parseColor(colorValue);
            // mutate() gives the drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource. Callers must use the returned wrapper,
            // because the tint is set on it.
            return ViewSkinUtils.tintDrawable(deltaDrawable.mutate(), ColorStateList.valueOf(color));
        }
        return null;
    }

    public static boolean setSkinBackgroundImage(final @NonNull BaseSkin baseSkin,
                                                 final @NonNull View view,
                                                 final String skinKey,
                                                 final @Nullable Drawable defaultDrawable) {
        // The config value is passed to ImageLoader as the image source. True means only that a
        // load was started, not that the background changed.
        final String skinValue = baseSkin.getSkinConfigValue(skinKey);
        if (!TextUtils.isEmpty(skinValue)) {
            // The background is captured at request time. Both callbacks compare against it by
            // identity, so a late result is dropped if anything else set a background while the
            // load was in flight.
            final Drawable orignalDrawable = view.getBackground();
            ImageLoader.loadImage(view.getContext(), skinValue,
                    new AbstractImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(int code) {
                            if (orignalDrawable != view.getBackground()) {
                                return;
                            }
                            // On failure the default is applied only if one was given. Otherwise
                            // the captured background stays.
                            if (defaultDrawable != null) {
                                view.setBackground(defaultDrawable);
                            }
                        }

                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String s) {
                            if (orignalDrawable != view.getBackground()) {
                                return;
                            }
                            // A null bitmap on a success response is handled like an error and
                            // falls back to the default drawable.
                            if (bitmap != null) {
                                view.setBackground(new BitmapDrawable(bitmap));
                            } else if (defaultDrawable != null) {
                                view.setBackground(defaultDrawable);
                            }
                        }
                    }
            );
            return true;
        }
        return false;
    }

    /**
     * skinKey :只能设置BackGroundColor
     */
    public static boolean setSkinBackgroundDrawable(final @NonNull BaseSkin baseSkin,
                                                    final @NonNull View view,
                                                    final Drawable freshDrawable,
                                                    final String skinKey) {
        // Both a drawable and a resolved color are required. Either missing returns false before
        // the view or drawable is touched.
        if (freshDrawable == null) {
            return false;
        }
        final String skinValue = baseSkin.getSkinColor(skinKey);
        if (TextUtils.isEmpty(skinValue)) {
            return false;
        }

        // Recolors freshDrawable in place. Only a GradientDrawable, or a LayerDrawable whose first
        // layer is one, changes color, but the drawable is set as the background either way.
        ViewSkinUtils.setDrawableColorFromName(view, freshDrawable, skinValue);

        view.setBackgroundDrawable(freshDrawable);
        return true;
    }

    public static boolean setSkinBackgroundColor(final @NonNull BaseSkin baseSkin,
                                                 final @NonNull View view,
                                                 final String skinKey) {
        // Unlike setSkinBackgroundDrawable, this uses the view's existing background slot and
        // replaces it with a solid color, with white as the fallback in ViewSkinUtils.
        final String skinValue = baseSkin.getSkinColor(skinKey);
        if (TextUtils.isEmpty(skinValue)) {
            return false;
        }
        ViewSkinUtils.setViewBackgroundColorFromName(view, skinValue);
        return true;
    }

    public static void setSkinImageView(ImageView imageView,
                                        @NonNull Drawable newDrawable,
                                        boolean isHeaderView,
                                        boolean isBlackStatusBar) {
        // A null ImageView is ignored silently.
        if (imageView != null) {
            imageView.setImageDrawable(newDrawable);
            if (isHeaderView) {
                // The flag picks the resource: true gives the light back-button background, false
                // the dark one.
                imageView.setBackgroundResource(isBlackStatusBar ? R.drawable.title_bar_back_bg_light : R.drawable.title_bar_back_bg_dark);
            }
        }
    }
}
