package com.velreren.youxi.common.business.message;

import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBMsgIndexBean;
import com.velreren.youxi.common.utils.CommonUtils;

import java.sql.Timestamp;
import java.util.List;

/**
 * Keeps each conversation's message indexes in tb_msg_index: the highest index the group has, the
 * highest one read here, and the unread count shown on the log list. Without a signed-in member
 * there is no database, so lookups give null and writes are dropped.
 */
public class MsgIndexManager {
    private static final MsgIndexManager INSTANCE = new MsgIndexManager();

    public static MsgIndexManager getInstance() {
        return INSTANCE;
    }

    public synchronized TBMsgIndexBean findByGroupId(String groupId) {
        DBTbOperator db = DBTbOperator.getInstance();
        if (db == null || CommonUtils.isNullOrEmpty(groupId)) {
            return null;
        }
        List<TBMsgIndexBean> rows = db.selectWhereByWhere(TBMsgIndexBean.class, "fId", groupId);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized void save(TBMsgIndexBean bean) {
        DBTbOperator db = DBTbOperator.getInstance();
        if (db == null || bean == null || CommonUtils.isNullOrEmpty(bean.getfId())) {
            return;
        }
        bean.setUpdateTime(new Timestamp(System.currentTimeMillis()));
        db.saveOrUpdate(bean);
    }

    /**
     * The row of the group, a new one (not yet saved) when it has none.
     */
    synchronized TBMsgIndexBean findOrCreate(String groupId) {
        TBMsgIndexBean bean = findByGroupId(groupId);
        if (bean == null) {
            bean = new TBMsgIndexBean();
            bean.setfId(groupId);
        }
        return bean;
    }

    /**
     * The highest message index known for the group, 0 when none is known.
     */
    public long getMaxIndex(String groupId) {
        TBMsgIndexBean bean = findByGroupId(groupId);
        return bean == null ? 0 : bean.getGroupMaxMsgIndex();
    }

    /**
     * Reading up to index: the local read index only moves forward, and the unread count becomes
     * what lies above the later of it and the group's read index.
     */
    public synchronized void setLocalReadIndex(String groupId, long index) {
        if (CommonUtils.isNullOrEmpty(groupId) || index <= 0) {
            return;
        }
        TBMsgIndexBean bean = findOrCreate(groupId);
        if (index > bean.getLocalReadMaxMsgIndex()) {
            bean.setLocalReadMaxMsgIndex(index);
        }
        if (index > bean.getGroupMaxMsgIndex()) {
            bean.setGroupMaxMsgIndex(index);
        }
        long read = Math.max(bean.getLocalReadMaxMsgIndex(), bean.getGroupReadMaxMsgIndex());
        bean.setUnreadCount(Math.max(0, bean.getGroupMaxMsgIndex() - read));
        save(bean);
    }

    /**
     * Everything in the group counts as read; a group with no row is left alone.
     */
    public synchronized void clearUnread(String groupId) {
        TBMsgIndexBean bean = findByGroupId(groupId);
        if (bean == null) {
            return;
        }
        bean.setUnreadCount(0);
        bean.setLocalReadMaxMsgIndex(Math.max(bean.getLocalReadMaxMsgIndex(), bean.getGroupMaxMsgIndex()));
        save(bean);
    }
}
