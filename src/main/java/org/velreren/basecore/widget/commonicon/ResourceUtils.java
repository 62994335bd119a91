/*
 * Loads a drawable from this app's package by its resource name.
 */
package org.velreren.basecore.widget.commonicon;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 和 Res id相关的工具类
 */
public class ResourceUtils {

    /**
     * 根据名字 动态加载 资源
     */
    public static Drawable loadDrawableByName(Context context, String name) {
        // An unknown name yields id 0, which makes getDrawable throw.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resId);
    }
}
