/*
 * Handles the supply-card screen's data work: loading and showing card types through
 * CardTypeLoader, confirming row deletion with a popup, and sending the corrected application to
 * the server. submitSupplyCards sends a PUT and, on success, waits one second before
 * onSubmitResult closes the progress dialog, shows a toast, posts a shoot-sheet refresh and
 * finishes the activity. Results reach the screen through ISupplySendCardView or by finishing
 * mContext.
 */
package com.velreren.dit.card.supply;

import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.card.supply.ui.DeleteCardTypePopup;
import com.velreren.dit.helper.CardTypeLoader;
import com.velreren.dit.helper.ShootSheetEventPoster;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.ui.listener.IPopupSelectBtnCallback;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class SupplySendCardPresenter extends BasePresenter<ISupplySendCardView> {

    CardTypeLoader cardTypeRepo = new CardTypeLoader();

    public SupplySendCardPresenter(BaseActivity context) {
        super(context);
    }

    public void loadCardTypes(String cameraId) {
        cardTypeRepo.loadCardTypes(cameraId);
    }

    public void showDeleteCardDialog(final int position) {
        DeleteCardTypePopup popup = new DeleteCardTypePopup(mContext, new IPopupSelectBtnCallback() {

            @Override
            public void clickCallBack(int btnId) {
                // Only button id 2 removes the row; any other id, or a detached view, leaves the
                // list unchanged.
                if (2 == btnId && getView() != null) {
                    getView().refreshCardList(position);
                }
            }
        });

        new com.lxj.xpopup.XPopup.Builder(mContext).asCustom(popup).show();
    }

    public void openCardTypeSelect(String cameraId, String cardTypeId) {
        cardTypeRepo.showCardTypes(mContext, cameraId, cardTypeId);
    }

    public void submitSupplyCards(final int shootSheetId,
                                  final int shootCardApplyId, final String cardSnList, final String remark, final SelectableItem bean, final int cardNum) {
        // Non-positive ids stop the request before any dialog shows, so nothing happens on screen.
        if (shootSheetId <= 0 || shootCardApplyId <= 0) {
            return;
        }

        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("shootSheetId", CommonUtils.positiveLongToString(shootSheetId));
        params.add("shootCardApplyId", CommonUtils.positiveLongToString(shootCardApplyId));
        // operatorId is the device IMEI held in AppConfig.
        params.add("operatorId", AppConfig.imei);
        params.add("cardSnList", cardSnList);
        params.add("remark", remark);
        // cardNum and the card type fields are sent only when present, so a zero count or no
        // chosen type omits those keys.
        if (cardNum > 0) {
            params.add("cardNum", CommonUtils.intToString(cardNum));
        }
        if (bean != null) {
            params.add("cardId", bean.getId());
            params.add("cardName", bean.getName());
        }
        HttpClient2.getInstance().put(ApiUrls.cardApplyDefaultUrl, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onSuccess(final CommonBean entry) {
                // The result is handled 1000 ms later and the progress dialog stays up until then.
                AppUtils2.postDelayed(() -> submitResult(shootSheetId, entry), 1000);
            }

            @Override
            public void onFailure(int errCode, String eresp) {
                // A failed request only closes the dialog and shows a generic no-response toast;
                // the screen stays open.
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            private void submitResult(int shootSheetId, CommonBean entry){
                onSubmitResult(shootSheetId, entry);
            }
        });
    }

    private void onSubmitResult(final int shootSheetId, final CommonBean entry) {
        String info = "补充发卡信息失败";
        boolean success = false;
        dismissProgressDialog();
        // A null response keeps the default failure text; an unsuccessful one shows the server's
        // message instead.
        if (entry != null) {
            if (entry.isSuccessful()) {
                success = true;
                info = "操作成功";
                ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), info, true);
                // 引发刷新
                ShootSheetEventPoster.postShootSheet(ProjectServiceImpl.getInstance().getCurrentProjectId(), shootSheetId);

                // mContext is the activity that created this presenter, so finishing it closes the
                // screen with its bottom_out animation.
                mContext.finish();
            } else {
                success = false;
                info = entry.getMsg();
            }
        }
        if (!success) {
            ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), info, false);
        }
    }
}
