/*
 * Converts notice records between the view-side NoticeBean and the database TBNoticeBean, and
 * reads and writes the tb_notice table through the DBTbOperator singleton. Queries are built as
 * strings: a format template or concatenation, with string ids passed through escapeSql first.
 * Saves go through saveIfAbsent, which looks the row up by noticeId and inserts only when nothing
 * is found, so repeated saves of the same notice leave one row. Read state is a number column,
 * where 0 is unread and 1 is read, set per message or for a whole project.
 */
package com.velreren.youxi.business.main.notice;

import com.velreren.youxi.business.main.msg.NotificationDao;
import com.velreren.youxi.business.main.notice.bean.NoticeBean;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBNoticeBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeDao {

    /**
     * Each template puts its string argument inside a quoted SQL literal, so callers pass escaped
     * values to keep quotes in ids from ending the literal.
     */
    private String projectNoticesSql = "SELECT * FROM tb_notice WHERE projectId = '%s' order by createTime desc";
    /**
     * First argument is the project id text and second the read status; queryUnreadByProject
     * passes 0 to select unread rows, newest first.
     */
    private String unreadSql = "SELECT * FROM tb_notice WHERE projectId = '%s'" +
            "AND readStatus=%d order by createTime desc";
    private String messageIdSql = "SELECT * FROM tb_notice WHERE messageId = '%s' ";
    /**
     * Arguments are the new read status first, then the escaped project id; markProjectRead uses 1
     * to mark every notice of a project as read.
     */
    private final String updateReadStatusSql = " UPDATE tb_notice SET readStatus=%d WHERE  projectId='%s'";
    private String countUnreadSql;


    public NoticeDao() {
        // Takes the read status before the project id, the reverse of unreadSql's order.
        countUnreadSql = "SELECT count(*) FROM tb_notice WHERE readStatus=%d AND projectId = '%s'";
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside one SQL string literal, for example
        // a'b becomes a''b; null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Skips null entries, so the result can be shorter than the input but never holds nulls; empty
     * or null input yields a new empty list.
     */
    public List<NoticeBean> toNoticeBeans(List<TBNoticeBean> tbNoticeBeans) {
        List<NoticeBean> temp = new ArrayList<>();
        if (CollectionUtils.isCollectionEmpty(tbNoticeBeans)) {
            return temp;
        }
        for (TBNoticeBean tbNoticeBean : tbNoticeBeans) {
            if (null == tbNoticeBean) {
                continue;
            }
            NoticeBean noticeBean = toNoticeBean(tbNoticeBean);
            if (null != noticeBean) {
                temp.add(noticeBean);
            }
        }
        return temp;
    }

    /**
     * Copies every field field by field onto a new row object; the DateBean on the view bean is
     * not copied.
     */
    public TBNoticeBean toTbBean(NoticeBean noticeBean) {
        if (noticeBean == null) {
            return null;
        }
        TBNoticeBean bean = new TBNoticeBean();
        bean.setCreateTime(noticeBean.getCreateTime());
        bean.setCreateUid(noticeBean.getCreateUid());
        bean.setMonth(noticeBean.getMonth());
        bean.setCreateUserImage(noticeBean.getCreateUserImage());
        bean.setDescription(noticeBean.getDescription());
        bean.setImage(noticeBean.getImage());
        bean.setNoticeId(noticeBean.getNoticeId());
        bean.setMessageId(noticeBean.getMessageId());
        bean.setProjectId(noticeBean.getProjectId());
        bean.setTitle(noticeBean.getTitle());
        bean.setReadStatus(noticeBean.getReadStatus());
        bean.setCreateUserName(noticeBean.getCreateUserName());
        return bean;
    }

    public NoticeBean toNoticeBean(TBNoticeBean bean) {
        if (bean == null) {
            return null;
        }
        NoticeBean noticeBean = new NoticeBean();
        noticeBean.setCreateTime(bean.getCreateTime());
        noticeBean.setCreateUid(bean.getCreateUid());
        noticeBean.setMonth(bean.getMonth());
        noticeBean.setCreateUserImage(bean.getCreateUserImage());
        noticeBean.setDescription(bean.getDescription());
        noticeBean.setImage(bean.getImage());
        noticeBean.setMessageId(bean.getMessageId());
        noticeBean.setNoticeId(bean.getNoticeId());
        noticeBean.setProjectId(bean.getProjectId());
        noticeBean.setTitle(bean.getTitle());
        noticeBean.setCreateUserName(bean.getCreateUserName());
        noticeBean.setReadStatus(bean.getReadStatus());
        return noticeBean;
    }


    /**
     * 按noticeId查询通知
     *
     * @param noticeId
     * @return
     */
    public TBNoticeBean findByNoticeId(String noticeId) {
        // A null id becomes the bare SQL keyword null, and a comparison with NULL matches no row,
        // so the method then returns null.
        String sql = "select * from tb_notice where noticeId = "
                + (noticeId == null ? "null" : "'" + escapeSql(noticeId) + "'");
        List<TBNoticeBean> tbNoticeBeans = DBTbOperator.getInstance().findBySql(TBNoticeBean.class, sql);
        if (CollectionUtils.isCollectionEmpty(tbNoticeBeans)) {
            return null;
        } else {
            // Only the first row is returned when several share the noticeId.
            return tbNoticeBeans.get(0);
        }
    }


    /**
     * 查询项目未读通知
     *
     * @param projectId
     * @return
     */
    public List<TBNoticeBean> queryUnreadByProject(final long projectId) {
        // The second format argument is the unread status 0.
        String sql = String.format(unreadSql, CommonUtils.positiveLongToString(projectId), 0);
        if (CommonUtils.isNullOrEmpty(sql)) {
            return null;
        }
        return DBTbOperator.getInstance().findBySql(TBNoticeBean.class, sql);
    }

    /**
     * 通过MessageId查询数据库的相同数据
     *
     * @param messageId
     * @param projectId
     * @return
     */
    public TBNoticeBean findByMessageId(final String messageId, final String projectId) {
        if (CommonUtils.isNullOrEmpty(messageId)) {
            return null;
        }
        // The query matches on messageId alone, and the first matching row is returned.
        String sql = String.format(messageIdSql, escapeSql(messageId));
        if (CommonUtils.isNullOrEmpty(sql)) {
            return null;
        }
        List<TBNoticeBean> tbNoticeBeans = DBTbOperator.getInstance().findBySql(TBNoticeBean.class, sql);
        if (CollectionUtils.isCollectionNotEmpty(tbNoticeBeans)) {
            return tbNoticeBeans.get(0);
        }
        return null;
    }


    /**
     * 项目的所有通知
     */
    public List<TBNoticeBean> queryByProject(final String projectId) {
        // A null or empty project id gives an empty list, while a valid one returns whatever
        // findBySql returns.
        List<TBNoticeBean> result = new ArrayList<>();
        if (CommonUtils.isNullOrEmpty(projectId)) {
            return result;
        }
        String sql = String.format(projectNoticesSql, escapeSql(projectId));
        if (CommonUtils.isNullOrEmpty(sql)) {
            return result;
        }
        List<TBNoticeBean> tbNoticeBeans = DBTbOperator.getInstance().findBySql(TBNoticeBean.class, sql);
        return tbNoticeBeans;
    }

    /**
     * sql 查询未读通知数量
     * SELECT count(*) FROM tb_notice WHERE readStatus=%d AND projectId = '%s'
     *
     * @param projectId
     * @return
     */
    public int countUnreadByProject(final long projectId) {
        // The project id is turned into text by plain concatenation, so any long value, including
        // zero or negative, goes into the query.
        String sql = String.format(countUnreadSql, 0, "" + projectId);
        if (CommonUtils.isNullOrEmpty(sql)) {
            return 0;
        }
        return DBTbOperator.getInstance().findCountBySql(sql);
    }

    public List<TBNoticeBean> toTbBeans(List<NoticeBean> beanList) {
        List<TBNoticeBean> result = new ArrayList<>();
        if (CollectionUtils.isCollectionEmpty(beanList)) {
            return result;
        }
        for (NoticeBean noticeBean : beanList) {
            // A null input entry maps to a null output entry here; saveAll skips those.
            result.add(toTbBean(noticeBean));
        }
        return result;
    }

    /**
     * 保存单个通知，不存在就保存，存在就不保存
     *
     * @param noticeBean
     */
    public void saveNotice(NoticeBean noticeBean) {
        if (noticeBean == null) {
            return;
        }
        saveIfAbsent(toTbBean(noticeBean));
    }

    /**
     * Checks for an existing row by noticeId before writing, so an existing notice is never
     * overwritten; a null noticeId never finds a row and is always saved.
     */
    public void saveIfAbsent(TBNoticeBean tbNoticeBean) {
        if (tbNoticeBean == null) {
            return;
        }
        // 按noticeId查询是否已存在
        TBNoticeBean hasBean = findByNoticeId(tbNoticeBean.getNoticeId());
        if (null == hasBean) {
            DBTbOperator.getInstance().saveOrUpdate(tbNoticeBean);
        }
    }

    /**
     * 批量保存，查询通知是否存在，不存在就保存，存在就什么都不做
     *
     * @param tbNoticeBeans
     */
    public void saveAll(List<NoticeBean> tbNoticeBeans) {
        if (CollectionUtils.isCollectionEmpty(tbNoticeBeans)) {
            return;
        }
        List<TBNoticeBean> all = toTbBeans(tbNoticeBeans);
        if (CollectionUtils.isCollectionEmpty(all)) {
            return;
        }
        for (TBNoticeBean tbNoticeBean : all) {
            // Beans without a messageId are dropped even though the existence check uses noticeId.
            if (null != tbNoticeBean && !CommonUtils.isNullOrEmpty(tbNoticeBean.getMessageId())) {
                saveIfAbsent(tbNoticeBean);
            }
        }
    }

    public void markMessageRead(final String messageId, final String projectId) {
        if (CommonUtils.isNullOrEmpty(messageId)) {
            return;
        }
        TBNoticeBean hasSaved = findByMessageId(messageId, projectId);
        if (hasSaved != null) {
            // Sets status 1 on the loaded row and writes it back with saveOrUpdate.
            hasSaved.setReadStatus(1);
            save(hasSaved);
        }
    }

    public void save(TBNoticeBean noticeBean) {
        if (noticeBean != null) {
            DBTbOperator.getInstance().saveOrUpdate(noticeBean);
        }
    }

    /**
     * 更新通知的状态为已读，用于项目标为已读
     *
     * @param projectId
     */
    public void markProjectRead(final String projectId) {
        String sql = String.format(updateReadStatusSql, 1, escapeSql(projectId));
        // Holds the NotificationDao class lock during the update, so it cannot run at the same
        // time as other code that locks on that same class object.
        synchronized (NotificationDao.class) {
            DBTbOperator.getInstance().exeSql(sql);
        }
    }

}
