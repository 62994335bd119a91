/*
 * Keeps a per-group marker in the tb_msg_pull_old table: savePullRecord stores a row whose fId is
 * the group id, and hasPullRecords reports whether any row with that fid exists. Empty group ids
 * are never stored and always read as absent.
 */
package com.velreren.youxi.business.chat.model;

import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBMsgPullBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.List;

public class GroupPullRecordModel {


    public boolean hasPullRecords(String groupId) {
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return false;
        }
        // 单引号转义，防止拼接 SQL 被注入
        String sql = String.format(PULL_QUERY_TEMPLATE, groupId.replace("'", "''"));
        List<TBMsgPullBean> tbList = DBTbOperator.getInstance()
                .findBySql(TBMsgPullBean.class, sql);
        return CollectionUtils.isCollectionNotEmpty(tbList);
    }

    public void savePullRecord(String groupId) {
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return;
        }
        TBMsgPullBean pullTB = new TBMsgPullBean();
        pullTB.setfId(groupId);
        DBTbOperator.getInstance().saveOrUpdate(pullTB);
    }

    /**
     * This is the query for marker rows, and %s receives the group id with single quotes doubled.
     */
    public static final String PULL_QUERY_TEMPLATE = "SELECT * FROM tb_msg_pull_old where  fid='%s' ";

    private GroupPullRecordModel() {
    }

    public static GroupPullRecordModel getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final GroupPullRecordModel INSTANCE = new GroupPullRecordModel();
    }
}
