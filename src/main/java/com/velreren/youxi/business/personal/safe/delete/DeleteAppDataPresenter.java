/*
 * Posts a request to the third-app unbind URL, with sourceType set from 2, while a progress dialog
 * is shown. The failure callback closes the dialog and shows the no-response tip. The success
 * callback only closes the dialog: it does not read the response or notify the view.
 */
package com.velreren.youxi.business.personal.safe.delete;

import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

/**
 * 功能描述:删除APP数据界面的Presenter
 */

public class DeleteAppDataPresenter extends BasePresenter<IDeleteAppDataView> {

    public DeleteAppDataPresenter(BaseActivity context) {
        super(context);
    }

    private String simpleName = DeleteAppDataPresenter.class.getSimpleName();

    public void requestDeleteAppData() {
        // The dialog opened here is closed by whichever callback runs.
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        // 2为微信
        params.add("sourceType", CommonUtils.intToString(2));
        HttpClient2.getInstance().post(ApiUrls.URL_UNBIND_THIRD_APP, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(mContext);
            }

            @Override
            public void onSuccess(CommonBean bean) {
                dismissProgressDialog();
            }
        });
    }
}
