/*
 * Sends the edited card record to the server and passes card-type loading and selection on to a
 * CardTypeLoader. submitModify shows a progress dialog and sends a PUT with the fields to
 * retiredCardDetailUrl. On success it waits 1000 ms, then onUpdateResult closes the dialog, shows
 * the result and, if the update worked, finishes the activity. On failure it closes the dialog and
 * shows a no-response tip.
 */
package com.velreren.dit.card.rev.done.modify;

import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.helper.CardTypeLoader;
import com.velreren.dit.helper.ShootSheetEventPoster;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class ModifyCardDonePresenter extends BasePresenter<IModifyCardDoneView> {

    /**
     * One loader per presenter; loadCameraCard and selectCardType share it.
     */
    CardTypeLoader model = new CardTypeLoader();
    public ModifyCardDonePresenter(BaseActivity context) {
        super(context);
    }

    public void loadCameraCard(final String cameraId) {

        model.loadCardTypes(cameraId);
    }

    public void submitModify(final int id, final String cardSn, final String cameraSn, final int mediumNum, final String shootContent, final String remark, final SelectableItem bean) {

        // Each outcome closes this dialog: onFailure does it at once, and onUpdateResult does it
        // after the delay.
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("id", CommonUtils.intToString(id));
        params.add("cardSn", cardSn);
        params.add("cameraSn", cameraSn);
        params.add("mediumNum", CommonUtils.intToString(mediumNum));
        params.add("shootContent", shootContent);
        params.add("remark", remark);
        params.add("source", "1");
        // Card id and name are left out when no card type is selected.
        if (bean != null) {
            params.add("cardId", bean.getId());
            params.add("cardName", bean.getName());
        }

        // Numeric values are sent as strings made by intToString.
        HttpClient2.getInstance().put(ApiUrls.retiredCardDetailUrl, params, new HttpResponseHandler<CommonBean>() {

            private void updateResult(final int id, final CommonBean bean) {
                onUpdateResult(id, bean);
            }

            @Override
            public void onFailure(int arg0, String arg1) {

                dismissProgressDialog();
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            @Override
            public void onSuccess(final CommonBean bean) {

                // The result is handled 1000 ms after success, with the record id taken from
                // submitModify.
                AppUtils2.postDelayed(() -> updateResult(id, bean), 1000);
            }
        });
    }

    public void selectCardType(final String cameraId, final String selectedCardTypeId) {

      model.showCardTypes(mContext, cameraId, selectedCardTypeId);
    }

    private void onUpdateResult(final int id, final CommonBean bean) {

        dismissProgressDialog();

        boolean bIsSuccess = false;

        // Default failure text, shown when the response is null; a response that reports failure
        // shows its own msg instead.
        String strToast = "修改已回收卡信息失败";

        if (bean != null) {

            if (bean.isSuccessful()) {

                bIsSuccess = true;
                // Posts an event with the current project id and the record id, then shows success
                // and closes the edit screen.
                ShootSheetEventPoster.postSheet(ProjectServiceImpl.getInstance().getCurrentProjectId(), id);
                ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), "修改成功", true);
                mContext.finish();
            } else {

                strToast = bean.getMsg();
            }
        }

        if (!bIsSuccess) {

            ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), strToast, false);
        }
    }
}
