/*
 * Binds notification entries to rows of the approve_adapter_item layout in a RecyclerView and
 * forwards row taps to a ClickListener. For each row, convert runs bindItem to fill in the name,
 * content, time, avatar, unread badge, audit status and divider. It then runs bindItemClick to
 * attach a listener that also builds click tracking data. The approveFlag given at construction
 * decides whether the real-name tag and the audit status label can appear. setData replaces the
 * contents of the items list and addData appends to it, and bindItem reads that list's size to
 * find the last row.
 */
package com.velreren.youxi.business.main.approve;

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

public class ApproveAdapter extends LQRAdapterForRecyclerView<NotificationEntity> {
    final String tag = ApproveAdapter.class.getSimpleName();
    private BaseActivity activity;
    /**
     * Replaced by the list passed to the constructor; setData and addData change that list in
     * place, and bindItem uses its size.
     */
    private List<NotificationEntity> items = new ArrayList<>();
    private ClickListener clickListener;
    /**
     * Fixed at construction; when false, the real-name tag and the audit status are always hidden.
     */
    private boolean approveFlag = false;

    public ApproveAdapter(@NonNull BaseActivity context, @NonNull List<NotificationEntity> data,
                          @NonNull ClickListener clickListener, boolean approveFlag) {
        super(context, data);
        this.activity = context;
        this.items = data;
        this.clickListener = clickListener;
        this.approveFlag = approveFlag;
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView viewHolder, final NotificationEntity item, int position) {
        LogUtils2.info(tag, "position=" + position);
        // A null item or holder leaves the recycled row's views as they were.
        if (item == null || viewHolder == null) {
            return;
        }
        // bindItem catches its own exceptions, so a failure while filling views still lets
        // bindItemClick attach the listener; this outer catch covers bindItemClick.
        try {
            getItemViewType(position);
            bindItem(viewHolder, item, position);
            bindItemClick(viewHolder, item, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public List<NotificationEntity> getItems() {
        return items;
    }

    /**
     * Clears and refills items only when CollectionUtils reports the new list non-empty; otherwise
     * the current entries stay.
     */
    public void setData(List<NotificationEntity> messages) {
        if (CollectionUtils.isCollectionNotEmpty(messages)) {
            items.clear();
            items.addAll(messages);
        }
    }
    /**
     * Every position returns the same layout resource id, so all rows share one view type.
     */
    @Override
    public int getItemViewType(int position) {

            return R.layout.approve_adapter_item;


    }
    private void bindItem(LQRViewHolderForRecyclerView viewHolder, final NotificationEntity item, int position) {
        try {
            TextView msgSenderView = (TextView) viewHolder.getView(R.id.userName);
            String userName = UserSession.getInstance().chooseRealName(item.getExtField2(),item.getUserName());
            msgSenderView.setText(userName);

            // The real-name tag shows only when extField2 is non-empty and approveFlag is set.
            if (!CommonUtils.isNullOrEmpty(item.getExtField2())&&approveFlag){
                viewHolder.getView(R.id.tv_real_name).setVisibility(View.VISIBLE);
            }else {
                viewHolder.getView(R.id.tv_real_name).setVisibility(View.GONE);
            }

            TextView msgContentView = (TextView) viewHolder.getView(R.id.content);
            msgContentView.setText(item.getNotification());
            TextView timeView = (TextView) viewHolder.getView(R.id.creatTime);
            timeView.setText(TimeFormatter.formatMonthDayTime(item.getCreate_time()));

            ImageView imageView = (ImageView) viewHolder.getView(R.id.ivHeadImage);

            String url = item.getHeadImage();
            if(StringUtils.isBlank(url)) {
                ImageLoaderUtils.showResourceImage(R.drawable.default_header, imageView);
            } else {
                ImageLoaderUtils.displayImageOrFile(url, imageView);
            }

            TextView msgNumView = (TextView) viewHolder.getView(R.id.tv_msg_num);

            // A readStatus of 1 hides the unread badge; any other value, including 0, shows it.
            if (item.getReadStatus() == 1) {
                msgNumView.setVisibility(View.GONE);
            } else {
                msgNumView.setVisibility(View.VISIBLE);
            }

            if(approveFlag){
                bindAuditStatus(viewHolder,item,position);
            }else {
                viewHolder.getView(R.id.tv_audit_status).setVisibility(View.GONE);
            }


            View divider = viewHolder.getView(R.id.view_msg_divider);
            // Hides only the last row's divider: with three items, position 2 hides it while
            // positions 0 and 1 show it.
            if (position == items.size() - 1){
                divider.setVisibility(View.GONE);
            }else {
                divider.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            UiUtils.handleException(ex);
        }
    }

    private void bindAuditStatus(LQRViewHolderForRecyclerView viewHolder, NotificationEntity item,int position) {
        TextView textView = (TextView) viewHolder.getView(R.id.tv_audit_status);
        textView.setVisibility(View.VISIBLE);
        int auditStatus = item.getAuditStatus();
        // Status 1 and 2 map to fixed labels; any other value sets empty text while the view stays
        // visible.
        textView.setText(1 == auditStatus ? "已通过" : 2 == auditStatus ? "已拒绝" : "");

    }

    private void bindItemClick(LQRViewHolderForRecyclerView viewHolder, final NotificationEntity item, final int position) {
        RelativeLayout approveBg = (RelativeLayout) viewHolder.getView(R.id.rl_approve_item);

        // Without an rl_approve_item view the row gets no click listener.
        if (approveBg == null) {
            return;
        }

        approveBg.setOnClickListener(new BiDataClickListener() {
            @Override
            protected void doBusiness(View view) {
                if(item == null) {
                    return;
                }
                // With no ClickListener the tap does nothing beyond what BiDataClickListener
                // itself does.
                if (clickListener!=null){
                    clickListener.clickItem(item);
                }
            }

            @Override
            protected JSONObject getBiData() {
                //审批通知列表
                NotificationEntity notificationEntity = item;
                boolean isApproveMsg = NotificationActivity.TODO_TYPE.contains(notificationEntity.getType());

                // The control name, the empty block and position 1 are fixed; only rpage and the
                // event id from the hosting activity vary.
                JSONObject extParam = new JSONObject();
                //控件名称
                extParam.put("rseat", "message_view");
                //页面名称
                extParam.put("rpage", isApproveMsg ? "pending" : "news");
                //事件ID
                extParam.put("ce", activity.getEventId());
                //模块名
                extParam.put("block", "");
                //控件位置：单列表1 双列表按顺序2 3 4等
                extParam.put("position", "1");
                return extParam;
            }
        });
    }

    /**
     * Appends after existing entries with no duplicate check; a list that fails the non-empty
     * check is ignored.
     */
    public void addData(List<NotificationEntity> messages) {
        if (CollectionUtils.isCollectionNotEmpty(messages)) {
            items.addAll(messages);
        }
    }

    /**
     * Receives the tapped entry from a row click.
     */
    public interface ClickListener {
        void clickItem(NotificationEntity notificationEntity);
    }



}
