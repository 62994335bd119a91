/*
 * Sends the confirm-recovery request for one card and reports the outcome. recoverCard shows a
 * progress dialog and PUTs the card id with retrieveStatus 1. A transport failure dismisses the
 * dialog and shows the no-response tip. A response is handled 1000 ms later by handleResult, which
 * dismisses the dialog, shows a success or failure toast and, on success, calls refresh on the
 * view so the fragment reloads its list.
 */
package com.velreren.dit.card.rev.ensure;

import com.velreren.dit.R;
import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.card.rev.CardRevDataPresenter;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class CardRevEnsurePresenter extends CardRevDataPresenter<ICardRevEnsureView> {
    private String tag = CardRevEnsurePresenter.class.getSimpleName();


    public CardRevEnsurePresenter(BaseActivity context, final long shootSheetId) {
        super(context,shootSheetId);
    }

    /**
     * The failure text is the given default when no body came back, or the server's msg when the
     * body reports failure. Exactly one toast is shown on each path.
     */
    private void handleResult(final int cardId, final CommonBean commonBean, String strSuccessTips, String strFailTips) {
        dismissProgressDialog();
        boolean bSuccessful = false;
        if (commonBean != null) {
            if (commonBean.isSuccessful()) {
                bSuccessful = true;
                ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), strSuccessTips, true);

                if (getView() != null) {
                    getView().refresh();
                }
            } else {
                strFailTips = commonBean.getMsg();
            }
        }
        if (!bSuccessful) {
            ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), strFailTips, false);
        }
    }
    /*确认找回*/
    public void recoverCard(final int cardId) {
        showProgressDialog();

        RequestParams2 requestParams = new RequestParams2();
        requestParams.add("id", CommonUtils.intToString(cardId));
        requestParams.add("retrieveStatus", CommonUtils.intToString(1));

        HttpClient2.getInstance().put(ApiUrls.retrieveCardDetailUrl, requestParams, new HttpResponseHandler<CommonBean>() {
            private void handleRecover(int cardId, CommonBean commonBean) {
                handleResult(cardId, commonBean, ResourceUtils.getStringValue(mContext, R.string.recover_succ), ResourceUtils.getStringValue(mContext, R.string.recover_fail));
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            @Override
            public void onSuccess(final CommonBean commonBean) {
                // Handling is deferred one second. The view may be gone by then, which the getView
                // null check in handleResult covers.
                AppUtils2.postDelayed(() -> handleRecover(cardId, commonBean), 1000);

            }
        });
    }
}
