package com.velreren.youxi.business.main.log.timeline;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.addlog.Log;
import com.velreren.youxi.business.chat.cue.CueUtils;
import com.velreren.youxi.common.business.message.MsgIndexManager;
import com.velreren.youxi.common.business.message.service.OfflineMsgModel;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.db.bean.TBMsgIndexBean;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.date.DateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The log list of the main screen, read from the scenes stored for a project: scenes become logs,
 * logs are found by id, date and month, and each log gets its last message, unread count and cue
 * flag. Dates are "yyyy-MM-dd"; a month is its number, "7" for July.
 */
public class LogListHelper {

    /**
     * A stored scene as a log of the list. Null stays null.
     */
    public static Log toLog(TBSenceBean sence) {
        if (sence == null) {
            return null;
        }
        Log log = new Log();
        log.setLogid(sence.getSceneId() == null ? null : String.valueOf(sence.getSceneId()));
        log.setUserId(sence.getUserId() == null ? null : String.valueOf(sence.getUserId()));
        log.setLogName(sence.getName());
        log.setLogType(sence.getType());
        log.setLogImg(sence.getGroupImg());
        log.setCreateTime(sence.getCreateTime());
        log.setEffectDate(sence.getEffectDate());
        log.setIsTop(sence.getIsTop());
        log.setTopTime(sence.getTopTime());
        log.setIsEncrypted(sence.getIsEncrypted());
        log.setStartFlag(sence.getIsStart() == 1);
        log.setPasswordVerified(sence.getPwdVerified());
        log.setIsAllPeople(sence.getIsAllPeople());
        log.setPeopleCount((int) CommonUtils.parseLongSafe(sence.getGroupPeopleNum()));
        log.setLogPeople(joinPeople(sence.getPeoples()));
        log.setDateBean(CalendarDateUtils.parseDate(sence.getEffectDate()));
        return log;
    }

    public static List<Log> toLogList(List<TBSenceBean> sencelist) {
        List<Log> logs = new ArrayList<>();
        if (sencelist != null) {
            for (TBSenceBean sence : sencelist) {
                Log log = toLog(sence);
                if (log != null) {
                    logs.add(log);
                }
            }
        }
        return logs;
    }

    /**
     * The scene's people, a JSON array of {userId, userName}, as "name1,name2"; text that is no
     * such array is kept as it is.
     */
    private static String joinPeople(String peoples) {
        if (CommonUtils.isNullOrEmpty(peoples) || !peoples.trim().startsWith("[")) {
            return peoples;
        }
        try {
            JSONArray array = JSON.parseArray(peoples);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                Object item = array.get(i);
                names.add(item instanceof JSONObject ? ((JSONObject) item).getString("userName") : String.valueOf(item));
            }
            return CommonUtils.joinList(names, ",");
        } catch (Exception e) {
            return peoples;
        }
    }

    /**
     * The month of the log's effect date as the month list names it: "2017-07-01" gives "7".
     */
    private static String monthOf(Log log) {
        return log == null ? null : DateHelper.getMonthFromString(log.getEffectDate());
    }

    public int countLogs(List<Log> logs) {
        int count = 0;
        if (logs != null) {
            for (Log log : logs) {
                if (log != null) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The year ("yyyy") of the first log with an effect date, or "".
     */
    public String yearOf(List<Log> logs) {
        if (logs != null) {
            for (Log log : logs) {
                if (log != null && log.getEffectDate() != null && log.getEffectDate().length() >= 4) {
                    return log.getEffectDate().substring(0, 4);
                }
            }
        }
        return "";
    }

    public int indexOfLogId(List<Log> logs, String logId) {
        if (logs == null || CommonUtils.isNullOrEmpty(logId)) {
            return -1;
        }
        for (int i = 0; i < logs.size(); i++) {
            Log log = logs.get(i);
            if (log != null && logId.equalsIgnoreCase(log.getLogid())) {
                return i;
            }
        }
        return -1;
    }

    public Log findLogById(List<Log> logs, String logId) {
        int index = indexOfLogId(logs, logId);
        return index < 0 ? null : logs.get(index);
    }

    /**
     * The month of the log at position, or null out of range.
     */
    public String monthAt(List<Log> logs, int position) {
        if (logs == null || position < 0 || position >= logs.size()) {
            return null;
        }
        return monthOf(logs.get(position));
    }

    public int indexOfMonthBean(List<MonthLogBean> months, String month) {
        if (months == null || CommonUtils.isNullOrEmpty(month)) {
            return -1;
        }
        for (int i = 0; i < months.size(); i++) {
            MonthLogBean bean = months.get(i);
            if (bean != null && month.equalsIgnoreCase(bean.getMonth())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first log of the month, or -1.
     */
    public int indexOfMonth(List<Log> logs, String month) {
        if (logs == null || CommonUtils.isNullOrEmpty(month)) {
            return -1;
        }
        for (int i = 0; i < logs.size(); i++) {
            if (month.equalsIgnoreCase(monthOf(logs.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfLogInMonth(String month, List<Log> logs) {
        return indexOfMonth(logs, month);
    }

    public int indexOfCurrentMonth(List<Log> logs) {
        return indexOfMonth(logs, DateHelper.getMonthOfYearString());
    }

    public boolean hasStartedLogInMonth(String month, List<Log> logs) {
        if (logs == null || CommonUtils.isNullOrEmpty(month)) {
            return false;
        }
        for (Log log : logs) {
            if (log != null && log.getStartFlag() && month.equalsIgnoreCase(monthOf(log))) {
                return true;
            }
        }
        return false;
    }

    public int getFirstVisiblePosition(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        return -1;
    }

    /**
     * Whether the log takes effect today.
     */
    public boolean isToday(Log log) {
        return log != null && DateHelper.getTodayString().equalsIgnoreCase(log.getEffectDate());
    }

    /**
     * The logs whose start flag is the one given, in their order.
     */
    public List<Log> filterByStartFlag(List<Log> logs, boolean started) {
        List<Log> result = new ArrayList<>();
        if (logs != null) {
            for (Log log : logs) {
                if (log != null && log.getStartFlag() == started) {
                    result.add(log);
                }
            }
        }
        return result;
    }

    /**
     * The first pinned log, or -1.
     */
    public int indexOfTopLog(List<Log> logs) {
        if (logs != null) {
            for (int i = 0; i < logs.size(); i++) {
                if (logs.get(i) != null && logs.get(i).getIsTop() == 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean hasStartedLog(List<Log> logs) {
        return !filterByStartFlag(logs, true).isEmpty();
    }

    public boolean hasUnstartedLog(List<Log> logs) {
        return !filterByStartFlag(logs, false).isEmpty();
    }

    /**
     * Whether the log shows every scene record (its people are "all").
     */
    public boolean isAllScenesLog(Log log) {
        return log != null && log.getIsAllPeople() == 1;
    }

    private List<TBSenceBean> scenesOf(String projectId) {
        List<TBSenceBean> scenes = null;
        if (!CommonUtils.isNullOrEmpty(projectId)) {
            scenes = DBTbOperator.getInstance().selectWhereByWhereOrderBy(TBSenceBean.class, "project_id",
                    CommonUtils.parseLongSafe(projectId), "effectDate");
        }
        return scenes == null ? new ArrayList<>() : scenes;
    }

    public List<TBSenceBean> querySceneByDate(String projectId, String date) {
        List<TBSenceBean> result = new ArrayList<>();
        for (TBSenceBean scene : scenesOf(projectId)) {
            if (date != null && date.equalsIgnoreCase(scene.getEffectDate())) {
                result.add(scene);
            }
        }
        return result;
    }

    public int countScenesByDate(String date, String projectId) {
        return querySceneByDate(projectId, date).size();
    }

    public boolean hasTopScene(String projectId) {
        for (TBSenceBean scene : scenesOf(projectId)) {
            if (scene.getIsTop() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The project's scenes, newest effect date first: all of them, the started, the not started
     * and the pinned ones.
     */
    public LogSceneGroups loadSceneSections(String projectId) {
        List<TBSenceBean> all = scenesOf(projectId);
        Collections.reverse(all);
        LogSceneGroups groups = new LogSceneGroups();
        List<TBSenceBean> started = new ArrayList<>();
        List<TBSenceBean> unstarted = new ArrayList<>();
        List<TBSenceBean> top = new ArrayList<>();
        for (TBSenceBean scene : all) {
            (scene.getIsStart() == 1 ? started : unstarted).add(scene);
            if (scene.getIsTop() == 1) {
                top.add(scene);
            }
        }
        groups.setAllScenes(all);
        groups.setStartedScenes(started);
        groups.setUnstartedScenes(unstarted);
        groups.setTopScenes(top);
        return groups;
    }

    /**
     * The same sections, scenes that take effect later included (they are stored like the others).
     */
    public LogSceneGroups loadSceneSectionsWithFuture(String projectId) {
        return loadSceneSections(projectId);
    }

    /**
     * Month of each log ("7") to its number of logs, in the order the months first appear.
     */
    public Map<String, Integer> buildMonthIndex(List<Log> logs) {
        Map<String, Integer> months = new LinkedHashMap<>();
        if (logs != null) {
            for (Log log : logs) {
                String month = monthOf(log);
                if (!CommonUtils.isNullOrEmpty(month)) {
                    Integer count = months.get(month);
                    months.put(month, count == null ? 1 : count + 1);
                }
            }
        }
        return months;
    }

    /**
     * Marks the first log of each month and gives each log the date parts of its effect date.
     */
    public void prepareLogs(List<Log> logs) {
        if (CollectionUtils.isCollectionEmpty(logs)) {
            return;
        }
        String lastMonth = null;
        for (Log log : logs) {
            if (log == null) {
                continue;
            }
            String month = monthOf(log);
            log.setFirstItemInMonth(month != null && !month.equals(lastMonth));
            log.setDisplayTimeFlag(log.getFirstItemInMonth());
            if (log.getDateBean() == null) {
                log.setDateBean(CalendarDateUtils.parseDate(log.getEffectDate()));
            }
            lastMonth = month;
        }
    }

    /**
     * The newest stored message of the log's group.
     */
    public void loadLastMessage(Log log) {
        if (log == null || CommonUtils.isNullOrEmpty(log.getLogid())) {
            return;
        }
        List<TBMessageBean> messages = DBTbOperator.getInstance()
                .selectWhereByWhereOrderBy(TBMessageBean.class, "fid", log.getLogid(), "sendTime");
        if (CollectionUtils.isCollectionNotEmpty(messages)) {
            log.setLastMsgBean(messages.get(messages.size() - 1));
        }
    }

    public void loadLastMessages(List<Log> logs) {
        if (logs != null) {
            for (Log log : logs) {
                loadLastMessage(log);
                if (log != null) {
                    loadUnreadCount(log.getLogid(), log);
                    updateCueFlag(log);
                }
            }
        }
    }

    /**
     * The unread count kept in the message index of the group.
     */
    public void loadUnreadCount(String groupId, Log log) {
        if (log == null || CommonUtils.isNullOrEmpty(groupId)) {
            return;
        }
        TBMsgIndexBean index = MsgIndexManager.getInstance().findByGroupId(groupId);
        log.setUnReadMessage(index == null ? 0 : index.getUnreadCount());
    }

    /**
     * The log is flagged while it has unread messages and its last message cues the current user.
     */
    public void updateCueFlag(Log log) {
        if (log == null) {
            return;
        }
        TBMessageBean last = log.getLastMsgBean();
        log.setCueMeFlag(log.getUnReadMessage() > 0 && last != null && last.getContent() != null
                && CueUtils.containsSelfCue(last.getContent()));
    }

    /**
     * Asks the server for the project's messages sent while the app was away.
     */
    public void refreshOfflineMessages(String projectId) {
        if (!CommonUtils.isNullOrEmpty(projectId)) {
            OfflineMsgModel.getInstance().fetchCurrentProject(0);
        }
    }
}
