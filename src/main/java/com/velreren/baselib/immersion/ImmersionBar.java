package com.velreren.baselib.immersion;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The system bars of one activity: colour, dark or light font, and their state for listeners.
 * {@link #with(Activity)} answers the activity's bar; {@link #init()} applies its config.
 */
public final class ImmersionBar implements ImmersionCallback {

    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity activity;
    final ImmersionConfig config = new ImmersionConfig();

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        synchronized (BARS) {
            ImmersionBar bar = BARS.get(activity);
            if (bar == null) {
                bar = new ImmersionBar(activity);
                BARS.put(activity, bar);
                bar.releaseOnDestroy();
            }
            return bar;
        }
    }

    private void releaseOnDestroy() {
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                app.unregisterActivityLifecycleCallbacks(this);
                synchronized (BARS) {
                    if (BARS.get(activity) == ImmersionBar.this) {
                        destroy();
                    }
                }
            }
        });
    }

    /** Dark status bar text (for a light status bar), applied at once. */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        config.darkStatusBarFont = darkFont;
        applyFont();
        return this;
    }

    private void applyFont() {
        Window window = activity.getWindow();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (config.darkStatusBarFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Applies colours and font, and tells the bar listener the bars' sizes. */
    public void init() {
        Window window = activity.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(config.statusBarColor);
            window.setNavigationBarColor(config.navigationBarColor);
        }
        applyFont();
        NavigationBarObserver.getInstance().register(activity.getApplication());
        NavigationBarObserver.getInstance().addCallback(this);
        if (config.barListener != null) {
            BarState state = new BarState();
            state.setStatusBarHeight(dimen("status_bar_height"));
            state.setNavigationBarHeight(dimen("navigation_bar_height"));
            state.setNavigationBarVisible(state.getNavigationBarHeight() > 0);
            config.barListener.onBarChange(state);
        }
    }

    private int dimen(String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    @Override
    public void onNavigationBarChange(boolean show) {
        if (config.navigationBarListener != null) {
            config.navigationBarListener.onNavigationBarChange(show);
        }
    }

    /** Stops listening and forgets the activity's bar. */
    void destroy() {
        NavigationBarObserver.getInstance().removeCallback(this);
        synchronized (BARS) {
            BARS.remove(activity);
        }
    }
}
