/*
 * Sends the request that creates a card-receiving sheet and handles the server's answer for
 * CreateCardActivity. createCard checks the date, shows a progress dialog, builds form params and
 * posts them to ApiUrls.sheetCreateUrl. Every outcome dismisses the dialog and shows a toast. On
 * success it posts a NameHolder carrying the project id on the default EventBus for any
 * subscribers, then finishes the hosting activity.
 */
package com.velreren.dit.main.dit.card;

import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.event.NameHolder;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CreateCardPresenter extends BasePresenter<ICreateCardView> {
    /**
     * Holds the activity passed to the constructor, cast to the view interface; the cast throws if
     * that activity does not implement ICreateCardView.
     */
    ICreateCardView view;

    public CreateCardPresenter(BaseActivity context) {
        super(context);

        view = (ICreateCardView) context;
    }

    //创建收卡单
    public void createCard(final String date, final String projectId, final String content, final String place) {

        // A null or empty date ends the call with no dialog, no request and no toast.
        if( CommonUtils.isNullOrEmpty(date) ) {
            return;
        }

        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        // createUid comes from AppConfig.imei, not from user input.
        params.add("createUid", AppConfig.imei);
        params.add("projectId", projectId);
        // Content and place are optional; empty values are left out of the request instead of
        // being sent as empty strings.
        if( !CommonUtils.isNullOrEmpty(content) ) {
            params.add("shootContent", content);
        }
        if( !CommonUtils.isNullOrEmpty(place) ) {
            params.add("receiveCardPlace", place);
        }
        params.add("shootDate", date);
        HttpClient2.getInstance().post(ApiUrls.sheetCreateUrl, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onSuccess(final CommonBean bean) {

                // The dialog is dismissed first so it never stays up, whichever branch follows.
                dismissProgressDialog();

                boolean ret = false;
                // ret and msg keep their failure values unless the bean reports success. A null
                // bean shows this default text; a bean that is not successful shows its own getMsg
                // text instead.
                String msg = "创建收卡单失败";

                if( bean != null ) {

                    if( bean.isSuccessful() ) {
                        ret = true;
                        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), "创建成功", true);

                        //通知收卡单已创建
                        NameHolder nameHolder = new NameHolder(projectId);
                        EventBus.getDefault().post(nameHolder);
                        // mContext is the activity from the constructor, so this closes the create
                        // screen after the event has been posted.
                        mContext.finish();

                    } else {
                        msg = bean.getMsg();
                    }
                }

                if( !ret ) {
                    ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), msg, false);
                }


            }

            @Override
            public void onFailure(int errCode, String eresp) {

                dismissProgressDialog();
                // Transport failures show a general no-response tip; errCode and eresp are not
                // shown to the user.
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }
        });
    }
}
