/*
 * Changes the retrieve status of one card record through a PUT to retiredCardDetailUrl, with a
 * progress dialog shown while it runs. A successful response is handled 1000 ms later in
 * onOperationResult. That handler shows the success or failure toast and, on success, makes the
 * attached view refresh its list. redoCard is the one preset here: it sends status 2 with the redo
 * success and failure texts from resources.
 */
package com.velreren.dit.card.rev.done;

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

public class CardRevDonePresenter extends CardRevDataPresenter<ICardRevDoneView> {

  private String TAG = CardRevDonePresenter.class.getSimpleName();

  public CardRevDonePresenter(BaseActivity context, final long shootSheetId) {
    super(context, shootSheetId);
  }//end CardRevDonePresenter

  /**
   * Success toasts successTips and refreshes the view. A body that reports failure shows the
   * server's message instead of failTips, and a null body shows failTips as given.
   */
  private void onOperationResult(final int id, final CommonBean commonBean, String successTips, String failTips) {
    dismissProgressDialog();

    boolean success = false;
    if (commonBean != null) {
      if (commonBean.isSuccessful()) {
        success = true;
        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), successTips, true);

        // The view can be detached during the delay, so the refresh is skipped then.
        if (getView() != null) {
          getView().refresh();
        }//end if
      } else {
        failTips = commonBean.getMsg();
      }//end if
    }//end if else

    if (!success) {
      ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), failTips, false);
    }//end if
  }//end onOperationResult

  /**
   * 重新拍
   *
   * @param id 记录id
   */
  public void redoCard(final int id) {
    updateRetrieveStatus(id, 2, ResourceUtils.getStringValue(mContext, R.string.redo_succ), ResourceUtils.getStringValue(mContext, R.string.redo_fail));
  }

  /**
   * Sends the record id, the status and a fixed source value of "1", all as strings.
   */
  public void updateRetrieveStatus(final int id, final int retrieveStatus, String successTips, String failTips) {
    showProgressDialog();

    RequestParams2 params = new RequestParams2();
    params.add("id", CommonUtils.intToString(id));
    params.add("retrieveStatus", CommonUtils.intToString(retrieveStatus));
    params.add("source", "1");

    HttpClient2.getInstance().put(ApiUrls.retiredCardDetailUrl, params,
        new HttpResponseHandler<CommonBean>() {
          @Override
          public void onSuccess(final CommonBean commonBean) {
            // The dialog stays up through the 1000 ms delay, since only onOperationResult
            // dismisses it.
            AppUtils2.postDelayed(() -> onOperationResult(id, commonBean, successTips, failTips), 1000);
          }//end onSuccess

          @Override
          public void onFailure(int code, String eresp) {
            // A transport failure dismisses the dialog at once, with no delay and no list refresh.
            dismissProgressDialog();

            ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
          }//end onFailure
        });//end put
  }//end updateRetrieveStatus

}//end CardRevDonePresenter
