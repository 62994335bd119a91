/*
 * Asks the server to export a scene's chat messages over HTTP and reports the outcome with toasts.
 * A lazily created singleton offers two entry points: a short one that exports with no filter and
 * toasts a success string, and a full one that takes a filter type, a filter value and a success
 * callback. Network failures and null responses show a no-response tip; an unsuccessful response
 * shows the server's message.
 */
package com.velreren.youxi.business.chat.util;

import android.content.Context;

import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.business.export.bean.ExportMsgBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class ExportUtils {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that happen only once.
     */
    private static class SingletonHolder {
        private static final ExportUtils sInstance = new ExportUtils();
    }

    public static ExportUtils getInstance() {
        return ExportUtils.SingletonHolder.sInstance;
    }

    private void showNetWorkError() {
        ToastUtils.showNoResponseTip(BaseApp.getContext());
    }

    public void exportFile(final String groupId, final Context context) {
        // Returns silently when hasEmptyValue flags the groupId or the context, since the success
        // toast needs the context.
        if (CommonUtils.hasEmptyValue(groupId, context)) {
            return;
        }
        exportFile(groupId, 0, "", () -> {
            ToastUtils.showSuccessResourceTip(context, R.string.export_msg);
        });
    }

    private ExportUtils() {
    }


    /**
     * filterType and filterValue go to the server unchanged as strings; an empty groupId sends
     * nothing and runs no callback.
     */
    public void exportFile(final String groupId, int filterType, String filterValue, Runnable successAction) {
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return;
        }
        RequestParams2 params2 = new RequestParams2();
        params2.add("uid", AppConfig.imei);
        params2.add("sceneId", groupId);
        params2.add("filterType", String.valueOf(filterType));
        params2.add("filterValue", filterValue);

        HttpClient2.getInstance().post(ApiUrls.URL_SCENE_EXPORT,
                params2, new HttpResponseHandler<ExportMsgBean>() {
                    @Override
                    public void onFailure(int errCode, String eresp) {
                        showNetWorkError();
                    }

                    @Override
                    public void onSuccess(final ExportMsgBean bean) {
                        if (bean == null) {
                            showNetWorkError();
                            return;
                        }
                        if (bean.isSuccessful()) {
                            if (successAction != null)
                                successAction.run();
                        } else {
                            ToastUtils.showMessageWithState(BaseApp.getContext(),
                                    bean.getMsg(), false);
                            return;
                        }
                    }
                });
    }
}
