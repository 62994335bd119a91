package com.velreren.baselib.immersion;

import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds bar colors and alpha values, font darkness flags, the hide mode, keyboard settings,
 * listeners and optional bar views as mutable fields. Most fields are package-private, so classes
 * in this package read and write them directly; clone gives a field-by-field copy.
 */
public class ImmersionConfig implements Cloneable {

    @ColorInt
    int statusBarColor = Color.TRANSPARENT;
    @ColorInt
    int navigationBarColor = Color.BLACK;
    @ColorInt
    int barColorOverride;
    int titleBarColor = Color.BLACK;
    /**
     * These alpha values are limited to 0..1 only by annotation; nothing here clamps them.
     */
    @FloatRange(from = 0.0, to = 1.0)
    float statusBarAlpha = 0f;
    @FloatRange(from = 0.0, to = 1.0)
    float navigationBarAlpha = 0f;

    public boolean fullScreen = false;
    boolean darkStatusBarFont = false;
    BarHide barHide = BarHide.FLAG_SHOW_BAR;
    public boolean fitsSystemWindows = false;
    boolean keyboardEnabled = false;
    boolean darkNavigationBarFont = false;
    boolean navigationBarFullScreen = false;
    @FloatRange(from = 0.0, to = 1.0)
    float keyboardAlpha = 0f;
    @FloatRange(from = 0.0, to = 1.0)
    float keyboardNavigationAlpha = 0f;
    boolean autoDarkFont = true;
    @ColorInt
    int keyboardBarColor = Color.BLACK;
    @ColorInt
    int keyboardNavigationBarColor = Color.BLACK;
    public View statusBarView;
    public View navigationBarView;
    /**
     * Object.clone copies this reference, so a clone and its source share the same map, as well as
     * the same views and listeners.
     */
    Map<View, Map<Integer, Integer>> viewColorMap = new HashMap<>();

    boolean statusBarFontAdjusted = false, navigationBarAdjusted = false, fullScreenAdjusted = false;
    int softInputMode;

    OnBarListener barListener;
    OnKeyboardListener keyboardListener;
    OnNavigationBarListener navigationBarListener;

    boolean statusBarEnabled = true;
    boolean navigationBarEnabled = true;
    boolean keyboardDarkFont = true;
    boolean keyboardDarkFontEnabled = true;

    public ImmersionConfig() {
        // The default keyboard behaviour resizes the window for the keyboard and starts with it
        // hidden.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    }

    @Override protected ImmersionConfig clone() {
        ImmersionConfig config = null;
        try {
            // The class implements Cloneable, so Object.clone does not throw here and the null
            // return is not reached.
            config = (ImmersionConfig) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return config;
    }
}
