package com.velreren.youxi.business.msgList;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.notification.NotificationActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.common.utils.date.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends LQRAdapterForRecyclerView<NotificationEntity> {
    // 审批流消息
    private boolean approveFlag = false;
    private BaseActivity context;
    private ClickListener clickListener;
    private List<NotificationEntity> data = new ArrayList<>();

    public MsgAdapter(@NonNull BaseActivity context, @NonNull List<NotificationEntity> data,
                      @NonNull ClickListener clickListener, boolean approveFlag) {
        super(context, data);
        this.context = context;
        this.data = data;
        this.clickListener = clickListener;
        this.approveFlag = approveFlag;
    }

    /**
     * 为审核状态赋值并显示
     */
    private void bindAuditStatus(final LQRViewHolderForRecyclerView helper, final NotificationEntity item, final int position) {
        TextView tvAuditStatus = helper.getView(R.id.tv_audit_status);
        tvAuditStatus.setVisibility(View.VISIBLE);
        int status = item.getAuditStatus();
        String statusStr = "";
        if (1 == status) {
            statusStr = "已通过";
        } else if (2 == status) {
            statusStr = "未通过";
        }
        tvAuditStatus.setText(statusStr);
    }

    private void fillItemView(final LQRViewHolderForRecyclerView helper, final NotificationEntity item, final int position) {
        try {
            TextView tvUserName = helper.getView(R.id.userName);
            // 扩展字段有值时优先显示真实姓名
            tvUserName.setText(UserSession.getInstance().chooseRealName(item.getExtField2(), item.getUserName()));
            // 个人姓名
            TextView tvRealName = helper.getView(R.id.tv_real_name);
            // 扩展字段有值且为审批流消息时显示真实姓名标识
            if (!CommonUtils.isNullOrEmpty(item.getExtField2()) && approveFlag) {
                tvRealName.setVisibility(View.VISIBLE);
            } else {
                tvRealName.setVisibility(View.GONE);
            }
            TextView msgName = helper.getView(R.id.content);
            msgName.setText(item.getNotification());
            final TextView creatTime = helper.getView(R.id.creatTime);
            creatTime.setText(TimeFormatter.formatTimeAgo(item.getCreate_time()));
            final ImageView ivHeadImage = helper.getView(R.id.ivHeadImage);
            if (StringUtils.isBlank(item.getHeadImage())) {
                ImageLoaderUtils.showResourceImage(R.drawable.default_header, ivHeadImage);
            } else {
                ImageLoaderUtils.displayImageOrFile(item.getHeadImage(), ivHeadImage);
            }
            // 消息未读标识
            TextView msgUnReadNum = helper.getView(R.id.tv_msg_num);
            if (item.getReadStatus() == 1) {
                msgUnReadNum.setVisibility(View.GONE);
            } else {
                msgUnReadNum.setVisibility(View.VISIBLE);
            }
            // 审批流消息需要显示审批状态
            if (approveFlag) {
                bindAuditStatus(helper, item, position);
            } else {
                helper.getView(R.id.tv_audit_status).setVisibility(View.GONE);
            }
            // 分隔线
            View splitLine = helper.getView(R.id.view_msg_divider);
            if (position == data.size() - 1) {
                splitLine.setVisibility(View.GONE);
            } else {
                splitLine.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            UiUtils.handleException(ex);
        }
    }

    private void bindItemClick(final LQRViewHolderForRecyclerView helper, final NotificationEntity item, final int position) {
        RelativeLayout rlMsgItem = helper.getView(R.id.rl_msg_item);
        if (rlMsgItem == null) {
            return;
        }
        rlMsgItem.setOnClickListener(new BiDataClickListener() {
            @Override
            protected void doBusiness(View v) {
                if (item == null) {
                    return;
                }
                if (MsgAdapter.this.clickListener != null) {
                    MsgAdapter.this.clickListener.clickItem(item);
                }
            }

            @Override
            protected JSONObject getBiData() {
                boolean biTypeFlag = false;
                if (NotificationActivity.TODO_TYPE.contains(item.getType())) {
                    biTypeFlag = true;
                }
                String rSeat = "message_view";
                String rPage = biTypeFlag ? "pending" : "news"; // 待办或消息
                String ce = MsgAdapter.this.context.getEventId();
                String block = "";
                String position = "1";
                JSONObject object = new JSONObject();
                object.put("rseat", rSeat);
                object.put("rpage", rPage);
                object.put("ce", ce);
                object.put("block", block);
                object.put("position", position);
                return object;
            }
        });
    }

    @Override
    public void convert(final LQRViewHolderForRecyclerView helper, final NotificationEntity item, final int position) {
        LogUtils2.debug("MsgAdapter", "position=" + position);
        if (item == null) {
            return;
        }
        if (helper == null) {
            return;
        }
        try {
            getItemViewType(position);
            // 通知/消息
            fillItemView(helper, item, position);
            // 点击事件绑定
            bindItemClick(helper, item, position);
        } catch (Exception ex) {
            UiUtils.handleException(ex);
        }
    }

    public void appendData(List<NotificationEntity> list) {
        if (!CollectionUtils.isCollectionNotEmpty(list)) {
            return;
        }
        this.data.addAll(list);
    }

    public List<NotificationEntity> getData() {
        return data;
    }

    public void setData(List<NotificationEntity> list) {
        if (!CollectionUtils.isCollectionNotEmpty(list)) {
            return;
        }
        this.data.clear();
        this.data.addAll(list);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.activity_notification_table_cell;
    }

    /**
     * 外部监听器，调用fragment或者其他的listener
     */
    public interface ClickListener {

        void clickItem(NotificationEntity bean);
    }
}
