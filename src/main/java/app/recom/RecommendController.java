/*
 * Records how often each plugin, keyed by bizId, is clicked and how long it is used, storing the
 * counts as RecomBean rows through database tasks queued on RecomManager's task manager. Every
 * event first queues a lookup by bizId. The lookup's callback then queues an UPDATE if a stored
 * bean came back, or an ADD with a new bean if not. When logging is enabled, each write is
 * followed by a full query. No public method blocks; results arrive only through DBCallback.
 */
package app.recom;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.iqiyi.video.download.recom.db.RecomManager;
import com.iqiyi.video.download.recom.db.model.RecomBean;
import com.iqiyi.video.download.recom.db.op.ClearRecomTask;
import com.iqiyi.video.download.recom.db.op.DeleteRecomTask;
import com.iqiyi.video.download.recom.db.op.GetRecomByIdTask;
import com.iqiyi.video.download.recom.db.op.QueryRecomNamesTask;
import com.iqiyi.video.download.recom.db.op.SaveRecomTask;
import com.iqiyi.video.download.recom.db.op.UpdateRecomTask;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask.DBCallback;
import com.iqiyi.video.download.recom.db.task.RecomDBTaskType;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录插件点击次数和使用时长的推荐控制类
 */
public class RecommendController {
	public static final String TAG = "RecommendController";
	/**
	 * The list is empty, so isInBlackList rejects only null or empty names.
	 */
	private static final String[] pluginBlackList = {};

	/**
	 * 调试模式下查询全部推荐数据
	 */
	private static void queryAllInDebug(Context context) {
		// Runs only while DownloadLogger is enabled. The query is queued with no callback, and
		// executeTask gives it Integer.MAX_VALUE as its limit.
		if (DownloadLogger.isEnabled() && context != null) {
			DownloadLogger.log(TAG, "query all recom data in debug mode");
			executeTask(context, RecomDBTaskType.QUERY, null, null);
		}
	}

	public static void onPluginClick(final Context context, final int bizId,
			final String bizName) {
		// A null or empty bizName counts as blacklisted, so unnamed events are dropped before any
		// database work is queued.
		if (isInBlackList(bizName)) {
			DownloadLogger.log(TAG, "plugin click event:bizId:", bizId, " bizName:",
					bizName, " is in plugin black list");
			return;
		}
		DownloadLogger.log(TAG, "plugin click event:bizId:", bizId, " bizName:",
				bizName);
		// The lookup runs later on the task manager. Its callback ignores errorCode, so whether
		// the click updates or adds depends only on whether data is a RecomBean.
		final GetRecomByIdTask task = new GetRecomByIdTask(context, bizId,
				new DBCallback() {
					@Override
					public void callBack(int errorCode, Object data) {
						saveClickRecord(context, bizId, bizName, data);
					}
				});
		RecomManager.getInstance(context).getTaskManager().enqueue(task);
	}

	public static void onPluginClickWithTime(final Context context,
			final int bizId, final String bizName, final long bizTime) {
		// A zero or negative duration is dropped before the blacklist check, so nothing is logged
		// or stored.
		if (bizTime <= 0) {
			return;
		}
		if (isInBlackList(bizName)) {
			DownloadLogger.log(TAG, "plugin click event:bizId:", bizId, " bizName:",
					bizName, " is in plugin black list");
			return;
		}
		DownloadLogger.log(TAG, "plugin click event:bizId:", bizId, " bizName:",
				bizName, " bizTime:", bizTime);
		final GetRecomByIdTask task = new GetRecomByIdTask(context, bizId,
				new DBCallback() {
					@Override
					public void callBack(int errorCode, Object data) {
						saveClickRecordWithTime(context, bizId, bizName,
								bizTime, data);
					}
				});
		RecomManager.getInstance(context).getTaskManager().enqueue(task);
	}

	public static void queryRecom(final Context context, int maxSize,
			DBCallback callback) {
		final QueryRecomNamesTask task = new QueryRecomNamesTask(context,
				maxSize, callback);
		RecomManager.getInstance(context).getTaskManager().enqueue(task);
	}

	private static void saveClickRecord(final Context context, int bizId,
			String bizName, Object data) {
		// Runs inside the lookup callback, so context is checked here only after the lookup has
		// already been queued with it.
		if (context == null) {
			return;
		}
		final List<RecomBean> beans = new ArrayList<RecomBean>();
		if (data instanceof RecomBean) {
			RecomBean bean = (RecomBean) data;
			// The click count goes up by one on the stored bean. For example, a stored count of 4
			// is written back as 5 through UPDATE.
			bean.setBizClick(bean.getBizClick() + 1);
			beans.add(bean);
			executeTask(context, RecomDBTaskType.UPDATE, beans, new DBCallback() {

				@Override
				public void callBack(int errorCode, Object data) {
					queryAllInDebug(context);
				}
			});
		} else {
			RecomBean bean = new RecomBean();
			bean.setBizId(bizId);
			bean.setBizName(bizName);
			// A plugin with no stored row starts at one click.
			bean.setBizClick(1);
			beans.add(bean);
			executeTask(context, RecomDBTaskType.ADD, beans, new DBCallback() {

				@Override
				public void callBack(int errorCode, Object data) {
					queryAllInDebug(context);
				}
			});
		}
	}

	private static void saveClickRecordWithTime(final Context context,
			int bizId, String bizName, long bizTime, Object data) {
		if (context == null) {
			return;
		}
		final List<RecomBean> beans = new ArrayList<RecomBean>();
		if (data instanceof RecomBean) {
			RecomBean bean = (RecomBean) data;
			// A timed event leaves the click count unchanged and adds to the stored time. For
			// example, a stored 10000 plus a bizTime of 4000 is written back as 14000.
			bean.setBizClick(bean.getBizClick());
			bean.setBizTime(bean.getBizTime() + bizTime);
			beans.add(bean);
			executeTask(context, RecomDBTaskType.UPDATE, beans, new DBCallback() {

				@Override
				public void callBack(int errorCode, Object data) {
					queryAllInDebug(context);
				}
			});
		} else {
			RecomBean bean = new RecomBean();
			bean.setBizId(bizId);
			bean.setBizTime(bizTime);
			bean.setBizName(bizName);
			// A new row created from a timed event still counts one click, and its time starts at
			// bizTime.
			bean.setBizClick(1);
			beans.add(bean);
			executeTask(context, RecomDBTaskType.ADD, beans, new DBCallback() {

				@Override
				public void callBack(int errorCode, Object data) {
					queryAllInDebug(context);
				}
			});
		}
	}

	private static boolean isInBlackList(String bizName) {
		// An empty name returns true here, which makes callers skip the event.
		if (TextUtils.isEmpty(bizName)) {
			return true;
		}
		for (String temp : pluginBlackList) {
			if (bizName.equals(temp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps each task type to a task class and queues it on the same task manager. QUERY ignores
	 * data, and any type not listed falls to default and queues nothing.
	 */
	public static void executeTask(Context context, RecomDBTaskType type,
			List<RecomBean> data, DBCallback callback) {
		switch (type) {
		case ADD:
			AbstractRecomDBTask saveTask = new SaveRecomTask(context, data,
					callback);
			RecomManager.getInstance(context).getTaskManager()
					.enqueue(saveTask);
			break;
		case QUERY:
			// Integer.MAX_VALUE as maxSize means this query is not capped.
			AbstractRecomDBTask queryTask = new QueryRecomNamesTask(context,
					Integer.MAX_VALUE, callback);
			RecomManager.getInstance(context).getTaskManager()
					.enqueue(queryTask);
			break;
		case UPDATE:
			AbstractRecomDBTask updateTask = new UpdateRecomTask(context,
					data, callback);
			RecomManager.getInstance(context).getTaskManager()
					.enqueue(updateTask);
			break;
		case DELETE:
			AbstractRecomDBTask deleteTask = new DeleteRecomTask(context,
					data, callback);
			RecomManager.getInstance(context).getTaskManager()
					.enqueue(deleteTask);
			break;
		default:
			break;
		}
	}
}
