/*
 * Shows one to-do notification and records its audit outcome locally after an action succeeds.
 * init parses the entity from the data extra, builds the binder that initView binds, and creates
 * the notification service. updateTodo, findApplyNotification and
 * getMsgIdsFromSameProjectSameUserApply all use that service, so they depend on init having run.
 */
package com.velreren.youxi.business.notification;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.R;
import com.velreren.youxi.business.notification.service.NotificationService;
import com.velreren.youxi.business.notification.service.NotificationServiceImpl;
import com.velreren.youxi.business.notification.view.TodoDetailBinder;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;

public class TodoDetailActivity extends BaseActivity {
    @BindView(R.id.tb_todo_detail)
    CommonTitleBar mTb;

    private NotificationService notificationService;

    private TodoDetailBinder todoDetailView;

    /**
     * msgIds is a comma-separated id list. Each row found is marked read (1), given the audit
     * status and written back.
     */
    private void updateTodo(String msgIds, int auditStatus) {
        String[] ids = msgIds.split(",");
        for (String id : ids) {
            NotificationEntity item = notificationService.findById(CommonUtils.parseLongSafe(id));
            item.setReadStatus(1);
            item.setAuditStatus(auditStatus);

            notificationService.update(item);
        }
    }

    /**
     * Maps the action to an audit status: "0" in any case gives 2, any other non-null action gives
     * 1, and null gives 0. For example, action "1" stores 1 on every listed id.
     */
    public void doAfterSuccess(String msgIds, String action) {
        int auditStatus = 0;
        if (action != null) {
            auditStatus = action.equalsIgnoreCase("0") ? 2 : 1;
        }

        updateTodo(msgIds, auditStatus);
    }

    public List<NotificationEntity> findApplyNotification(String userId, Long projectId) {
        return notificationService.findByUserIdAndProjectIdAndTransType(userId, projectId, NotificationActivity.TODO_TYPE);
    }

    /**
     * Joins the ids of all type-101 notifications with the same user and project, skipping null
     * rows; for example, rows 7, null, 9 give "7,9". If none are found, it falls back to the
     * item's own id.
     */
    public String getMsgIdsFromSameProjectSameUserApply(@NonNull NotificationEntity item) {
        List<NotificationEntity> applys = findApplyNotification(item.getUserId(), item.getProjectId());

        String msgIds = String.valueOf(item.getId());
        if (CollectionUtils.isCollectionNotEmpty(applys)) {
            StringBuilder sb = new StringBuilder();
            if (applys.get(0) != null) {
                sb.append(applys.get(0).getId());
            }

            for (int i = 1; i < applys.size(); i++) {
                NotificationEntity apply = applys.get(i);
                if (apply == null) {
                    continue;
                }
                sb.append(",");
                sb.append(apply.getId());
            }

            msgIds = sb.toString();
        }

        return msgIds;
    }


    @Override
    public void init() {
        NotificationEntity item = JSON.parseObject(getIntent().getStringExtra("data"), NotificationEntity.class);
        todoDetailView = new TodoDetailBinder(this, item);

        notificationService = new NotificationServiceImpl();
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
    }

    @Override
    public void initView() {
        todoDetailView.bind();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_todo_detail;
    }

}
