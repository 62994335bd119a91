/*
 * SQL-based reads and writes on tb_message and tb_fail_message for the resend flow. A message
 * counts as failed when it has a fail row and neither table marks it with status 1; rows still at
 * status 0 can be copied into the fail table. Marking a message as sent or as failed runs its
 * tb_message update and its fail-table change as one transaction, under a class-wide lock shared
 * with the other writes. String values go through escapeSql before being formatted into the SQL.
 */
package com.velreren.youxi.chat.resend;

import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.util.BeanUtils;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBFailMessageBean;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊 - 失败消息存储与查询辅助类
 */
public class FailMessageStore {

    /**
     * Rows that were never sent or failed (status 0), newest first.
     */
    public static final String SELECT_UNSENT_SQL ="SELECT * FROM tb_message where  sendStatus=0  " +
                    "  ORDER BY sendTime DESC  ";

    /**
     * The inner join keeps only messages that have a fail row, and status 1 in either table
     * excludes the row.
     */
    private static final String SELECT_FAILED_SQL = "SELECT * FROM tb_message "+" inner join tb_fail_message on tb_message.sendMsgId=tb_fail_message.sendMsgId "+
            " WHERE tb_message.sendStatus!=1  AND  tb_fail_message.sendStatus!=1";
    private static final String DELETE_FAIL_SQL =  " DELETE FROM tb_fail_message WHERE sendMsgId='%s' ";
    /**
     * New fail rows start with retryCount 0; the status is formatted as a number, not a quoted
     * string.
     */
    private static final String INSERT_FAIL_SQL = "INSERT INTO tb_fail_message (sendMsgId,fid,uid,retryCount,sendStatus) " +
            "VALUES ('%s', '%s', '%s',0,%d)";
    /**
     * An instance field, unlike the others; findFailByGroupId is its only user here.
     */
    private String SELECT_FAIL_BY_ID_SQL = "SELECT * FROM tb_fail_message WHERE sendMsgId = '%s' ";

    private static class FailStoreHolder{
        private static final FailMessageStore instance = new FailMessageStore();
    }
    public static FailMessageStore getInstance() {
        return FailStoreHolder.instance;
    }

    private FailMessageStore() {

    }

    /**
     * 转义 SQL 字符串字面量中的单引号
     */
    private static String escapeSql(Object value) {
        // Doubles every single quote, e.g. a'b becomes a''b; String.valueOf turns a null argument
        // into the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns an empty list, never null, for empty input; null and status-1 entries are skipped,
     * and retryCount is not copied.
     */
    public List<TBFailMessageBean> toFailMessages(List<TBMessageBean> msgs) {
        List<TBFailMessageBean> result = new ArrayList<>();
        if(CollectionUtils.isCollectionEmpty(msgs)) {
            return result;
        }
        for(TBMessageBean item : msgs) {
            if(item == null) continue;
            if(1 == item.getSendStatus()) continue;
            TBFailMessageBean temp = new TBFailMessageBean();
            temp.setSendStatus(item.getSendStatus());
            temp.setUid(item.getUid());
            temp.setSendMsgId(item.getSendMsgId());
            temp.setFid(item.getFid());
            result.add(temp);
        }
        return result;
    }

    public void deleteFailRecord(String sendMsgId) {
        if(CommonUtils.isNullOrEmpty(sendMsgId)) return;
        // Deletes by sendMsgId; empty ids return before any SQL is built.
        String sql = String.format( DELETE_FAIL_SQL, escapeSql(sendMsgId));
        synchronized (FailMessageStore.class) {
            DBTbOperator.getInstance().delBySql(sql);
        }
    }

    public List<TBMessageBean> findFailedMessages() {
        return DBTbOperator.getInstance().findBySql(TBMessageBean.class, SELECT_FAILED_SQL);
    }

    public List<TBMessageBean> findUnsentMessages() {
        return DBTbOperator.getInstance().findBySql(TBMessageBean.class,SELECT_UNSENT_SQL);
    }

    /**
     * 将消息保存到 fail 表
     */
    public void saveFailMessage(final Message message) {
        if(message == null) return;
        final TBFailMessageBean tbFailMessageBean = BeanUtils.convertMessage2TBFailMessageBean(message);
        if(tbFailMessageBean != null) {
            DBTbOperator.getInstance().saveOrUpdate(tbFailMessageBean);
        }
    }

    /**
     * 保存一个 TBFailMessageBean 到数据库
     */
    public void saveFailBean(final TBFailMessageBean bean) {
        if(bean == null) return;
        DBTbOperator.getInstance().saveOrUpdate(bean);
    }

    /**
     * 批量保存 fail 消息对象列表
     */
    public void saveFailBeans(final List<TBFailMessageBean> list) {
        if (CollectionUtils.isCollectionEmpty(list)) return;
        DBTbOperator.getInstance().saveOrUpdateAll(list);
    }

    /**
     * Does nothing when every entry is filtered out by toFailMessages, e.g. when all are null or
     * already sent.
     */
    public void saveUnsentAsFailed(final List<TBMessageBean> msgs) {
        if(CollectionUtils.isCollectionEmpty(msgs)) return;
        List<TBFailMessageBean> failMessages = toFailMessages(msgs);
        if(CollectionUtils.isCollectionEmpty(failMessages)) {
            return;
        }
        DBTbOperator.getInstance().saveOrUpdateAll(failMessages);
    }

    /**
     * 按 sendMsgId 查询 fail 消息（取第一条）
     */
    public TBFailMessageBean findFailByGroupId(String groupId) {
        if(CommonUtils.isNullOrEmpty(groupId)) return null;
        List<TBFailMessageBean> list = DBTbOperator.getInstance().findBySql(
                TBFailMessageBean.class, String.format(SELECT_FAIL_BY_ID_SQL, escapeSql(groupId))
        );
        if (!CollectionUtils.isCollectionEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 标记发送成功并删除对应的失败记录（事务）
     */
    public void markSentAndClearFail(final long index, final String sendMsgId) {
        if (CommonUtils.isNullOrEmpty(sendMsgId)) return;

        final String updateSendSuc = String.format(
                " UPDATE tb_message SET sendStatus=%d, msgIndex='%s' WHERE sendMsgId='%s' ",
                1, index, escapeSql(sendMsgId));

        final String deleteFailRecord = String.format(
                " DELETE FROM tb_fail_message WHERE sendMsgId='%s' ", escapeSql(sendMsgId));

        if (CommonUtils.hasEmptyValue(updateSendSuc, deleteFailRecord)) return;

        // The class lock orders this transaction against the other locked writes in this store.
        synchronized (FailMessageStore.class) {
            LogUtils2.log(" tb_message ", "resend ok transaction sendMsgId=" + sendMsgId);
            DBTbOperator.getInstance().exeSqlTransaction(updateSendSuc, deleteFailRecord);
        }
    }



    /**
     * 标记发送失败并写入 fail 表（事务）
     */
    public void markSendFailAndRecord(final Message message) {
        if (message == null) return;
        final String sendMsgId = message.getMsgSendId();
        if (CommonUtils.isNullOrEmpty(sendMsgId)) return;

        final String updateSendFail = String.format(
                " UPDATE tb_message SET sendStatus=%d  WHERE sendMsgId='%s' ",
                2, escapeSql(sendMsgId));

        final String insertFailMessageSql = String.format(
                INSERT_FAIL_SQL, escapeSql(sendMsgId), escapeSql(message.getGroupId()),
                escapeSql(message.getUserId()), 2);

        if (CommonUtils.hasEmptyValue(updateSendFail, insertFailMessageSql)) return;

        synchronized (FailMessageStore.class) {
            LogUtils2.log(" tb_message ", "updateSendFailAndSaveToFailTabe transaction sendMsgId=" + sendMsgId);
            DBTbOperator.getInstance().exeSqlTransaction(updateSendFail, insertFailMessageSql);
        }
    }

    /**
     * Updates only tb_message; no fail row is added, so the join in findFailedMessages includes
     * this message only if a fail row already exists.
     */
    public void markSendFailed(final Message message) {
        if (message == null) return;
        final String sendMsgId = message.getMsgSendId();
        if (CommonUtils.isNullOrEmpty(sendMsgId)) return;

        final String updateSendFail = String.format(
                " UPDATE tb_message SET sendStatus=%d  WHERE sendMsgId='%s' ",
                2, escapeSql(sendMsgId));
        if(CommonUtils.isNullOrEmpty(updateSendFail)) return;

        synchronized (FailMessageStore.class) {
            DBTbOperator.getInstance().exeSql(updateSendFail);
        }
    }
}
