package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.view.View;

import org.velreren.android.video.PingbackTool;
import org.velreren.context.back.BackPopLayerManager;
import org.velreren.video.module.deliver.exbean.PingbackQosBean;

public class WebBackPopListener implements BackPopLayerManager.IEventListener {

    private String pageName = "";
    private String sourceTag = "";
    private Context context;

    public WebBackPopListener(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void onCloseClick(View v) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onBackClick(View v) {
        PingbackQosBean pingbackQosBean = new PingbackQosBean();
        pingbackQosBean.page = pageName;
        pingbackQosBean.type = "20";
        pingbackQosBean.block = "hike_back";
        pingbackQosBean.clickSeat = "hike_clk";
        pingbackQosBean.source = sourceTag;
        PingbackTool.deliverSimple(context, pingbackQosBean);
    }

    @Override
    public void onShow() {
        PingbackQosBean pingbackQosBean = new PingbackQosBean();
        pingbackQosBean.page = pageName;
        pingbackQosBean.type = "21";
        pingbackQosBean.block = "hike_back";
        pingbackQosBean.source = sourceTag;
        PingbackTool.deliverSimple(context, pingbackQosBean);
    }
}
