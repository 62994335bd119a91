/*
 * Measures the display and converts dp and design-scaled sizes to pixels, caching width, height,
 * density and density dpi. initialize stores the application and calls registerCallbacks, which
 * reads the display metrics from the WindowManager into the cached fields and sets initialized
 * only when both sides are positive. A registered ComponentCallbacks clears initialized and
 * re-runs initialize on each distinct configuration change, recording when it happened. Until
 * initialized is set, density getters read the system resources' metrics and the default width and
 * height getters query the display again on each call.
 */
package com.velreren.qyui.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.velreren.qyui.context.UIContext;
import com.velreren.qyui.utils.UILog;

class ScreenCompatDefault {
    private static final String logTag = "ScreenCompatDefault";
    /**
     * The same array is returned by every getScreenSize call, so each call overwrites the values
     * an earlier caller received.
     */
    private int[] sizeArray = new int[2];
    /**
     * Design values are divided by this and multiplied by the device density, so a design value of
     * 2 equals 1 dp.
     */
    final float designDensity = 2.0f;
    private ComponentCallbacks componentCallbacks;
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    /**
     * Set by registerCallbacks once both cached sides are positive and cleared by the
     * configuration callback; getters use it to choose between cached and freshly queried values.
     */
    private volatile boolean initialized = false;
    private volatile int cachedHeight;
    private volatile int cachedWidth;
    private volatile int cachedDensityDpi;
    /**
     * SystemClock.uptimeMillis() of the last configuration change that differed from the previous
     * one; 0 until such a change arrives.
     */
    private volatile long configChangeTime;

    /**
     * Starts at 2.0 and is replaced by getDensity's fallback or by registerCallbacks.
     */
    private float density = 2.0f;

    private Application application;
    private DisplayMetrics displayMetrics;
    private WindowManager windowManager;

    private Point displaySize;

    /**
     * Read once from Resources.getSystem(); if that throws, it stays null and is tried again next
     * call.
     */
    private volatile DisplayMetrics systemDisplayMetrics;

    /**
     * 0 and 1 pass through unscaled; other values are scaled and have 0.5 added, so integer
     * callers get a rounded value. Example: 30 at density 3.0 gives 30 / 2 * 3 + 0.5 = 45.5, which
     * scaleDesignInt truncates to 45.
     */
    private float scaleDesignRounded(float designRate) {
        if (designRate == 1) {
            return 1;
        } else if (designRate == 0) {
            return 0;
        } else {
            return (float) ((designRate / designDensity * getDensity()) + 0.5f);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getActivityHeight(Activity activity) {
        if (activity == null) return getDefaultScreenHeight();
        try {
            Window window = activity.getWindow();
            int orLen = window.getDecorView().getMeasuredHeight();
            if (orLen > 0) return orLen;
        } catch (Exception e) {
            UILog.d(logTag, e);
        }
        return getDefaultScreenHeight();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getActivityWidth(Activity activity) {
        if (activity == null) return getDefaultScreenWidth();
        try {
            Window window = activity.getWindow();
            int orLen = window.getDecorView().getMeasuredWidth();
            if (orLen > 0) return orLen;
        } catch (Exception e) {
            UILog.d(logTag, e);
        }
        return getDefaultScreenWidth();
    }

    public int scaleDesignInt(int designRate) {
        return (int) scaleDesignRounded(designRate);
    }

    public int dpToPx(float size) {
        float dp = getDensity();
        // Adding 0.5 before the int cast rounds positive results to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5, cast to 28.
        return (int) (size * dp + 0.5);
    }

    public float dpToPxFloat(float size) {
        float dp = getDensity();
        return size * dp;
    }

    /**
     * Same scaling as scaleDesignRounded but without rounding, e.g. 30 at density 3.0 gives 45.0.
     */
    public float scaleDesignExact(float width) {
        float wrapSize;
        if (width == 1) {
            wrapSize = 1;
        } else if (width == 0) {
            wrapSize = 0;
        } else {
            wrapSize = (width / designDensity * getDensity());
        }
        return wrapSize;
    }

    public float scaleDesignFloat(float designRate) {
        return scaleDesignExact(designRate);
    }

    public float scaleDesign(float designWidth) {
        return scaleDesignRounded(designWidth);
    }


    public ComponentCallbacks getComponentCallbacks() {
        return componentCallbacks;
    }

    public long getConfigChangeTime() {
        return configChangeTime;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    int getRealScreenHeight(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            if (displayMetrics == null) {
                displayMetrics = new DisplayMetrics();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
            return displayMetrics.heightPixels;
        } catch (Exception e) {
            return 0;
        }
    }


    public DisplayMetrics getSystemDisplayMetrics() {
        try {
            if (systemDisplayMetrics == null) {
                systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();
            }
        } catch (Exception e) {
            UILog.d(logTag, e);
        }
        // May return null when Resources.getSystem() failed.
        return systemDisplayMetrics;
    }

    int getRealScreenWidth(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            if (displayMetrics == null) {
                displayMetrics = new DisplayMetrics();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
            UILog.log(logTag, "getDisplayWidth get from displayMetrics:",
                    displayMetrics.widthPixels);
            return displayMetrics.widthPixels;
        } catch (Exception e) {
            // In debug builds the failure surfaces as ScreenRuntimeException; otherwise the width
            // reads as 0.
            if (UIContext.isDebug()) {
                throw new ScreenRuntimeException(e);
            }
            return 0;
        }
    }

    public int getScreenHeight(Context context) {
        if (context instanceof Activity)
            return getActivityHeight((Activity) context);
        else
            return getDefaultScreenHeight();
    }

    protected ComponentCallbacks createComponentCallbacks(Application application) {
        this.componentCallbacks = new ComponentCallbacks() {
            // Holds a copy of the last applied configuration for comparison with the next one.
            Configuration lastConfiguration;

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // The first callback always triggers reinitialization; a configuration equal to
                // the previous one is ignored.
                if ((lastConfiguration == null) || !lastConfiguration.equals(newConfig)) {
                    configChangeTime = SystemClock.uptimeMillis();
                    // Must be cleared first because initialize returns immediately while
                    // initialized is true.
                    initialized = false;
                    initialize(application);
                    if (lastConfiguration == null) {
                        lastConfiguration = new Configuration(newConfig);
                    } else {
                        lastConfiguration.setTo(newConfig);
                    }
                }
            }

            @Override
            public void onLowMemory() {
            }
        };
        return componentCallbacks;
    }

    protected void registerCallbacks(Application application) {
        // Registration happens only once; later calls, such as those from the configuration
        // callback, only re-read the metrics.
        if (componentCallbacks == null) {
            componentCallbacks = createComponentCallbacks(application);
            // Returns null here, so no lifecycle callbacks are registered unless a subclass
            // overrides it.
            activityLifecycleCallbacks = createActivityLifecycleCallbacks();
            application.registerComponentCallbacks(componentCallbacks);
            if (activityLifecycleCallbacks != null) {
                application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }
        }
        try {
            if (displayMetrics == null) {
                displayMetrics = new DisplayMetrics();
            }
            if (windowManager == null) {
                windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
            cachedWidth = displayMetrics.widthPixels;
            cachedHeight = displayMetrics.heightPixels;
            density = displayMetrics.density;
            cachedDensityDpi = displayMetrics.densityDpi;
            // For this package the shorter side is kept as the width.
            if ("com.velreren.video".equals(application.getPackageName())
                    && cachedWidth > cachedHeight) {
                int temp = cachedWidth;
                cachedWidth = cachedHeight;
                cachedHeight = temp;
            }
            // A zero side leaves initialized false, so the default getters keep querying the
            // display.
            if (cachedWidth > 0 && cachedHeight > 0) {
                initialized = true;
            }
        } catch (Exception e) {
            if (UIContext.isDebug()) {
                throw new ScreenRuntimeException(e);
            }
        }

    }

    float getDensity() {
        try {
            // Before initialization the density is re-read from system metrics on each call and
            // stored; afterwards the value from registerCallbacks is returned as is.
            if (!initialized) {
                DisplayMetrics metrics = getSystemDisplayMetrics();
                if (metrics != null) {
                    density = metrics.density;
                }
            }
        } catch (Exception e) {
            UILog.d("ScreenCompatDefault", e);
        }
        return density;
    }

    float getDensityDpi() {
        if (!initialized) {
            // Unlike getDensity, an exception here is not caught.
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            if (metrics != null) {
                cachedDensityDpi = metrics.densityDpi;
            }
        }
        return cachedDensityDpi;
    }

    public int getDefaultScreenHeight() {
        // A re-queried height comes straight from the display and is not swapped like the value
        // registerCallbacks stores.
        if (!initialized || cachedHeight == 0) {
            if (application != null) {
                cachedHeight = getRealScreenHeight(application);
            } else {
                cachedHeight = getRealScreenHeight(UIContext.getContext());
            }
        }
        return cachedHeight;
    }

    /**
     * Display.getSize reports the area available to the app, not the real metrics; on failure the
     * previous values are returned, initially both 0.
     */
    int[] getScreenSize(Context context) {
        try {
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            Display display = windowManager.getDefaultDisplay();
            if (displaySize == null) {
                displaySize = new Point();
            }
            display.getSize(displaySize);
            sizeArray[0] = displaySize.x;
            sizeArray[1] = displaySize.y;
        } catch (Exception e) {
            UILog.d(logTag, e);
        }
        return sizeArray;
    }

    Application.ActivityLifecycleCallbacks createActivityLifecycleCallbacks() {
        return null;
    }

    public int getDefaultScreenWidth() {
        if (!initialized || cachedWidth == 0) {
            if (application != null) {
                cachedWidth = getRealScreenWidth(application);
            } else {
                cachedWidth = getRealScreenWidth(UIContext.getContext());
            }
        }
        return cachedWidth;
    }

    public int getScreenWidth(Context context) {
        if (context instanceof Activity)
            return getActivityWidth((Activity) context);
        else
            return getDefaultScreenWidth();
    }


    public void initialize(Application application) {
        // Once initialized, later calls, including those with a different application, do nothing;
        // a null application is ignored.
        if (initialized) {
            return;
        }
        if (application == null) return;
        this.application = application;
        registerCallbacks(application);
    }

    public boolean isLandscape(Activity activity) {
        // A null activity counts as not landscape.
        return activity != null && Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
    }

    /**
     * Wraps metric read failures only when UIContext.isDebug() is true.
     */
    static class ScreenRuntimeException extends RuntimeException {
        public ScreenRuntimeException(Exception e) {
            super(e);
        }

    }

}
