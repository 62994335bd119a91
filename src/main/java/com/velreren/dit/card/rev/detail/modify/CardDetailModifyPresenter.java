/*
 * Sends one card sheet's edited content and place to the server as a PUT to the sheet URL. A
 * progress dialog is shown while the request runs. On a successful response it posts a
 * ContentPlaceHolder event carrying the project id, content and place, then closes the screen. A
 * rejected response, a null body or a transport failure shows a toast and leaves the screen open.
 */
package com.velreren.dit.card.rev.detail.modify;

import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.event.ContentPlaceHolder;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CardDetailModifyPresenter extends BasePresenter<ICardDetailModifyView> {

  public CardDetailModifyPresenter(BaseActivity context) {
    super(context);
  }

  public void updateCardInfo(final long id, final String content, final String place) {
    // Ids of 0 or below return before any dialog is shown or request is made.
    if (id <= 0) {
      return;
    }//end if

    showProgressDialog();

    RequestParams2 params = new RequestParams2();
    params.add("id", CommonUtils.positiveLongToString(id));
    // Null or empty text is left out of the parameters, so a blank field sends only the id for
    // that value.
    if (!CommonUtils.isNullOrEmpty(content)) {
      params.add("shootContent", content);
    }//end if
    if (!CommonUtils.isNullOrEmpty(place)) {
      params.add("receiveCardPlace", place);
    }//end if

    // The project id is read when the request starts, so the event names the project that was
    // current then, not at response time.
    final String projectId = ProjectServiceImpl.getInstance().getCurrentProjectId();

    HttpClient2.getInstance().put(ApiUrls.sheetUrl, params,
        new HttpResponseHandler<CommonBean>() {
          @Override
          public void onSuccess(CommonBean commonBean) {
            dismissProgressDialog();

            // Default failure text, shown when the body is null; a body that reports failure
            // replaces it with the server's message.
            String result = "修改收卡单失败";
            boolean success = false;
            if (commonBean != null) {
              if (commonBean.isSuccessful()) {
                success = true;

                // The event carries the content and place exactly as passed in, including empty
                // strings that were not sent.
                ContentPlaceHolder holder = new ContentPlaceHolder(projectId);
                holder.setContent(content);
                holder.setPlace(place);
                EventBus.getDefault().post(holder);
                // The screen closes only on success, so on any failure the user's edits stay in
                // place to retry.
                mContext.finish();
              } else {
                result = commonBean.getMsg();
              }//end if
            }//end if else

            if (!success) {
              ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), result, false);
            }//end if
          }//end onSuccess

          @Override
          public void onFailure(int code, String eresp) {
            dismissProgressDialog();

            ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
          }//end onFailure
        });//end put
  }//end updateCardInfo

}//end CardDetailModifyPresenter
