/*
 * Keeps notification records in the notification_entity table through one database operator,
 * building each query as a SQL string. Server strings are parsed by ParseUtils and flow into
 * insert(List), which saves only entities whose id is not already in the table;
 * insertSingleDataFromServer wraps one item so it takes the same batch path. update changes only
 * the read and audit status of a row that already exists.
 */
package com.velreren.youxi.business.notification.service;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.util.ParseUtils;

import java.util.List;

/**
 * 消息数据库处理类
 */
public class NotificationServiceImpl implements NotificationService {

    private DBTbOperator dbOperator = DBTbOperator.getInstance();

    /**
     * 根据id删除
     */
    @Override
    public boolean delete(Long id) {
        String sql = "delete from notification_entity where id = " + id;
        // Returns true whatever the delete touched, so an id with no row also yields true.
        dbOperator.delBySql(sql);
        return true;
    }

    /**
     * 分页查询消息
     * createTime在之前的一页消息
     */
    @Override
    public List<NotificationEntity> findBy(Long createTime, int pageSize, String transTypeCondition) {
        // createTime is compared with the id column: with createTime 100 and pageSize 20 the
        // result is the rows with id 99 downward, at most 20 of them. transTypeCondition is pasted
        // inside in (...), so it must already be a SQL list such as 1,2.
        String sqlLimit = "select distinct * from notification_entity where id < " + createTime + " and type in (" + transTypeCondition + ")"  + " order by id desc" + " limit " + pageSize;
        return dbOperator.findBySql(NotificationEntity.class, sqlLimit);
    }

    /**
     * 根据id获取数据
     * @param id 系统消息id
     * @return 如果数据库中已经存在，则NotificationEntity，否则为空
     */
    @Override
    public NotificationEntity findById(Long id) {
        String sql = "select * from notification_entity where id = " + id;
        List<NotificationEntity> notificationEntities = dbOperator.findBySql(NotificationEntity.class, sql);
        // An empty or missing result is reported as null; otherwise only the first row is used.
        if (CollectionUtils.isCollectionEmpty(notificationEntities)) {
            return null;
        }

        return notificationEntities.get(0);
    }

    @Override
    public List<NotificationEntity> findByUserIdAndProjectIdAndTransType(String userId, Long projectId, String transType) {
        // 转义单引号，避免SQL注入
        String safeUserId = userId == null ? null : userId.replace("'", "''");
        // Doubling each quote keeps userId inside the quoted literal; for example a'b becomes
        // a''b.
        String sql = "select * from notification_entity where userId = '" + safeUserId +
                "' and projectId = " + projectId +
                " and type in (" + transType + ")";

        // Only rows still at auditStatus 0 are returned; transType goes into in (...) unchanged,
        // like the condition in findBy.
        String sqlWaitExcute = sql + " and auditStatus = 0";
        return dbOperator.findBySql(NotificationEntity.class, sqlWaitExcute);
    }

    /**
     * 插入消息
     * @param notificationEntity 消息实体
     * @return 插入结果，始终为true
     */
    @Override
    public boolean insert(NotificationEntity notificationEntity) {
        // 如果消息库中不存在，则插入;存在，则不插入
        if (findById(notificationEntity.getId()) == null) {
           // Because of the existence check an existing row is not overwritten here even though
           // saveOrUpdate is used; getId is called on the argument, so it must be non-null.
           dbOperator.saveOrUpdate(notificationEntity);
        }
        return true;
    }

    /**
     * 处理服务端返回的系统消息字符串，解析并插入
     * @param batchData 系统消息字符串
     */
    @Override
    public void insertBatchDataFromServer(String batchData) {
        List<NotificationEntity> notificationEntities = ParseUtils.parse(batchData);
        insert(notificationEntities);
    }

    @Override
    public void insertSingleDataFromServer(String singleData) {
        // Wrapping in brackets turns one item such as {…} into [{…}], so it goes through the batch
        // parser and the insert(List) path.
        insertBatchDataFromServer("[" + singleData + "]");
    }

    @Override
    public NotificationEntity parse(String batchData) {
        return ParseUtils.parseOneItem(batchData);
    }

    @Override
    public void update(@NonNull NotificationEntity notificationEntity) {
        Long id = notificationEntity.getId();
        // Only readStatus and auditStatus are copied onto the stored row; other fields of the
        // argument are ignored, and an unknown id leaves the table unchanged with no insert.
        NotificationEntity existNotificationEntity = findById(id);
        if (existNotificationEntity != null) {
            existNotificationEntity.setReadStatus(notificationEntity.getReadStatus());
            existNotificationEntity.setAuditStatus(notificationEntity.getAuditStatus());
            dbOperator.saveOrUpdate(existNotificationEntity);
        }
    }

    /**
     * 插入消息
     * @param notificationEntities 消息实体数组
     * @return 插入结果，true：成功，false：失败
     */
    @Override
    public boolean insert(List<NotificationEntity> notificationEntities) {
        if (notificationEntities == null) {
            return false;
        }

        // Null elements are skipped and each element is checked against the table just before it
        // is saved; a non-null list always yields true once the loop ends.
        for (NotificationEntity notificationEntity : notificationEntities) {
            // 消息库中不存在，则插入
            if (notificationEntity != null && findById(notificationEntity.getId()) == null) {
                dbOperator.saveOrUpdate(notificationEntity);
            }
        }

        return true;
    }
}
