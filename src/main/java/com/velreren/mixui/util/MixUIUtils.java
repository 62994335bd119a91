/*
 * Provides fragment lookup, device and rotation queries, a cached HD-package check, and routing of
 * an Intent into the right panel of a split-screen container. openRightPanel first consults the
 * indicators registered in SplitScreenHelper. It then loads the target activity class by name and
 * hands it to the container if the class implements IMixWrappedActivity. isQiyiHdApp and
 * FoldDeviceUtils cache their answers in static fields after the first call.
 */
package com.velreren.mixui.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.mixui.splitscreen.IMixWrappedContainer;
import com.velreren.mixui.wrap.IMixWrappedActivity;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;

public class MixUIUtils {
    private static final String TAG = "MixUIUtils";
    /**
     * These two fields cache the result of isQiyiHdApp for the life of the process.
     */
    private static boolean checked;
    private static boolean hdPackage;

    public static final int DEFAULT_WIDTH = 375;
    public static final int DEFAULT_HEIGHT = 440;

    /**
     * Performs a depth-first search in which each added fragment is tested before its children,
     * and the first match in list order wins. Fragments that are not added, together with their
     * children, are skipped. Subclasses of clz also match, because isAssignableFrom is used.
     */
    public static <T extends Fragment> T findFragment(Class<T> clz, List<Fragment> fragments) {
        if (fragments == null || fragments.size() == 0) {
            return null;
        }
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                if (clz.isAssignableFrom(fragment.getClass())) {
                    return (T) fragment;
                } else {
                    List<Fragment> children = fragment.getChildFragmentManager().getFragments();
                    Fragment childFragment = findFragment(clz, children);
                    if (childFragment != null) {
                        return (T) childFragment;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The search starts from the activity's top-level fragments.
     */
    public static <T extends Fragment> T findFragmentInActivity(FragmentActivity fragmentActivity, Class<T> clz) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        return findFragment(clz, fragments);
    }

    public static int getDeviceWidth() {
        return ScreenUtils.getScreenWidth(QyContext.getAppContext());
    }

    public static boolean isAutoRotateEnabled() {
        // A missing setting defaults to 0, so the method then reports auto-rotate as off.
        int sysRotationLock = Settings.System.getInt(
                QyContext.getAppContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        return sysRotationLock == 1;
    }

    public static boolean isFoldDevice(Context context) {
        return FoldDeviceUtils.isFoldableDevice(context);
    }

    /**
     * The first call decides the result, and later calls return the cached value whatever context
     * they pass. A null context falls back to the application context.
     */
    public static boolean isQiyiHdApp(Context context) {
        if (!checked) {
            if (context == null) {
                context = QyContext.getAppContext();
            }

            // only the package decides the result
            boolean falg = ApkInfoUtil.isQiyiHdPackage(context);

            // check gpad
            if (PlatformUtil.isGpad()) {
                // for test
                DebugLog.isDebug();
            }

            // check the device is HD or not
            if (PlatformUtil.isHdDevice(context)) {
                // for test
                DebugLog.isDebug();
            }

            // check screenLayout for some special devices
            int screenLayout = context.getResources().getConfiguration().screenLayout;
            // Masking keeps only the size class, so a value above SCREENLAYOUT_SIZE_LARGE means an
            // xlarge screen.
            screenLayout = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenLayout > Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // for test
                DebugLog.isDebug();
            }
            hdPackage = falg;
            checked = true;

        }
        return hdPackage;

    }

    /**
     * Acts only when the container is non-null and in split mode and the intent names a component.
     * In float mode, at least one indicator must accept a right panel; otherwise at least one must
     * accept split screen. The method returns true only after the container has added or replaced
     * the right view.
     */
    public static boolean openRightPanel(boolean replace, IMixWrappedContainer container, Intent intent, Bundle options){
        boolean opened = false;
        if(container != null && container.isSplitMode() && intent.getComponent() != null){
            if(container.isFloatMode()){
                if(!SplitScreenHelper.anySupportRightPanel(intent)){
                    return false;
                }
            }else {
                if(!SplitScreenHelper.anySupportSplitScreen(intent)){
                    return false;
                }
            }
            // Replace mode stays on only if the caller asked for it and every registered indicator
            // allows it.
            replace &= SplitScreenHelper.allSupportReplaceMode(intent);
            try {
                Class<?> wrappedActivityClass = IMixWrappedActivity.class;
                // Loads the target activity class by its component name. A class that does not
                // implement IMixWrappedActivity is not opened, and the method returns false.
                Class<?> superClass = Class.forName(intent.getComponent().getClassName());
                if(wrappedActivityClass.isAssignableFrom(superClass)){
                    if(replace){
                        container.replaceRightView(superClass.asSubclass(IMixWrappedActivity.class), intent.getExtras());
                    }else {
                        container.addRightView(superClass.asSubclass(IMixWrappedActivity.class), intent.getExtras());
                    }
                    opened = true;
                }
            } catch (Exception e) {
                // A failure to load the class, or an exception from the container, is logged and
                // leaves opened false.
                DebugLog.d(TAG, e.getMessage());
            }
        }
        return opened;
    }

}
