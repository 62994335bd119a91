/*
 * Holds static split-screen state and helpers. A registry of IMixWrappedIndicator instances
 * decides whether an Intent may open in a right panel, in split screen or in replace mode. A
 * per-ScreenType cache supplies IDataTransform objects selected from a pixel width. Width lookups
 * climb the view tree to a container tag or to the window. The class also records the previously
 * installed client version in preferences.
 */
package com.velreren.mixui.util;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velreren.baselib.utils.ConvertUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.screeninfo.ScreenType;
import com.velreren.mixui.splitscreen.IMixWrappedIndicator;
import com.velreren.mixui.transform.data.IDataTransform;
import com.velreren.mixui.transform.data.impl.DefaultDataTransform;
import com.velreren.mixui.transform.data.impl.LargeDataTransform;
import com.velreren.mixui.transform.data.impl.LargeXDataTransform;
import com.velreren.mixui.wrap.IMixWrappedActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

public class SplitScreenHelper {
    /**
     * Caches the result of getPreviousVersion; it stays null until the first call computes it.
     */
    private static String lastVersion;
    private static final String KEY_LAST_VERSION = "SP_KEY_LAST_VERSION";
    private static final String KEY_CUR_VERSION = "SP_KEY_CUR_VERSION";
    /**
     * Stays null until the first registerIndicator call; the query methods treat null as no
     * indicators registered.
     */
    private static List<IMixWrappedIndicator> wrappedIndicators;
    private static HashMap<ScreenType, IDataTransform> transformCache;
    /**
     * Resource id used as the key for the view tag that setContainerId writes and getViewWidth
     * reads.
     */
    private static final int containerIdTag = R.id.mix_id_split_container;

    /**
     * Registering an indicator that contains() already finds, by equals, is ignored.
     */
    public static void registerIndicator(IMixWrappedIndicator indicator){
        if(wrappedIndicators == null){
            wrappedIndicators = new ArrayList<>();
        }
        if(!wrappedIndicators.contains(indicator)){
            wrappedIndicators.add(indicator);
        }
    }

    /**
     * Synchronized so that concurrent callers share one instance per ScreenType. LARGE and LARGE_X
     * get dedicated transforms, and every other type gets the default one.
     */
    private static synchronized IDataTransform getDataTransform(ScreenType screenType) {
        if (transformCache == null) {
            transformCache = new HashMap<>();
        }
        IDataTransform transform = transformCache.get(screenType);
        if (transform == null) {
            switch (screenType) {
                case LARGE:
                    transform = new LargeDataTransform();
                    break;
                case LARGE_X:
                    transform = new LargeXDataTransform();
                    break;
                default:
                    transform = new DefaultDataTransform();
                    break;
            }
            transformCache.put(screenType, transform);
        }
        return transform;
    }


    /**
     * Any failure, such as a null context, gives 0 instead of throwing.
     */
    public static int getScreenHeight(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.heightPixels;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.widthPixels;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A wrapped activity reports its container width instead of the full screen width.
     */
    public static int getWindowWidth(Context context) {
        if (context instanceof IMixWrappedActivity) {
            IMixWrappedActivity wrappedActivity = (IMixWrappedActivity) context;
            if (wrappedActivity.isWrapped()) {
                return wrappedActivity.getContainerWidth();
            }
        }
        return getScreenWidth(context);
    }

    public static IDataTransform getTransformForWidth(int width) {
        ScreenType type = getScreenType(width);
        return getDataTransform(type);
    }

    public static IDataTransform getTransform(ScreenType screenType) {
        return getDataTransform(screenType);
    }

    /**
     * On the first call in a process, compares the version stored as current with the running
     * client version. If they differ, the stored one becomes the previous version and the running
     * one is saved as current. For example, stored A and running B save last=A and cur=B, then
     * return A. If they match, the saved previous version is read instead. A fresh install yields
     * "none".
     */
    public static String getPreviousVersion() {
        if (lastVersion == null) {
            // This local shadows the field and holds the version that an earlier run saved as
            // current.
            String lastVersion = PreferenceUtils.getString(QyContext.getAppContext(),
                    KEY_CUR_VERSION, "none");
            String curVersion = QyContext.getClientVersion(QyContext.getAppContext());
            if (!curVersion.equals(lastVersion)) {
                PreferenceUtils.putString(QyContext.getAppContext(), KEY_LAST_VERSION, lastVersion);
                PreferenceUtils.putString(QyContext.getAppContext(), KEY_CUR_VERSION, curVersion);
                SplitScreenHelper.lastVersion = lastVersion;
            } else {
                SplitScreenHelper.lastVersion = PreferenceUtils.getString(
                        QyContext.getAppContext(), KEY_LAST_VERSION, "none");
            }
        }
        return lastVersion;
    }

    public static ScreenType getScreenType(int width) {
        // Converts pixels to density-independent width with truncation: 1080 px at density 2.75 is
        // 392.7, so 392 is passed to ScreenType.obtain.
        int dpiWidth = (int) (width / ScreenUtils.getDensity());
        return ScreenType.obtain(dpiWidth);
    }

    /**
     * Climbs from the view toward the root and returns the first width it finds. That is the
     * integer tag set by setContainerId, converted with -1 as the fallback, or the window width
     * once android.R.id.content is reached. A null view, or a parent that is not a View, falls
     * back to the app screen width.
     */
    public static int getViewWidth(View view) {
        if (view == null) {
            return ScreenUtils.getScreenWidth(QyContext.getAppContext());
        }
        Object tag = view.getTag(containerIdTag);
        if (tag != null) {
            return ConvertUtils.toInt(tag, -1);
        } else {
            int id = view.getId();

            if (id == android.R.id.content) {
                return getWindowWidth(view.getContext());
            }

            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                return getViewWidth((View) parent);
            } else {
                return ScreenUtils.getScreenWidth(QyContext.getAppContext());
            }
        }
    }

    /**
     * Matching is exact and case-sensitive; a null array or a null target gives false.
     */
    public static boolean containsString(String[] strs, String target) {
        if (target == null || strs == null) {
            return false;
        }
        for (String s : strs) {
            if (s.equals(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the view that width in its current layout params.
     */
    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    /**
     * getViewWidth later returns this stored value as the width for this view and its descendants.
     */
    public static void setContainerId(View view, int id) {
        view.setTag(containerIdTag, id);
    }


    /**
     * Replace mode is allowed when no indicators are registered; otherwise every indicator must
     * agree.
     */
    public static boolean allSupportReplaceMode(Intent intent){
        if(wrappedIndicators == null){
            return true;
        }
        for (IMixWrappedIndicator indicator : wrappedIndicators) {
            if(!indicator.supportReplaceMode(intent)){
                return false;
            }
        }
        return true;
    }

    /**
     * True when at least one registered indicator accepts the intent, and false when none are
     * registered.
     */
    public static boolean anySupportRightPanel(Intent intent){
        if(wrappedIndicators == null){
            return false;
        }
        for (IMixWrappedIndicator indicator : wrappedIndicators) {
            if(indicator.supportRightPanel(intent)){
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same any-match rule as anySupportRightPanel, for split screen.
     */
    public static  boolean anySupportSplitScreen(Intent intent){
        if(wrappedIndicators == null){
            return false;
        }
        for (IMixWrappedIndicator indicator : wrappedIndicators) {
            if(indicator.supportSplitScreen(intent)){
                return true;
            }
        }
        return false;
    }


}
