/*
 * Holds the state of the current share in one eagerly created singleton and turns a finished share
 * into result notifications. Callers register listeners, callbacks, the platform key and the share
 * bean through setters before sharing. A finish method later stores the result code and calls
 * notifyResult, which reports and delivers through ShareDeliver. It then notifies each registered
 * result listener once and clears it, and may bring a task back to the front. Because the instance
 * is shared, a later share's setters overwrite the earlier share's values.
 */
package com.velreren.share.model;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.share.helper.ShareUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.context.QyContext;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.icommunication.Callback;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

public class ShareResultTransfer {

    private static final String TAG11 = "ShareResultTransfer";
    /**
     * Created at class load and never replaced, so every caller of getInstance works on the same
     * fields; nothing here synchronizes access to them.
     */
    private static ShareResultTransfer INSTANCE = new ShareResultTransfer();
    private Map<String, Object> extras;
    private boolean reportEnabled;
    private String pageTag;
    /**
     * 分享结果的外部透传
     */
    private String resultExJson;
    private ShareBean.IOnCustomizedShareItemClickListener customizedItemClickListener;
    private ShareBean.IOnDismissListener dismissListener;
    private ShareBean.IOnShareItemClickListener itemClickListener;
    private ShareBean.IonShareResultListener shareResultListener;
    private ShareBean.IOnWrapperDismissListener wrapperDismissListener;
    private ShareBean.IBeforeShareCompleteShareBean beforeShareCompleteListener;
    private Callback<Object> callback;
    private Callback<String> stringCallback;

    private ShareParams.IOnDismissListener paramsDismissListener;
    private ShareParams.IOnShareItemClickListener paramsItemClickListener;
    private ShareParams.IOnShareResultListener paramsResultListener;

    private String from;
    /**
     * -1 means there is no task to return to, and bringTaskToFront skips the move for it.
     */
    private int taskId = -1; //默认-1
    /**
     * Platform key such as "wechat" or "link". An empty value makes notifyResult stop before
     * delivering, and the result listeners reset it to null after firing.
     */
    private String sharePlatform;
    private ShareBean shareBean;
    /**
     * Result code read by notifyResult: 1 success, 2 failed, 3 cancel, as the mapping there shows;
     * finishWithStatus stores -1 for any other status string.
     */
    private int transResult;

    private ShareResultTransfer() {

    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setCallback(Callback<Object> callback) {
        this.callback = callback;
    }

    public void setShareResultListener(ShareBean.IonShareResultListener shareResultListener) {
        this.shareResultListener = shareResultListener;
    }

    public void setItemClickListener(ShareBean.IOnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setParamsResultListener(ShareParams.IOnShareResultListener paramsResultListener) {
        this.paramsResultListener = paramsResultListener;
    }

    public void setParamsItemClickListener(ShareParams.IOnShareItemClickListener paramsItemClickListener) {
        this.paramsItemClickListener = paramsItemClickListener;
    }

    public void setParamsDismissListener(ShareParams.IOnDismissListener paramsDismissListener) {
        this.paramsDismissListener = paramsDismissListener;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public void setStringCallback(Callback<String> stringCallback) {
        this.stringCallback = stringCallback;
    }

    public void setWrapperDismissListener(ShareBean.IOnWrapperDismissListener wrapperDismissListener) {
        this.wrapperDismissListener = wrapperDismissListener;
    }

    public void setDismissListener(ShareBean.IOnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCustomizedItemClickListener(ShareBean.IOnCustomizedShareItemClickListener customizedItemClickListener) {
        this.customizedItemClickListener = customizedItemClickListener;
    }

    public void setBeforeShareCompleteListener(ShareBean.IBeforeShareCompleteShareBean beforeShareCompleteListener) {
        this.beforeShareCompleteListener = beforeShareCompleteListener;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    public void setResultExJson(String resultExJson) {
        this.resultExJson = resultExJson;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }


    public ShareBean.IBeforeShareCompleteShareBean getBeforeShareCompleteListener() {
        return beforeShareCompleteListener;
    }

    public ShareBean.IOnCustomizedShareItemClickListener getCustomizedItemClickListener() {
        return customizedItemClickListener;
    }


    public ShareBean.IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    public String getFrom() {
        return from;
    }

    public Callback<Object> getCallback() {
        return callback;
    }

    public String getPageTag() {
        return pageTag;
    }

    public String getResultExJson() {
        return resultExJson;
    }

    public ShareParams.IOnDismissListener getParamsDismissListener() {
        return paramsDismissListener;
    }

    public ShareParams.IOnShareItemClickListener getParamsItemClickListener() {
        return paramsItemClickListener;
    }

    public ShareParams.IOnShareResultListener getParamsResultListener() {
        return paramsResultListener;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    public Callback<String> getStringCallback() {
        return stringCallback;
    }

    public ShareBean.IOnShareItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public ShareBean.IonShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    public int getTaskId() {
        return taskId;
    }

    public ShareBean.IOnWrapperDismissListener getWrapperDismissListener() {
        return wrapperDismissListener;
    }

    public boolean getReportEnabled() {
        return reportEnabled;
    }

    /**
     * Order matters: the optional report runs first, even for a repeated call. The empty-platform
     * guard then stops duplicates, and delivery, listener callbacks and the task move follow.
     */
    private void notifyResult(boolean backMePage, String errMsg) {
        DebugLogWrapper.log(TAG11, "shareResultListener : " + shareResultListener + " transResult : " + transResult + " sharePlstform is :" + sharePlatform + " resultExJson is " + resultExJson);
        if (reportEnabled) {
            ShareUtils.sendPaopaoShare(transResult, sharePlatform, pageTag);
        }

        // Both result listeners set sharePlatform to null after firing, so a second finish call
        // for the same share stops here without delivering again. On this path shareBean is not
        // cleared.
        if (TextUtils.isEmpty(sharePlatform)) {
            DebugLogWrapper.log(TAG11, "sharePlatfrom is null , so not trans result");
            if (DebugLogWrapper.isDebug()) {
                ToastWrapper.showToast(QyContext.getAppContext(), "debug拦截微信或微博二次回调");
            }
            return;
        }

        ShareDeliver.deliverShareResult(getShareBean(), transResult, sharePlatform, errMsg);

        if (shareResultListener != null) {
            shareResultListener.onShareResult(transResult, sharePlatform, resultExJson);
            // One-shot: the listener and platform are cleared so later finish calls cannot reach
            // it.
            shareResultListener = null;
            sharePlatform = null;
        }

        if (paramsResultListener != null) {
            String result;
            // Maps the numeric code to its string form. For example finishWithStatus("cancel")
            // stores 3 and this listener receives "cancel", while -1 or any other code yields an
            // empty string.
            switch (transResult) {
                case 1:
                    result = "success";
                    break;
                case 2:
                    result = "failed";
                    break;
                case 3:
                    result = "cancel";
                    break;
                default:
                    result = "";
                    break;
            }
            // If shareResultListener fired just before, sharePlatform is already null when passed
            // here.
            paramsResultListener.onShareResult(result, ShareBeanTransfer.toExternalPlatform(sharePlatform));
            paramsResultListener = null;
            sharePlatform = null;
        }

        if (getStringCallback() != null) {
            try {
                JSONObject successData = new JSONObject();
                successData.putOpt("share_result", transResult);
                // putOpt skips a null value, so the platform key is absent from this JSON when
                // either listener above has already cleared sharePlatform.
                successData.putOpt("platform", sharePlatform);
                successData.putOpt("from", from);
                successData.putOpt("back_to_stack", backMePage);
                getStringCallback().onSuccess(successData.toString());
                DebugLogWrapper.log(TAG11, "callback success : " + successData.toString());
                setStringCallback(null);
            } catch (JSONException e) {
                DebugLogWrapper.log(TAG11, "callback failed : " + e.getMessage());
                getStringCallback().onFail("[callback failed] :" + e.getMessage());
                setStringCallback(null);
            } catch (NullPointerException npe) {
                if (DebugLog.isDebug()) {
                    ToastWrapper.showToast(QyContext.getAppContext(), "on success err : " + npe.getMessage());
                }
                DebugLogWrapper.log(TAG11, "callback failed : " + npe.getMessage());
                setStringCallback(null);
            }
        }

        // The task move happens after all listeners. shareBean is dropped last so that
        // ShareDeliver above still received it.
        if (backMePage) {
            bringTaskToFront(taskId);
        }
        shareBean = null;
    }

    public static ShareResultTransfer getInstance() {
        return INSTANCE;
    }

    @SuppressLint("MissingPermission")
    private void bringTaskToFront(int taskId) {
        // Skips the move when no task id was set or no context is available. moveTaskToFront
        // requires the REORDER_TASKS permission, and the lint check for it is suppressed on this
        // method.
        if (taskId != -1 && PingbackManager2.getContext() != null) {
            ActivityManager mActivityManager = (ActivityManager) PingbackManager2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                mActivityManager.moveTaskToFront(taskId, 0);
            }
        }
    }

    /**
     * 分享结束，将结果通知到相关注册过的人
     */
    public void finishWithCode(int transResult) {
        // Same as finishWithCodeMessage with an empty message, which in turn returns to the stored
        // task (backMePage true).
        finishWithCodeMessage(transResult, "");
    }

    /**
     * 分享结束，将结果通知到相关注册过的人
     */
    public void finishWithCodeMessage(int transResult, String errMsg) {
        finishWithResult(transResult, true, errMsg);
    }

    public void finishWithResult(int transResult, boolean backMePage, String errMsg) {
        // The code is stored in the field before notifyResult because notifyResult reads it from
        // there rather than from a parameter.
        this.transResult = transResult;
        notifyResult(backMePage, errMsg);
    }

    /**
     * 将状态字符串转换为结果码并通知结果
     */
    public void finishWithStatus(String transResult) {
        int transRet;
        // A null status throws NullPointerException from the string switch. Unknown strings become
        // -1, which notifyResult still reports and delivers as is.
        switch (transResult) {
            case "success":
                transRet = 1;
                break;
            case "failed":
                transRet = 2;
                break;
            case "cancel":
                transRet = 3;
                break;
            default:
                transRet = -1;
                break;
        }
        this.transResult = transRet;
        notifyResult(true, "");
    }
}
