package com.valrovia.addon.sdk.cloud.upload.service.impl;

import android.content.Context;

import com.valrovia.addon.sdk.cloud.upload.api.entity.UploadSimpleData;

import java.util.ArrayList;
import java.util.List;

/**
 * An upload service: what its users ask of it (tasks added, paused, restarted, deleted, and its
 * lists), and the steps that its running tasks report back to it.
 */
public abstract class BaseUploadServiceImpl {
    protected Context mContext;
    protected String mUid;
    protected String mAtoken;
    protected String mAuthToken;
    protected String mDeviceId;
    protected String mQiyiClientDeviceId;
    protected String mImeiId;
    protected ArrayList<UploadSimpleData> mUploadingList;

    public abstract void initParams(Context context, String uid, String atoken, String authtoken, String deviceId,
                                    String qiyiClientDeviceId, String imeiId);

    public abstract void addTaskAsync(UploadSimpleData model);

    public abstract void pauseTaskAsync(UploadSimpleData model, boolean isBackground);

    public abstract void restartTaskAsync(UploadSimpleData model);

    public abstract void deleteUploadingTaskAsync(UploadSimpleData model);

    @Deprecated
    public abstract void deleteUploadedTaskAsync(UploadSimpleData model);

    public abstract void cancelAllRemainTasks();

    public abstract void restartAllRemainTasks();

    @Deprecated
    public abstract List<UploadSimpleData> getUploadPenddingList();

    @Deprecated
    public abstract void updateUploadPenddingList(UploadSimpleData model);

    public abstract List<UploadSimpleData> getUploadedList();

    public abstract List<UploadSimpleData> getUploadingList();

    public abstract void willUIStartUploadModel(UploadSimpleData model);

    public abstract void willUIPauseUploadModel(UploadSimpleData model);

    public abstract void didUIDeleteUploadModel(UploadSimpleData model);

    public abstract void didStartUploadModel(UploadSimpleData model);

    public abstract void didErrorWhenStartUploadModel(UploadSimpleData model, int errorCode);

    public abstract void didRefreshOpToken(String token);

    public abstract void didFinishVideoFileId(UploadSimpleData model);

    public abstract void didErrorWhenVideoFileId(UploadSimpleData model, int errorCode);

    public abstract void didProgressBlockModel(UploadSimpleData model);

    public abstract void didFinishBlockModel(UploadSimpleData model);

    public abstract void didErrorWhenBlockModel(UploadSimpleData model, int errorCode);

    public abstract void didFinishMetaData(UploadSimpleData model);

    public abstract void didErrorWhenMetaData(UploadSimpleData model, int errorCode);

    public abstract void didFinishUploadPicture(UploadSimpleData model);

    public abstract void didErrorWhenUploadPicture(UploadSimpleData model, int errorCode);

    public abstract void didFinishNotifyCompleted(UploadSimpleData model);

    public abstract void didErrorWhenNotifyCompleted(UploadSimpleData model, int errorCode);

    public abstract void didFinishNotifyPaopaoCompleted(UploadSimpleData model);

    public abstract void didFinishUploadModel(UploadSimpleData model);
}
