/*
 * Sends the two network requests of the card-return detail flow and turns their results into
 * toasts and navigation. deleteShootSheet issues a DELETE for one sheet; on success it finishes
 * the previous activity, posts a NameHolder carrying the current project id, opens the main screen
 * and finishes the current one. supplementCardInfo PUTs extra card serials and a remark for one
 * card application and finishes the current screen on success. Both show a progress dialog before
 * the request and dismiss it first in every callback.
 */
package com.velreren.dit.card.rev.detail;

import android.app.Activity;

import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.event.NameHolder;
import com.velreren.dit.main.DitMainActivity;
import com.velreren.youxi.common.app.AppConfig;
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

public class CardRevDetailPresenter extends BasePresenter<IRevCardDetailView> {

    public CardRevDetailPresenter(BaseActivity context) {
        super(context);
    }

    /**
     * 删除当前回收资源单
     */
    public void deleteShootSheet(final long shootSheetId) {
        // Ids of 0 or below return before any dialog is shown or any request is sent.
        if (shootSheetId <= 0) {
            return;
        }
        showProgressDialog();

        RequestParams2 params = new RequestParams2();
        // The id is appended to the base URL as a decimal, so id 42 gives the base followed by 42;
        // the cast to int narrows ids above Integer.MAX_VALUE first.
        String url = String.format("%s%d", ApiUrls.sheetDeleteUrl, (int)shootSheetId);
        HttpClient2.getInstance().delete(url, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // errorCode and errorMsg are not shown; the user gets the generic no-response tip.
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            @Override
            public void onSuccess(CommonBean commonBean) {
                dismissProgressDialog();
                // success stays false for a null body, so the default failure text is toasted
                // below.
                boolean success = false;
                String message = "删除失败";
                if (commonBean != null) {
                    success = commonBean.isSuccessful();
                    if (success) {
                        message = "已删除";
                        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), message, true);

                        // 关闭上一页面并通知当前项目刷新
                        Activity activity = AppManager.getInstance().getPreviousActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        String projectId = ProjectServiceImpl.getInstance().getCurrentProjectId();
                        // Subscribers to NameHolder receive the current project id.
                        NameHolder holder = new NameHolder(projectId);
                        EventBus.getDefault().post(holder);

                        mContext.jumpToActivity(DitMainActivity.class);

                        mContext.finish();
                    } else {
                        // On a failure reported by the server, the server's msg replaces the
                        // default text.
                        message = commonBean.getMsg();
                    }
                }

                if (!success) {
                    ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), message, false);
                }
            }
        });
    }

    /**
     * 补充发卡信息
     */
    public void supplementCardInfo(final int shootSheetId, final int id, final String cardSnList, final String remark) {
        // Both ids must be positive, or nothing is sent.
        if (shootSheetId <= 0 || id <= 0) {
            return;
        }

        showProgressDialog();

        RequestParams2 params = new RequestParams2();
        // The ints are sent as strings through CommonUtils.intToString, while cardSnList and
        // remark are added as given.
        params.add("shootSheetId", CommonUtils.intToString(shootSheetId));
        params.add("shootCardApplyId", CommonUtils.intToString(id));
        params.add("operatorId", AppConfig.imei);
        params.add("cardSnList", cardSnList);
        params.add("remark", remark);
        HttpClient2.getInstance().put(ApiUrls.cardApplyDefaultUrl, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            @Override
            public void onSuccess(CommonBean commonBean) {
                dismissProgressDialog();
                boolean success = false;
                String message = "补充发卡信息失败";
                if (commonBean != null) {
                    success = commonBean.isSuccessful();
                    if (success) {
                        message = "操作成功";
                        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), message, true);

                        // Unlike delete, success here only finishes the current screen, with no
                        // event and no navigation.
                        mContext.finish();
                    } else {
                        message = commonBean.getMsg();
                    }
                }

                if (!success) {
                    ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), message, false);
                }
            }
        });
    }
}
