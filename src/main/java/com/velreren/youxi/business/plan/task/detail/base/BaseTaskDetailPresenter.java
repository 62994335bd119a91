/*
 * Holds presenter logic shared by task detail screens: loading the detail, changing sub-task
 * status from status-specific popups, and reading task progress aloud through the speech SDK
 * obtained from TtsManager. Detail loads go to the server and, on success, into the subclass's
 * parseTaskDetail. Each sub-task popup maps a button id to an operateType and sends it with
 * operateSubTask. On success, that method publishes a TimestampHolder on EventBus so the screen
 * reloads the detail. Speech keeps a first-in first-out queue of texts and an isReading flag:
 * speakProgress either speaks at once or queues, and each finished utterance triggers
 * playNextInQueue.
 */
package com.velreren.youxi.business.plan.task.detail.base;

import androidx.annotation.NonNull;

import com.iqiyi.valrovia.core.ValroViaSdk;
import com.lxj.xpopup.XPopup;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.youxi.business.plan.task.detail.bean.ProgressBean;
import com.velreren.youxi.business.plan.task.detail.bean.PushProgressBean;
import com.velreren.youxi.business.plan.task.detail.ui.popup.ITaskPopupSelectBtnCallback;
import com.velreren.youxi.business.plan.task.detail.ui.popup.IVoicePopupSelectCallback;
import com.velreren.youxi.business.plan.task.detail.ui.popup.TaskClosePopup;
import com.velreren.youxi.business.plan.task.detail.ui.popup.TaskFinishPopup;
import com.velreren.youxi.business.plan.task.detail.ui.popup.TaskProducingPopup;
import com.velreren.youxi.business.plan.task.detail.ui.popup.TaskWillGetPopup;
import com.velreren.youxi.business.plan.task.detail.ui.popup.VoicePopup;
import com.velreren.youxi.business.tts.TtsManager;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.guide.util.PlanTaskUtils;
import com.velreren.youxi.holder.SelectedIndexHolder;
import com.velreren.youxi.holder.TimestampHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseTaskDetailPresenter<V> extends BasePresenter<V> {
    private static final String TAG = "e";

    /**
     * When true, SDK error codes -2 and -10 show a toast; every other error code is only logged.
     */
    private boolean showTtsErrorToast = true;
    //拼接语音播放文本时，拼接类型的分隔符
    private String separator = ",";
    private List<String> pendingVoiceQueue = new ArrayList<>();//等待播放的文本列表
    /**
     * Set when a text is handed to speak and cleared when the SDK reports finish, cancel or error;
     * while it is true, speakProgress queues instead of speaking.
     */
    private boolean isReading;
    private TtsManager ttsHelper;
    /**
     * Speech engine taken from ttsHelper in the constructor; all speaking and the final release go
     * through this instance.
     */
    private ValroViaSdk aiSdk;
    //是否开启语音播报功能
    protected boolean playVoiceEnabled = false;
    /**
     * Step indexes, held as strings, for which pushed progress may be spoken; shouldPlayVoice
     * checks against this list.
     */
    protected List<String> selectedVoicePlayList = new ArrayList<>();

    public BaseTaskDetailPresenter(BaseActivity baseActivity) {
        super(baseActivity);
        this.ttsHelper = new TtsManager(baseActivity);
        this.aiSdk = ttsHelper.getSdk(baseActivity);
    }


    /**
     * Hands one text to the SDK and chains the next one. Only onFinished schedules
     * playNextInQueue, so after a cancel or error the queued texts wait until a later
     * speakProgress call finishes.
     */
    private void speak(String str) {
        if (CommonUtils.isNullOrEmpty(str)) {
            return;
        }

        aiSdk.speakText(str, new ValroViaSdk.TTSListener() {
            @Override
            public void onStart() {
                isReading = true;
                LogUtils2.d(TAG, "start read: " + str);
            }

            @Override
            public void onCanceled() {
                isReading = false;
                LogUtils2.d(TAG, "canceled read: " + str);
            }

            @Override
            public void onFinished() {
                isReading = false;
                // The next item is started through AppUtils2.postDelayed with a delay argument of
                // 2, not directly inside the SDK callback.
                AppUtils2.postDelayed(() -> {
                    playNext();
                }, 2);
                LogUtils2.d(TAG, "finish read: " + str);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                isReading = false;
                LogUtils2.d(TAG, "failed to read: " + str + "|" + errorCode + "|" + errorMessage);

                if (errorCode == -2 && showTtsErrorToast) {
                    // 无可用离线TTS
                    ToastUtils.showMessageWithState(mContext, "离线TTS不可用", false);
                } else if (errorCode == -10 && showTtsErrorToast) {
                    ToastUtils.showMessageWithState(mContext, "离线音色不可用", false);
                }
            }

            private void playNext() {
                playNextInQueue();
            }
        });
    }

    /**
     * 操作子任务
     *
     * @param id
     * @param operateType
     * @param taskId      编辑任务Id
     */
    private void operateSubTask(final long id, final int operateType, final long taskId) {
        // Non-positive sub-task ids are ignored.
        if (id <= 0) {
            return;
        }

        showProgressDialog();

        RequestParams2 editSubTaskParam = new RequestParams2();
        editSubTaskParam.add("uid", LoginManager.getUserId());
        editSubTaskParam.add("operateType", CommonUtils.intToString(operateType));

        // The sub-task id becomes part of the URL, so id 42 gives the prefix followed by 42; only
        // uid and operateType go in the body.
        StringBuffer buffer = new StringBuffer(ApiUrls.URL_EDIT_SUB_TASK_PREFIX);
        buffer.append(id);

        HttpClient2.getInstance().post(buffer.toString(), editSubTaskParam, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(mContext);
            }

            @Override
            public void onSuccess(CommonBean obj) {
                dismissProgressDialog();
                responseCommonOk(obj, "操作失败", null, false);
                // The refresh event carries the parent task id, not the sub-task id;
                // TaskDetailBaseActivity.onRefrestPlanDetailEvent receives it and reloads that
                // task's detail.
                if (obj != null && obj.isSuccessful()) {
                    TimestampHolder editAfterDataEvent = new TimestampHolder(taskId);
                    EventBus.getDefault().post(editAfterDataEvent);
                }
            }
        });

    }

    /**
     * Starts the head of the queue only when nothing is being read. isReading is set right after
     * speak, so a second call before onStart does not start another text.
     */
    private void playNextInQueue() {
        if (!isReading && CollectionUtils.isCollectionNotEmpty(pendingVoiceQueue)) {
            String reading = pendingVoiceQueue.get(0);
            if (!CommonUtils.isNullOrEmpty(reading)) {
                // remove by value drops the first equal entry, which is the head just taken, so it
                // is not replayed.
                pendingVoiceQueue.remove(reading);
                speak(reading);
                isReading = true;
            }
        }
    }

    /**
     * 判断是否允许播放语音，1）开关是否打开；2）对应节点是否可播放语音
     * isVoicePlayEnabled() && getSelectedVoicePlayList().contain(stepIndex)
     *
     * @return true:允许
     */
    public boolean shouldPlayVoice(@NonNull PushProgressBean pushProgressBean) {
        // The step index is compared as text, so step 3 becomes "3" and must appear in
        // selectedVoicePlayList; a null conversion means no voice.
        String curStepIndex = CommonUtils.intToString(pushProgressBean.getStepIndex());
        if (curStepIndex == null) {
            return false;
        }

        // The switch and the list must both allow it; an empty list disables speech even with the
        // switch on.
        return playVoiceEnabled && CollectionUtils.isCollectionNotEmpty(selectedVoicePlayList) && selectedVoicePlayList.contains(curStepIndex);
    }

    /**
     * 是否开启计划播报
     *
     * @return
     */
    public boolean isVoicePlayEnabled() {
        return playVoiceEnabled;
    }

    public List<String> getSelectedVoicePlayList() {
        return selectedVoicePlayList;
    }

    /**
     * 获取任务详情
     *
     * @param taskId
     */
    public void loadTaskDetail(final long taskId, boolean isFromEditAfter) {
        // Non-positive ids are ignored without showing the progress dialog.
        if (taskId <= 0) {
            return;
        }

        showProgressDialog();

        RequestParams2 taskDetailParam = new RequestParams2();
        taskDetailParam.add("id", CommonUtils.positiveLongToString(taskId));
        taskDetailParam.add("uid", AppConfig.imei);
        taskDetailParam.add("from", "0");

        HttpClient2.getInstance().post(ApiUrls.URL_EDIT_TASK_DETAIL, taskDetailParam, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onSuccess(final CommonBean bean) {
                dismissProgressDialog();
                // A failed or null response only dismisses the dialog; parseTaskDetail runs only
                // for a successful bean, with isFromEditAfter passed through unchanged.
                if (bean != null && bean.isSuccessful()) {
                    parseTaskDetail(bean, isFromEditAfter);
                }
            }
        });
    }

    /**
     * Concatenates the per-key lists in the TreeMap's ascending key order. Keys compare as
     * strings, so "10" comes before "9". An empty map gives an empty list.
     */
    public List<ProgressBean> flattenProgress(TreeMap<String, List<ProgressBean>> map) {
        List<ProgressBean> ret = new ArrayList<>();
        for (String key : map.keySet()) {
            ret.addAll(map.get(key));
        }
        return ret;
    }

    /**
     * 播放任务进展语音
     *
     * @param progressBean
     */
    public void speakProgress(ProgressBean progressBean) {
        if (progressBean == null) {
            return;
        }
        // The spoken text is the hour and minute, the separator, then the operator name, progress
        // text and operation content appended with nothing between them.
        String hourAndMin = TimeFormatter.extractHourMinute(progressBean.getCreateTime());
        StringBuilder stringBuilder = new StringBuilder(hourAndMin);
        stringBuilder.append(separator)
                .append(progressBean.getOperatorName())
                .append(PlanTaskUtils.getProgressText(progressBean, mContext))
                .append(progressBean.getOperationContent());
        // While another text is being read, this one waits in the queue until the current one
        // finishes. Otherwise isReading is set before speak, so a call that arrives before onStart
        // still queues.
        if (isReading) {
            pendingVoiceQueue.add(stringBuilder.toString());
        } else {
            isReading = true;
            speak(stringBuilder.toString());
        }
    }

    /**
     * Called from loadTaskDetail's network callback with a successful response; subclasses turn it
     * into view data.
     */
    public abstract void parseTaskDetail(CommonBean bean, boolean isFromEditAfter);

    /**
     * 基类支持设置语音播放开关
     *
     * @param openPlayVoiceFlag
     */
    public void setPlayVoiceEnabled(boolean openPlayVoiceFlag) {
        this.playVoiceEnabled = openPlayVoiceFlag;
    }

    /**
     * 基类支持设置选中播放项
     *
     * @param selectedVoicePlayList
     */
    public void setSelectedVoicePlayList(List<String> selectedVoicePlayList) {
        // The list is stored by reference, so later changes to the caller's list change what
        // shouldPlayVoice allows.
        this.selectedVoicePlayList = selectedVoicePlayList;
    }


    /**
     * 底部判定任务需要关闭的弹窗
     *
     * @param currentTaskInfo
     * @param taskId
     */
    public void showCloseTaskPopup(@NonNull TaskInfo currentTaskInfo, long taskId) {
        TaskClosePopup popup = new TaskClosePopup(mContext, currentTaskInfo, new ITaskPopupSelectBtnCallback() {
            @Override
            public void clickCallBack(int viewId) {
                // Only button 1 leads to a request, with operateType 0; any other id leaves -1 and
                // nothing is sent.
                int operateType = -1;

                if (1 == viewId) {
                    operateType = 0;
                }

                if (operateType > -1 && currentTaskInfo.getId() > 0) {
                    operateSubTask(currentTaskInfo.getId(), operateType, taskId);
                }
            }
        });
        new XPopup.Builder(mContext)
                .asCustom(popup)
                .show();
    }

    /**
     * 清理对象资源
     */
    public void release() {
        // The SDK is released and nulled, then the queue is cleared and nulled; speak,
        // speakProgress and playNextInQueue use these fields, so they must not run after this.
        if (ttsHelper != null) {
            ttsHelper = null;
        }
        aiSdk.registerVoiceConfig();
        aiSdk.release();
        aiSdk = null;
        if (pendingVoiceQueue != null)
            pendingVoiceQueue.clear();
        pendingVoiceQueue = null;
    }

    /**
     * 底部判定任务完成的弹窗
     *
     * @param currentTaskInfo
     * @param taskId
     */
    public void showFinishTaskPopup(@NonNull TaskInfo currentTaskInfo, long taskId) {
        TaskFinishPopup popup = new TaskFinishPopup(mContext, currentTaskInfo, new ITaskPopupSelectBtnCallback() {
            @Override
            public void clickCallBack(int viewId) {
                // Button 1 maps to operateType 4 and button 2 to 6; any other id sends nothing.
                int operateType = -1;

                if (1 == viewId) {
                    operateType = 4;
                } else if (2 == viewId) {
                    operateType = 6;
                }

                if (operateType > -1 && currentTaskInfo.getId() > 0) {
                    operateSubTask(currentTaskInfo.getId(), operateType, taskId);
                }
            }
        });
        new XPopup.Builder(mContext)
                .asCustom(popup)
                .show();
    }

    /**
     * 任务列表-语音播放弹窗
     *
     * @param oPlanInfo
     */
    public void showVoicePopup(@NonNull OnePlanInfo oPlanInfo) {
        VoicePopup popup = new VoicePopup(mContext, oPlanInfo, new IVoicePopupSelectCallback() {
            @Override
            public void clickCallBack(List<String> selectedValue) {
                // The chosen values are not stored here; they are published as a
                // SelectedIndexHolder for whichever subscriber keeps the voice selection.
                SelectedIndexHolder selectedIndexHolder = new SelectedIndexHolder(selectedValue);
                EventBus.getDefault().post(selectedIndexHolder);
            }
        });
        new XPopup.Builder(mContext)
                .asCustom(popup)
                .show();
    }

    /**
     * 底部判定任务进行中的弹窗
     *
     * @param currentTaskInfo
     * @param taskId
     */
    public void showProducingTaskPopup(@NonNull TaskInfo currentTaskInfo, long taskId) {
        TaskProducingPopup popup = new TaskProducingPopup(mContext, currentTaskInfo, new ITaskPopupSelectBtnCallback() {
            @Override
            public void clickCallBack(int viewId) {
                // The default is 2, so button 1 gives 4, button 2 gives 0 and any other id gives
                // 2; the > -1 guard therefore passes for every id here.
                int operateType = 2;

                if (1 == viewId) {
                    operateType = 4;
                } else if (2 == viewId) {
                    operateType = 0;
                }

                if (operateType > -1 && currentTaskInfo.getId() > 0) {
                    operateSubTask(currentTaskInfo.getId(), operateType, taskId);
                }
            }
        });
        new XPopup.Builder(mContext)
                .asCustom(popup)
                .show();
    }

    /**
     * 根据状态，展示对应的弹窗
     *
     * @param currentTaskInfo
     * @param taskId
     */
    public void showTaskPopupByStatus(TaskInfo currentTaskInfo, long taskId) {
        if (currentTaskInfo == null) {
            return;
        }
        // Statuses outside 0 to 3 show no popup.
        switch (currentTaskInfo.getStatus()) {
            case 0://待处理
                showWillGetTaskPopup(currentTaskInfo, taskId);
                break;
            case 1://进行中
                showProducingTaskPopup(currentTaskInfo, taskId);
                break;
            case 2://已完成
                showFinishTaskPopup(currentTaskInfo, taskId);
                break;
            case 3://已关闭
                showCloseTaskPopup(currentTaskInfo, taskId);
                break;
            default:
                break;
        }
    }

    /**
     * 底部判定任务待处理的弹窗
     *
     * @param currentTaskInfo
     * @param taskId
     */
    public void showWillGetTaskPopup(@NonNull TaskInfo currentTaskInfo, long taskId) {
        TaskWillGetPopup popup = new TaskWillGetPopup(mContext, currentTaskInfo, new ITaskPopupSelectBtnCallback() {
            @Override
            public void clickCallBack(int viewId) {
                // Button 1 maps to operateType 4 and button 2 to 1; any other id sends nothing.
                int operateType = -1;

                if (1 == viewId) {
                    operateType = 4;
                } else if (2 == viewId) {
                    operateType = 1;
                }

                if (operateType > -1 && currentTaskInfo.getId() > 0) {
                    operateSubTask(currentTaskInfo.getId(), operateType, taskId);
                }
            }
        });
        new XPopup.Builder(mContext)
                .asCustom(popup)
                .show();
    }

    /**
     * 标记进展已读
     *
     * @param progressId
     */
    public void markProgressRead(final long progressId) {
        // Non-positive ids are ignored.
        if (progressId <= 0) {
            return;
        }

        RequestParams2 readParam = new RequestParams2();
        readParam.add("uid", LoginManager.getUserId());
        readParam.add("progressId", CommonUtils.positiveLongToString(progressId));

        // Both callbacks are empty, so neither success nor failure is shown or retried.
        HttpClient2.getInstance().post(ApiUrls.URL_EDIT_TASK_PROGRESS_READ, readParam, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eResp) {
            }

            @Override
            public void onSuccess(CommonBean obj) {
            }
        });
    }
}
