/*
 * Response envelope with a String payload, plus static helpers that turn a response into either a
 * callback or a toast on the given context.
 */
package com.velreren.youxi.common.bean;

import android.content.Context;

import com.velreren.youxi.common.utils.ToastUtils;

public class CommonBean extends BaseBean<String> {

    /**
     * Returns at once when there is no context. Otherwise it runs successFunc only on a successful
     * code, toasts the message of a failed response, and shows the no-response tip for a null
     * response.
     */
    public static void defaultSuccessHandle(CommonBean commonBean,
                                            Runnable successFunc, Context ctx) {
        if (ctx == null) {
            return;
        }
        if (commonBean != null && commonBean.isSuccessful()) {
            if (successFunc != null) {
                successFunc.run();
            }
        } else {
            if (commonBean != null) {
                ToastUtils.showMessageWithState(ctx, commonBean.getMsg(),
                        false);
            } else {
                ToastUtils.showNoResponseTip(ctx);
            }
        }
    }

    /**
     * This form never checks for success: any non-null response has its message toasted in the
     * failure state.
     */
    public static void defaultSuccessHandle(CommonBean commonBean, Context ctx) {
        if (ctx == null) {
            return;
        }
        if (commonBean != null) {
            ToastUtils.showMessageWithState(ctx, commonBean.getMsg(),
                    false);
        } else {
            ToastUtils.showNoResponseTip(ctx);
        }
    }

}
