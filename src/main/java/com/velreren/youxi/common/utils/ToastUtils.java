package com.velreren.youxi.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.velreren.youxi.common.R;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.ui.custom.toast.CustomToast;

/**
 * The app's toasts, shown through CustomToast: with a success or failure icon when a state is
 * given, plain text otherwise. Calls without a context use AppManager's.
 */
public class ToastUtils {

    public static void showMessageWithState(Context context, String message, boolean success) {
        CustomToast.makeStatusText(context, message, success);
    }

    public static void showResourceTipWithState(Context context, int resId, boolean success) {
        CustomToast.makeStatusText(context, resId, success);
    }

    public static void showSuccessMessage(Context context, String message) {
        CustomToast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static void showSuccessResourceTip(Context context, int resId) {
        CustomToast.makeText(context, resId);
    }

    public static void showNoResponseTip(Context context) {
        CustomToast.makeStatusText(context, R.string.no_response_tip, false);
    }

    public static void showTip(String message) {
        showSuccessMessage(AppManager.getInstance().getContext(), message);
    }

    public static void showResourceTip(int resId) {
        showSuccessResourceTip(AppManager.getInstance().getContext(), resId);
    }

    /**
     * The server's message when the bean has one, else the given text; always with the failure
     * icon.
     */
    public static void showCommonBeanError(CommonBean bean, int defaultResId) {
        Context context = AppManager.getInstance().getContext();
        if (bean != null && !CommonUtils.isNullOrEmpty(bean.getMsg())) {
            showMessageWithState(context, bean.getMsg(), false);
        } else {
            showResourceTipWithState(context, defaultResId, false);
        }
    }
}
