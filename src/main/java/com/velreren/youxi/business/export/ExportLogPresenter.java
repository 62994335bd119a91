/*
 * Fetches the logged-in user's export list from the server and hands it to the view, and lets the
 * view delete an export or mark exports as read. Each request goes through the shared HttpClient2
 * with an anonymous response handler. A null or unsuccessful response shows a generic no-response
 * toast. The view is the constructor's activity cast to IExportLogView, so that activity must
 * implement the interface. loadExports is private and is reached through refreshExports, or after
 * a successful mark-read in removeExport; both pass true as the flag the view receives with the
 * list.
 */
package com.velreren.youxi.business.export;

import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.business.export.bean.ExportBean;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.ToastUtils;

public class ExportLogPresenter extends BasePresenter<IExportLogView> {

    /**
     * Held directly rather than looked up, and every callback below uses it without a null check.
     */
    IExportLogView view;

    public ExportLogPresenter(BaseActivity activity) {
        super(activity);
        // Throws ClassCastException at construction if the activity does not implement
        // IExportLogView.
        view = (IExportLogView)activity;
    }

    private void postDisplayExports(ExportBean bean, boolean flag) {
        // Schedules displayExports through AppUtils2.postDelayed with a delay of 1 instead of
        // calling it inline from the HTTP callback.
        AppUtils2.postDelayed(() -> displayExports(bean, flag), 1);
    }

    private String getLoginUid() {
        // Sends an empty string when nobody is logged in, so the request always carries a uid
        // parameter.
        return LoginManager.getLoginedUser() == null ? "" : LoginManager.getLoginedUser().getUserId();
    }

    private void displayExports(ExportBean exportBean, boolean flag) {
        // The flag reaches the view unchanged; both callers in this class pass true.
        view.displayExportList(exportBean.getData(), flag);
    }

    private void loadExports(final boolean flag) {
        RequestParams2 params = new RequestParams2();
        params.add("uid", getLoginUid());
        // The dialog is shown before posting, and both callbacks dismiss it first, so it closes on
        // success and on failure.
        showProgressDialog();
        HttpClient2.getInstance().post(ApiEndpoints.EXPORT_LIST_URL, params, new HttpResponseHandler<ExportBean>() {

            @Override
            public void onSuccess(final ExportBean exportBean) {
                dismissProgressDialog();
                // On a bad response the toast is the only effect and the displayed list is left as
                // it was.
                if (null == exportBean || !exportBean.isSuccessful()) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                } else {
                    postDisplayExports(exportBean,flag);
                }
            }

            @Override
            public void onFailure(int i, String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }
        });
    }

    public void deleteExport(String exportId) {
        RequestParams2 params = new RequestParams2();
        params.add("exportId", exportId);
        // Shows no progress dialog and does not reload the list; success is reported to the view
        // only through callBackDeleteExport.
        HttpClient2.getInstance().post(ApiUrls.URL_SCENE_EXPORT_DELETE, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onFailure(int i, String eresp) {
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onSuccess(final CommonBean commBean) {
                if (null == commBean || !commBean.isSuccessful()) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                } else {
                    // 执行删除成功的回调
                    view.callBackDeleteExport();
                }
            }
        });
    }

    public void refreshExports() {
        loadExports(true);
    }

    // marks the given exports as read, then reloads the list
    public void removeExport(final String exportId) {
        RequestParams2 params = new RequestParams2();
        params.add("uid",getLoginUid());
        // The id is sent under the key ids, together with the user's uid.
        params.add("ids",exportId);
        HttpClient2.getInstance().post(ApiUrls.URL_SCENE_UPDATE_EXPORT_READ, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onFailure(int i, String eresp) {

            }

            @Override
            public void onSuccess(final CommonBean commonBean) {
                if (null != commonBean && commonBean.isSuccessful()) {
                    // Reloads only on success, which brings up the progress dialog again.
                    loadExports(true);
                }
            }
        });
    }
}
