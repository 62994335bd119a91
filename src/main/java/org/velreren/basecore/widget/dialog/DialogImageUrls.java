/*
 * Chooses an icon image address for each dialog slot: top, close, success, warning, info and
 * error. Each address comes from one of two constant sets. The themed set is used when
 * ThemeManager reports an active theme for the given context, and the default set is used
 * otherwise. Every getter has the same shape, and a null context goes straight to the default set
 * without calling ThemeManager. The nested classes hold only string constants, and their
 * BANNER_ICON entries have no getter here.
 */
package org.velreren.basecore.widget.dialog;

import android.content.Context;

import org.velreren.context.theme.ThemeManager;

/**
 * 类介绍：弹窗里的图片url定义
 */
public class DialogImageUrls {

    /**
     * 顶部图标
     */
    public static String getTopImageUrl(Context context) {
        // Checked before ThemeManager because the context is handed to it; a null context gets the
        // default top icon.
        if (context == null) {
            return DefaultImageUrls.TOP_ICON;
        }
        // Example: with an active theme the themed TOP_ICON is returned, otherwise the default
        // one.
        if (ThemeManager.isThemeActive(context)) {
            return ThemeImageUrls.TOP_ICON;
        } else {
            return DefaultImageUrls.TOP_ICON;
        }
    }

    /**
     * Close icon, same null fallback and theme switch as the top icon.
     */
    public static String getCloseImageUrl(Context context) {
        // Null context falls back to the default close icon.
        if (context == null) {
            return DefaultImageUrls.CLOSE_ICON;
        }
        // Themed close icon only while the theme is active.
        if (ThemeManager.isThemeActive(context)) {
            return ThemeImageUrls.CLOSE_ICON;
        } else {
            return DefaultImageUrls.CLOSE_ICON;
        }
    }

    /**
     * Success icon, same pattern.
     */
    public static String getSuccessImageUrl(Context context) {
        if (context == null) {
            return DefaultImageUrls.SUCCESS_ICON;
        }
        // Theme check picks the themed success icon.
        if (ThemeManager.isThemeActive(context)) {
            return ThemeImageUrls.SUCCESS_ICON;
        } else {
            return DefaultImageUrls.SUCCESS_ICON;
        }
    }

    /**
     * Warning icon, same pattern.
     */
    public static String getWarningImageUrl(Context context) {
        if (context == null) {
            return DefaultImageUrls.WARNING_ICON;
        }
        // Themed warning icon while the theme is active, default otherwise.
        if (ThemeManager.isThemeActive(context)) {
            return ThemeImageUrls.WARNING_ICON;
        } else {
            return DefaultImageUrls.WARNING_ICON;
        }
    }

    /**
     * Info icon, same pattern.
     */
    public static String getInfoImageUrl(Context context) {
        if (context == null) {
            return DefaultImageUrls.INFO_ICON;
        }
        // Themed info icon only when the theme check passes.
        if (ThemeManager.isThemeActive(context)) {
            return ThemeImageUrls.INFO_ICON;
        } else {
            return DefaultImageUrls.INFO_ICON;
        }
    }

    /**
     * Error icon, same pattern.
     */
    public static String getErrorImageUrl(Context context) {
        if (context == null) {
            return DefaultImageUrls.ERROR_ICON;
        }
        // Theme check picks between the two ERROR_ICON constants.
        if (ThemeManager.isThemeActive(context)) {
            return ThemeImageUrls.ERROR_ICON;
        } else {
            return DefaultImageUrls.ERROR_ICON;
        }
    }


    /**
     * 不同主题的icon放这里
     */
    public class ThemeImageUrls {

        // Note: 场景图片
        public static final String BANNER_ICON = "http://pic2.cdn.example/common/20200921/5bb1b957f52649d2b48859c2c6db67c2.png";

        // Note: 标题区图标
        public static final String WARNING_ICON = "http://pic0.cdn.example/lequ/20211214/b76358ab-4574-4a07-982e-68d981ff3801.png";
        /**
         * Each getter picks a constant by name, so the order of fields in either set has no
         * effect.
         */
        public static final String SUCCESS_ICON = "http://pic0.cdn.example/lequ/20211214/ceec7e2a-d45f-41fb-a9a0-c278db0ca887.png";
        public static final String INFO_ICON = "http://pic2.cdn.example/lequ/20211214/f04df572-fec7-47bd-80d2-51035b66a787.png";
        public static final String TOP_ICON = "http://pic2.cdn.example/lequ/20211214/e6fc5715-b55f-4814-91de-8dd764256cea.png";
        public static final String ERROR_ICON = "http://pic1.cdn.example/lequ/20211214/bb54c33e-3f54-4f37-a20c-c53910b12921.png";

        // Note: 关闭图标
        public static final String CLOSE_ICON = "http://pic1.cdn.example/lequ/20211214/a126d1dc-3c68-4493-b4ea-481e6c4aaf68.png";
    }

    /**
     * 默认的icon
     */
    public class DefaultImageUrls {

        // Note: 场景图片
        public static final String BANNER_ICON = "http://pic3.cdn.example/common/20200921/f054d8eb42ac4022aeb81dc3e8bcba9e.png";

        // Note: 标题区图标
        public static final String WARNING_ICON = "http://pic2.cdn.example/lequ/20211214/3a5f4d4b-0100-470f-84b9-046c2e77d75d.png";
        /**
         * Default-set counterparts to the themed constants, looked up by the same names.
         */
        public static final String SUCCESS_ICON = "http://pic0.cdn.example/lequ/20211214/394e7fdd-fed9-45f8-8d35-3a84f964aaa0.png";
        public static final String INFO_ICON = "http://pic0.cdn.example/lequ/20211214/33bdd890-8611-43e6-85ee-ded610f6c571.png";
        public static final String TOP_ICON = "http://pic0.cdn.example/lequ/20211214/b9c9d3a6-24a0-4971-ac09-ae52b3c850b3.png";

        // Note: 关闭图标
        public static final String CLOSE_ICON = "http://pic0.cdn.example/lequ/20211214/8ad0246d-5c29-4da4-952e-e53b8a799efb.png";
        public static final String ERROR_ICON = "http://pic0.cdn.example/lequ/20211214/438cbd31-11f4-4573-afc9-26be96a30f2d.png";
    }

}
