package com.velreren.youxi.common.business.message.e;

import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.List;

/**
 * Finds a stored message by the id its sender gave it (sendMsgId), the key of tb_message.
 */
public class SentMessageStore {
    /** The message whose sendMsgId is the %s. */
    public static final String sendMsgIdQuerySql = "SELECT * FROM tb_message WHERE sendMsgId='%s' LIMIT 1";

    private static final SentMessageStore INSTANCE = new SentMessageStore();

    public static SentMessageStore getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the id is empty, nothing matches or there is no database.
     */
    public TBMessageBean findBySendMsgId(String sendMsgId) {
        DBTbOperator db = DBTbOperator.getInstance();
        if (db == null || CommonUtils.isNullOrEmpty(sendMsgId)) {
            return null;
        }
        List<TBMessageBean> rows = db.selectWhereByWhere(TBMessageBean.class, "sendMsgId", sendMsgId);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}
