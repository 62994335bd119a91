/*
 * Applies a desaturating filter to activities and views, based on a JSON list read from a remote
 * switch. The list is parsed lazily on the first isPageGray call into grayBeans, keyed by page
 * name. isPageGray then checks the page's entry for being switched off, saturation range, time
 * window and activity blacklist. applyPageGray and applyViewGray build a ColorMatrix with the
 * entry's saturation and set it as the paint of a hardware layer, so the whole view tree is drawn
 * through the filter.
 */
package org.velreren.video.qyskin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.switcher.SwitchCenter;

import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

public class GraySkinUtils {
    private static final String TAG = "GraySkinUtils";

    public static final int PAGE_GLOBAL = 0;
    public static final int PAGE_HOME = 1;
    public static final int PAGE_PLAYER = 2;
    public static final int PAGE_MAIN_ACTIVITY = 3;

    private static HashMap<String, GraySkinBean> grayBeans = new HashMap<>();
    /**
     * Set only after a non-empty list was parsed, so an empty or failed load is retried on every
     * later check.
     */
    private static boolean configInit = false;

    /**
     * 判断配置是否生效
     */
    private static boolean isBeanActive(Context context, GraySkinBean gSkinBean) {
        if (gSkinBean == null) {
            return false;
        }
        // 不生效
        if ("1".equals(gSkinBean.disable)) {
            return false;
        }
        // 饱和度需在0~1之间
        if (gSkinBean.saturation < 0 || gSkinBean.saturation > 1) {
            return false;
        }
        // 在开始时间之前不生效，未配置开始时间则不限制
        long curTime = System.currentTimeMillis();
        // Times are compared against System.currentTimeMillis, so they are epoch milliseconds; 0
        // or a negative value means no bound. Example: start 1000 and end 2000 are active only for
        // clock readings from 1000 through 2000 inclusive.
        if (gSkinBean.startTime > 0) {
            if (curTime < gSkinBean.startTime) {
                return false;
            }
        }
        // 在结束时间之后不生效，未配置结束时间则不限制
        if (gSkinBean.endTime > 0) {
            if (curTime > gSkinBean.endTime) {
                return false;
            }
        }
        // 当前的activity在黑名单中不生效
        if (context instanceof Activity) {
            if (CollectionUtils.isNotEmpty(gSkinBean.blackList)) {
                for (String blName : gSkinBean.blackList) {
                    if (TextUtils.equals(((Activity) context).getClass().getName(), blName)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 全局是否开启了灰度
     */
    public static boolean isGlobalGray(Context context) {
        return isPageGray(context, GraySkinUtils.PAGE_GLOBAL);
    }

    /**
     * 此页面是否开启了灰度
     */
    public static boolean isPageGray(Context context, int pageType) {
        if (!configInit) {
            // Loading here is what makes the first check fill grayBeans. The apply methods rely on
            // this side effect before they read the map.
            loadGraySkinConfig(context);
        }
        // 没有配置不执行
        if (CollectionUtils.isMapEmpty(grayBeans)) {
            return false;
        }
        String page = getPageKey(pageType);
        GraySkinBean gSkinBean = grayBeans.get(page);
        if (gSkinBean == null) {
            return false;
        }
        // 没有通过检查
        if (!isBeanActive(context, gSkinBean)) {
            return false;
        }
        return true;
    }

    /**
     * 检查activity是否需要灰色
     */
    public static void applyGrayToActivity(Activity activity) {
        int pageType = PAGE_GLOBAL;
        // Only the activity with this exact class name gets the main_activity config. Every other
        // activity, and null, uses the global one.
        if (activity != null && TextUtils.equals(activity.getClass().getName(), "org.velreren.android.video.MainActivity")) {
            pageType = PAGE_MAIN_ACTIVITY;
        }
        applyPageGray(activity, pageType);
    }

    /**
     * 针对activity设置灰度
     */
    public static void applyPageGray(final Activity activity, int pageType) {
        if (!GraySkinUtils.isPageGray(activity, pageType)) {
            return;
        }
        String page = getPageKey(pageType);
        GraySkinBean gSkinBean = grayBeans.get(page);
        if (gSkinBean == null) {
            return;
        }
        final Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation((float) gSkinBean.saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        if (activity != null && activity.getWindow() != null) {
            // The layer change is posted to the decor view's queue instead of running now. The
            // Runnable reads the window again when it runs.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                }
            });
        }
    }

    /**
     * 针对View设置灰度，只应用全局级别配置
     */
    public static void applyViewGray(View view) {
        if (view == null) {
            return;
        }
        // Only the global entry applies to single views, and the blacklist check uses the view's
        // context.
        if (!GraySkinUtils.isGlobalGray(view.getContext())) {
            return;
        }
        String page = getPageKey(PAGE_GLOBAL);
        GraySkinBean gSkinBean = grayBeans.get(page);
        if (gSkinBean == null) {
            return;
        }
        final Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation((float) gSkinBean.saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    // 从开关配置加载灰度配置
    private static void loadGraySkinConfig(Context context) {
        String graySetting = SwitchCenter.getReader().getValueForMQiyiAndroidTech("global_gray_skin");
        DebugLog.d(TAG, "loadGraySkin json : " + graySetting);
        if (TextUtils.isEmpty(graySetting)) {
            return;
        }
        if (context == null) {
            return;
        }
        // Gson fills entries from the fields of GraySkinBean, with start_time, end_time and
        // black_list mapped by SerializedName. A parse error yields null and ends the load.
        List<GraySkinBean> graySkinBeans = JsonUtils.fromJsonType(graySetting, new TypeToken<List<GraySkinBean>>(){}.getType());
        if (CollectionUtils.isEmpty(graySkinBeans)) {
            return;
        }
        for (GraySkinBean bean: graySkinBeans) {
            if (bean == null) {
                continue;
            }
            // A later entry for the same page replaces an earlier one. An entry without a page is
            // stored under a null key that getPageKey never produces.
            grayBeans.put(bean.page, bean);
        }
        configInit = true;
        // 全局配置存在 && main_activity配置不存在，copy给main_activity
        if (grayBeans.containsKey(getPageKey(PAGE_GLOBAL)) && !grayBeans.containsKey(getPageKey(PAGE_MAIN_ACTIVITY))) {
            grayBeans.put(getPageKey(PAGE_MAIN_ACTIVITY), grayBeans.get(getPageKey(PAGE_GLOBAL)));
        }
    }

    // 页面类型映射为配置key
    private static String getPageKey(int pageType) {
        switch (pageType) {
            case PAGE_PLAYER:
                return "player";
            case PAGE_HOME:
                return "home";
            case PAGE_MAIN_ACTIVITY:
                return "main_activity";
            case PAGE_GLOBAL:
            default:
                return "global";
        }
    }

    @Keep
    static class GraySkinBean {
        public String page;
        public double saturation;
        public String disable;
        @SerializedName(value = "start_time")
        public long startTime;
        @SerializedName(value = "end_time")
        public long endTime;
        @SerializedName(value = "black_list")
        public List<String> blackList;

        @Override
        public String toString() {
            return "GraySkinBean{" +
                    "page='" + page + '\'' +
                    ", saturation=" + saturation +
                    ", disable='" + disable + '\'' +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", blackList=" + blackList +
                    '}';
        }
    }
}
