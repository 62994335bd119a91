/*
 * Presents the log timeline for the current project and connects the view to the local scene
 * database, the log list helper and several popups. Loading runs on the shared executor: scenes
 * are read and converted to Log objects, then stored and annotated with last messages, group
 * members and other state. The finished list is posted back through the handler to the view's
 * displayProjectSenceFromDB. Many public methods are thin delegations to LogListHelper for index
 * lookups, filters and counts over a List<Log> that the caller supplies. Other methods open
 * related screens or XPopup dialogs from the hosting BaseActivity.
 */
package com.velreren.youxi.business.main.log.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.velreren.youxi.R;
import com.velreren.youxi.business.addlog.AddLogActivity;
import com.velreren.youxi.business.addlog.Log;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.business.log.search.SearchEntryActivity;
import com.velreren.youxi.business.main.log.GuideSceneHelper;
import com.velreren.youxi.business.main.log.date.ui.SelectLogDayActivity;
import com.velreren.youxi.business.main.log.timeline.LogListHelper;
import com.velreren.youxi.business.main.log.timeline.LogSceneGroups;
import com.velreren.youxi.business.main.log.ui.GroupOperPopup;
import com.velreren.youxi.business.main.log.ui.LogMonthAdapter;
import com.velreren.youxi.business.main.log.ui.NewLogAdapter;
import com.velreren.youxi.business.main.log.ui.SceneListGuidePopup;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.date.bean.DayCountBean;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.youxi.common.date.bean.MonthsDataBean;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.guide.GuideChecker;
import com.velreren.youxi.common.guide.GuidePrefs;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.permission.ProjectPermissionChecker;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.scene.SceneConstants;
import com.velreren.youxi.common.ui.popup.AddMenuPopup;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.manager.ThreadManager;
import com.velreren.youxi.ui.view.ILogFgView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

public class LogFgPresenter extends BasePresenter<ILogFgView> {
    protected long timestamp;
    private String projectId;
    private int mTimes;
    /**
     * Holds the latest list produced by processLoadedLogs or processProjectLogs; each load
     * replaces the whole reference.
     */
    private List<Log> mLogs = new ArrayList<>();
    private String TAG = LogFgPresenter.class.getSimpleName();
    public static final int DEFAULT_TYPE = 1;
    public final int type;
    private final boolean enabled;
    /**
     * Built with Handler(Callback), so it binds to the Looper of the thread that runs the
     * constructor; every display post from the executor lands there.
     */
    public Handler handler;
    /**
     * Held separately from getView(); displayCurrentProject and postDisplayProjectScenes use this
     * field directly, with no null check.
     */
    private ILogFgView view;

    private LogListHelper logRepository;

    private AddMenuPopup menuPopup;

    /**
     * Taken from ThreadManager in the constructor and used for both steps of a load: the scene
     * read and the later post to the view.
     */
    ExecutorService executor;

    /**
     * Sets the fixed type and enabled values and the main-side handler, then creates the helper
     * and gets the executor. Must run on a thread with a Looper, because the handler captures the
     * current one.
     */
    public LogFgPresenter(BaseActivity context, ILogFgView v) {
        super(context);
        this.type = LogFgPresenter.DEFAULT_TYPE;
        this.enabled = true;
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {

                }
                return false;
            }
        });
        this.view = v;
        logRepository = new LogListHelper();
        executor = ThreadManager.getInstance().getExecutor();
    }

    private boolean containsMonthLogs(@NonNull final String logDefaultGroupId, @NonNull final List<Log> logList) {
        return logRepository.hasStartedLogInMonth(logDefaultGroupId, logList);
    }

    /**
     * Hands the list to the handler's thread so the view receives it there, even when the load ran
     * on the executor.
     */
    private void postDisplayProjectScenes(final List logList) {
        handler.post(new Runnable() {
            public void run() {
                LogFgPresenter.this.view.displayProjectSenceFromDB(logList);
            }
        });
    }

    private void loadLocalSceneList(String projectId) {
        loadLocalSceneData(projectId);
    }

    private void scrollToMonthInList(int position, String logGroup, LogMonthAdapter adapterMonth) {
        scrollToMonth(position, logGroup, adapterMonth);
    }

    private void onRefreshProjectInfo() {
        refreshProjectInfo();
    }

    private boolean shouldShowSceneGuide() {
        // True only when the scene-list guide has not been listed yet and GuideChecker reports
        // that guides are needed.
        return !GuideSceneHelper.isGuideSceneListed(AppManager.getInstance().getContext()) && GuideChecker.isGuideNeeded();
    }

    /**
     * With no current project, the view is told to hide project info with three nulls. Otherwise
     * it shows id, name and creator, stores the id as projectId and starts an async scene load.
     */
    private void displayCurrentProject() {
        AppProject appProject = ProjectServiceImpl.getInstance().getCurrentProject();
        if (appProject == null) {
            view.displayOrHideProjectInfo(null, null, null);
        } else {
            view.displayOrHideProjectInfo(appProject.getId(), appProject.getName(), appProject.getCreateUid());
            long groupId = appProject.getId();
            // projectId must be set before loadScenesIfProject, because that method passes the
            // field, not a parameter, to loadLocalScenesAsync.
            projectId = CommonUtils.positiveLongToString(groupId);
            loadScenesIfProject();
        }
    }

    private void loadScenesIfProject() {
        AppProject project = ProjectServiceImpl.getInstance().getCurrentProject();
        if (project != null)
            loadLocalScenesAsync(projectId);
    }

    private void showSceneListGuide(@NonNull Activity a, @NonNull SceneListGuidePopup.OnSceneGuideClickListener sgl) {
        Context ctx = AppManager.getInstance().getContext();
        // The flag is set before the popup is shown, so the guide appears at most once per stored
        // preference even if the user never taps it.
        boolean flag = GuidePrefs.isUsed(ctx, "OpenGuideSceneList", "OpenGuideSceneListKey");
        if (flag) return;

        GuidePrefs.setUsed(ctx, true, "OpenGuideSceneList", "OpenGuideSceneListKey");
        SceneListGuidePopup sgp = new SceneListGuidePopup(mContext, a, sgl);
        new XPopup.Builder(a)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(sgp)
                .show();
    }

    private void postLogsToView(@NonNull List<Log> logList) {
        // Adds one more executor hop before posting; the view still receives the list on the
        // handler's thread.
        executor.submit(() -> {
            postDisplayProjectScenes(logList);
        });
    }

    private Log convertToLog(TBSenceBean sence) {
        return LogListHelper.toLog(sence);
    }

    public static List<Log> convertSceneBeans(List<TBSenceBean> sencelist) {
        return LogListHelper.toLogList(sencelist);
    }

    /**
     * The RecyclerView scroll is skipped when the view or its month list is absent, but the
     * adapter is still notified and the month selected.
     */
    private void scrollToMonth(int position, String logGroup, LogMonthAdapter adapterMonth) {
        if (getView() != null) {
            if (getView().getRvMonth() != null) {
                getView().getRvMonth().scrollToPosition(position);
            }
        }
        adapterMonth.notifyItemChanged(position);
        adapterMonth.selectMonth(logGroup);
    }

    public String getProjectId() {
        return projectId;
    }

    public int getLogCount(List<Log> data) {
        return logRepository.countLogs(data);
    }

    /**
     * Returns the first index whose effect date equals logGroup, ignoring case, or -1 for empty
     * input or no match. Example: data [A(date X, isTop 1), B(date X, isTop 0)] gives 0 when the
     * flag is false and 1 when it is true.
     */
    public int findLogIndexByDate(final List<Log> data, final String logGroup, final boolean hadMultiGroupInDateFlag) {
        if (CollectionUtils.isCollectionEmpty(data) || CommonUtils.isNullOrEmpty(logGroup))
            return -1;
        int i = 0, size = data.size();
        while (i < size) {
            Log log = data.get(i);
            // with several groups on one date, only a non-top log counts
            if (log != null && logGroup.equalsIgnoreCase(log.getEffectDate())
                    && (!hadMultiGroupInDateFlag || log.getIsTop() == 0)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public int findLogIndexInProject(String projectId, List<Log> data, String logGroup) {
        if (CollectionUtils.isCollectionEmpty(data) || CommonUtils.isNullOrEmpty(logGroup))
            return -1;
        // The number of scenes stored for that date decides whether top logs are skipped: more
        // than one scene sets the flag passed to findLogIndexByDate.
        List<TBSenceBean> list = logRepository.querySceneByDate(projectId, logGroup);
        if (CollectionUtils.isCollectionEmpty(list)) return -1;
        return findLogIndexByDate(data, logGroup, list.size() > 1);
    }

    public String getLogSummary(List<Log> data) {
        return logRepository.yearOf(data);
    }


    /**
     * 根据日志分组id查询对应的Log
     *
     * @param groupId TBSence中scene_id值
     */
    public Log getLogByGroupId(String groupId) {
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return null;
        }
        // Null when the id is empty, not a number, or has no row; the member flag is only set on a
        // non-null result.
        TBSenceBean sence = findSceneBeanByGroupId(groupId);
        Log log = null;
        if (sence != null) {
            log = convertToLog(sence);
        }
        if (log != null) {
            String logId = groupId;
            // Marks the log with whether the logged-in user belongs to this group, so the caller
            // can show join state without another query.
            boolean add = LogGroupUtil.isCurrentUserMember(logId);
            log.setAddGroupFlag(add);
        }
        return log;
    }

    public int indexOfGroup(List<Log> data, final String logId) {
        return logRepository.indexOfLogId(data, logId);
    }

    public String getGroupIdAt(List<Log> data, int position) {
        return logRepository.monthAt(data, position);
    }

    public int indexOfMonth(List<MonthLogBean> datas, String monthDefaultGroupId) {
        return logRepository.indexOfMonthBean(datas, monthDefaultGroupId);
    }

    public int indexOfLogInMonth(List<Log> data, String currentMonthDefaultGroupId) {
        return logRepository.indexOfMonth(data, currentMonthDefaultGroupId);
    }

    public int getFirstVisiblePosition(RecyclerView recyclerView) {
        return logRepository.getFirstVisiblePosition(recyclerView);
    }

    public boolean isGroupLog(@NonNull Log log) {
        return logRepository.isToday(log);
    }

    public List<Log> getTopLogs(List<Log> data) {
        return logRepository.filterByStartFlag(data, true);
    }

    public int countGroups(final List<Log> data) {
        return logRepository.indexOfTopLog(data);
    }

    public List<Log> getNonTopLogs(List<Log> data) {
        return logRepository.filterByStartFlag(data, false);
    }

    /**
     * Null or empty input gives a new empty list rather than null; other input is converted by
     * LogListHelper.
     */
    public List<Log> toLogs(List<TBSenceBean> senceBeans) {
        ArrayList<Log> list = new ArrayList<>();
        if (CollectionUtils.isCollectionEmpty(senceBeans)) return list;
        return convertSceneBeans(senceBeans);
    }

    public Log findLogByGroupId(List<Log> logList, String groupId) {
        return logRepository.findLogById(logList, groupId);
    }

    public boolean isGroupAdmin(final String groupId) {
        if (CommonUtils.isNullOrEmpty(groupId)) return false;
        // An empty group id is treated as no admin right, without building a checker.
        return new ProjectPermissionChecker().hasGroupAdminRight(groupId);
    }

    public boolean hasLogs(List<Log> data) {
        return logRepository.hasStartedLog(data);
    }

    /**
     * 打开添加日志
     */
    public void startAddLogActivity(String logGroupId) {
        try {
            // The group id travels under the "projectId" extra. Any exception from the launch or
            // the transition is passed to UiUtils.handleException instead of propagating.
            if (CommonUtils.isNullOrEmpty(logGroupId)) return;
            Intent intent = new Intent(mContext, AddLogActivity.class);
            String groupIdExtra = "projectId";
            intent.putExtra(groupIdExtra, logGroupId);
            mContext.startActivity(intent);
            mContext.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public void openSelectLogDay(final List<Log> logs, final String projectId) {
        if (CollectionUtils.isCollectionEmpty(logs) || CommonUtils.isNullOrEmpty(projectId)) return;
        // The day picker is opened only when at least one log produced a month entry. If every log
        // is skipped, for example as an all-scenes log or for lacking a date, nothing happens.
        TreeMap<String, DayCountBean> dayCountMap = buildMonthDateMap(logs, projectId);
        if (CollectionUtils.isMapNotEmpty(dayCountMap)) {
            BaseActivity activity = this.mContext;
            Intent intent = new Intent(this.mContext, SelectLogDayActivity.class);
            MonthsDataBean monthBean = new MonthsDataBean();
            monthBean.setMonthDateMap(dayCountMap);
            Gson gson = new Gson();
            // The month map crosses to SelectLogDayActivity as a Gson JSON string under
            // "monthDateBean", so the receiver must parse it back into MonthsDataBean.
            intent.putExtra("monthDateBean", gson.toJson(monthBean));
            activity.jumpToActivityWithBottomToUpAnimation(intent, this.mContext);
        }
    }

    public void openSearchEntry(String projectId) {
        if (CommonUtils.isNullOrEmpty(projectId)) return;
        Intent intent = new Intent(mContext, SearchEntryActivity.class);
        intent.putExtra("projectId", projectId);
        mContext.startActivity(intent);
    }

    /**
     * With no current project, only the project info is hidden. Otherwise offline messages are
     * refreshed for the project id, then displayCurrentProject runs, which also queues a scene
     * reload.
     */
    public void refreshProjectInfo() {
        AppProject appProject = ProjectServiceImpl.getInstance().getCurrentProject();

        if (appProject == null) {
            if (getView() != null) {
                getView().displayOrHideProjectInfo(null, null, null);
            }
            return;
        }
        long id = appProject.getId();
        String gId = CommonUtils.positiveLongToString(id);
        loadLogsByProject(gId);
        refreshProjectInfoSafely();
    }

    public boolean containsTopLog(List<Log> logList) {
        return logRepository.hasUnstartedLog(logList);
    }

    public boolean hasProjectLogs(String projectId) {
        return logRepository.hasTopScene(projectId);
    }

    /**
     * Groups each dated log into a map keyed by its month, where each value maps dates to their
     * scene counts. Null logs, null dates, all-scenes logs and dates whose month string is empty
     * are skipped. TreeMap keeps months and dates in key order.
     */
    public TreeMap<String, DayCountBean> buildMonthDateMap(List<Log> logs, final String projectId) {
        TreeMap<String, DayCountBean> dayCountMap = new TreeMap<>();
        if (CollectionUtils.isCollectionEmpty(logs)) return dayCountMap;
        TreeMap<String, Integer> dayCount = new TreeMap<>();

        Iterator<Log> itLog = logs.iterator();
        while (itLog.hasNext()) {
            Log log = itLog.next();
            if (log == null) continue;
            String effectDate = log.getEffectDate();
            if (effectDate == null) continue;

            boolean allScenesLog = logRepository.isAllScenesLog(log);
            if (allScenesLog) {
                continue;
            }
            String monthStr = CalendarDateUtils.truncateToMonth(effectDate);
            if (CommonUtils.isNullOrEmpty(monthStr)) continue;

            // Scene counts are cached per date in dayCount, so repeated logs on one date query
            // countScenesByDate once while the cache lasts.
            int count = 0;
            if (!dayCount.containsKey(effectDate)) {
                count = logRepository.countScenesByDate(effectDate, projectId);
                dayCount.put(effectDate, count);
            } else {
                count = dayCount.get(effectDate);
            }

            boolean containsKey = dayCountMap.containsKey(monthStr);
            // The first date seen for a month starts the new bean's own map with that date.
            // Later dates of that month are written straight into the bean's own map.
            if (!containsKey) {
                //.还没有月对应的日期详情
                DayCountBean dayCountBean = new DayCountBean();
                // Example: dates D1 and D2 in month M with counts 3 and 5 end as M -> {D1: 3, D2:
                // 5}. D1 creates the bean, and D2 is put into that same inner map in the else
                // branch.
                TreeMap<String, Integer> monthDays = new TreeMap<>();
                monthDays.put(effectDate, count);
                dayCountBean.setDayCounts(monthDays);
                dayCountMap.put(monthStr, dayCountBean);
                // Replacing dayCount clears the per-date cache each time a new month key is
                // created. A date seen before that point is counted again if it shows up later.
                dayCount = new TreeMap<>();
            } else {
                DayCountBean dayCountBean = dayCountMap.get(monthStr);
                if (dayCountBean != null) {
                    TreeMap<String, Integer> dayCounts = dayCountBean.getDayCounts();
                    // The inner map always holds at least the date that created it, so this check
                    // passes for beans built above.
                    if (CollectionUtils.isMapNotEmpty(dayCounts)) {
                        dayCounts.put(effectDate, count);
                    }
                    dayCountMap.remove(monthStr);
                    dayCountMap.put(monthStr, dayCountBean);
                }
            }
        }
        return dayCountMap;
    }

    /**
     * Any exception from showing the project or starting its scene load is handled by UiUtils
     * instead of reaching the caller.
     */
    public void refreshProjectInfoSafely() {
        try {
            displayCurrentProject();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public void prepareLogs(List<Log> logs) {
        logRepository.prepareLogs(logs);
    }

    /**
     * Runs loadLocalSceneData on the executor, which reads, converts and annotates the scenes,
     * then posts the result to the view.
     */
    public void loadLocalScenesAsync(final String projectId) {
        executor.submit(() -> {
            loadLocalSceneList(projectId);
        });
    }

    public void updateLog(Log log) {
        logRepository.updateCueFlag(log);
    }

    public void showSceneGuideIfNeeded(Activity a, SceneListGuidePopup.OnSceneGuideClickListener sgl) {
        if (a == null) return;
        if (shouldShowSceneGuide()) {
            showSceneListGuide(a, sgl);
        }
    }

    /**
     * This method, updateGroupLog and saveLogs are synchronized on the presenter, so their helper
     * calls do not overlap when threads call them together.
     */
    public synchronized void addLog(Log data) {
        logRepository.loadLastMessage(data);
    }

    public void showGroupOperPopup(View anchorView, Log log) {
        // Needs a log with an id and a current projectId. The popup then opens only for a started
        // log, or for a group where the user has admin rights.
        if (log == null || CommonUtils.isNullOrEmpty(projectId) || CommonUtils.isNullOrEmpty(log.getLogid())) {
            return;
        }
        if (!log.getStartFlag() && !isGroupAdmin(log.getLogid())) return;

        GroupOperPopup popup = new GroupOperPopup(mContext, mContext, log, projectId);
        new XPopup.Builder(this.mContext)
                .asCustom(popup)
                .show();
    }

    public synchronized void updateGroupLog(String groupId, Log data) {
        logRepository.loadUnreadCount(groupId, data);
    }

    /**
     * Parses the trimmed id as a long, so " 42 " gives 42, and returns null for text that is not a
     * number. It then loads the logged-in user's rows for that scene.
     */
    public TBSenceBean findSceneBeanByGroupId(String groupId) {
        if (CommonUtils.isNullOrEmpty(groupId)) return null;
        long sceneId;
        try {
            sceneId = Long.parseLong(groupId.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        DBTbOperator dbTpOp = DBTbOperator.getInstance();
        String user_id = LoginManager.getLoginedUser().getUserId();
        // Rows are ordered by effectDate, then create_time, both descending, so get(0) is the
        // newest entry for that scene.
        List<TBSenceBean> select = dbTpOp.findBySql(TBSenceBean.class, "select * from tb_sence where user_id =" + user_id + " and scene_id = " + sceneId + " order by effectDate desc ,create_time desc");

        if (!CollectionUtils.isCollectionEmpty(select)) {
            return select.get(0);
        }
        return null;
    }

    public synchronized void saveLogs(List<Log> logList) {
        logRepository.loadLastMessages(logList);
    }

    public void loadLogsByProject(String projectId) {
        logRepository.refreshOfflineMessages(projectId);
    }

    public Map<String, Integer> countLogsByMonth(List<Log> logList) {
        return logRepository.buildMonthIndex(logList);
    }

    public void syncMonthWithScroll(RecyclerView rvGroup, NewLogAdapter mAdapter, LogMonthAdapter monthAdapter) {
        // Only runs once the list has laid out children. The first visible log is mapped to its
        // month id, which is then looked up in the month adapter.
        if (rvGroup == null || rvGroup.getChildCount() <= 0) return;
        try {
            int firstVisiblePosition = getFirstVisiblePosition(rvGroup);
            if (firstVisiblePosition >= 0 && CollectionUtils.isCollectionNotEmpty(mAdapter.getLogs())) {
                if (firstVisiblePosition < mAdapter.getLogs().size()) {
                    if (CollectionUtils.isCollectionNotEmpty(monthAdapter.getData())) {

                        String mdtId = getGroupIdAt(mAdapter.getLogs(), firstVisiblePosition);
                        if (CommonUtils.isNullOrEmpty(mdtId)) return;
                        int position = indexOfMonth(monthAdapter.getData(), mdtId);

                        if (position >= 0 && position < monthAdapter.getData().size()) {
                            // The scroll is posted with a delay argument of 2 rather than run at
                            // once; scrollToMonth then scrolls the month list and selects that
                            // month.
                            AppUtils2.postDelayed(() -> {
                                scrollToMonthInList(position, mdtId, monthAdapter);
                            }, 2);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public void scheduleProjectInfoRefresh() {
        // Defers the refresh through AppUtils2.postDelayed with a delay argument of 1 instead of
        // running it inline.
        AppUtils2.postDelayed(() -> {
            onRefreshProjectInfo();
        }, 1);
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void loadLocalSceneData(final String projectId) {
        // mTimes counts the calls to this method, and the log line shows the count before the
        // increment.
        LogUtils2.log(SceneConstants.LOG_TAG, "LogFgPresenter  mTimes" + this.mTimes++);
        LogUtils2.log(SceneConstants.LOG_TAG, "LogFgPresenter start doLoadLocalSceneExceptMember");
        List<Log> logList = loadLocalLogs(projectId);
        LogUtils2.log(SceneConstants.LOG_TAG, "LogFgPresenter after doLoadLocalSceneExceptMember");

        LogUtils2.log(SceneConstants.LOG_TAG, "LogFgPresenter start doLoadLocalSceneMember");
        processLoadedLogs(logList);
        LogUtils2.log(SceneConstants.LOG_TAG, "LogFgPresenter end doLoadLocalSceneMember");
    }

    public void showAddMenu(View anchor) {
        if (menuPopup == null){
            // Built once, anchored to the first anchor passed; later calls toggle that same
            // instance, so a different anchor does not move it.
            menuPopup = (AddMenuPopup) new XPopup.Builder(mContext)
                    .atView(anchor)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .hasShadowBg(false)
                    .popupPosition(PopupPosition.Right)
                    .asCustom(new AddMenuPopup(mContext, true));
        }
        menuPopup.toggle();
    }

    /**
     * Uses the future-based section load and returns an empty list when it yields nothing.
     * Otherwise the converted logs get last messages through saveLogs and are prepared before
     * return.
     */
    public List<Log> loadLocalLogs(final String projectId) {
        LogSceneGroups groups = logRepository.loadSceneSectionsWithFuture(projectId);
        List<Log> logList = new ArrayList<>();
        if (groups != null) {
            logList = convertSceneBeans(groups.getAllScenes());
            saveLogs(logList);
            prepareLogs(logList);
        }
        return logList;
    }

    public void openSettings() {
        ProjectRouter.showLeftDrawer(mContext);
    }

    /**
     * Refreshes group members on the given list, stores it as mLogs, then posts it to the view.
     * The view receives the same list object.
     */
    public void processLoadedLogs(@NonNull List<Log> logList) {

        LogUtils2.log(SceneConstants.LOG_TAG, " LogFgPresenter start dealGroupMembers ");
        LogGroupUtil.refreshMembersOfLogs(logList);
        LogUtils2.log(SceneConstants.LOG_TAG, " LogFgPresenter end dealGroupMembers ");

        this.mLogs = logList;
        postLogsToView(logList);
    }


    public void release() {
        // Passing null removes every pending callback and message, so a display post still queued
        // after release never reaches the view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Synchronous counterpart of loadLocalSceneData: it reads through loadLogsFromDb and hands the
     * result on, on whatever thread calls it.
     */
    public void loadProjectLogs(final String projectId) {
        List<Log> dataList = loadLogsFromDb(projectId);
        processProjectLogs(dataList);
    }

    public List<Log> loadLogsFromDb(final String groupId) {
        // Uses loadSceneSections instead of the future-based variant. The save and prepare steps
        // are the same as in loadLocalLogs.
        LogSceneGroups groups = logRepository.loadSceneSections(groupId);
        List<Log> logList = new ArrayList<>();
        if (groups != null) {
            logList = convertSceneBeans(groups.getAllScenes());

            saveLogs(logList);
            prepareLogs(logList);
        }
        return logList;
    }

    /**
     * Same steps as processLoadedLogs: refresh members, store the list as mLogs, post it to the
     * view.
     */
    public void processProjectLogs(@NonNull List<Log> logList) {
        LogUtils2.log(SceneConstants.LOG_TAG, " LogFgPresenter start dealGroupMembers ");
        LogGroupUtil.refreshMembersOfLogs(logList);
        LogUtils2.log(SceneConstants.LOG_TAG, " LogFgPresenter end dealGroupMembers ");

        this.mLogs = logList;
        postLogsToView(logList);
    }

    /**
     * Returns -1 for empty logs or an empty id. Otherwise it picks a lookup based on whether the
     * month has a started log in the list.
     */
    public int getMonthPosition(final String monthDefaultGroupId, final List<Log> logs) {
        if (CollectionUtils.isCollectionEmpty(logs) || CommonUtils.isNullOrEmpty(monthDefaultGroupId)) return -1;
        return containsMonthLogs(monthDefaultGroupId, logs) ?
                findMonthIndex(monthDefaultGroupId, logs) : findMonthIndexByList(monthDefaultGroupId, logs);
    }

    public int findMonthIndex(final String currentMonthDefaultGroupId, final List<Log> logs) {
        return logRepository.indexOfLogInMonth(currentMonthDefaultGroupId, logs);
    }

    public int findMonthIndexByList(final String currentMonthDefaultGroupId, final List<Log> logs) {
        return logRepository.indexOfLogInMonth(currentMonthDefaultGroupId, logs);
    }

    /**
     * Delegates to the helper's current-month index over the given list.
     */
    public int getFirstGroupPosition(List<Log> logList) {
        return logRepository.indexOfCurrentMonth(logList);
    }
}
