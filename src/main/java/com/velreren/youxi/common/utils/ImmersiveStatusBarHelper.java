/*
 * Lets an activity draw under a translucent status bar and then pads its top layout so content is
 * not covered. immerseStatusBar applies the window flags and dark status-bar icons, and clears
 * statusBarFlag where immersion is switched off or unsupported. adjustLayoutForStatusBar then
 * posts work that inserts a white placeholder, as tall as the status bar, at the top of a
 * RelativeLayout or LinearLayout and keeps it in statusBarView for setStatusBarColor. The two
 * booleans gate every later step, so immerseStatusBar should run first for a cleared flag to
 * suppress the placeholder. The status bar height is cached in AppConfig.statusCode, where -1
 * means not yet measured.
 */
package com.velreren.youxi.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.youxi.common.app.AppConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏高度修正帮助类
 */
public class ImmersiveStatusBarHelper {

    /**
     * Master switch. When it is false, immerseStatusBar only clears statusBarFlag,
     * adjustLayoutForStatusBar does nothing, and setStatusBarFlag ignores its argument.
     */
    private boolean immersive = true;

    // 是否制定flag
    private boolean statusBarFlag = true;

    // 沉浸的占位view
    public View statusBarView;

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(final int color) {
        // Before a placeholder has been added there is nothing to color, so the call is dropped,
        // not remembered for later.
        if (null == statusBarView) {
            return;
        }
        // View.post queues the change on the view's UI thread, so it can be called from any thread
        // and runs after work already queued there.
        statusBarView.post(new Runnable() {
            @Override
            public void run() {
                statusBarView.setBackgroundColor(color);
            }
        });
    }

    // 是否沉浸
    public boolean isImmersive() {
        return immersive;
    }

    /**
     * True only when immersion is wanted and the last immerseStatusBar or setStatusBarFlag call
     * left the flag set.
     */
    public boolean isImmersiveActive() {
        return immersive && statusBarFlag;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    /**
     * Returns true only on API 19 and above, where the translucent flag is applied. Any exception
     * or error is handed to UiUtils and reported as false; window flags already applied stay set
     * and statusBarFlag keeps its previous value.
     */
    public boolean immerseStatusBar(final Activity activity) {
        try {
            if (!immersive) {
                statusBarFlag = false;
                return false;
            }
            // 是否可以沉浸
            boolean canImmersiveStatusBar = false;

            if (Build.VERSION.SDK_INT >= 19) {
                canImmersiveStatusBar = true;

                Window window = activity.getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // Sets DecorView's mSemiTransparentStatusBarColor field to Color.TRANSPARENT by
                // reflection. If the class or field cannot be reached, the failure goes to UiUtils
                // and only this step is skipped; the dark-icon call after it still runs.
                if (Build.VERSION.SDK_INT >= 24) { // android n 时透明度
                    try {
                        Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                        Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                        field.setAccessible(true);
                        field.setInt(activity.getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                    } catch (Exception e) {
                        UiUtils.handleException(e);
                    } catch (Error error) {
                        UiUtils.handleError(error);
                    }

                }

                // 状态栏字体变色
                ImmersiveStatusBarHelper.setStatusBarDarkMode(activity, true);
            } else {
                // Below API 19 immersion is unsupported, so the flag is cleared and
                // adjustLayoutForStatusBar later adds no placeholder.
                statusBarFlag = false;
            }
            return canImmersiveStatusBar;
        } catch (Exception e) {
            UiUtils.handleException(e);
        } catch (Error error) {
            UiUtils.handleError(error);
        }

        return false;
    }

    /**
     * 设置MIUI状态栏字体图标为深色
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     */
    public static void setMiuiDarkMode(Window window, boolean dark) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The bit value is read from MIUI's LayoutParams class and passed to setExtraFlags
                // as the mask. Dark mode passes the same bit as the value to set it, and light
                // mode passes 0 to clear it. On systems without that class the lookup throws, the
                // exception is swallowed, and the window is left unchanged.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {

            }
        }
    }

    public static void setStatusBarDarkIcons(Window window, boolean dark) {
        try {

            // setSystemUiVisibility replaces the whole visibility value. Dark mode therefore
            // leaves only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR set, and light mode clears every flag,
            // including any set earlier by other code.
            if (dark) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        } catch (Error error) {
            UiUtils.handleError(error);
        }
    }

    public static int getStatusBarHeight(Context context) {
        try {
            // AppConfig.statusCode caches the height in pixels, with -1 meaning unmeasured. Once
            // it is set, even to 0 below API 19, later calls return it without another lookup.
            int result = AppConfig.statusCode;
            if (result != -1) {
                // 有缓存直接返回
                return AppConfig.statusCode;
            }

            if (Build.VERSION.SDK_INT < 19) {
                // 版本比4.4小，返回0
                AppConfig.statusCode = 0;
            } else {
                // The resource id of status_bar_height is read by reflection from
                // com.android.internal.R$dimen and resolved with getDimensionPixelSize. On failure
                // 0 is returned and nothing is cached, so the next call tries the lookup again.
                try {
                    Class<?> intentClass = Class.forName("com.android.internal.R$dimen");
                    Object object = intentClass.newInstance();
                    int x = Integer.parseInt(intentClass.getField("status_bar_height").get(object).toString());
                    AppConfig.statusCode = context.getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            return AppConfig.statusCode;
        } catch (Exception | Error e) {

        }
        return 0;
    }

    /**
     * 设置状态栏黑色字体图标，
     */
    public static void setStatusBarDarkMode(Activity activity, boolean isDarkMode) {
        try {
            // From API 23 the platform light-status-bar flag is used. Below that, only Flyme and
            // MIUI, as detected by UtilGetOS, get dark icons; other systems are left as they are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStatusBarDarkIcons(activity.getWindow(), isDarkMode);
            } else {

                UtilGetOS.OS_TYPE osType = UtilGetOS.getOsType();
                if (UtilGetOS.OS_TYPE.FLYME == osType) {
                    FlymeStatusBarUtils.setStatusBarDarkIcon(activity, isDarkMode);
                } else if (UtilGetOS.OS_TYPE.MIUI == osType) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        setMiuiDarkMode(activity.getWindow(), isDarkMode);
                    }
                }
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        } catch (Error error) {
            UiUtils.handleError(error);
        }
    }

    /**
     * 为正确实现沉浸背景
     *
     * @param target view，最好只设置一个上级view，而非每个包裹view
     */
    public void adjustLayoutForStatusBar(final View target) {
        try {
            if (!immersive) {
                return;
            }
            if (!statusBarFlag) {
                return;
            }

            // Only RelativeLayout and LinearLayout targets get a placeholder; null or any other
            // layout type is ignored.
            if ((null == target) || !((target instanceof RelativeLayout)
                    || (target instanceof LinearLayout))) {
                return;
            }

            // statusBarFlag is checked both here and again inside the posted runnable. A
            // setStatusBarFlag(false) made after this call but before the runnable runs still
            // cancels the placeholder.
            target.post(new Runnable() {

                @Override
                public void run() {
                    // 在view绘制之后才能获取view的高宽值
                    if (target instanceof RelativeLayout) {
                        addPlaceholderToRelative((RelativeLayout) target);
                    } else if (target instanceof LinearLayout) {
                        addPlaceholderToLinear((LinearLayout) target);
                    }
                }
            });
        } catch (Exception e) {
            UiUtils.handleException(e);
        } catch (Error error) {
            UiUtils.handleError(error);
        }
    }

    /**
     * 在相对布局顶部加入状态栏占位view，并把第一个子view下移状态栏高度
     *
     * @param target 标题栏相对布局
     */
    private void addPlaceholderToRelative(RelativeLayout target) {
        if (!statusBarFlag) {
            return;
        }
        // The target needs at least two children; with zero or one, no placeholder is added and no
        // margin changes.
        if (target.getChildCount() <= 1) {
            return;
        }

        // Skips when the first child is clickable and its width differs from screenWidth by more
        // than 10. For example, 1080 against 1000 skips.
        View child = target.getChildAt(0);
        // 第一个子view宽度与AppConfig.screenWidth相差超过10px且可点击时不处理
        if (Math.abs(AppConfig.screenWidth
                - child.getWidth()) > 10 && true == child.isClickable()) {
            return;
        }

        // 状态栏高度值
        int initStatusBarHeight = ImmersiveStatusBarHelper
                .getStatusBarHeight(target.getContext());
        // In a RelativeLayout the placeholder at index 0 does not push its siblings down, so the
        // first child's top margin grows by the status bar height instead. For example, a margin
        // of 8 px and a height of 63 px give 71 px. Other children are not shifted.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child
                .getLayoutParams();
        lp.setMargins(lp.leftMargin, lp.topMargin + initStatusBarHeight,
                lp.rightMargin, lp.bottomMargin);

        // 状态栏占位view，加在最前面
        statusBarView = new View(target.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, initStatusBarHeight);
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(Color.WHITE);

        // Index 0 makes the placeholder the first child, so the child whose margin was just
        // changed moves to index 1.
        target.addView(statusBarView, 0);
    }

    // 在线性布局顶部加入状态栏占位view
    private void addPlaceholderToLinear(LinearLayout target) {
        if (!statusBarFlag) {
            return;
        }

        if (target.getChildCount() <= 1) {
            return;
        }

        View child = target.getChildAt(0);
        // 第一个子view宽度与AppConfig.screenWidth相差超过10px且可点击时不处理
        if (Math.abs(AppConfig.screenWidth
                - child.getWidth()) > 10 && true == child.isClickable()) {
            return;
        }

        // 状态栏高度值
        int initStatusBarHeight = ImmersiveStatusBarHelper
                .getStatusBarHeight(target.getContext());

        // 状态栏占位view，加在最前面
        statusBarView = new View(target.getContext());
        // In a vertical LinearLayout the children stack, so inserting the placeholder first is
        // enough to push the content down by its height, and no margin is changed.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, initStatusBarHeight);
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(Color.WHITE);
        target.addView(statusBarView, 0);
    }

    /**
     * 判断background是否完全透明，非ColorDrawable时取左上角像素的alpha
     *
     * @param view 视图
     * @return 背景是否透明
     */
    private boolean isViewTransparent(View view) {
        Drawable background = view.getBackground();

        if (null == background) {
            // 没有背景，一般为透明
            return true;
        }

        if (background instanceof ColorDrawable) {
            int alpha = Color.alpha(((ColorDrawable) background).getColor());
            if (alpha == 0) {
                return true;
            }
        } else {
            int alpha = Color.alpha(((BitmapDrawable) background).getBitmap()
                    .getPixel(0, 0));

            if (alpha == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * set or reset the status bar flag
     *
     * @param init need set flag or not
     */
    public void setStatusBarFlag(boolean init) {
        // While immersion is off, the flag keeps its current value, which is false after any
        // immerseStatusBar call made with immersion off.
        if (immersive) {
            statusBarFlag = init;
        }
    }
}
