/*
 * Reads and updates the notification_entity table through DBTbOperator, filling SQL templates with
 * String.format: %d takes a readStatus (0 for unread and 1 for read, as used across these files)
 * and %s takes a type or an id. Lookups return the first row or all rows matching an id. Counts
 * and the unread list filter on readStatus and MsgPresenter.excludedType, and markAllRead sets
 * readStatus to 1 on every row whose type differs from it.
 */
package com.velreren.youxi.business.main.msg;

import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationDao {
    private final String updateReadSql = " UPDATE notification_entity SET readStatus=%d WHERE  type<>'%s'";
    private String typedCountSql = "SELECT count(*) FROM notification_entity WHERE readStatus=%d  AND type='%s'";
    private String unreadCountSql = "SELECT count(*) FROM notification_entity WHERE readStatus=%d AND type<>'%s'";
    private String findByIdSql = "SELECT * FROM notification_entity WHERE id = '%s' ";
    private String unreadListSql = "SELECT * FROM notification_entity WHERE readStatus=%d  AND type<>'%s'";

    /**
     * Returns every row with readStatus 0 whose type is not excludedType.
     */
    public List<NotificationEntity> getUnreadList(final long projectId) {
        String sql = String.format(this.unreadListSql, 0, MsgPresenter.excludedType);

        if (!CommonUtils.isNullOrEmpty(sql)) {
            return DBTbOperator.getInstance().findBySql(NotificationEntity.class, sql);
        } else {
            return null;
        }
    }

    /**
     * Returns the first row whose id matches msgId, or null for an empty id or no match.
     */
    public NotificationEntity findById(final String msgId, final String projectId) {
        if (CommonUtils.isNullOrEmpty(msgId)) {
            return null;
        }
        NotificationEntity entity = null;
        // quotes are doubled so the id stays inside the SQL string literal
        String sql = String.format(this.findByIdSql, msgId.replace("'", "''"));

        if (!CommonUtils.isNullOrEmpty(sql)) {
            List<NotificationEntity> list = DBTbOperator.getInstance().findBySql(NotificationEntity.class, sql);
            if (CollectionUtils.isCollectionNotEmpty(list)) {
                entity = list.get(0);
            }
        }

        return entity;
    }

    /**
     * Same query as findById but returns all matches; an empty id gives an empty list.
     */
    public List<NotificationEntity> findAllById(final String msgId) {
        List<NotificationEntity> list = new ArrayList<>();

        if (CommonUtils.isNullOrEmpty(msgId)) {
            return list;
        }

        String sql = String.format(this.findByIdSql, msgId.replace("'", "''"));

        if (!CommonUtils.isNullOrEmpty(sql)) {
            list = DBTbOperator.getInstance().findBySql(NotificationEntity.class, sql);
        }

        return list;
    }

    /**
     * Counts unread rows whose type equals excludedType, whereas countUnread counts those of every
     * other type.
     */
    public int countUnreadOfType(final long projectId) {

        String sql = String.format(this.typedCountSql, 0, MsgPresenter.excludedType);

        if (!CommonUtils.isNullOrEmpty(sql)) {
            return DBTbOperator.getInstance().findCountBySql(sql);
        }
        return 0;
    }

    public int countUnread(final long projectId) {
        String sql = String.format(this.unreadCountSql, 0, MsgPresenter.excludedType);

        if (!CommonUtils.isNullOrEmpty(sql)) {
            return DBTbOperator.getInstance().findCountBySql(sql);
        }
        return 0;
    }

    /**
     * Loads the row by id, sets readStatus to 1 and saves it; an unknown id changes nothing.
     */
    public void markReadById(final String msgId, final String projectId) {
        if (CommonUtils.isNullOrEmpty(msgId)) {
            return;
        }

        NotificationEntity entity = findById(msgId, projectId);
        if (null != entity) {
            entity.setReadStatus(1);
            saveEntity(entity);
        }
    }

    public void saveEntity(NotificationEntity bean) {
        if (null != bean) {
            DBTbOperator.getInstance().saveOrUpdate(bean);
        }
    }

    public void markAllRead(final long projectId) {
        String sql = String.format(updateReadSql, 1, MsgPresenter.excludedType);
        // Locks on the class object, so markAllRead calls from all NotificationDao instances run
        // one at a time.
        synchronized (NotificationDao.class) {
            DBTbOperator.getInstance().exeSql(sql);
        }
    }
}
