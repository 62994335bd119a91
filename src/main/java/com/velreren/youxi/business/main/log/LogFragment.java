/*
 * Shows the current project's logs in a vertical list under a horizontal strip of month tags,
 * along with an offline banner, empty-state tips and pull-to-refresh. The presenter delivers data
 * through displayProjectSenceFromDB; applyLogs builds the month groups and shows only the
 * presenter's top logs, and showLogs copies them into currentLogs, the list that backs
 * NewLogAdapter. The held-back month logs are prepended to the list once per load, either when the
 * user pulls to refresh or when they tap a month later than the current one. EventBus handlers
 * refresh single rows or reload the whole list, and while the fragment is paused their work is
 * parked in pending fields that onResume replays. A daemon Timer and the IMListener callbacks keep
 * the network banner current, and onDestroy stops both and resets state because the instance held
 * by getInstance can be shown again.
 */
package com.velreren.youxi.business.main.log;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.youxi.R;
import com.velreren.youxi.app.IMListener;
import com.velreren.youxi.business.addlog.Log;
import com.velreren.youxi.business.chat.model.ImMessageDispatcher;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.business.log.tag.MessageTag;
import com.velreren.youxi.business.main.MainActivity;
import com.velreren.youxi.business.main.RoleNameHelper;
import com.velreren.youxi.business.main.log.presenter.LogFgPresenter;
import com.velreren.youxi.business.main.log.ui.LogMonthAdapter;
import com.velreren.youxi.business.main.log.ui.MonthSelection;
import com.velreren.youxi.business.main.log.ui.NewLogAdapter;
import com.velreren.youxi.business.main.log.ui.SceneListGuidePopup;
import com.velreren.youxi.business.plan.task.detail.ui.popup.PopupDimens;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseMainFragment;
import com.velreren.youxi.common.business.message.bean.SceneUnreadItem;
import com.velreren.youxi.common.business.message.service.OfflineMsgModel;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.youxi.common.event.KeyEvent2;
import com.velreren.youxi.common.event.ProfileListEvent;
import com.velreren.youxi.common.event.TipEvent;
import com.velreren.youxi.common.event.ViewEvent;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.scene.SceneConstants;
import com.velreren.youxi.common.scene.SceneSync;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.ui.custom.RefreshHeaderView;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.velreren.youxi.holder.AddressHolder;
import com.velreren.youxi.holder.EmailHolder;
import com.velreren.youxi.holder.GroupIdHolder;
import com.velreren.youxi.holder.ItemNameHolder;
import com.velreren.youxi.holder.NameHolder;
import com.velreren.youxi.holder.TextHolder;
import com.velreren.youxi.holder.TitleHolder;
import com.velreren.youxi.holder.TopFlagHolder;
import com.velreren.youxi.holder.ValueHolder;
import com.velreren.youxi.ui.view.ILogFgView;
import com.velreren.youxi.util.GuideUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own presenter view, IM connection listener, list click listener and
 * scene-guide listener; onReceive, onFreshUnreadMsgCount and onSendResult are left empty.
 */
@PageViewPingBack(rpage = "list")
@StayingTimePingBack(rpage = "list")
public class LogFragment extends BaseMainFragment<ILogFgView, LogFgPresenter>
		implements ILogFgView, OfflineMsgModel.GotUnreadMsgCountListener, IMListener,
		NewLogAdapter.OnItemClickListener, SceneListGuidePopup.OnSceneGuideClickListener {
	/**
	 * Marked nullable because the layout may not contain this view; initView hands it to bindLogo
	 * either way.
	 */
	@BindView(R.id.iv_project_icon)
	@Nullable
	CircleImageView ivProjectIcon;
	@BindView(R.id.tb_log)
	CommonTitleBar mTb;
	@BindView(R.id.tvProjectName)
	TextView mTvProjectName;
	@BindView(R.id.tvMyDepartment)
	TextView mTvMyDepartment;
	@BindView(R.id.rv_month)
	RecyclerView mRvMonth;
	@BindView(R.id.iv_add_log)
	ImageView mIvAddSenceButton;
	@BindView(R.id.rv_log)
	RecyclerView mRvLog;
	@BindView(R.id.rl_log_list_network_state)
	RelativeLayout mRlNetworkState;
	@BindView(R.id.iv_main_add_menu)
	ImageView mIvAddMenu;
	@BindView(R.id.rl_refresh_log)
	SmartRefreshLayout mRefreshLayout;
	@BindView(R.id.rl_no_project_tips)
	RelativeLayout mRlNoProjectTips;
	@BindView(R.id.rl_pull_prompt)
	RelativeLayout mRlPullPrompt;
	@BindView(R.id.rl_main_add)
	RelativeLayout mRlMainAdd;
	@BindView(R.id.iv_calendar)
	ImageView mIvCalendar;
	@BindView(R.id.ivlogSearch)
	ImageView mIvLogSearch;
	/**
	 * A daemon Timer that drives the periodic network check; it is created in initData and
	 * cancelled and cleared in onDestroy.
	 */
	private Timer refreshTimer;
	private TimerTask refreshTimerTask;
	/**
	 * 5分钟
	 */
	private final int refreshIntervalMs = 300000;
	/**
	 * Holds the full list last delivered by the presenter, assigned by reference; the calendar
	 * button passes it on, while currentLogs holds only the rows actually shown.
	 */
	List<Log> displayedLogs = new ArrayList<>();
	/**
	 * Set on each data load and cleared after the first prepend of monthLogs, so the month logs
	 * enter the list at most once per load.
	 */
	private boolean needsMonthSync = true;
	private LogMonthAdapter monthAdapter;
	private NewLogAdapter logAdapter;
	/**
	 * Caches presenter.hasProjectLogs; while true, applyLogs skips auto-selecting the current
	 * month tag.
	 */
	boolean isTopOpLog = false;
	/**
	 * This field and the next three describe the single row reload deferred while paused; onResume
	 * consumes them and resets them.
	 */
	private boolean reloadFromDb = false;
	private String pendingGroupId = "";
	private boolean hasPendingReload = false;
	private boolean isPaused = false;
	private int pendingUpdateItem;
	/**
	 * The pull-down prompt is shown while the stored run count is at most this value.
	 */
	private int guideMaxRuns = 3;
	private List<MonthLogBean> monthGroups;
	/**
	 * Makes initData run the project and network load only once until reloadData or onDestroy sets
	 * the flag again.
	 */
	private boolean needsFullRefresh = true;
	private boolean needsReloadOnResume = false;
	/**
	 * Keeps the log list visible after the first non-empty display, even when presenter.hasLogs
	 * reports none.
	 */
	private boolean isFirstDisplay = true;

	/** 替换 currentLogs 的集合（不修改 adapter 引用）。 */
	private void replaceCurrentLogs(List<Log> logs) {
		// Mutates the list in place rather than reassigning it, so the instance handed to
		// NewLogAdapter at creation stays the one being filled. The argument must not be
		// currentLogs itself, because clear runs before addAll and would leave it empty.
		if (currentLogs == null) {
			currentLogs = new ArrayList<>();
		}
		currentLogs.clear();
		if (CollectionUtils.isCollectionNotEmpty(logs)) {
			currentLogs.addAll(logs);
		}
	}

	/** 安全地应用日志列表，捕获异常。 */
	private void loadLogsSafely(List<Log> logs) {
		// Any exception while binding the list is routed to UiUtils.handleException instead of
		// escaping into the caller, which is displayProjectSenceFromDB.
		try {
			applyLogs(logs);
		} catch (Exception e) {
			UiUtils.handleException(e);
		}
	}

	/** 按月统计日志数量，生成月份标签数据。 */
	private void buildMonthGroups(List<Log> logs) {
		// monthLogs receives the non-top logs that refreshMonthLogs prepends later, and
		// monthGroups is the per-month count map turned into a reversed list for the month strip.
		Map<String, Integer> monthCountMap = presenter.countLogsByMonth(logs);
		monthLogs = presenter.getNonTopLogs(logs);
		monthGroups = RoleNameHelper.getInstance().toReversedList(monthCountMap);
	}

	/**
	 * 更新空数据/引导页的可见性显示。
	 */
	private void updateEmptyViews(boolean isEmptyData) {
		if (isEmptyData) {
			mRlNoProjectTips.setVisibility(View.VISIBLE);
			mRvMonth.setVisibility(View.GONE);
			mRlPullPrompt.setVisibility(View.GONE);
		} else {
			mRlNoProjectTips.setVisibility(View.GONE);
			// Set here, then immediately overridden by the run-count check below.
			mRlPullPrompt.setVisibility(View.VISIBLE);
			mRvMonth.setVisibility(View.VISIBLE);
			// The count is read and incremented on every non-empty call, refreshes included, so
			// the prompt stops appearing once the saved count exceeds guideMaxRuns.
			int runTimes = GuideUtils.getRunTimes(getActivity());
			if (runTimes <= guideMaxRuns) {
				mRlPullPrompt.setVisibility(View.VISIBLE);
			} else {
				mRlPullPrompt.setVisibility(View.GONE);
			}
			runTimes++;
			GuideUtils.saveRunTimes(getActivity(), runTimes);
		}
	}

	/** 无日志时切换到空页面展示。 */
	private void showNoLogs() {
		updateEmptyViews(true);
		// Passes the empty displayedLogs so that currentLogs is cleared and the adapter redraws
		// with no rows.
		showLogs(displayedLogs);
		mIvCalendar.setVisibility(View.GONE);
		if (monthAdapter != null) {
			monthAdapter.notifyDataSetChanged();
		}
	}

	/** 应用当前日志列表到 UI。 */
	private void applyLogs(List<Log> logs) {
		// An empty list only switches to the empty views here; showNoLogs is the path that also
		// clears the rows.
		if (CollectionUtils.isCollectionEmpty(logs)) {
			updateEmptyViews(true);
		} else {
			updateEmptyViews(false);
			String curMonth;
			buildMonthGroups(logs);
			List<Log> topLogs = presenter.getTopLogs(logs);
			if (monthAdapter != null) {
				monthAdapter.setData(monthGroups);
				curMonth = DateHelper.getMonthOfYearString();
				// Auto-selects the current month only when no top-log state is cached and the
				// presenter finds a first group position of 0 or more.
				if (!isTopOpLog && presenter.getFirstGroupPosition(logs) >= 0) {
					selectMonthTag(logs, curMonth);
				}
			}
			if (CollectionUtils.isCollectionEmpty(monthGroups)) {
				mRvMonth.setVisibility(View.GONE);
			} else {
				mRvMonth.setVisibility(View.VISIBLE);
			}
			// The list stays hidden on the first display when the presenter reports no logs,
			// leaving room for the pull prompt.
			if (presenter.hasLogs(logs) || !isFirstDisplay) {
				mRvLog.setVisibility(View.VISIBLE);
			} else {
				mRvLog.setVisibility(View.GONE);
			}
			// Only the top logs are shown at first; the rest wait in monthLogs until a pull or a
			// month tap.
			showLogs(topLogs);
			isFirstDisplay = false;
		}
	}

	/** 滚动到指定日志位置。 */
	private void scrollLogTo(int position) {
		// Requests outside 0 to size-1 of the adapter's list are ignored rather than passed to the
		// RecyclerView.
		if (logAdapter != null && CollectionUtils.isCollectionNotEmpty(logAdapter.getLogs())) {
			if (position >= 0 && position < logAdapter.getLogs().size()) {
				mRvLog.scrollToPosition(position);
			}
		}
	}

	public static LogFragment getInstance() {
		// Holder-class idiom: the instance is created on the first call, when SingletonHolder is
		// initialised.
		return LogFragment.SingletonHolder.INSTANCE;
	}

	/** 初始化 RecyclerView 的布局管理器。 */
	private void initLayoutManagers() {
		// The month strip scrolls horizontally and the log list vertically.
		LinearLayoutManager monthLayoutManager = new LinearLayoutManager(getActivity());
		monthLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRvMonth.setLayoutManager(monthLayoutManager);
		LinearLayoutManager logLayoutManager = new LinearLayoutManager(getActivity());
		logLayoutManager.setOrientation(RecyclerView.VERTICAL);
		mRvLog.setLayoutManager(logLayoutManager);
	}

	/** 初始化月份列表适配器并绑定点击事件。 */
	private void initMonthAdapter() {
		monthAdapter = new LogMonthAdapter(getActivity(), monthGroups, createMonthItemClickListener());
		mRvMonth.setAdapter(monthAdapter);
	}

	/** 创建月份点击事件监听器。 */
	private OnRecyclerViewItemClickListener createMonthItemClickListener() {
		return new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(int position, final String month) {
				// Does nothing until an adapter exists and currentLogs has rows.
				if (mRvLog != null && logAdapter != null && !CollectionUtils.isCollectionEmpty(currentLogs)) {
					if (CollectionUtils.isCollectionNotEmpty(monthLogs)) {
						// Hides the log list when every shown log is also a month log, and shows
						// it otherwise.
						if (monthLogs.size() == currentLogs.size()) {
							mRvLog.setVisibility(View.GONE);
						} else {
							mRvLog.setVisibility(View.VISIBLE);
						}
					}
					// Compares month strings with String.compareTo, so "later" follows the text
					// order of DateHelper's format; only the first such tap per load prepends
					// monthLogs.
					if (needsMonthSync && month.compareTo(DateHelper.getMonthOfYearString()) > 0) {
						refreshMonthLogs();
						needsMonthSync = false;
					}
					// Resolves the tapped month to a row in the adapter's own list, which may just
					// have grown, and scrolls there after a short delay.
					final int logIndex = presenter.getMonthPosition(month, logAdapter.getLogs());
					if (logIndex > -1) {
						scrollDelayed(logIndex);
					}
				}
			}

			@Override
			public boolean onItemLongClick(View view, int position) {
				// Long presses on a month tag are consumed and do nothing.
				return true;
			}
		};
	}

	/**
	 * 初始化 RecyclerView 相关的交互。
	 */
	private void initRecyclerViews() {
		initLayoutManagers();
		initMonthAdapter();
		createMonthItemClickListener();
		mRvLog.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// On every scroll state change the presenter updates the month tag to match the
				// list position.
				presenter.syncMonthWithScroll(recyclerView, logAdapter, monthAdapter);
			}
		});
	}

	/** 根据连接状态刷新网络提示。 */
	private void refreshNetworkState() {
		displayNetworkState(ImMessageDispatcher.getInstance().isChannelConnected());
	}

	/** 延迟订阅日志数据。 */
	private void delayedSubscribeLogs() {
		// The delay comes from the caller, onResume, which posts this method after 1000 ms.
		subscribeLogs();
	}

	/** 滚动到索引。 */
	private void scrollToIndex(int position) {
		scrollLogTo(position);
	}

	/** 加载日志与网络状态。 */
	private void loadLogsAndNetwork() {
		// Asks the presenter to refresh project info, which leads to the data callbacks, and sets
		// the banner from the current channel state.
		mPresenter.refreshProjectInfo();
		displayNetworkState(ImMessageDispatcher.getInstance().isChannelConnected());
	}

	/** 刷新月份日志列表（将 monthLogs 加入日志列表）。 */
	private void refreshMonthLogs() {
		// Prepends the held-back month logs to the adapter's list and redraws everything.
		if (CollectionUtils.isCollectionNotEmpty(monthLogs)) {
			logAdapter.addLogsToTop(monthLogs);
			logAdapter.notifyDataSetChanged();
		}
	}

	/** 根据暂停状态刷新日志数据或标记刷新。 */
	private void markLogsChanged() {
		// While paused, only a flag is set, and onResume performs one full reload instead of one
		// per event.
		if (isPaused) {
			needsReloadOnResume = true;
		} else {
			presenter.loadLocalScenesAsync(mProjectIdStr);
		}
	}

	/** 启动网络状态定时检查。 */
	private void startNetworkTimer() {
		// Passing true makes the timer a daemon thread, so it cannot keep the process alive.
		refreshTimer = new Timer(true);
		refreshTimerTask = (new TimerTask() {
			private void refreshNetwork() {
				boolean isOk = ImMessageDispatcher.getInstance().isChannelConnected();
				displayNetworkState(isOk);
			}

			@Override
			public void run() {
				// run executes on the timer thread, so the check is skipped unless MainActivity is
				// in front and the fragment is attached, and the view work is posted to the UI
				// thread.
				if (AppManager.getInstance().getCurrentActivity() instanceof MainActivity) {
					if (getActivity() != null) {
						getActivity().runOnUiThread(() -> refreshNetwork());
					}
				}
			}
		});
		// First check at once, then every refreshIntervalMs, which is 300000 ms or 5 minutes.
		refreshTimer.scheduleAtFixedRate(refreshTimerTask, 0, refreshIntervalMs);
	}

	/** 延迟滚动到指定位置。 */
	private void scrollDelayed(int position) {
		// The 50 ms delay lets the adapter apply the preceding notifyDataSetChanged before the
		// scroll.
		AppUtils2.postDelayed(() -> scrollToIndex(position), 50);
	}

	/** 根据日志选中对应月份高亮。 */
	private void selectMonthTag(List<Log> logs, String month) {
		if (CollectionUtils.isCollectionNotEmpty(logs)) {
			// Highlights the tag only when there are logs; monthAdapter must already exist.
			monthAdapter.selectMonth(month);
		}
	}

	/** 请求重新加载日志Item。 */
	private void requestReload(final String groupIdRef,
	                           final boolean isReloadLogFromDb,
	                           final int itemId) {
		// Only one reload is remembered: a second event while paused overwrites the group id,
		// source flag and item code of the first.
		pendingGroupId = groupIdRef;
		reloadFromDb = isReloadLogFromDb;
		hasPendingReload = true;
		pendingUpdateItem = itemId;
	}

	/** 更新日志Item的显示。 */
	private void updateLogItem(final Log item,
	                           final String groupIdRef,
	                           final Log reloadedLog,
	                           final int pushMsgItem,
	                           final boolean onresume) {
		if (item == null) {
			return;
		}
		if (presenter == null) {
			return;
		}
		// The presenter's copies are updated before the row is located, so they change even when
		// the group is not on screen.
		presenter.updateGroupLog(groupIdRef, item);
		presenter.updateLog(item);
		final int updateItem = presenter.indexOfGroup(currentLogs, groupIdRef);
		// Stops when the group is not in currentLogs or the index is out of range.
		if (updateItem < 0 || updateItem >= currentLogs.size()) {
			return;
		}
		// Copies the fresh fields onto the displayed object itself, since the adapter renders that
		// instance.
		if (reloadedLog != null) {
			item.setLogName(reloadedLog.getLogName());
			item.setStartFlag(reloadedLog.getStartFlag());
			item.setCueMeFlag(reloadedLog.getCueMeFlag());
			item.setIsAllPeople(reloadedLog.getIsAllPeople());
			item.setEffectDate(reloadedLog.getEffectDate());
			item.setIsEncrypted(reloadedLog.getIsEncrypted());
			item.setPasswordVerified(reloadedLog.getPasswordVerified());
			item.setPeopleCount(reloadedLog.getPeopleCount());
			item.setLogPeople(reloadedLog.getLogPeople());
			item.setMembers(reloadedLog.getMembers());
			item.setAddGroupFlag(reloadedLog.getAddGroupFlag());
			item.setLastMsgBean(reloadedLog.getLastMsgBean());
		}
		// Sends a partial-change payload carrying the item code and the resume flag, so the
		// adapter can rebind part of the row instead of all of it.
		final MonthSelection pushItems = new MonthSelection(pushMsgItem, onresume);
		logAdapter.notifyItemChanged(updateItem, pushItems);
	}

	/** 重新加载单条日志Item。 */
	private void reloadLogItem(final String groupId,
	                           boolean reloadLogFromDb,
	                           final int pushMsgItem,
	                           final boolean onResume) {
		if (presenter == null) {
			return;
		}
		if (currentLogs == null || currentLogs.size() <= 0) {
			return;
		}

		// The on-screen item is looked up first; the database refresh below runs even when it is
		// not found.
		final Log item = presenter.findLogByGroupId(currentLogs, groupId);
		Log reloadedLog = null;
		// When asked to, fetches the log again by group id, registers it with the presenter, sets
		// its start flag from isGroupLog and refreshes its members.
		if (reloadLogFromDb) {
			reloadedLog = presenter.getLogByGroupId(groupId);
			presenter.addLog(reloadedLog);
			boolean isGroup = presenter.isGroupLog(reloadedLog);
			if (reloadedLog != null) {
				reloadedLog.setStartFlag(isGroup);
			}
			LogGroupUtil.refreshMembers(reloadedLog);
		}
		if (item == null) {
			return;
		}
		updateLogItem(item, groupId, reloadedLog, pushMsgItem, onResume);
	}

	/** 处理日志事件并触发重新加载。 */
	private void handleLogEvent(final ValueHolder event,
	                            final boolean reloadFlag,
	                            final int whichThingToReload) {
		// Ignores events with no usable value; the value is expected to be a String group id and
		// is cast as one.
		if (event == null || CommonUtils.hasEmptyValue(event.value)) {
			return;
		}
		final String groupId = (String) event.value;
		// Defers to onResume when paused; otherwise it reloads at once with onResume false.
		if (isPaused) {
			requestReload(groupId, reloadFlag, whichThingToReload);
		} else {
			reloadLogItem(groupId, reloadFlag, whichThingToReload, false);
		}
	}

	/** 注册网络状态监听。 */
	public void registerNetworkObserver() {
		// Registers this fragment for the onConnected, onLost and onFail callbacks; onDestroy
		// detaches it.
		ImMessageDispatcher.getInstance().attachObserver(this);
	}

	@Override
	protected LogFgPresenter createPresenter() {
		return new LogFgPresenter((MainActivity) getActivity(), this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void TopOpLogEvent(TopFlagHolder tOpLogEvent) {
		// Acts only when the event's value matches the current project id, ignoring case.
		if (tOpLogEvent != null && mProjectIdStr != null && mProjectIdStr.equalsIgnoreCase(tOpLogEvent.value)) {
			isTopOpLog = presenter.hasProjectLogs(mProjectIdStr);
			presenter.loadLocalScenesAsync(mProjectIdStr);
			// Scrolls within the current adapter contents, jumping to the first row.
			scrollLogTo(0);
		}
	}

	@OnClick({R.id.rl_tb_left, R.id.iv_add_log, R.id.rl_main_add, R.id.iv_calendar, R.id.ivlogSearch})
	void btnClick(View view) {
		// Ignores clicks once the fragment is unavailable, before any presenter call.
		if (isFragmentUnavailable()) {
			return;
		}
		switch (view.getId()) {
			case R.id.rl_tb_left:
				presenter.openSettings();
				break;
			case R.id.ivlogSearch:
				presenter.openSearchEntry(mProjectIdStr);
				break;
			case R.id.iv_add_log:
				presenter.startAddLogActivity(mProjectIdStr);
				break;
			case R.id.rl_main_add:
				presenter.showAddMenu(mRlMainAdd);
				break;
			case R.id.iv_calendar:
				presenter.openSelectLogDay(displayedLogs, mProjectIdStr);
				break;
			default:
				break;
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// The banner is refreshed 500 ms after the project loads rather than immediately.
		loadCurrentProject();
		AppUtils2.postDelayed(() -> refreshNetworkState(), 500);
	}

	@Override
	public void initListener() {
		super.initListener();
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(final RefreshLayout refreshLayout) {
				// The 10 ms post lets the refresh animation start; the run prepends monthLogs once
				// per load, reveals the list, hides the prompt and ends the refresh.
				refreshLayout.getLayout().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (needsMonthSync) {
							refreshMonthLogs();
							needsMonthSync = false;
						}
						mRlPullPrompt.setVisibility(View.GONE);
						mRvLog.setVisibility(View.VISIBLE);
						refreshLayout.finishRefresh();
					}
				}, 10);
			}
		});
		RefreshHeaderView header = new RefreshHeaderView(getActivity(), true);
		mRefreshLayout.setRefreshHeader(header);
		// Uses a custom header with a height of 60.
		mRefreshLayout.setHeaderHeight(60);
	}

	/** @param isOK true 表示网络状态正常 */
	public void displayNetworkState(final boolean isOK) {
		// Guards against calls before views are bound or after detach; the timer and the IM
		// callbacks can arrive at either time.
		if (mRlNetworkState == null) {
			return;
		}
		if (isFragmentUnavailable()) {
			return;
		}
		if (!isOK) {
			mRlNetworkState.setVisibility(View.VISIBLE);
		} else {
			mRlNetworkState.setVisibility(View.GONE);
		}
	}

	@Override
	public void displayOrHideProjectInfo(Long projectId, String projectName,
	                                     Long projectCreateUser) {
		// With no project, the header is cleared and both adapters are detached; logAdapter is
		// nulled so the next showLogs builds a fresh one.
		if (projectId == null || projectName == null) {
			mIvAddMenu.setVisibility(View.GONE);
			mIvLogSearch.setVisibility(View.GONE);
			mTvProjectName.setText("");
			logAdapter = null;
			mRvLog.setAdapter(null);
			mRvMonth.setAdapter(null);
		} else {
			bindProjectInfo(mTvProjectName, mTvMyDepartment);
			mIvAddMenu.setVisibility(View.VISIBLE);
			mIvLogSearch.setVisibility(View.VISIBLE);
			// Stores the id as a string, which all event filters compare against with
			// equalsIgnoreCase.
			this.mProjectIdStr = CommonUtils.positiveLongToString(projectId);
			presenter.setProjectId(mProjectIdStr);
		}
	}

	@Override
	public void displayProjectSenceFromDB(List<Log> Logs) {
		LogUtils2.debug(SceneConstants.LOG_TAG, " logFragment start displayProjectSenceFromDB ");
		if (mTvProjectName.getText() == null) {
			showProjectInfo();
			refreshUI();
		}
		// Each load re-arms the one-time prepend of monthLogs.
		needsMonthSync = true;
		isTopOpLog = presenter.hasProjectLogs(mProjectIdStr);
		// Stored by reference, so later changes to the caller's list show up in displayedLogs.
		displayedLogs = Logs;
		if (CollectionUtils.isCollectionEmpty(Logs)) {
			showNoLogs();
		} else {
			loadLogsSafely(displayedLogs);
			mIvCalendar.setVisibility(View.VISIBLE);
		}
		// After each load, the presenter may show the scene guide.
		subscribeLogs();
		LogUtils2.debug(SceneConstants.LOG_TAG, " logFragment end displayProjectSenceFromDB ");
	}

	@Override
	public void initView(View view) {
		bindLogo(ivProjectIcon);
		initRecyclerViews();
		mIvAddSenceButton.setVisibility(View.VISIBLE);
		// Runs after initRecyclerViews, so monthAdapter exists and only needs a redraw.
		reloadData();
	}

	public void showLogs(List<Log> Logs) {
		// The first call creates the adapter over currentLogs; later calls refill that list and
		// redraw it.
		if (logAdapter == null) {
			replaceCurrentLogs(Logs);
			logAdapter = new NewLogAdapter(presenter.mContext, currentLogs, mProjectIdStr, this);
			mRvLog.setAdapter(logAdapter);
		} else {
			if (CollectionUtils.isCollectionEmpty(Logs)) {
				currentLogs.clear();
			}
			replaceCurrentLogs(Logs);
			logAdapter.notifyDataSetChanged();
		}
	}

	/** 获取月列表 RecyclerView。 */
	@Override
	public RecyclerView getRvMonth() {
		return mRvMonth;
	}

	/**
	 * 订阅日志
	 */
	public void subscribeLogs() {
		// Passes this fragment as the guide's listener, so dismissing the guide calls
		// onSceneGuideDismiss.
		presenter.showSceneGuideIfNeeded(getActivity(), this);
	}

	@Override
	public void initData() {
		super.initData();
		loadProjectLogo();
		startNetworkTimer();
		registerNetworkObserver();
		// Starts the first full load only once per life of the flag, while the timer and the
		// observer are started on every call.
		if (needsFullRefresh) {
			loadLogsAndNetwork();
			needsFullRefresh = false;
		}
	}

	/**
	 * 显示项目信息（名称、部门等）
	 */
	public void showProjectInfo() {
		bindProjectInfo(mTvProjectName, mTvMyDepartment);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAddGroupEvent(final TitleHolder event) {
		// This handler and the other group-id handlers differ only in the item code they pass: 3
		// here, 1 for MessageTag, 2 for GroupIdHolder and 4 for ItemNameHolder.
		handleLogEvent(event, true, 3);
	}

	@Override
	public void onConnected() {
		displayNetworkState(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the adapters and lists, releases the presenter and re-arms needsFullRefresh, so a
		// later reuse of the same instance starts clean.
		logAdapter = null;
		monthAdapter = null;
		mTb = null;
		if (monthGroups != null) {
			monthGroups.clear();
		}
		if (currentLogs != null) {
			currentLogs.clear();
		}
		if (presenter != null) {
			presenter.release();
		}
		needsFullRefresh = true;
		ImMessageDispatcher.getInstance().detachObserver(this);
		// Both the task and the timer are cancelled and nulled, so nothing runs against a dead
		// view.
		if (refreshTimerTask != null)
			refreshTimerTask.cancel();
		refreshTimerTask = null;
		if (refreshTimer != null)
			refreshTimer.cancel();
		refreshTimer = null;
	}

	@Override
	public void onFail() {
		displayNetworkState(false);
	}

	// 收到新消息
	@Override
	public void onReceive(final String msg) {
	}

	@Override
	public void onItemLongClick(View view, Log groupLog) {
		presenter.showGroupOperPopup(view, groupLog);
	}

	// 从本地加载日志

	@Subscribe(priority = 2, threadMode = ThreadMode.BACKGROUND)
	public void onLoadLogsFromLocalEvent(final KeyEvent2 event) {
		// Runs on an EventBus background thread, so it touches no views; it only filters by
		// project id and starts the presenter load.
		if (event == null || CommonUtils.isNullOrEmpty(event.data)) {
			return;
		}
		if (!event.data.equalsIgnoreCase(mProjectIdStr)) {
			return;
		}
		presenter.loadLocalScenesAsync(mProjectIdStr);
	}

	@Override
	public void onLost() {
		displayNetworkState(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// From here until onResume, row and list reloads are deferred through the pending fields.
		isPaused = true;
	}

	@Subscribe(priority = 2, threadMode = ThreadMode.BACKGROUND)
	public void onPreLoadLogsFromLocalEvent(final TipEvent event) {
		// Same filter as the local-load event, but it calls presenter.loadProjectLogs instead.
		if (event == null || CommonUtils.isNullOrEmpty(event.data)) {
			return;
		}
		if (!event.data.equalsIgnoreCase(mProjectIdStr)) {
			return;
		}
		presenter.loadProjectLogs(mProjectIdStr);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReloadLogEvent(final AddressHolder event) {
		if (event != null && mProjectIdStr != null
				&& mProjectIdStr.equalsIgnoreCase(event.value)) {
			// Reloads the whole list when the event's value matches the current project id,
			// ignoring case.
			presenter.loadLocalScenesAsync(mProjectIdStr);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
		try {
			// Replays the deferred full reload first, then the single parked row reload, passing
			// onResume true.
			if (needsReloadOnResume) {
				presenter.loadLocalScenesAsync(mProjectIdStr);
				needsReloadOnResume = false;
			}
			if (hasPendingReload) {
				reloadLogItem(pendingGroupId, reloadFromDb, pendingUpdateItem, true);
				hasPendingReload = false;
				reloadFromDb = false;
				// Resetting the fields keeps the same reload from running again on the next
				// resume.
				pendingUpdateItem = 0;
			}
			displayNetworkState(ImMessageDispatcher.getInstance().isChannelConnected());
			// Re-runs the scene-guide check 1000 ms after resuming.
			AppUtils2.postDelayed(() -> delayedSubscribeLogs(), 1000);
		} catch (Exception e) {
			UiUtils.handleException(e);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReturnFromChatToLogListEvent(EmailHolder evt) {
		if (evt == null || CommonUtils.isNullOrEmpty(evt.getValue())) {
			return;
		}
		// Only refreshes the network banner; the list itself is left unchanged.
		displayNetworkState(ImMessageDispatcher.getInstance().isChannelConnected());
	}

	@Override
	public void onSceneGuideDismiss() {
		if (logAdapter != null) {
			// Redraws the row whose index PopupDimens.sLastIndex holds.
			logAdapter.notifyItemChanged(PopupDimens.sLastIndex);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSceneRemoveLogEvent(final NameHolder evt) {
		if (evt == null || CommonUtils.isNullOrEmpty(evt.value)) {
			return;
		}
		final String groupId = evt.value;
		// Removal events for groups not shown here are ignored.
		if (presenter.indexOfGroup(currentLogs, groupId) < 0) {
			return;
		}
		markLogsChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSelectLogDateEvent(final TextHolder event) {
		if (presenter == null) {
			return;
		}
		if (event == null || CommonUtils.isNullOrEmpty(event.getValue())) {
			return;
		}

		// Scrolls to the row matching the picked day, if there is one, and then separately
		// highlights its month when currentLogs has a log in that month.
		final int logIndex = mPresenter.findLogIndexInProject(mProjectIdStr, currentLogs, event.getValue());
		if (logIndex > -1) {
			if (mRvLog != null) {
				scrollLogTo(logIndex);
			}
		}
		final String month = DateHelper.getMonthFromString(event.getValue());
		if (presenter.indexOfLogInMonth(currentLogs, month) < 0) {
			return;
		}
		selectMonthTag(currentLogs, month);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSwitchCurProjDepartmentEvent(final ProfileListEvent event) {
		if (event == null || event.getData() == null) return;
		final SelectableItem info = event.getData();
		if (info == null) return;
		// Acts only when ProfessionManager accepts the selected id, parsed with parseIntSafe.
		if (ProfessionManager.getInstance().isJob47(context, CommonUtils.parseIntSafe(info.getId()))) {
			loadCurrentProject();
			refreshUI();
			bindProjectInfo(mTvProjectName, mTvMyDepartment);
			mProjectIdStr = ProjectServiceImpl.getInstance().getCurrentProjectId();
			// reloadData clears the lists before SceneSync refreshes the new project, so no rows
			// from the old project remain.
			reloadData();
			SceneSync.getInstance().refreshProject(mProjectIdStr);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateLogMessageEvent(final MessageTag event) {
		handleLogEvent(event, true, 1);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateLogNameEvent(final GroupIdHolder event) {
		handleLogEvent(event, true, 2);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateLogPeopleEvent(final ItemNameHolder event) {
		handleLogEvent(event, true, 4);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateLogUnreadEvent(final ViewEvent event) {
		if (event == null || CommonUtils.isNullOrEmpty(event.data)) {
			return;
		}
		// Updates unread state without a database read, using item code 1; unlike handleLogEvent,
		// it runs even while paused.
		reloadLogItem(event.data, false, 1, false);
	}

	@Override
	public void initViews() {
		if (isFragmentUnavailable()) {
			return;
		}
		// Schedules a project info refresh only when isProjectRefreshNeeded returns false.
		if (!isProjectRefreshNeeded()) {
			presenter.scheduleProjectInfoRefresh();
		}
	}

	@Override
	public void reloadData() {
		// Resets the load flags and clears all lists, so the next delivery is treated as a first
		// display.
		needsFullRefresh = true;
		isFirstDisplay = true;
		needsMonthSync = true;
		if (currentLogs != null) {
			currentLogs.clear();
		}
		if (logAdapter != null) {
			logAdapter.notifyDataSetChanged();
		}
		if (monthLogs != null) {
			monthLogs.clear();
		}
		if (monthGroups != null) {
			monthGroups.clear();
		}
		if (monthAdapter != null) {
			monthAdapter.notifyDataSetChanged();
		} else {
			// Creates the month adapter if it does not exist yet, so later calls can rely on it.
			initMonthAdapter();
		}
	}

	@Override
	protected void bindLogo(CircleImageView logoView) {
		// Only stores the view; loadProjectLogo draws into it later.
		this.mLogoView = logoView;
	}

	@Override
	public void refreshUI() {
		loadProjectLogo();
		showProjectInfo();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_logs;
	}

	@Override
	public void onFreshUnreadMsgCount(final HashMap<String, SceneUnreadItem> groupUnreadInfoBeanHashMap) {

	}

	@Override
	public void onSendResult(final String msg, final boolean isSend) {

	}

	/**
	 * Holder class for getInstance; the JVM initialises it on first access, which keeps creation
	 * lazy and thread-safe.
	 */
	private static class SingletonHolder {
		private static final LogFragment INSTANCE = new LogFragment();
	}

	/**
	 * Created with the instance and only ever cleared or refilled, never reassigned; the adapter
	 * is built over this list.
	 */
	private List<Log> currentLogs = new ArrayList<>();
	private List<Log> monthLogs = new ArrayList<>();
}
