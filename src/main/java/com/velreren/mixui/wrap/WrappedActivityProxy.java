/*
 * Presents one FragmentActivity subclass as if it were running inside a host activity. The
 * constructor creates an instance of the given class, and each notifyOn* call runs the same-named
 * lifecycle method on that instance through ReflectionUtils. setContentView only stores the view,
 * inflating layouts with the host's inflater, and findViewById searches that stored view.
 */
package com.velreren.mixui.wrap;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velreren.baselib.utils.ReflectionUtils;

/**
 * 代理模式包装Activity的proxy对象
 */
public class WrappedActivityProxy extends FragmentActivity {

    private ReflectionUtils reflectionUtils;

    public WrappedActivityProxy(FragmentActivity containerActivity,
                                Class<? extends FragmentActivity> childActivity) {
        // If the class cannot be instantiated, the stack trace is printed and wrappedActivity and
        // reflectionUtils stay null, so later notifyOn* calls have no target.
        try {
            wrappedActivity = childActivity.newInstance();
            this.containerActivity = containerActivity;
            reflectionUtils = ReflectionUtils.on(wrappedActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FragmentActivity wrappedActivity;
    private FragmentActivity containerActivity;
    private FragmentManager fragmentManager;
    private WindowManager windowManager;
    private Intent intent;
    private Display display;

    //素材和界面相关
    private View contentView;

    @Override
    public <T extends View> T findViewById(int id) {
        // Returns null until setContentView has stored a view.
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    public View getContentView() {
        return contentView;
    }

    //region 生命周期相关
    public void notifyOnCreate(Bundle savedInstanceState) {
        // The host must call these in the normal lifecycle order, because each is forwarded to the
        // wrapped instance without any state check.
        reflectionUtils.call("onCreate",savedInstanceState);
    }

    public void notifyOnStart() {
        reflectionUtils.call("onStart");
    }

    public void notifyOnResume() {
        reflectionUtils.call("onResume");
    }

    public void notifyOnPause() {
        reflectionUtils.call("onPause");
    }

    public void notifyOnStop() {
        reflectionUtils.call("onStop");
    }

    public void notifyOnDestroy() {
        reflectionUtils.call("onDestroy");
    }
    //endregion

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the host decides where the view is attached; each call
        // replaces the previous view.
        contentView = LayoutInflater.from(containerActivity).inflate(layoutResID, null);
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
    }
}
