/*
 * Sends export requests for a shoot sheet's issuance table or collection table. Both public export
 * methods pick an endpoint URL and a success message and then call exportShootSheet. That method
 * posts the user id and sheet id and shows a toast for the outcome.
 */
package com.velreren.dit.card.rev;

import com.velreren.dit.R;
import com.velreren.dit.constants.ApiUrls;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class CardRevListPresenter extends BasePresenter<ICardRevListView> {
    private String mTag = CardRevListPresenter.class.getSimpleName();

    public CardRevListPresenter(BaseActivity context) {
        super(context);
    }

    /**
     * 导出拍摄单表格，成功时提示prompt
     */
    public void exportShootSheet(final long shootSheetId, final String requestUrl, final String prompt) {
        // A non-positive id or an empty URL returns before the progress dialog is shown, so
        // nothing is shown and no request is sent.
        if (shootSheetId <= 0 || CommonUtils.isNullOrEmpty(requestUrl)) {
            return;
        }

        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        // The request carries the logged-in user's id alongside the sheet id.
        params.add("uid", LoginManager.getUserId());
        params.add("shootSheetId", CommonUtils.positiveLongToString(shootSheetId));

        HttpClient2.getInstance().post(requestUrl, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();

                ToastUtils.showNoResponseTip(mContext);
            }

            @Override
            public void onSuccess(CommonBean obj) {
                dismissProgressDialog();
                boolean isDone = false;
                // isDone is set only when the reply succeeds. A null reply, or one that is not
                // successful, therefore ends with the no-response tip, and the unsuccessful case
                // also shows the server message first.
                if (obj != null) {
                    if (obj.isSuccessful()) {
                        isDone = true;
                        ToastUtils.showSuccessMessage(mContext, prompt);
                    } else {
                        ToastUtils.showSuccessMessage(mContext, obj.getMsg());
                    }
                }

                if (!isDone) {
                    ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                }
            }
        });
    }

    /**
     * 导出收卡单
     */
    public void exportRevCard(final long shootSheetId) {
        // Uses the collection export URL with its own success message. exportSendCard does the
        // same with the issuance URL.
        String url = ApiUrls.receiptExportUrl;
        String prompt = ResourceUtils.getStringValue(mContext, R.string.export_rev_card_suc_tips);
        exportShootSheet(shootSheetId, url, prompt);
    }

    /**
     * 导出发送单
     */
    public void exportSendCard(final long shootSheetId) {
        String url = ApiUrls.issuanceExportUrl;
        String prompt = ResourceUtils.getStringValue(mContext, R.string.export_send_card_suc_tips);
        exportShootSheet(shootSheetId, url, prompt);
    }
}
