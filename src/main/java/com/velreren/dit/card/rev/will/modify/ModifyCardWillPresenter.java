/*
 * Sends edits of one card record as an HTTP PUT and reacts to the reply. It also hands card-type
 * loading and display to a CardTypeLoader. submitModifyCard shows a progress dialog, builds the
 * parameters and sends them. On failure it dismisses the dialog and shows a no-response toast. On
 * success it waits 1000 ms before handleModifyResult dismisses the dialog and either reports
 * success, posts sheet and refresh events and finishes the activity, or shows the server message
 * or a default error.
 */
package com.velreren.dit.card.rev.will.modify;

import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.helper.CardTypeLoader;
import com.velreren.dit.helper.ShootSheetEventPoster;
import com.velreren.dit.event.RefreshEvent;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ModifyCardWillPresenter extends BasePresenter<IModifyCardWillView> {

    /**
     * A single loader instance is shared by loadCameraCardData and openCardTypeSelect.
     */
    CardTypeLoader model = new CardTypeLoader();

    public ModifyCardWillPresenter(BaseActivity context) {
        super(context);
    }

    public void loadCameraCardData(final String deviceUUID) {
        model.loadCardTypes(deviceUUID);
    }


    public void submitModifyCard(final int id, final String cardNo, final String remark, final int isrecover, final SelectableItem bean) {
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("id", CommonUtils.intToString(id));
        params.add("cardSn", cardNo);
        params.add("sendCardRemark", remark);
        // Sent as a string, either "1" or "0", taken from the activity's switch.
        params.add("retrieveStatus", CommonUtils.intToString(isrecover));
        // With a null selection, cardId and cardName are left out of the request entirely.
        if (bean != null) {
            params.add("cardId", bean.getId());
            params.add("cardName", bean.getName());
        }
        HttpClient2.getInstance().put(ApiUrls.retrieveCardDetailUrl, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errorCode, String error) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            @Override
            public void onSuccess(final CommonBean bean) {
                // The 1000 ms delay keeps the progress dialog visible until handleModifyResult
                // dismisses it.
                AppUtils2.postDelayed(() -> onModifyResult(id, bean), 1000);
            }

            private void onModifyResult(int id, CommonBean bean) {
                handleModifyResult(id, bean);
            }
        });
    }

    private void handleModifyResult(final int id, CommonBean bean) {
        dismissProgressDialog();
        boolean getResponse = false;
        // This default message is shown when the response bean is null. An unsuccessful bean
        // replaces it with its own getMsg text.
        String errorTip = "修改未回收卡信息失败";
        if (bean != null) {
            if (bean.isSuccessful()) {
                getResponse = true;
                ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), "修改成功", true);
                ShootSheetEventPoster.postSheet(ProjectServiceImpl.getInstance().getCurrentProjectId(), id);
                EventBus.getDefault().post(new RefreshEvent(""));
                // Finishing the activity also triggers the activity's finish override and its
                // bottom slide-out animation.
                mContext.finish();
            } else {
                errorTip = bean.getMsg();
            }
        }

        if (!getResponse) {
            ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), errorTip, false);
        }
    }


    public void openCardTypeSelect(final String deviceUUID, final String cardId) {
        model.showCardTypes(mContext, deviceUUID, cardId);
    }
}
