/*
 * Runs the network calls of the processed card-application tab: loadCards fetches one page of
 * applications for a shoot sheet, and recallCard sends a status change for one application. Both
 * methods show a progress dialog before the request, and each callback path dismisses it.
 * Successful replies reach the UI only after a postDelayed delay. When a request was sent, each
 * reply on the load path reaches the view's displayData, with null and 0 when the call failed or
 * carried no data, so the fragment can roll back its page counter or show the empty tip.
 */
package com.velreren.dit.card.apply.done;

import com.velreren.dit.R;
import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.card.apply.bean.ApplyCardBean;
import com.velreren.dit.card.apply.bean.ApplyCardDataBean;
import com.velreren.dit.helper.ShootSheetEventPoster;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

/**
 * 申请卡已完成Presenter
 */
public class CardApplyDonePresenter extends BasePresenter<ICardApplyDoneView> {

    private String tag = CardApplyDonePresenter.class.getSimpleName();
    public CardApplyDonePresenter(BaseActivity ctx) {
        super(ctx);
    }

    /**
     * Runs 1 s after a successful PUT. When the reply reports success, it shows the recalled toast
     * and posts a shoot-sheet event for the current project and this application id; otherwise it
     * only closes the dialog.
     */
    private void onRecallResult(long id, CommonBean bean) {
        dismissProgressDialog();
        if (null != bean && bean.isSuccessful()) {
            ToastUtils.showResourceTipWithState(mContext, R.string.recalled, true);

            ShootSheetEventPoster.postShootSheet(ProjectServiceImpl.getInstance().getCurrentProjectId(), id);
        }
    }

    /**
     * A real page is sent only when the reply succeeded and carries a data object. Every other
     * case, including a null bean, falls through to displayData(null, 0, refreshFlag).
     */
    private void onCardsLoaded(ApplyCardBean bean, boolean refreshFlag) {
        dismissProgressDialog();
        boolean hasData = false;
        if (null != bean && bean.isSuccessful()) {
            ApplyCardDataBean dataBean = bean.getData();
            if (null != dataBean) {
                hasData = true;
                // hasData is set even when no view is attached, so the empty fallback below does
                // not run for a detached view.
                if (null != getView()) {
                    getView().displayData(dataBean.getResult(), dataBean.getTotalCount(), refreshFlag);
                }
            }
        }

        if (!hasData) {
            if (null != getView()) {
                getView().displayData(null, 0, refreshFlag);
            }
        }
    }

    public void recallCard(long shootSheetId, long cardApplyId) {
        // Non-positive ids return before the dialog is shown, so there is nothing to dismiss.
        if (shootSheetId <= 0 || cardApplyId <= 0) {
            return;
        }

        showProgressDialog();

        String url = ApiUrls.cardApplyStatusUrl;
        RequestParams2 params = new RequestParams2();
        params.add("shootSheetId", CommonUtils.positiveLongToString(shootSheetId));
        params.add("shootCardApplyId", CommonUtils.positiveLongToString(cardApplyId));
        // The value 1 equals CardApplyStatus.PENDING.
        params.add("status", CommonUtils.intToString(1));
        params.add("operatorId", AppConfig.imei);
        HttpClient2.getInstance().put(url, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            private void handleRecallResult(long id, CommonBean bean) {
                onRecallResult(id, bean);
            }

            @Override
            public void onSuccess(final CommonBean bean) {
                // cardApplyId is captured from the enclosing call, and the dialog stays up through
                // the 1000 ms delay.
                AppUtils2.postDelayed(() -> handleRecallResult(cardApplyId, bean), 1000);
            }
        });
    }

    public void loadCards(int shootSheetId, final String status, final int page, final int pageSize, boolean refreshFlag) {
        // With no request sent, the view gets no displayData call at all for this load.
        if (shootSheetId <= 0) {
            return;
        }

        showProgressDialog();

        String url = ApiUrls.cardApplyAltUrl;
        RequestParams2 params = new RequestParams2();
        params.add("shootSheetId", CommonUtils.intToString(shootSheetId));
        params.add("status",  status);
        params.add("page", CommonUtils.intToString(page));
        params.add("pageSize", CommonUtils.intToString(pageSize));
        HttpClient2.getInstance().getWithParams(url, params, new HttpResponseHandler<ApplyCardBean>() {
            @Override
            public void onFailure(int errCode, String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());

                // Failure still delivers an empty page so the fragment can undo a load-more page
                // increment or show the empty tip.
                if (null != getView()) {
                    getView().displayData(null, 0, refreshFlag);
                }
            }

            private void handleCardsLoaded(ApplyCardBean bean, boolean refreshFlag) {
                onCardsLoaded(bean, refreshFlag);
            }

            @Override
            public void onSuccess(final ApplyCardBean bean) {
                // refreshFlag travels through the callback unchanged, so the fragment knows
                // whether to replace the rows or append to them.
                AppUtils2.postDelayed(() -> handleCardsLoaded(bean, refreshFlag), 1);
            }
        });
    }
}
