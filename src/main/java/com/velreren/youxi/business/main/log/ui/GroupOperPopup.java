/*
 * Shows a bottom sheet of group actions for one log: pin or unpin, delete, and cancel. onCreate
 * fills menuHandlers in a fixed order. The pin or unpin handler is added first, and only when the
 * log's start flag is set. The delete handler follows, but only when the permission check passes.
 * Each click listener picks its handler by the index that order implies. Every button then clears
 * the list and dismisses the popup. refreshTips finally writes the group name and the pin label
 * text.
 */
package com.velreren.youxi.business.main.log.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.addlog.Log;
import com.velreren.youxi.business.log.menu.DeleteLogMenuHandler;
import com.velreren.youxi.business.log.menu.MenuHandler;
import com.velreren.youxi.business.log.menu.PinLogMenuHandler;
import com.velreren.youxi.business.log.menu.UnpinLogMenuHandler;
import com.velreren.youxi.common.permission.ProjectPermissionChecker;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 群卡片操作按钮
 */
public class GroupOperPopup extends BottomPopupView {

    /**
     * Strong reference read from activityRef at construction; it is used as the context for string
     * lookups and when building each handler.
     */
    private Activity activity;

    private WeakReference<Activity> activityRef;
    private Log log;
    private String projectId;

    /**
     * Index order comes from onCreate. A started log with delete rights gives [pin-or-unpin,
     * delete], an unstarted one gives [delete], and no rights give [pin-or-unpin] or an empty
     * list.
     */
    private List<MenuHandler> menuHandlers = new ArrayList<>();

    public GroupOperPopup(@NonNull Context context,
                          @NonNull Activity activity,
                          final Log log,
                          final String projectId) {
        super(context);
        this.activityRef = new WeakReference<>(activity);
        this.activity = activityRef.get();
        this.log = log;
        this.projectId = projectId;
    }

    /**
     * Emptying the list drops every handler, so a second click reaching a listener finds no
     * handler to run. dismiss() is then called.
     */
    private void clearMenuAndDismiss() {
        if (menuHandlers != null) {
            menuHandlers.clear();
        }
        dismiss();
    }

    /**
     * 是否有操作群的权限
     */
    private boolean canDeleteGroup(final String logId) {
        // The check is by log id; false hides both the delete entry and its divider.
        return new ProjectPermissionChecker().hasGroupAdminRight(logId);
    }

    /**
     * 刷新文本
     */
    private void refreshTips() {
        // Without a log or a name, the layout's default texts stay in both the tips and the top
        // label.
        if (log == null
                || CommonUtils.isNullOrEmpty(log.getLogName())) {
            return;
        }
        // group_name_ is a format string, and the log name is substituted into it.
        String groupName = String.format(ResourceUtils.getStringValue(activity, R.string.group_name_), log.getLogName());
        TextView tvGroupOpTips = findViewById(R.id.tv_group_op_tips);
        tvGroupOpTips.setText(groupName);

        TextView tvGroupOpTop = findViewById(R.id.tv_tv_group_op_top);
        String pinString = ResourceUtils.getStringValue(activity, R.string.top_group);
        // An isTop of 1 means pinned, so the label offers cancel-top; any other value offers
        // top-group.
        if (log.getIsTop() == 1) {
            pinString = ResourceUtils.getStringValue(activity, R.string.cancel_top);
        }
        tvGroupOpTop.setText(pinString);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // With no log nothing is wired, not even the cancel listener, and the texts are never
        // refreshed.
        if (log == null) {
            return;
        }
        TextView tvGroupOpTop = findViewById(R.id.tv_tv_group_op_top);
        if (!log.getStartFlag()) {//未启用的，"置顶"不可用
            tvGroupOpTop.setVisibility(GONE);
        } else {//已启用的，"置顶"可用
            // Pin or unpin is fixed from isTop when the popup is created; whichever is added sits
            // at index 0.
            if (1 == log.getIsTop()) {//取消置顶
                menuHandlers.add(new UnpinLogMenuHandler(activity, log.getLogid()));
            } else {//置顶
                menuHandlers.add(new PinLogMenuHandler(activity, log.getLogid()));
            }
            findViewById(R.id.tv_tv_group_op_top).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After an earlier click has cleared the list, this guard makes a repeat click
                    // only dismiss.
                    if (CollectionUtils.isCollectionNotEmpty(menuHandlers)) {
                        MenuHandler menuHandler = menuHandlers.get(0);
                        menuHandler.menuClick(null);
                    }
                    clearMenuAndDismiss();
                }
            });
        }
        TextView tvGroupOpDelete = findViewById(R.id.tv_group_op_delete);
        if (!canDeleteGroup(log.getLogid())) {//水平虚线隐藏、删除群不可用
            findViewById(R.id.v_before_delete_divider_line).setVisibility(GONE);
            tvGroupOpDelete.setVisibility(GONE);
        } else {
            menuHandlers.add(new DeleteLogMenuHandler(activity, log.getLogid()));
            tvGroupOpDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CollectionUtils.isCollectionNotEmpty(menuHandlers)) {
                        // For example, a started log gives the list [pin, delete], so position is
                        // 1; an unstarted log gives [delete], so position is 0. The size check
                        // skips the call when position is past the end.
                        int position = log.getStartFlag() ? 1 : 0;
                        if (position < menuHandlers.size()) {
                            MenuHandler menuHandler = menuHandlers.get(position);
                            menuHandler.menuClick(null);
                        }
                    }
                    clearMenuAndDismiss();
                }
            });
        }
        findViewById(R.id.tv_group_op_popup_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMenuAndDismiss();
            }
        });
        // This runs after the null-log return, so log is non-null here; it also sets text on the
        // top label even when that label was hidden above.
        refreshTips();
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain every view id looked up in onCreate and refreshTips.
        return R.layout.group_op_popup;
    }
}
