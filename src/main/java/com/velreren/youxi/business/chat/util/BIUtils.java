/*
 * Builds a fastjson JSONObject with fixed page, seat and position fields, the caller's ce value
 * and the edited text after a fixed label; any exception is swallowed.
 */
package com.velreren.youxi.business.chat.util;

import com.alibaba.fastjson.JSONObject;

public class BIUtils {

    public static void sendMsg(final String ce, final String txt) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rpage", "edit");
            jsonObject.put("ce", ce);
            jsonObject.put("block", "");
            jsonObject.put("rseat", "Continuity_edit");
            jsonObject.put("hu", "");
            jsonObject.put("position", "1");
            jsonObject.put("r", "场记编辑内容:" + txt);
        } catch (Exception e) {

        }


    }

}
