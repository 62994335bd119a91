/*
 * Binds notification entries to rows of one cell layout through the LQR RecyclerView adapter base,
 * filling sender name, message text, relative time, avatar, unread marker and, when approveFlag is
 * set, an audit result. convert is the per-row entry point: it passes each non-null entry to
 * bindItemContent and then bindItemClick, and exceptions from either are caught and handed to
 * UiUtils.handleException. A tap forwards the entry to the ClickListener, while
 * BiDataClickListener receives an analytics payload built from the entry's type and the activity's
 * event id.
 */
package com.velreren.youxi.business.main.msg;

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

public class MsgAdapter extends LQRAdapterForRecyclerView<NotificationEntity>
{
	/**
	 * Holds the same list object the constructor passes to the base class, and addData and setData
	 * change that object in place rather than replacing it.
	 */
	private List<NotificationEntity> data = new ArrayList<>();

	private ClickListener listener = null;

	/**
	 * Turns on the real-name tag and the audit-status text for every row.
	 */
	private boolean approveFlag = false;

	/**
	 * Kept for its event id, which goes into the analytics payload on each tap.
	 */
	private BaseActivity activity = null;

	public MsgAdapter(@NonNull BaseActivity context, @NonNull List<NotificationEntity> data, @NonNull ClickListener listener
		,boolean approveFlag)
	{
		super(context, data);
		this.activity = context;
		this.data = data;
		this.listener = listener;
		this.approveFlag = approveFlag;
	}

	/**
	 * Null or empty input is ignored; otherwise entries are appended to the shared list with no
	 * notify call.
	 */
	public void addData(List<NotificationEntity> _data) {
		if (!CollectionUtils.isCollectionNotEmpty(_data)) {
			return;
		}
		data.addAll(_data);
	}

	@Override
	public void convert(LQRViewHolderForRecyclerView helper, final NotificationEntity msg, int position)
	{
		LogUtils2.debug("MsgAdapter","position=" + position);
		try
		{
			if (msg == null) {
				return;
			}
			if (helper == null) {
				return;
			}
			// Every position reports the same view type, so the default branch handles all rows.
			switch (getItemViewType(position))
			{
				default:
				{
					bindItemContent(helper, msg,position);
					bindItemClick(helper, msg,position);
					break;
				}
			}

		} catch (Exception ex)
		{
			UiUtils.handleException(ex);
		}

	}

	public List<NotificationEntity> getData() {
		return data;
	}

	/**
	 * Only a non-empty list replaces the contents; null or empty input leaves the current entries
	 * in place. No notify call is made here.
	 */
	public void setData(List<NotificationEntity> _data) {
		if (CollectionUtils.isCollectionNotEmpty(_data)) {
			data.clear();
			data.addAll(_data);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return R.layout.activity_notification_table_cell;
	}

	private void bindItemContent(LQRViewHolderForRecyclerView helper, NotificationEntity notification,int position)
	{
		try
		{
			TextView usernameView = (TextView) helper.getView(R.id.userName);
			usernameView.setText(UserSession.getInstance().chooseRealName(notification.getExtField2(),notification.getUserName()));
			// The real-name tag needs both a non-empty ExtField2 and approveFlag; if either is
			// missing it is hidden.
			if ((!CommonUtils.isNullOrEmpty(notification.getExtField2()))&&(approveFlag)) {
				helper.getView(R.id.tv_real_name).setVisibility(View.VISIBLE);
			} else {
				helper.getView(R.id.tv_real_name).setVisibility(View.GONE);
			}
			TextView contentView = (TextView) helper.getView(R.id.content);
			contentView.setText(notification.getNotification());

			TextView createTimeView = (TextView) helper.getView(R.id.creatTime);
			createTimeView.setText(TimeFormatter.formatTimeAgo(notification.getCreate_time()));

			ImageView headImg = (ImageView) helper.getView(R.id.ivHeadImage);
			if (StringUtils.isBlank(notification.getHeadImage()))
			{
				ImageLoaderUtils.showResourceImage(R.drawable.default_header,headImg);
			} else
			{
				ImageLoaderUtils.displayImageOrFile(notification.getHeadImage(),headImg);
			}

			TextView unreadView = (TextView) helper.getView(R.id.tv_msg_num);
			int readStatus = notification.getReadStatus();
			// Only read status 1 hides the unread marker; 0 or any other value shows it.
			if (1 == readStatus)
			{
				unreadView.setVisibility(View.GONE);
			} else
			{
				unreadView.setVisibility(View.VISIBLE);
			}
			if (approveFlag) {
				showAuditStatus(helper, notification, position);
			} else {
				TextView auditStatusView = (TextView) helper.getView(R.id.tv_audit_status);
				auditStatusView.setVisibility(View.GONE);
			}

			View msgDivider = (View) helper.getView(R.id.view_msg_divider);
			// The divider is hidden only under the last entry of the held list, for example at
			// position 4 when there are 5 entries.
			if (position == (data.size() -1)) {
				msgDivider.setVisibility(View.GONE);
			}
			else {
				msgDivider.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex)
		{
			UiUtils.handleException(ex);
		}
	}

	/**
	 * Status 1 shows 已通过 and 2 shows 未通过; any other status leaves the view visible with empty
	 * text.
	 */
	private void showAuditStatus(LQRViewHolderForRecyclerView helper, NotificationEntity notification,int position) {
		TextView auditStatusView = (TextView) helper.getView(R.id.tv_audit_status);
		auditStatusView.setVisibility(View.VISIBLE);
		int auditStatus = notification.getAuditStatus();
		String info = "";
		if (1 == auditStatus) {
			info = "已通过";
		} else if (2 == auditStatus) {
			info = "未通过";
		}
		auditStatusView.setText(info);
	}

	/**
	 * A new listener is set on the item layout at every bind, replacing the one left by the row's
	 * previous entry; if the layout lookup gives null nothing is attached.
	 */
	private void bindItemClick(LQRViewHolderForRecyclerView helper, final NotificationEntity notification,int position)
	{
		RelativeLayout clickLayout=(RelativeLayout)helper.getView(R.id.rl_msg_item);
		if (clickLayout == null) {
			return;
		}
		clickLayout.setOnClickListener(new BiDataClickListener() {
			@Override
			protected void doBusiness(View v) {
				if (notification == null) {
					return;
				}
				if (listener != null)
				{
					listener.clickItem(notification);
				}
			}

			@Override
			protected JSONObject getBiData() {
				boolean isTodo = NotificationActivity.TODO_TYPE.contains(notification.getType());
				JSONObject data = new JSONObject();
				data.put("rseat", "message_view");
				data.put("rpage", isTodo ? "pending" : "news");
				data.put("ce", activity.getEventId());
				data.put("block", "");
				data.put("position", "1");
				return data;
			}
		});
	}

	/**
	 * Receives the entry of a tapped row; since convert binds only non-null entries and doBusiness
	 * checks again, it is not given null.
	 */
	public interface ClickListener
	{
		void clickItem(NotificationEntity notification);
	}

}
