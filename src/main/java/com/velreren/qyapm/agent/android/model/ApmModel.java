package com.velreren.qyapm.agent.android.model;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.velreren.qyapm.agent.android.QyApm;

/**
 * The fields every APM report carries: the app and device as QyApm knows them when the model is
 * made, the SDK version, the plugin that reported (if any) and the page and pingback id it belongs
 * to.
 */
public class ApmModel {
    private final String p1 = nonNull(QyApm.getPlatform());
    private final String appId = nonNull(QyApm.getAppId());
    private final String uid = nonNull(QyApm.getImei());
    private final String qyidv2 = nonNull(QyApm.getGuid());
    private final String pu = nonNull(QyApm.getUserId());
    private final String os = nonNull(QyApm.getOsVersion());
    private final String version = nonNull(QyApm.getAppVersionName());
    private final String pchv = nonNull(QyApm.getProductId());
    private final String mkey = nonNull(QyApm.getToken());
    private final String netWork = nonNull(QyApm.getNetworkCode());
    private final String brand = nonNull(QyApm.getBrand());
    private final String uaModel = nonNull(QyApm.getModel());
    private final String ohos = nonNull(QyApm.getHarmonyFlag());
    private final String buildVersion = nonNull(QyApm.getBuildVersion());
    private final String crpo = nonNull(QyApm.getSdkVersion());
    private String plg = "";
    private String plgv = "";
    private String pageName = "";
    private String pingbackId = "";

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public String getP1() {
        return p1;
    }

    public String getAppId() {
        return appId;
    }

    public String getUid() {
        return uid;
    }

    public String getQyidv2() {
        return qyidv2;
    }

    public String getPu() {
        return pu;
    }

    public String getOs() {
        return os;
    }

    public String getVersion() {
        return version;
    }

    public String getPchv() {
        return pchv;
    }

    public String getArch() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public String getMkey() {
        return mkey;
    }

    public String getNetWork() {
        return netWork;
    }

    public String getBrand() {
        return brand;
    }

    public String getUaModel() {
        return uaModel;
    }

    public String getOhos() {
        return ohos;
    }

    /** Processor count. */
    public String getCpu() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /** The device's memory in bytes; empty while QyApm has no context. */
    public String getTotalMem() {
        Context context = QyApm.getContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.totalMem);
    }

    /** The most heap the app may use, in bytes. */
    public String getTotalMemHeap() {
        return String.valueOf(Runtime.getRuntime().maxMemory());
    }

    /** The gray-release key the app put into QyApm's extra info, if any. */
    public String getGrayKey() {
        Object key = QyApm.getExtraInfo().get("graykey");
        return key == null ? "" : String.valueOf(key);
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getCrpo() {
        return crpo;
    }

    public String getPlg() {
        return plg;
    }

    public String getPlgv() {
        return plgv;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = nonNull(pageName);
    }

    public String getPingbackId() {
        return pingbackId;
    }

    public void setPingbackId(String pingbackId) {
        this.pingbackId = nonNull(pingbackId);
    }
}
