/*
 * Provides a base activity for task detail screens that ties pushed progress events, EventBus
 * refreshes and storage permission to the presenter's speech and loading. A progress push for this
 * screen's mTaskId may be spoken. It then posts a TimestampHolder, which this activity's own
 * subscriber turns into a detail reload, and finally the progress is marked read. Speaking
 * requires WRITE_EXTERNAL_STORAGE; without it a rights popup comes first, and speech happens only
 * after the runtime request is granted.
 */
package com.velreren.youxi.business.plan.task.detail.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Switch;

import androidx.annotation.NonNull;

import com.velreren.youxi.R;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.task.detail.TaskDetailActivity;
import com.velreren.youxi.business.plan.task.detail.bean.ProgressBean;
import com.velreren.youxi.business.plan.task.detail.bean.PushProgressBean;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.velreren.youxi.holder.PushProgressHolder;
import com.velreren.youxi.holder.TimestampHolder;
import com.yanzhenjie.permission.AndPermission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageViewPingBack(rpage = "ns")
@StayingTimePingBack(rpage = "ns")
public abstract class TaskDetailBaseActivity<V, T extends BaseTaskDetailPresenter<V>> extends BaseActivity<V, T> {
    protected final String TAG = TaskDetailBaseActivity.class.getSimpleName();
    /**
     * Delay argument used when scheduling markProgressRead after a progress push.
     */
    public final int UPDATE_READ_POS_DELAY = 0;

    protected long mTaskId;
    protected OnePlanInfo mPlanInfo;
    protected Switch mShVoiceOpen;

    /**
     * Runs the runtime request; on grant the given bean is spoken, while a null bean only obtains
     * the permission. Denial is ignored.
     */
    private void requestRight(ProgressBean progressBean) {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(permissions -> {
                    if (progressBean != null) {
                        mPresenter.speakProgress(progressBean);
                    }
                })
                .onDenied(permissions -> {
                })
                .start();
    }

    /**
     * 编辑页读取进展状态变化
     *
     * @param event
     */
    protected void doRefreshPlanEditProgress(@NonNull PushProgressHolder event) {
        PushProgressBean pushBean = event.getValue();
        // Pushes without a bean, or for a different task, are ignored.
        if (pushBean == null || pushBean.getEditTaskId() != mTaskId) {
            return;
        }
        try {
            // The push bean is passed to playVoice as a ProgressBean, so pushes and manual
            // playback share one speaking path.
            if (mPresenter.shouldPlayVoice(pushBean)) {
                playVoice(pushBean);
            }

            // This post reaches onRefrestPlanDetailEvent in this activity, which reloads mTaskId
            // with isFromEditAfter true.
            TimestampHolder editAfterDataEvent = new TimestampHolder(mTaskId);
            EventBus.getDefault().post(editAfterDataEvent);
            AppUtils2.postDelayed(() -> {
                mPresenter.markProgressRead(pushBean.getId());
            }, UPDATE_READ_POS_DELAY);

        } catch (Exception ex) {
            // Any exception from playback or posting goes to UiUtils.handleException instead of
            // leaving the event handler.
            UiUtils.handleException(ex);
        }
    }

    /**
     * Empty hook; subclasses add their listeners here and may use mShVoiceOpen once initEvent has
     * stored it.
     */
    @Override
    public void initListener() {

    }

    /**
     * The switch is stored before initListener so that subclass listeners can use mShVoiceOpen.
     */
    public void initEvent(Switch voiceSwitch) {
        mShVoiceOpen = voiceSwitch;
        initListener();
    }

    protected void initSDCardRight(@NonNull Activity activity) {
        RequestRightsPopupHelper.showRequestRightsPopup(new RequestRightsPopupCallback() {
            @Override
            public void onRightPopupCallback(int clickActionIndex) {
                // Only action 1 requests the permission, with no bean to speak. handleGuideShare
                // runs whatever was chosen, and the cast means the activity must be a
                // TaskDetailActivity.
                if (1 == clickActionIndex) {
                    requestRight(null);
                }
                ((TaskDetailActivity) activity).handleGuideShare();
            }
        }, R.string.play_voice_right_storage_tips, R.drawable.icon_storeage);
    }

    protected void jumpToSetting() {
        // Opens the system details page for this app's own package, where permissions can be
        // granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 编辑后刷新列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefrestPlanDetailEvent(TimestampHolder event) {
        // Ignored while isFastDoubleClick() reports true or when the id is not positive; the event
        // value is the task id to reload.
        if (!isFastDoubleClick() && event != null && event.getValue() > 0) {
            mPresenter.loadTaskDetail(event.getValue(), true);
        }
    }

    /**
     * 播放语音进展
     *
     * @param progressBean
     */
    public void playVoice(@NonNull ProgressBean progressBean) {
        // With the permission already held the text is spoken at once; otherwise it is spoken only
        // if the user picks action 1 and then grants the request.
        if (PermissionUtils.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            mPresenter.speakProgress(progressBean);
        } else {
            RequestRightsPopupHelper.showRequestRightsPopup(new RequestRightsPopupCallback() {
                @Override
                public void onRightPopupCallback(int clickActionIndex) {
                    if (1 == clickActionIndex) {
                        requestRight(progressBean);
                    }
                }
            }, R.string.play_voice_right_storage_tips, R.drawable.icon_storeage);
        }
    }

    /**
     * 计划列表-展示语音播放弹窗
     */
    public void showVoicePlayDlg(OnePlanInfo mOnePlanInfo) {
        // A null plan shows nothing.
        if (mOnePlanInfo != null)
            mPresenter.showVoicePopup(mOnePlanInfo);
    }
}
