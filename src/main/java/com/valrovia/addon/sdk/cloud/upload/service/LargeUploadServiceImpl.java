package com.valrovia.addon.sdk.cloud.upload.service;

import android.content.Context;
import android.text.TextUtils;

import com.valrovia.addon.sdk.cloud.upload.api.entity.UploadSimpleData;
import com.valrovia.addon.sdk.cloud.upload.api.observer.UploadStateObservable;
import com.valrovia.addon.sdk.cloud.upload.data.PingbackParams;
import com.valrovia.addon.sdk.cloud.upload.data.UploadProfile;
import com.valrovia.addon.sdk.cloud.upload.http.HttpRequest;
import com.valrovia.addon.sdk.cloud.upload.http.consts.DataRequestType;
import com.valrovia.addon.sdk.cloud.upload.http.entity.RequestParams;
import com.valrovia.addon.sdk.cloud.upload.service.impl.BaseUploadServiceImpl;
import com.valrovia.addon.sdk.cloud.upload.service.impl.LargeTaskInteractor;
import com.valrovia.addon.sdk.cloud.upload.service.impl.MainThreadImpl;
import com.valrovia.addon.sdk.cloud.upload.util.FileUtils;
import com.valrovia.addon.sdk.cloud.upload.util.LogUtils;
import com.valrovia.addon.sdk.cloud.upload.util.NetUtils;
import com.valrovia.addon.sdk.cloud.upload.util.UploadPingback;
import com.valrovia.addon.sdk.cloud.upload.util.UploadUtils;
import com.valrovia.addon.sdk.cloud.upload.util.diagnose.LogUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LargeUploadServiceImpl extends BaseUploadServiceImpl{

    private final String TAG="UploadServiceImpl";

    /**
     * Cap used by addToUploadedList on the length of mUploadFinishedList.
     */
    private static final int MAX_SAVE_UPLOADED_SIZE = 20;
    /**
     * Finished tasks, loaded in initParams. getUploadedList returns this same object, so callers
     * see later edits and the clearing done on a user change.
     */
    private ArrayList<UploadSimpleData> mUploadFinishedList = null;
    /**
     * Static, so one lock serialises list work across all instances of this service.
     */
    private static Lock mLock = new ReentrantLock();
    private LogUploader logUploader;

    /**
     * Set only by didRefreshOpToken and null until then. deleteUploadingTaskAsync sends it with
     * the cancel request.
     */
    private String mAccessToken;

    @Override
    public void initParams(Context context, String uid, String atoken,String authtoken, String deviceId, String qiyiClientDeviceId, String imeiId) {
        LogUtils.logd("initParams() START");
        // A repeat call for the same non-empty uid returns at once and keeps the lists and any
        // running tasks. An empty or null uid always reinitialises.
        if (!TextUtils.isEmpty(uid) && uid.equals(this.mUid)) {
            return;
        }

        this.mContext = context;
        this.mUid = uid;
        this.mAtoken = atoken;
        this.mAuthToken = authtoken;
        this.mDeviceId = deviceId;
        this.mQiyiClientDeviceId = qiyiClientDeviceId;
        this.mImeiId = imeiId;
        logUploader = LogUploader.getInstance(context)
                .setUID(String.valueOf(mUid));

        // Runs before the lists are replaced, so the previous user's tasks with status 1 or 2 are
        // set to 3 and saved while mUploadingList still holds them.
        cancelAllRemainTasks();
        // The old list objects are cleared in place, so references handed out earlier become empty
        // rather than showing the previous user's tasks.
        mLock.lock();
        if (this.mUploadingList != null)
            this.mUploadingList.clear();

        if (this.mUploadFinishedList != null)
            this.mUploadFinishedList.clear();

        mLock.unlock();

        // 在Model 层中我们需要设置当前用户，
        // 以便后面获取相应的上传列表
        UploadProfile.setCurrentUserId(uid);
        // Has to follow setCurrentUserId, because UploadProfile picks the list for the current
        // user.
        this.mUploadingList = UploadProfile.getUploadingList(this.mContext);
        if (this.mUploadingList != null) {
            // Reloaded tasks saved with status 1 or 2 are set to 4. That is the only status
            // restartAllRemainTasks restarts.
            for (UploadSimpleData model : mUploadingList) {
                if (model.getStatus() == 1
                        || model.getStatus() == 2)
                    model.setStatus(4);

            }

            mLock.lock();
            try {
                UploadProfile.saveUploadingListProfile(this.mContext, this.mUploadingList);
            } catch (Exception e) {
                LogUtils.loge(TAG, "error = " + e);
            } finally {
                mLock.unlock();
            }
        }

        this.mUploadFinishedList = UploadProfile.getUploadFinishedList(this.mContext);

        LogUtils.logd(TAG, "initParams() END");
    }


    /**
     * This error callback and every other didErrorWhen* method here pass straight to
     * dealUploadError, so a failure at any stage is logged, reported and saved the same way.
     */
    @Override
    public void didErrorWhenNotifyCompleted(UploadSimpleData model, int errorCode) {
        dealUploadError(model, errorCode);
    }

    @Override
    public void didErrorWhenStartUploadModel(UploadSimpleData model, int errorCode) {
        dealUploadError(model, errorCode);
    }

    @Override
    public void didErrorWhenUploadPicture(UploadSimpleData model, int errorCode) {
        dealUploadError(model, errorCode);
    }

    @Override
    public void didErrorWhenBlockModel(UploadSimpleData model, int errorCode) {
        dealUploadError(model, errorCode);
    }

    /**
     * Moves the task with the same fileId from the uploading list to the finished list with status
     * 6 and saves both lists. Its only caller, didFinishNotifyPaopaoCompleted, holds the lock.
     */
    private void setNotifyPaopaoResult(UploadSimpleData model, boolean needShowSuccessView) {
        model.setFinishNotifyPaopao(needShowSuccessView);
        // A false flag is only recorded on the model. The lists stay unchanged.
        if (!needShowSuccessView || mUploadingList == null)
            return;

        boolean needUpdateFinishedList = false;
        UploadSimpleData updateSimpleData = null;
        for (UploadSimpleData simpleData : mUploadingList) {
            if (simpleData.getFileId().equals(model.getFileId())) {
                updateSimpleData = simpleData;
                break;
            }
        }

        if (updateSimpleData != null) {
            updateSimpleData.setStatus(6);
            mUploadingList.remove(updateSimpleData);
        }


        // Saved even when no entry matched, which rewrites the unchanged list.
        UploadProfile.saveUploadingListProfile(mContext, mUploadingList);

        // When no finished list exists, a new one is made with the match already in it. The
        // duplicate scan below then finds it, so it is not added twice.
        if (mUploadFinishedList == null) {
            mUploadFinishedList = new ArrayList<>();
            if (updateSimpleData != null) {
                mUploadFinishedList.add(updateSimpleData);
                UploadProfile.saveUploadFinishedListProfile(mContext, mUploadFinishedList);
            }
        }
        for (UploadSimpleData simpleData : mUploadFinishedList) {
            if (simpleData.getFileId().equals(model.getFileId())) {
                needUpdateFinishedList = true;
                break;
            }
        }

        // The entry is added only when no finished entry has the same fileId, which keeps fileIds
        // unique in that list.
        if (!needUpdateFinishedList && updateSimpleData != null) {
            mUploadFinishedList.add(updateSimpleData);
            UploadProfile.saveUploadFinishedListProfile(mContext, mUploadFinishedList);
        }
    }

    /**
     * The model is an element of mUploadingList and was changed in place, so saving the whole list
     * records its new state. The observer is called after the lock is released.
     */
    @Override
    public void didFinishMetaData(UploadSimpleData model) {
        mLock.lock();
        try {
            UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }
        UploadStateObservable.getInstance().onProgressUpload(model.getObserverKey(), model);
    }

    @Override
    public void didFinishNotifyCompleted(UploadSimpleData model) {
        mLock.lock();
        try {
            // Both lists are saved because the model may sit in either one.
            UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
            UploadProfile.saveUploadFinishedListProfile(mContext, mUploadFinishedList);
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }

        UploadStateObservable.getInstance().onProgressUpload(model.getObserverKey(), model);

        //马上删除上传过程产生的临时视频文件
        deleteUploadtmpFile(model);
    }

    @Override
    public void didFinishNotifyPaopaoCompleted(UploadSimpleData model) {
        mLock.lock();
        try {
            setNotifyPaopaoResult(model, true);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * The task gets status 5 and a finish time but stays in mUploadingList. It leaves that list
     * later, in setNotifyPaopaoResult.
     */
    @Override
    public void didFinishUploadModel(UploadSimpleData model) {
        mLock.lock();
        try {
            model.setStatus(5);
            model.setTaskFinishedTime(System.currentTimeMillis());
            UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
            UploadProfile.saveUploadFinishedListProfile(mContext, mUploadFinishedList);
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }

        // Success pingback with the task's sizes, speed, block sizes, thread count and network
        // type. setIsSuccess("1") is what separates it from the error report in dealUploadError.
        new UploadPingback()
                .setDeviceId(model.getDeviceId())
                .setUid(String.valueOf(model.getUserId()))
                .setBusiv(model.getBusiv())
                .setFileId(model.getFileId())
                .setFileType(PingbackParams.getTypeString(model.getUploadFileType()))
                .setFilesize(String.valueOf(model.getVideoFileSize()))
                .setNet(NetUtils.getNetworkType(mContext))
                .setSpeed(String.valueOf(model.getUploadSpeed()))
                .setMaxBlockSize(String.valueOf(model.getMaxBlockSize()))
                .setMinBlockSize(String.valueOf(model.getMinBlockSize()))
                .setThreadCount(String.valueOf(model.getThreadCount()))
                .setPointType(model.isNeedEdgeUpload() ? "1" : "0")
                .setUploadFileType("1")
                .setUploadType("0")
                .setIsSuccess("1")
                .send();

        UploadStateObservable.getInstance().onFinishUpload(model.getObserverKey(), model);
    }

    @Override
    public void didFinishUploadPicture(UploadSimpleData model) {
        mLock.lock();
        try {
            UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }

        UploadStateObservable.getInstance().onProgressUpload(model.getObserverKey(), model);
    }

    @Override
    public void didFinishVideoFileId(UploadSimpleData model) {
        mLock.lock();
        try {
            UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }

        UploadStateObservable.getInstance().onProgressUpload(model.getObserverKey(), model);
    }

    @Override
    public void didProgressBlockModel(UploadSimpleData model) {
        mLock.lock();
        try {
            UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }

        UploadStateObservable.getInstance().onProgressUpload(model.getObserverKey(), model);
    }

    @Override
    public void didErrorWhenMetaData(UploadSimpleData model, int errorCode) {
        dealUploadError(model, errorCode);
    }

    @Override
    public void didErrorWhenVideoFileId(UploadSimpleData model, int errorCode) {
        dealUploadError(model, errorCode);
    }

    @Override
    @Deprecated
    public List<UploadSimpleData> getUploadPenddingList() {
        // Needs both lists loaded. The result lists every uploading task, then the finished tasks
        // whose status is 5. It is a new list, so changing it leaves the stored lists alone.
        List<UploadSimpleData> penddingList = new ArrayList<>();
        penddingList.addAll(mUploadingList);
        List<UploadSimpleData> uploadedList = new ArrayList<>();
        uploadedList.addAll(mUploadFinishedList);
        for (UploadSimpleData model : uploadedList) {
            if (model.getStatus() == 5)
                penddingList.add(model);
        }
        return penddingList;
    }

    @Override
    public List<UploadSimpleData> getUploadedList() {
        return mUploadFinishedList;
    }

    @Override
    public List<UploadSimpleData> getUploadingList() {
        // Returns null rather than an empty list when there are no tasks, so callers must check
        // for null.
        if (mUploadingList != null && !mUploadingList.isEmpty())
            return mUploadingList;
        return null;
    }

    @Override
    @Deprecated
    public void updateUploadPenddingList(UploadSimpleData model) {
        if (model == null)
            return;
        // Matches by equals. Every equal entry gets status 6, and the list is saved whether or not
        // any matched.
        for (UploadSimpleData infoModel : mUploadFinishedList) {
            if (infoModel.equals(model)) {
                infoModel.setStatus(6);
            }
        }
        UploadProfile.saveUploadFinishedListProfile(mContext, mUploadFinishedList);
    }

    @Override
    public void didRefreshOpToken(String token) {
        mAccessToken = token;
    }

    @Override
    @Deprecated
    public void deleteUploadedTaskAsync(UploadSimpleData model) {
        mLock.lock();
        try {
            // The list is saved and the delete observer is notified even when the model was not in
            // the list.
            if (mUploadFinishedList != null && model != null) {
                if (mUploadFinishedList.contains(model)) {
                    mUploadFinishedList.remove(model);
                }
                UploadProfile.saveUploadFinishedListProfile(mContext, mUploadFinishedList);
                didUIDeleteUploadModel(model);
            }
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void deleteUploadingTaskAsync(UploadSimpleData model) {
        mLock.lock();
        try {
            // Only acts on a task that is still in the uploading list. Status 3 is set before
            // removal so that the observers notified next see it.
            if (model != null && mUploadingList.contains(model)) {
                model.setStatus(3);
                mUploadingList.remove(model);
                UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
                didUIDeleteUploadModel(model);
                // mAccessToken is passed in the uid parameter's position. The cancel request goes
                // out while the lock is still held.
                postCancelUpload(model.getFileId(), mAccessToken);
            }
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }
    }


    @Override
    public void restartTaskAsync(UploadSimpleData model) {
        printUploadingList("重新开始一个同步任务前", model);

        mLock.lock();
        try {
            // Uses the same path as addTaskAsync. addTask restarts a stored task unless its status
            // is 1 or 2 or it is already finished.
            addTask(model);
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }

        printUploadingList("重新开始一个同步任务前", model);
    }

    @Override
    public void pauseTaskAsync(UploadSimpleData model, boolean isBackground) {
        if (model == null)
            return;

        printUploadingList("暂停任务前", model);

        mLock.lock();
        try {
            // The isBackground flag does not affect pauseTask.
            pauseTask(model);
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }
        printUploadingList("暂停任务后", model);
    }

    @Override
    public void addTaskAsync(UploadSimpleData model) {
        printUploadingList("添加任务前", model);
        mLock.lock();
        try {
            addTask(model);
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }
        printUploadingList("添加任务后", model);
    }

    @Override
    public void willUIStartUploadModel(final UploadSimpleData model) {
        // The status is set at once on the calling thread, and only the observer call is posted.
        // That lets restartAllRemainTasks save status 2 right after this call.
        model.setStatus(2);
        MainThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UploadStateObservable.getInstance().onPrepareUpload(model.getObserverKey(), model);
            }
        });
    }

    @Override
    public void willUIPauseUploadModel(final UploadSimpleData model) {
        MainThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UploadStateObservable.getInstance().onPauseUpload(model.getObserverKey(), model);
            }
        });
    }

    @Override
    public void didUIDeleteUploadModel(final UploadSimpleData model) {
        // Not posted to the main thread, so the observer runs on the caller's thread, and from the
        // delete methods it runs while the lock is held.
        UploadStateObservable.getInstance().onDeleteUpload(model.getObserverKey(), model);
    }

    /**
     * Takes the lock itself, so its callers invoke it outside their own locked sections.
     */
    private void printUploadingList(String desc, UploadSimpleData model) {
        if (model != null) {
            LogUtils.logi("test YYY <" + desc + ">打印列表, ui = " + model.getTaskTime());
        } else {
            LogUtils.logi("test YYY <" + desc + ">打印列表");
        }

        mLock.lock();
        try {
            if (mUploadingList != null) {
                for (UploadSimpleData simpleData : mUploadingList) {
                    LogUtils.logi("test YYY , " + simpleData.getTaskTime() + ", " + simpleData.getStatus());
                }
            }
        } finally {
            mLock.unlock();
        }
    }

    private boolean deleteUploadtmpFile(UploadSimpleData model) {

        //马上删除临时视频文件
        if (model == null) {
            return false;
        }
        String transVideoPath = model.getTransVideoPath();
        String videoPath = model.getUploadMediaPath();
        if (transVideoPath != null && videoPath != null) {

            // The transcoded file is deleted only if its path differs from the source path
            // (ignoring case) and it exists as a file. The source media is never removed.
            if (!videoPath.equalsIgnoreCase(transVideoPath) && FileUtils.isFile(transVideoPath)) {
                FileUtils.deleteFile(transVideoPath);
            }
            // Returns true whenever both paths are set, even when nothing was deleted.
            return true;
        }

        return false;
    }

    private void addToUploadedList(UploadSimpleData model) {
        // keep the finished list below its maximum size, dropping the oldest entries
        while (mUploadFinishedList.size() >= MAX_SAVE_UPLOADED_SIZE) {
            // Entries are dropped from the end and new ones go in at index 0. For example, 20
            // entries shrink to 19, then the insert brings the list back to 20 with the newest
            // first.
            mUploadFinishedList.remove(mUploadFinishedList.size() - 1);
        }
        mUploadFinishedList.add(0, model);
        LogUtils.logi("addToUploadedList " + mUploadFinishedList.size());
    }

    private void startUploadTask(UploadSimpleData model) {
        if (model == null)
            return;

        // Each start creates a new interactor from the credentials stored by initParams, with this
        // service as its callback.
        new LargeTaskInteractor(mContext, model, mUid, mAtoken, mAuthToken, mDeviceId, mQiyiClientDeviceId, mImeiId, this).execute();
    }

    @Override
    public void didStartUploadModel(UploadSimpleData model) {
        model.setStatus(1);
    }

    @Override
    public void cancelAllRemainTasks() {
        // The empty check is made before the lock is taken.
        if (mUploadingList == null || mUploadingList.size() == 0)
            return;
        mLock.lock();
        boolean isPaused = false;
        try {
            for (UploadSimpleData simpleData : mUploadingList) {
                int status = simpleData.getStatus();

                // Only statuses 1 and 2 change, to 3. The list is saved only when at least one
                // task changed.
                if (status == 1
                        || status == 2) {
                    simpleData.setStatus(3);
                    willUIPauseUploadModel(simpleData);
                    isPaused = true;
                }
            }
            if (isPaused) {
                UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
            }
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void restartAllRemainTasks() {
        mLock.lock();
        try {
            // Returning here still unlocks through the finally block.
            if (mUploadingList == null || mUploadingList.size() == 0)
                return;

            boolean isStarted = false;
            for (UploadSimpleData model : mUploadingList) {
                int status = model.getStatus();
                // The second clause rules out 3, so only status 4 qualifies. Status 3 makes the
                // first clause true and the second false, so that task is skipped.
                if ((status == 4 || status == 3)
                        && status != 3) {
                    isStarted = true;
                    willUIStartUploadModel(model);
                    startUploadTask(model);
                }
            }

            // Saved because willUIStartUploadModel has just set the started tasks to status 2.
            if (isStarted) {
                UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
            }
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Saves a diagnostic log, sends a failure pingback, sets the task status from the error code
     * and saves it, then tells the observers outside the lock. Code 105 keeps the status and sends
     * no callback.
     */
    public void dealUploadError(UploadSimpleData model, int errorCode) {
        logUploader.appendStack();
        logUploader.saveLog();
        // The lock is taken before the pingback is built and released in the finally block further
        // down.
        mLock.lock();

        new UploadPingback()
                .setDeviceId(model.getDeviceId())
                .setUid(String.valueOf(model.getUserId()))
                .setBusiv(model.getBusiv())
                .setFileId(model.getFileId())
                .setFileType(PingbackParams.getTypeString(model.getUploadFileType()))
                .setFilesize(String.valueOf(model.getVideoFileSize()))
                .setNet(NetUtils.getNetworkType(mContext))
                .setSpeed(String.valueOf(model.getUploadSpeed()))
                .setMaxBlockSize(String.valueOf(model.getMaxBlockSize()))
                .setMinBlockSize(String.valueOf(model.getMinBlockSize()))
                .setThreadCount(String.valueOf(model.getThreadCount()))
                .setPointType(model.isNeedEdgeUpload() ? "1" : "0")
                .setUploadFileType("1")
                .setUploadType("0")
                .setIsSuccess("0")
                .send();

        try {
            if (errorCode != 105) {
                // For example, code 203 gives status 4, which restartAllRemainTasks will pick up.
                // Code 200 gives 5, and any unlisted code such as 999 gives 2.
                model.setStatus(getErrorUploadStatus(errorCode));
                UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
            }
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }

        //被动取消任务不作回调
        if (errorCode != 105) {
            UploadStateObservable.getInstance().onErrorUpload(model.getObserverKey(), model, errorCode);
        }
    }

    private void pauseTask(UploadSimpleData model) {
        if (model == null)
            return;

        if (mUploadingList.contains(model)) {
            model.setStatus(3);
            willUIPauseUploadModel(model);
        }
    }

    /**
     * Maps an error code to the status stored on the task. The default is 2.
     */
    private int getErrorUploadStatus(int errorCode) {
        switch (errorCode) {
            case 102:
            case 104:
            case 201:
            case 202:
            case 203:
            case 205:
            case 207:
            case 208:
            case 209:
            case 210:
                return 4;

            case 200:
                return 5;

            case 105:
                return 3;

            default:
                return 2;
        }
    }

    private boolean postCancelUpload(String fileId, String uid) {
        // An empty fileId returns false and sends nothing. Otherwise the POST is started with no
        // response handler, so true means only that the request was issued.
        if (TextUtils.isEmpty(fileId)) {
            return false;
        }

        HttpRequest request = new HttpRequest(mContext);
        RequestParams params = UploadUtils.postCancelUpload(mContext, fileId, uid);
        request.startRequest(DataRequestType.DATA_REQUEST_TYPE_POST_UPLOAD_CANCEL, params, null);
        return true;
    }

    private void addTask(UploadSimpleData model) {
        if (model == null)
            return;

        boolean isExist = false;
        // Duplicates are found by media path. When a stored task has the same path, model is
        // replaced by that stored instance, and the steps below act on it.
        for (UploadSimpleData simpleData : mUploadingList) {
            if (simpleData.getUploadMediaPath().equals(model.getUploadMediaPath())) {
                model = simpleData;
                isExist = true;
                break;
            }
        }

        // Checked on the stored instance when one was found, otherwise on the incoming model.
        boolean isFinished = mUploadFinishedList.contains(model);
        // A new path is put first in the list, saved, then started. A stored task is restarted
        // unless its status is 1 or 2 or it is in the finished list. For example, a stored task
        // with status 4 falls through and starts again.
        if (!isExist && !isFinished) {
            mUploadingList.add(0, model);
            UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
        } else if (model.getStatus() == 1
                || model.getStatus() == 2
                || isFinished) {
            return;
        }

        willUIStartUploadModel(model);
        startUploadTask(model);
    }

    @Override
    public void didFinishBlockModel(UploadSimpleData model) {
        mLock.lock();
        try {
            // Saves the uploading list, as the other progress callbacks do, so the block's
            // progress on the model is kept before observers are told.
            UploadProfile.saveUploadingListProfile(mContext, mUploadingList);
        } catch (Exception e) {
            LogUtils.loge(TAG, "error = " + e);
        } finally {
            mLock.unlock();
        }
        UploadStateObservable.getInstance().onProgressUpload(model.getObserverKey(), model);

    }


}
