/*
 * Static press animations shared by the CB_MA_ widgets: froBig_ToSmall shrinks a clickable view to
 * scaleEnd on touch down, and froSmall_ToBig returns it to full size on release. On Lollipop and
 * later, the first press stores the view's resting translationZ in a view tag. A press on a raised
 * view then animates its elevation toward shadowEnd, and the release animates it back to the
 * stored value. Both methods use one shared overshoot interpolator and the public animSpeed
 * duration, so changing those statics affects every widget.
 */
package com.velreren.youxi.ui.customui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Build;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.velreren.youxi.R;

/**
 * 带动画的控件
 *
 */
public class CB_MA {
    /**
     * 缩放比例
     */
    public static float scaleEnd = 0.95f;
    /**
     * 阴影大小
     */
    private static float shadowEnd = 2f;
    /**
     * 速度
     */
    public static int animSpeed = 300;
    /**
     * 差值器
     */
    private static OvershootInterpolator interpolator = new OvershootInterpolator();

    /**
     * View 由大恢复到 小
     *
     * @param view     控件
     * @param alphaNow 透明度
     * @param scaleNow 缩放比例
     */
    public static void froBig_ToSmall(View view, float alphaNow, float scaleNow) {
        // Non-clickable views get no animation; the same check in froSmall_ToBig keeps the pair of
        // animations matched.
        if (!view.isClickable()) {
            return;
        }
        ObjectAnimator animator;
        //定义VVALUE
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", scaleNow, scaleEnd);
        // Scaling starts from the current scale rather than 1.0, so a press during the release
        // overshoot shrinks from wherever the view is, for example from 1.02 down to 0.95.
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", scaleNow, scaleEnd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //是否设置了悬停状态
            Object tagTransZ = view.getTag(R.string.tag_key_translation_z);
            //如果没有设置过TZ的属性 则获取原始属性
            float z = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                z = view.getTranslationZ();
                // Only the first press records the resting elevation; once the tag holds a Float
                // it is kept, so later presses that start mid-animation do not overwrite it.
                if (tagTransZ == null || !(tagTransZ instanceof Float)) {
                    view.setTag(R.string.tag_key_translation_z, z);
                }
            }
            //如果有悬浮状态，则使用自带的悬浮
            if (z != 0) {
                // A raised view, one whose translationZ is non-zero, also moves its elevation to
                // shadowEnd (2 pixels) while it shrinks.
                PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("translationZ", z, shadowEnd);
                animator = ObjectAnimator.ofPropertyValuesHolder(view,pvhZ, pvhX, pvhY).setDuration(animSpeed);
            } else {
                //执行普通动画，缩小
                animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(animSpeed);
            }
        } else {
            //执行普通动画，缩小
            animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(animSpeed);
        }
        //执行动画
        animator.setInterpolator(interpolator);
        animator.start();
    }

    /**
     * View 由小恢复到 大
     *
     * @param view     控件
     * @param alphaNow 透明度
     * @param scaleNow 缩放比例
     */
    public static void froSmall_ToBig(View view, float alphaNow, float scaleNow) {
        if (!view.isClickable())
            return;
        ObjectAnimator animator;
        // The view always returns to scale 1.0, not to the scale that was read at touch down.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", scaleNow, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", scaleNow, 1.0f);
        // 恢复动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //是否设置了悬停状态
            Object tagTransZ = view.getTag(R.string.tag_key_translation_z);
            //当前的TZ属性
            float z = view.getTranslationZ();
            // The stored resting elevation, or 0 when no press has recorded one; in that case only
            // the scale is animated.
            float curZ = (tagTransZ != null && tagTransZ instanceof Float) ? (float) tagTransZ : 0;
            //如果有悬浮状态，则恢复到原始悬浮
            if (curZ != 0) {
                // Animates elevation from its current value back to the stored one, for example
                // from 2 back to 8 if the view rested at 8.
                PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("translationZ", z, curZ);
                animator = ObjectAnimator.ofPropertyValuesHolder(view,pvhZ, pvhX, pvhY).setDuration(animSpeed);
            } else {
                //执行普通动画，放大
                animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(animSpeed);
            }
        } else {
            animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(animSpeed);
        }
        //执行动画
        animator.setInterpolator(interpolator);
        animator.start();
    }
}
