/*
 * Builds a TBSenceUserBean for the given scene id from a joined-user JSON object by copying string
 * fields by key. A null JSON gives null.
 */
package com.velreren.youxi.common.scene.convert;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.common.db.bean.TBSenceUserBean;

public class JoinUserConverter {

    public static TBSenceUserBean convertJoinUser(JSONObject userJson, String sceneId){
        if (userJson == null) return null;

        TBSenceUserBean senceUserBean = new TBSenceUserBean();

        senceUserBean.setSenceId(sceneId);
        senceUserBean.setUserId(userJson.getString("uid"));

        senceUserBean.setJoinCreate(userJson.getString("joinTime"));

        senceUserBean.setHeadImg(userJson.getString("headImg"));
        senceUserBean.setRealName(userJson.getString("realName"));
        // Keys are read as they stand, so "nickName" fills the user name field.
        senceUserBean.setUserName(userJson.getString("nickName"));

        return senceUserBean;
    }

}
