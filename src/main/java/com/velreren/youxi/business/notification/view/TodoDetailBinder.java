package com.velreren.youxi.business.notification.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.notification.TodoDetailActivity;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.image.ImageLoadTask;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.pingback.annotation.DefaultEventIdGenerator;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.holder.MessageHolder;
import com.velreren.youxi.holder.OwnerHolder;

import org.greenrobot.eventbus.EventBus;

public class TodoDetailBinder {

    private TodoDetailActivity activity;

    private NotificationEntity entity;

    /**
     * Assigned in bind and used by showStatus from the request callback, so bind must run before
     * any submit.
     */
    private TextView approveButton;

    private TextView rejectButton;

    private TextView statusText;

    private RelativeLayout statusContainer;

    /**
     * True from the start of a submit until its callback finishes. A tap on either button
     * meanwhile is ignored.
     */
    private boolean submitting = false;

    public TodoDetailBinder(TodoDetailActivity activity, NotificationEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    /**
     * Leaves the screen in the same state bind produces for an already audited entry: buttons
     * hidden and the status area visible.
     */
    private void showStatus(String statusText) {
        approveButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);

        this.statusText.setText(statusText);
        statusContainer.setVisibility(View.VISIBLE);
    }

    private void submitResult(final String handleResult, final String successStatusText) {
        if (submitting) {
            return;
        }
        submitting = true;

        // The same id string is sent as msgIds and later passed to doAfterSuccess and to the
        // MessageHolder.
        String msgIds = activity.getMsgIdsFromSameProjectSameUserApply(entity);

        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getUserId());
        params.add("applyUid", entity.getUserId()); // 申请人
        params.add("projectId", String.valueOf(entity.getProjectId())); // 项目id
        params.add("handleResult", handleResult); // 处理结果
        params.add("msgIds", msgIds);

        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_HANDLE_APPLY, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                // Clearing the flag lets the user tap again after a network failure.
                submitting = false;
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onSuccess(CommonBean respBean) {
                try {
                    // A null body is treated as no response, and the finally block still clears
                    // submitting.
                    if (respBean == null) {
                        ToastUtils.showNoResponseTip(BaseApp.getContext());
                        return;
                    }
                    if (respBean.isSuccessful()) {
                        // The UI switches to the result first. The activity is then told, and
                        // MessageHolder carries msgIds while OwnerHolder carries an empty string.
                        showStatus(successStatusText);
                        activity.doAfterSuccess(msgIds, handleResult);
                        MessageHolder messageHolder = new MessageHolder(msgIds);
                        EventBus.getDefault().post(messageHolder);
                        OwnerHolder ownerHolder = new OwnerHolder("");
                        EventBus.getDefault().post(ownerHolder);
                    } else {
                        // On a refusal the buttons stay visible and the server's msg is shown, so
                        // the user can retry.
                        ToastUtils.showMessageWithState(BaseApp.getContext(), respBean.getMsg(), false);
                    }
                } finally {
                    submitting = false;
                }
            }
        });
    }

    public void bind() {
        final ImageView ivHeadImage = (ImageView) activity.findViewById(R.id.ivHeadImage);
        // 头像裁剪为圆形
        ImageLoadTask imageLoadTask = new ImageLoadTask(ivHeadImage,
                bitmap -> CommonUtils.toRoundedBitmap(bitmap, bitmap.getWidth() / 2));
        // The rounding passes half the bitmap width as the radius. Example: a 120 px wide bitmap
        // gets radius 60.
        imageLoadTask.execute(entity.getHeadImage());

        approveButton = (TextView) activity.findViewById(R.id.tv_approve);
        rejectButton = (TextView) activity.findViewById(R.id.tv_reject);
        approveButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        statusContainer = (RelativeLayout) activity.findViewById(R.id.rl_approve_status);
        statusText = (TextView) activity.findViewById(R.id.tv_todo_result);
        // auditStatus 1 shows the passed label and 2 the refused label. Any other value, such as
        // 0, shows the buttons instead.
        if (1 == entity.getAuditStatus()) {
            statusContainer.setVisibility(View.VISIBLE);
            statusText.setText(R.string.approve_passed);
        } else if (2 == entity.getAuditStatus()) {
            statusContainer.setVisibility(View.VISIBLE);
            statusText.setText(R.string.approve_refused);
        } else {
            approveButton.setVisibility(View.VISIBLE);
            rejectButton.setVisibility(View.VISIBLE);
        }

        TextView userNameText = (TextView) activity.findViewById(R.id.userName);
        TextView projectNameText = (TextView) activity.findViewById(R.id.project_name);
        TextView applyReasonText = (TextView) activity.findViewById(R.id.apply_reason);
        TextView applyReasonLiteralText = (TextView) activity.findViewById(R.id.apply_reason_literal);
        TextView realNameText = (TextView) activity.findViewById(R.id.tv_real_name);

        String realName = UserSession.getInstance().chooseRealName(entity.getExtField2(), entity.getUserName());
        userNameText.setText(realName);

        // Shown only when extField2 has text. Otherwise the layout's own visibility stays.
        if (!CommonUtils.isNullOrEmpty(entity.getExtField2())) {
            realNameText.setVisibility(View.VISIBLE);
        }

        projectNameText.setText(entity.getNotification());

        // The reason and its label are shown or hidden together.
        if (CommonUtils.isNullOrEmpty(entity.getApplyReason())) {
            applyReasonLiteralText.setVisibility(View.GONE);
            applyReasonText.setVisibility(View.GONE);
        } else {
            applyReasonLiteralText.setVisibility(View.VISIBLE);
            applyReasonText.setVisibility(View.VISIBLE);
            applyReasonText.setText(entity.getApplyReason());
        }

        approveButton.setOnClickListener(new BiDataClickListener() {
            @Override
            protected void doBusiness(View view) {
                // Approve sends handleResult "1", and reject sends "0".
                submitResult("1", "审批已通过");
            }

            @Override
            protected JSONObject getBiData() {
                JSONObject data = new JSONObject();
                data.put("rseat", "message_view");
                data.put("rpage", "pending");
                data.put("ce", activity.getEventId());
                data.put("block", "");
                data.put("position", "1");
                return data;
            }
        });

        rejectButton.setOnClickListener(new BiDataClickListener() {
            @Override
            protected void doBusiness(View view) {
                submitResult("0", "审批未通过");
            }

            @Override
            protected JSONObject getBiData() {
                JSONObject data = new JSONObject();
                data.put("rseat", "message_view");
                data.put("rpage", "pending");
                // The reject event id comes from a new DefaultEventIdGenerator rather than
                // activity.getEventId. position "2" marks this button and "1" the approve button.
                data.put("ce", new DefaultEventIdGenerator().generate());
                data.put("block", "");
                data.put("position", "2");
                return data;
            }
        });
    }
}
