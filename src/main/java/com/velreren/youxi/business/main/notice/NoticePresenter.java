/*
 * Loads a project's notices for a notice screen, from the server or the local tb_notice table, and
 * hands them to a GotDataListener with month counts and a year. Server data arrives grouped by
 * month label; dispatchGroupedData flattens it, attaches dates, saves it through NoticeDao, and
 * reports it. Local data is flattened rows regrouped by groupDatesByMonth before reporting. Read
 * state is kept in three places, namely server, database and adapter beans, and the mark-read
 * methods update the server first and change the database only after a successful reply.
 */
package com.velreren.youxi.business.main.notice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.main.RoleNameHelper;
import com.velreren.youxi.business.main.notice.bean.NoticeBean;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.youxi.common.db.bean.TBNoticeBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.holder.AccountNameHolder;
import com.velreren.youxi.holder.CategoryHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NoticePresenter extends BasePresenter<INoticeView> {


    private NoticeDao dao;
    /**
     * Receives every load result, including null lists after a failed fetch.
     */
    private GotDataListener listener;


    public NoticePresenter(BaseActivity context, GotDataListener listener) {
        super(context);
        this.dao = new NoticeDao();
        this.listener = listener;
    }

    /**
     * 格式化数据，
     *
     * @param map
     */
    private void dispatchGroupedData(HashMap<String, List<NoticeBean>> map, boolean refresh) {
        // Walks the month groups in the map's iteration order; fetchNotices supplies a
        // LinkedHashMap, so that order is the server's order.
        if (null != map || map.size() > 0) {
            List<MonthLogBean> monthLogBeans = new ArrayList<>();
            List<NoticeBean> all = new ArrayList<>();
            int index = -1;
            String year = null;
            for (Map.Entry<String, List<NoticeBean>> entry : map.entrySet()) {
                if (null != entry.getKey() && CollectionUtils.isCollectionNotEmpty(entry.getValue())) {
                    List<NoticeBean> noticeBeans = entry.getValue();
                    String month = entry.getKey();
                    if (month != null && month.contains("月")) {
                        // Drops the last character when the key contains 月, so a label like 3月
                        // becomes 3.
                        month = month.substring(0, month.length() - 1);
                    }
                    MonthLogBean monthLogBean = new MonthLogBean(month, entry.getValue().size());
                    index++;
                    // The year is taken from the first notice of the last non-empty group reached;
                    // since index counts only non-empty groups, an empty group makes the count
                    // fall short of map.size() and no year is set.
                    if (map.size() - 1 == index) {
                        year = getYearOfFirst(entry.getValue());
                    }
                    monthLogBeans.add(monthLogBean);
                    setMonthForAll(noticeBeans, month);
                    // Reverses each month's notices in place, changing the lists held in the map.
                    Collections.reverse(noticeBeans);
                    all.addAll(noticeBeans);
                }
            }
            // Dates are parsed before saving; the saved rows do not carry the DateBean.
            fillDateBeans(all);
            if (CollectionUtils.isCollectionNotEmpty(monthLogBeans)) {
                // Month logs are reversed to match the reversed order of the notices within each
                // month.
                Collections.reverse(monthLogBeans);
            }
            saveNotices(all);
            if (null != listener) {
                listener.gotData(all, monthLogBeans, year, refresh);
            }
        }
    }

    /**
     * 每个Notice 填充DateBean 字段
     *
     * @param noticeBeans
     */
    public void fillDateBeans(List<NoticeBean> noticeBeans) {
        if (CollectionUtils.isCollectionEmpty(noticeBeans)) {
            return;
        }
        for (NoticeBean noticeBean : noticeBeans) {
            if (null != noticeBean) {
                DateBean dateBean = CalendarDateUtils.parseDate(noticeBean.getCreateTime());
                noticeBean.setDateBean(dateBean);
            }
        }
    }

    /**
     * 获取列表更新后需要标记为已读的消息未读列表
     *
     * @param adapter
     * @return
     */
    public String buildUnreadIds(NoticeAdapter adapter) {
        // Builds a comma-separated list with a trailing comma, for example ids a and b give a,b,;
        // an empty string means nothing is unread.
        StringBuffer unReadIds = new StringBuffer();
        if (null == adapter) {
            return unReadIds.toString();
        }
        List<NoticeBean> data = adapter.getData();
        if (CollectionUtils.isCollectionNotEmpty(data)) {
            for (NoticeBean noticeBean : data) {
                if (null != noticeBean && noticeBean.getReadStatus() == 0) {
                    unReadIds.append(noticeBean.getMessageId() + ",");
                }
            }
        }
        return unReadIds.toString();
    }

    /**
     * Returns the index of the first notice whose parsed month equals the given one, ignoring
     * case, or -1; it needs DateBean set by fillDateBeans or groupDatesByMonth.
     */
    public int findMonthPosition(String month, List<NoticeBean> noticeBeans) {
        if (CollectionUtils.isCollectionEmpty(noticeBeans) || CommonUtils.isNullOrEmpty(month)) {
            return -1;
        }
        int index = -1;
        for (NoticeBean noticeBean : noticeBeans) {
            index++;
            if (null != noticeBean && noticeBean.getDateBean() != null) {
                String noticeMonth = noticeBean.getDateBean().getMonth();
                if (noticeMonth.equalsIgnoreCase(month)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * 标记已读并返回index
     *
     * @param msgId
     * @param adapter
     * @return
     */
    public int markReadAndGetPosition(String msgId, NoticeAdapter adapter) {
        // Marks only the in-memory bean as read, not the database, and returns its adapter
        // position or -1 when not found.
        if (null == adapter) {
            return -1;
        }
        List<NoticeBean> data = adapter.getData();
        int index = -1;
        if (CollectionUtils.isCollectionNotEmpty(data)) {
            for (NoticeBean noticeBean : data) {
                index++;
                if (null == noticeBean) {
                    continue;
                }
                String messageId = noticeBean.getMessageId();
                // The id comparison ignores case.
                if (messageId != null && messageId.equalsIgnoreCase(msgId)) {
                    noticeBean.setReadStatus(1);
                    return index;
                }
            }
            return -1;
        } else {
            return index;
        }
    }

    /**
     * 获取没读过的noticebean的id
     *
     * @return
     */
    public String buildUnreadIdsForProject(long projectId) {
        // Uses the same comma-separated format as buildUnreadIds, but reads unread rows from the
        // database instead of the adapter.
        StringBuffer unreadIds = new StringBuffer();
        List<TBNoticeBean> tbNoticeBeans = dao.queryUnreadByProject(projectId);
        if (CollectionUtils.isCollectionNotEmpty(tbNoticeBeans)) {
            for (TBNoticeBean noticeBean : tbNoticeBeans) {
                if (null != noticeBean && noticeBean.getReadStatus() == 0) {
                    unreadIds.append(noticeBean.getMessageId() + ",");
                }
            }
        }
        return unreadIds.toString();

    }

    /**
     * 从服务端或者本地数据库加载通知
     *
     * @param projectId
     */
    public void loadNotices(String projectId, boolean refresh) {
        if (CommonUtils.isNullOrEmpty(projectId)) {
            return;
        }
        List<TBNoticeBean> tbNoticeBeans = dao.queryByProject(projectId);
        // A refresh always goes to the server; otherwise the server is used only when the database
        // has no rows for the project.
        if (refresh || CollectionUtils.isCollectionEmpty(tbNoticeBeans)) {
            fetchNotices(projectId, refresh);
        } else {
            deliverLocalData(tbNoticeBeans, refresh);
        }
    }

    /**
     * 获取该通知的年份
     *
     * @param bean
     * @return
     */
    public String getYear(NoticeBean bean) {
        if (null != bean) {
            String createTime = bean.getCreateTime();
            // Takes the first four characters of createTime as the year; a createTime of four
            // characters or fewer gives null.
            if (createTime != null && createTime.length() > 4) {
                return createTime.substring(0, 4);
            }
        }
        return null;
    }

    public String getYearOfFirst(List<NoticeBean> list) {
        return CollectionUtils.isCollectionNotEmpty(list) ? getYear(list.get(0)) : null;
    }

    /**
     * 查询项目的未读通知数量
     */
    public int countUnread(long projectId) {
        return dao.countUnreadByProject(projectId);
    }


    /**
     * 使用LinkedHashMap保证写入和遍历的时候的顺序相同
     *
     * @param mData 所有通知
     * @return 根据月份分组后的map
     */
    public Map<String, Integer> groupDatesByMonth(List<NoticeBean> mData) {
        // The map keys are months without a leading zero, in the order they first appear, and the
        // values are counts; month parts 03, 03 and 04 give {3=2, 4=1}.
        Map<String, Integer> groupedDates = new LinkedHashMap<String, Integer>();
        if (CollectionUtils.isCollectionEmpty(mData)) {
            return groupedDates;
        }
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            NoticeBean bean = mData.get(i);
            if (null == bean) {
                continue;
            }
            String[] date = TimeFormatter.splitDate(bean.getCreateTime());
            // Notices whose date cannot be split into exactly three parts are skipped: they get no
            // DateBean and are not counted.
            if (null == date || 3 != date.length) {
                continue;
            }
            String realMonth;
            String month = date[1];
            if (month.length() == 2 && month.startsWith("0")) {
                month = month.substring(1, 2);
            }
            realMonth = month;
            // bean 设置月份数值
            String day = TimeFormatter.getDatePart(bean.getCreateTime());
            DateBean dateBean = new DateBean(date[0], realMonth, date[2]);
            dateBean.setDate(day);
            bean.setDateBean(dateBean);
            // 每个月份统计
            int count = 1;
            if (null != groupedDates.get(realMonth)) {
                int zhi = groupedDates.get(realMonth);
                count = count + zhi;
            }
            groupedDates.put(realMonth, count);
        }
        return groupedDates;
    }

    /**
     * 数据库中查询
     */
    public void reloadLocal(String projectId, boolean refresh) {
        List<TBNoticeBean> tbNoticeBeans = dao.queryByProject(projectId);
        deliverLocalData(tbNoticeBeans, refresh);
    }

    private void deliverLocalData(List<TBNoticeBean> tbNoticeBeans, boolean refresh) {
        //tb bean转成通知bean
        List<NoticeBean> allLogs = dao.toNoticeBeans(tbNoticeBeans);
        String year = getYearOfFirst(allLogs);
        Map<String, Integer> map = groupDatesByMonth(allLogs);
        // Stays null when no notice could be grouped, and the listener then receives null month
        // logs.
        List<MonthLogBean> monthLogBeans = null;
        if (null != map && map.size() > 0) {
            monthLogBeans = RoleNameHelper.getInstance().toReversedList(map);
        }
        listener.gotData(allLogs, monthLogBeans, year, refresh);
    }


    /**
     * 标记所有通知为已读，或者传入单条id的已读
     *
     * @param idList
     * @param projectId
     */
    public void markMessagesRead(final String idList, final String projectId) {
        if (CommonUtils.isNullOrEmpty(idList)) {
            return;
        }
        RequestParams2 requestParams = new RequestParams2();
        requestParams.add("uid", LoginManager.getUserId());
        requestParams.add("messageIds", idList);
        // Success updates the database row for idList and posts a CategoryHolder; on failure
        // nothing changes locally.
        HttpClient2.getInstance().post(ApiUrls.URL_SYSTEM_UPDATE_READ_STATUS,
                requestParams, new HttpResponseHandler<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean response) {
                        if (null != response && response.isSuccessful()) {
                            // 更新数据库消息的状态为已读
                            dao.markMessageRead(idList, projectId);
                            CategoryHolder categoryHolder = new CategoryHolder(idList);
                            EventBus.getDefault().post(categoryHolder);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String eresp) {
                    }
                });
    }

    /**
     * 全部已读
     */
    public void markAllRead(final String idList, final String projectId) {
        if (CommonUtils.isNullOrEmpty(idList)) {
            return;
        }
        RequestParams2 requestParams = new RequestParams2();
        requestParams.add("uid", LoginManager.getUserId());
        requestParams.add("messageIds", idList);
        // The isAll flag of 1 asks the server to mark everything, and on success the local update
        // covers every notice of the project rather than only the listed ids.
        requestParams.add("isAll", CommonUtils.intToString(1));
        HttpClient2.getInstance().post(ApiUrls.URL_SYSTEM_UPDATE_READ_STATUS,
                requestParams, new HttpResponseHandler<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean response) {
                        if (null != response && response.isSuccessful()) {
                            // 更新数据库消息的状态为已读
                            dao.markProjectRead(projectId);
                            AccountNameHolder accountNameHolder = new AccountNameHolder(idList);
                            EventBus.getDefault().post(accountNameHolder);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String eresp) {
                    }
                });

    }

    /**
     * 下载绘制通知界面需要的数据
     *
     * @param projectId
     */
    public void fetchNotices(final String projectId, final boolean refresh) {
        // The progress dialog opened here is dismissed on both the success and the failure path.
        showProgressDialog();
        RequestParams2 requestParams = new RequestParams2();
        requestParams.add("uid", LoginManager.getUserId());
        requestParams.add("projectId", projectId);
        HttpClient2.getInstance().post(ApiUrls.URL_NOTICE_LIST, requestParams, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
                listener.gotData(null, null, null, refresh);
            }
            @Override
            public void onSuccess(CommonBean response) {
                // Starts as an empty map, so an unsuccessful response falls through to the
                // null-data branch below.
                HashMap<String, List<NoticeBean>> map = new LinkedHashMap<>();
                dismissProgressDialog();
                if (null != response && response.isSuccessful()) {
                    // The response data is read as month label to notice list, kept in a
                    // LinkedHashMap so the server's month order is preserved.
                    map = JSON.parseObject(response.getData(), new TypeReference<LinkedHashMap<String, List<NoticeBean>>>() {
                    });
                } else {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                }
                if (null != map && map.size() > 0) {
                    dispatchGroupedData(map, refresh);
                } else {
                    if (null != listener) listener.gotData(null, null, null, refresh);
                }
            }
        });
    }

    /**
     * @param noticeBeans 通知列表
     */
    public void saveNotices(List<NoticeBean> noticeBeans) {
        // Only notices with a messageId are written, and notices already stored are left
        // unchanged.
        dao.saveAll(noticeBeans);
    }

    /**
     * Overwrites the month of every non-null notice in the list; a null or empty month leaves them
     * untouched.
     */
    public void setMonthForAll(List<NoticeBean> list, String month) {
        if (CollectionUtils.isCollectionEmpty(list) || CommonUtils.isNullOrEmpty(month)) {
            return;
        }
        for (NoticeBean noticeBean : list) {
            if (null == noticeBean) {
                continue;
            }
            noticeBean.setMonth(month);
        }
        return;
    }

    /**
     * Changes only the beans held by the adapter; the server and database are updated separately
     * by markAllRead.
     */
    public void markAllReadInAdapter(NoticeAdapter noticeAdapter) {
        if (noticeAdapter == null) return;
        List<NoticeBean> data = noticeAdapter.getData();
        if (CollectionUtils.isCollectionNotEmpty(data)) {
            for (NoticeBean noticeBean : data) {
                if (noticeBean != null && noticeBean.getReadStatus() == 0) {
                    noticeBean.setReadStatus(1);
                }
            }
        }
    }

    /**
     * Called with all four data arguments null after a failed or empty fetch; year may also be
     * null when it cannot be read from a createTime.
     */
    public interface GotDataListener {
        void gotData(List<NoticeBean> noticeBeans, List<MonthLogBean> monthLogBeans, final String year, final boolean refresh);
    }
}
