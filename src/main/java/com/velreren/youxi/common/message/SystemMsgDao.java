/*
 * Looks up and inserts TBSystemMsg rows in tb_system_msg keyed by messageId, so saveIfAbsent
 * stores a message only when no row with that id is found.
 */
package com.velreren.youxi.common.message;

import android.database.DatabaseUtils;

import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBSystemMsg;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.List;

public class SystemMsgDao {
    public TBSystemMsg findByMessageId(final String messageId) {
        if (CommonUtils.isNullOrEmpty(messageId)) {
            return null;
        }
        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so the
        // value stays a string literal in the SQL.
        String sql = "select * from tb_system_msg where " + "messageId" + " = " + DatabaseUtils.sqlEscapeString(messageId);
        List<TBSystemMsg> list = DBTbOperator.getInstance().findBySql(TBSystemMsg.class, sql);
        if (CollectionUtils.isCollectionEmpty(list)) {
            return null;
        }
        // If several rows share the id, only the first match is returned.
        return list.get(0);
    }

    public void saveIfAbsent(final TBSystemMsg msg) {
        if (msg == null) {
            return;
        }

        // A null or empty id makes findByMessageId return null, so such a message is always saved.
        TBSystemMsg msgExist = findByMessageId(msg.getMessageId());
        if (msgExist == null) {
            DBTbOperator.getInstance().saveOrUpdate(msg);
        }
    }
}
