/*
 * Declares the local store for notification records: paged and type-filtered lookups, lookup and
 * delete by id, inserts of one entity or a list, storing of server strings as one item or a batch,
 * parsing without storing, and a status update of a stored record.
 */
package com.velreren.youxi.business.notification.service;

import com.velreren.youxi.common.db.bean.NotificationEntity;

import java.util.List;

public interface NotificationService {

    List<NotificationEntity> findBy(Long createTime, int pageSize, String messageTypeCondition);

    NotificationEntity findById(Long id);

    boolean delete(Long id);

    List<NotificationEntity> findByUserIdAndProjectIdAndTransType(String userId, Long projectId, String transType);

    boolean insert(NotificationEntity notificationEntity);

    boolean insert(List<NotificationEntity> notificationEntities);

    void insertBatchDataFromServer(String batchData);

    void insertSingleDataFromServer(String batchData);

    NotificationEntity parse(String batchData);

    void update(NotificationEntity notificationEntity);
}
