package com.velreren.youxi.business.msgList;

import com.velreren.youxi.business.main.msg.MsgPresenter;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationDao {

    private String queryByIdSql = "SELECT * FROM notification_entity WHERE id = '%s' ";

    private final String updateReadStatusSql = " UPDATE notification_entity SET readStatus=%d WHERE  type<>'%s'";

    private String countByReadStatusSql = "SELECT count(*) FROM notification_entity WHERE readStatus=%d AND " +
            "type<>'%s'";

    private String countByReadStatusAndTypeSql = "SELECT count(*) FROM notification_entity WHERE readStatus=%d  AND "
            + "type='%s'";

    private String queryByReadStatusSql = "SELECT * FROM notification_entity WHERE readStatus=%d  AND type<>'%s'";

    /**
     * 获取一般消息未读列表
     *
     * @return 一般消息未读列表
     */
    public List<NotificationEntity> findUnread(final long projectId) {
        String readStatusSql = String.format(queryByReadStatusSql, 0, MsgPresenter
                .excludedType);
        if (!CommonUtils.isNullOrEmpty(readStatusSql)) {
            return DBTbOperator.getInstance().findBySql
                    (NotificationEntity.class, readStatusSql);
        }
        return null;
    }

    public NotificationEntity findById(final String id, final String projectId) {
        if (CommonUtils.isNullOrEmpty(id)) {
            return null;
        }
        NotificationEntity result = null;
        String sql = String.format(queryByIdSql, id.replace("'", "''"));
        if (!CommonUtils.isNullOrEmpty(sql)) {
            List<NotificationEntity> list = DBTbOperator.getInstance().findBySql(NotificationEntity.class, sql);
            if (CollectionUtils.isCollectionNotEmpty(list)) {
                result = list.get(0);
            }
        }
        return result;
    }

    public List<NotificationEntity> findAllById(final String id) {
        List<NotificationEntity> list = new ArrayList<>();
        if (CommonUtils.isNullOrEmpty(id)) {
            return list;
        }
        String sql = String.format(queryByIdSql, id.replace("'", "''"));
        if (!CommonUtils.isNullOrEmpty(sql)) {
            list = DBTbOperator.getInstance().findBySql(NotificationEntity.class, sql);
        }
        return list;
    }

    public int countUnreadOfType(final long projectId) {
        final String sql = String.format(countByReadStatusAndTypeSql, 0,
                MsgPresenter.excludedType);
        int result = 0;
        if (!CommonUtils.isNullOrEmpty(sql)) {
            result = DBTbOperator.getInstance().findCountBySql(sql);
        }
        return result;
    }

    public int countUnread(final long projectId) {
        final String sql = String.format(countByReadStatusSql, 0,
                MsgPresenter
                        .excludedType);
        int result = 0;
        if (!CommonUtils.isNullOrEmpty(sql)) {
            result = DBTbOperator.getInstance().findCountBySql(sql);
        }
        return result;
    }

    public void markRead(final String id, final String projectId) {
        if (CommonUtils.isNullOrEmpty(id)) {
            return;
        }
        NotificationEntity localItem = findById(id, projectId);
        if (localItem != null) {
            localItem.setReadStatus(1);
            save(localItem);
        }
    }

    public void save(NotificationEntity item) {
        if (item != null) {
            DBTbOperator.getInstance().saveOrUpdate(item);
        }
    }

    public void markAllRead(final long projectId) {
        String sql = String.format(updateReadStatusSql, 1, MsgPresenter.excludedType);
        synchronized (NotificationDao.class) {
            DBTbOperator.getInstance().exeSql(sql);
        }
    }
}
