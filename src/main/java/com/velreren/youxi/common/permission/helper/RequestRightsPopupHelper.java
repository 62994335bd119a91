/*
 * Shows a bottom popup, built as a RequestRightPopup and displayed through XPopup, for asking the
 * user for permissions. Each public method takes the activity that AppManager reports as current
 * and passes it on to a private builder. When there is no current activity, nothing is shown and
 * the listener is never handed to a popup, so callers get no callback at all. One path uses the
 * popup's default content, and the other passes the two int arguments straight to the popup
 * constructor.
 */
package com.velreren.youxi.common.permission.helper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.permission.ui.RequestRightPopup;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;

/**
 * 底部申请权限弹窗的 helper 类
 */
public class RequestRightsPopupHelper {

    /**
     * 通过回调对权限进行处理，并展示默认Popup
     *
     * @param listener 权限请求回调
     */
    public static void showDefaultRequestRightsPopup(@NonNull RequestRightsPopupCallback listener) {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity != null) {
            showPopup(activity, listener);
        }
    }

    /**
     * 控制字符串描述 & 图标
     *
     * @param listener    权限请求回调
     * @param rightsDesc  权限申请描述文案
     * @param rightIconId 权限申请图标
     */
    public static void showRequestRightsPopup(@NonNull RequestRightsPopupCallback listener, int rightsDesc, int rightIconId) {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity != null) {
            showPopupWithDesc(activity, listener, rightsDesc, rightIconId);
        }
    }

    /**
     * 显示默认弹窗
     *
     * @param activity 弹窗显示的Activity
     * @param listener 弹窗控制回调
     */
    private static void showPopup(final Context activity, @NonNull RequestRightsPopupCallback listener) {
        RequestRightPopup popup = new RequestRightPopup(activity, listener);
        // With dismissOnTouchOutside(false), tapping outside does not close the popup, so it
        // closes only through the popup's own controls.
        new XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(popup)
                .show();
    }

    /**
     * 控制字符串描述 & 图标
     *
     * @param activity    弹窗显示的Activity
     * @param listener    弹窗控制回调
     * @param rightsDesc  权限申请描述文案
     * @param rightIconId 权限申请图标
     */
    private static void showPopupWithDesc(final Context activity, @NonNull RequestRightsPopupCallback listener, int rightsDesc, int rightIconId) {
        // The same as showPopup, except that the description and icon ints go to
        // RequestRightPopup's four-argument constructor.
        RequestRightPopup popup = new RequestRightPopup(activity, listener, rightsDesc, rightIconId);
        new XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(popup)
                .show();
    }
}
