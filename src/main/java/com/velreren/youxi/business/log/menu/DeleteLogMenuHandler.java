/*
 * Menu action that removes a scene after the user confirms in a dialog. Confirming posts uid and
 * sceneId to the scene-remove endpoint. A successful reply quits the local group for that scene,
 * while a failure or an unsuccessful reply shows the no-response toast. Cancelling only closes the
 * dialog.
 */
package com.velreren.youxi.business.log.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MenuItem;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.ToastUtils;

/**
 * 删除场记单
 */
public class DeleteLogMenuHandler implements MenuHandler {
    private Activity activity;
    private String logId;

    public DeleteLogMenuHandler(Activity activity, String logId){
        this.activity = activity;
        this.logId = logId;
    }

    @Override
    public void menuClick(MenuItem menuItem) {
        // The title is empty, and the message warns that a removed scene's content cannot be
        // recovered.
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("").setMessage("场记单移除后，内容不能恢复。").
                setPositiveButton("移除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams2 requestParams = new RequestParams2();
                        // The device identifier from AppConfig.imei is sent as uid, not the
                        // logged-in user's id that other scene requests here use.
                        requestParams.add("uid", AppConfig.imei);
                        requestParams.add("sceneId", logId);
                        // The reply arrives asynchronously after the dialog has closed, so the
                        // toasts use the application context instead of the Activity.
                        HttpClient2.getInstance().post(ApiUrls.URL_SCENE_REMOVE, requestParams, new HttpResponseHandler<CommonBean>() {

                            @Override
                            public void onFailure(int statusCode, String errorResponse) {
                                ToastUtils.showNoResponseTip(BaseApp.getContext());
                            }

                            @Override
                            public void onSuccess(CommonBean commonBean) {
                                // Local removal happens only after the server confirms, so a
                                // failed request leaves the scene in place.
                                if (commonBean != null && commonBean.isSuccessful()) {
                                    JSONObject data = new JSONObject();
                                    data.put("logId", logId);
                                    //成功后删除本地对应场记单
                                    LogGroupUtil.quitGroup(logId);
                                } else {
                                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                                }
                            }
                        });
                    }
                }).
                setNegativeButton("取消", null).create();
        alertDialog.show();
        // The positive button is fetched after show(), because AlertDialog returns null from
        // getButton before the dialog is shown; its text colour is then changed.
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(Color.parseColor("#FFF21B1B"));
    }
}
