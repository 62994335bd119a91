/*
 * Asks the server for one project's statistics and hands the result to the screen that created
 * this presenter. The constructor keeps that activity as the view, and loadStatistics posts the
 * current user id and the project id. The response handler always ends in exactly one
 * view.callBack call: a parsed JSONObject on success, or null after a no-response toast when the
 * request fails or the server reports an error.
 */
package com.velreren.youxi.business.projectedit.statistics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;

public class ProjectStatisticsPresenter extends BasePresenter<IProjectStatisticsView> {

    /**
     * The same activity passed to the constructor, cast once here, so that activity must implement
     * IProjectStatisticsView or construction throws ClassCastException.
     */
    IProjectStatisticsView view;

    public ProjectStatisticsPresenter(BaseActivity context) {
        super(context);
        view = (IProjectStatisticsView) context;
    }

    public void loadStatistics(String projectId){
        // Any exception while building or posting the request, such as from the login lookup, goes
        // to UiUtils.handleException, and then no callback reaches the view at all.
        try {
            String uId = LoginManager.getLoginedUser().getUserId();

            RequestParams2 requestParams = new RequestParams2();
            requestParams.add("uid", uId);
            requestParams.add("projectId", String.valueOf(projectId));

            HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_STATISTICS, requestParams, new HttpResponseHandler<CommonBean>() {
                @Override
                public void onFailure(int errCode, String eresp) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    // The view receives null on failure, so its callBack must handle a null
                    // argument.
                    view.callBack(null);
                }

                @Override
                public void onSuccess(final CommonBean bean) {
                    if (bean == null || !bean.isSuccessful()) {
                        ToastUtils.showNoResponseTip(BaseApp.getContext());
                        view.callBack(null);
                    } else {
                        // The data string is parsed with fastjson and cast to JSONObject, so the
                        // server's data field is expected to hold a JSON object rather than an
                        // array.
                        JSONObject jsonObject = (JSONObject) JSON.parse(bean.getData());

                        view.callBack(jsonObject);
                    }
                }
            });
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }
}
