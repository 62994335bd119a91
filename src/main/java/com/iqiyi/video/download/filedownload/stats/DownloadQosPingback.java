/*
 * Sends a QoS pingback describing a download event. reportQos drops null objects and business
 * types rejected by DownloadErrorReporter.isBizTypeAllowed. buildQosParams then flattens the
 * object into string parameters, adding error details for events 3 and 6, and the map is sent with
 * a delay. buildFollowUpInfo serialises the redirect chain only for types of 1000 and above.
 * buildErrorInfo replaces the error text with per-storage free space when the error code is 10000.
 */
package com.iqiyi.video.download.filedownload.stats;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.contract.QosContract;
import org.velreren.basecore.storage.StorageHelper;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.FollowUpBean;

/**
 * QoS pingback reporting for download events
 */
public class DownloadQosPingback {
    
    public static final String VERSION = "1.0";
    private static final String TAG = "FileDownloadQosPingback";
    
    /**
     * Returns "" for a null object, a type below 1000, or a null or empty follow-up list.
     * Otherwise it returns a JSON array with one object per non-null bean.
     */
    private static String buildFollowUpInfo(FileDownloadObject fileDownloadObject) {
        JSONArray jsonArray = new JSONArray();
        if (fileDownloadObject == null) {
            return "";
        }
        try {
            int bizType = fileDownloadObject.getDownloadConfig().type;
            if (bizType < 1000) {
                return "";
            }
            List<FollowUpBean> mFollowUpBeans = fileDownloadObject.getFollowUpBeanList();
            if (mFollowUpBeans == null) {
                return "";
            }
            // Iterates a copy of the object's list rather than the list itself.
            List<FollowUpBean> mFollowUpBeanList = new ArrayList(mFollowUpBeans);
            if (mFollowUpBeanList.isEmpty()) {
                return "";
            }
            try {
                int count = 0;
                for (FollowUpBean followUpBean : mFollowUpBeanList) {
                    // count also rises for null entries, so position follows list index. Entries 1
                    // and 2 keep their full URL and later entries keep only the host, e.g. with
                    // four beans the last two carry hosts.
                    count++;
                    if (followUpBean == null) {
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("order", followUpBean.getRedirectOrder());
                    String url = followUpBean.getUrl();
                    if (count > 2) {
                        url = StringUtils.getHost(followUpBean.getUrl());
                    }
                    jsonObject.put("", followUpBean.getServerIP());
                    jsonObject.put("time", followUpBean.getTimestamp());
                    jsonObject.put("url", url);
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
    
    /**
     * For error code "10000" the text lists the available size of every storage item, e.g.
     * "AvailableSize:1024#AvailableSize:2048#". It is "sdcard items is null" when there is no
     * list, or the exception message if reading fails. Other codes use the object's error info,
     * and a null object gives "".
     */
    private static String buildErrorInfo(FileDownloadObject fileDownloadObject) {
        String errorInfo = "";
        if (fileDownloadObject != null) {
            if ("10000".equals(fileDownloadObject.getErrorCode())) {
                StringBuilder res = new StringBuilder();
                try {
                    if (StorageHelper.sdcardItems != null) {
                        // Copies the shared storage list before iterating it.
                        List<StorageItem> copyLst = new ArrayList(StorageHelper.sdcardItems);
                        for (StorageItem fileLocation : copyLst) {
                            res.append("AvailableSize:")
                                    .append(fileLocation.getAvailableSize())
                                    .append("#");
                        }
                    } else {
                        res.append("sdcard items is null");
                    }
                    errorInfo = res.toString();
                } catch (Exception e) {
                    errorInfo = e.getMessage();
                }
            } else {
                errorInfo = fileDownloadObject.getErrorInfo();
            }
        }
        return errorInfo;
    }
    
    /**
     * Booleans become "1" or "0", numbers their decimal text, and loginfo is the redirect JSON
     * from buildFollowUpInfo. Expects a non-null object with a non-null download config.
     */
    private static HashMap<String, String> buildQosParams(int event, FileDownloadObject fileDownloadObject) {
        HashMap<String, String> qosParams = new HashMap();
        String type = String.valueOf(fileDownloadObject.getDownloadConfig().type);
        String id = fileDownloadObject.getId();
        String name = fileDownloadObject.getFileName();
        String length = String.valueOf(fileDownloadObject.getFileSzie());
        String downWay = String.valueOf(fileDownloadObject.getDownWay());
        String stat = String.valueOf(event);
        String loginfo = buildFollowUpInfo(fileDownloadObject);
        String redmtm = String.valueOf(fileDownloadObject.getRedirectNum());
        String rdtime = String.valueOf(fileDownloadObject.getRedirectTime());
        String ismn = fileDownloadObject.isManual() ? "1" : "0";
        String stattm = String.valueOf(fileDownloadObject.getAvgSpeed());
        String ishd = fileDownloadObject.isHttpDns() ? "1" : "0";
        String rec = String.valueOf(fileDownloadObject.getRecomType());
        String patch = fileDownloadObject.isPatch() ? "1" : "0";
        String version = "1.0";
        qosParams.put("", id);
        qosParams.put("fname", name);
        qosParams.put("", length);
        qosParams.put("", type);
        qosParams.put("", downWay);
        qosParams.put("stat", stat);
        qosParams.put("loginfo", loginfo);
        qosParams.put("", redmtm);
        qosParams.put("", rdtime);
        qosParams.put("ismn", ismn);
        qosParams.put("", stattm);
        qosParams.put("ishd", ishd);
        qosParams.put("", rec);
        qosParams.put("patch", patch);
        qosParams.put("", version);
        qosParams.put("", "");
        // The package name is added only when an application context is available.
        if (QyContext.getAppContext() != null) {
            qosParams.put("pkg", QyContext.getAppContext().getPackageName());
            DebugLog.log(TAG,
                    "", version, " pkg:", QyContext.getAppContext().getPackageName()
            );
        }
        String errinfo;
        String errcode;
        // Event 3 adds the error info from buildErrorInfo and the download URL's host as rdip.
        // Event 6 adds the raw error info. Any other event carries no error fields.
        switch (event) {
            case 3:
                errinfo = buildErrorInfo(fileDownloadObject);
                errcode = fileDownloadObject.errorCode;
                qosParams.put("", errcode);
                qosParams.put("errinfo", errinfo);
                qosParams.put("rdip", StringUtils.getHost(fileDownloadObject.getDownloadUrl()));
                break;
            case 6:
                errcode = fileDownloadObject.errorCode;
                errinfo = fileDownloadObject.getErrorInfo();
                qosParams.put("", errcode);
                qosParams.put("errinfo", errinfo);
                break;
        }
        return qosParams;
    }
    
    /**
     * Returns silently for a null object or a disallowed type, so a type of 150 never produces a
     * pingback.
     */
    public static void reportQos(int event, FileDownloadObject fileDownloadObject) {
        if (fileDownloadObject == null) {
            return;
        }
        if (!DownloadErrorReporter.isBizTypeAllowed(fileDownloadObject.getDownloadConfig().type)) {
            return;
        }
        HashMap<String, String> qosParams = buildQosParams(event, fileDownloadObject);
        if (qosParams == null) {
            return;
        }
        // Sent with type "11" and category "univdl", with setDelay given 30000 ms.
        QosContract.obtain().setT("11").setCt("univdl").addParams(qosParams).setDelay(30000L).send();
    }
}
