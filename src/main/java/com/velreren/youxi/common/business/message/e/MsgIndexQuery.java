package com.velreren.youxi.common.business.message.e;

/**
 * The message of a group (fid, the %s) with the highest index.
 */
public class MsgIndexQuery {
    public static final String maxIndexSql =
            "SELECT * FROM tb_message WHERE fid='%s' ORDER BY msgIndex DESC LIMIT 1";
}
