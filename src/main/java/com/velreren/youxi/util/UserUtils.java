package com.velreren.youxi.util;

import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBUserBean;

import java.util.List;

/**
 * A user's head image: the one stored with the user's profile when there is one, else the one a
 * message carried.
 */
public class UserUtils {
    public static String getUserHeaderImg(String userId, String carriedHeadImg) {
        DBTbOperator db = DBTbOperator.getInstance();
        if (db != null && userId != null) {
            List<TBUserBean> users = db.selectWhereByWhere(TBUserBean.class, "user_id", userId);
            if (CollectionUtils.isCollectionNotEmpty(users) && users.get(0).getUserImg() != null
                    && !users.get(0).getUserImg().isEmpty()) {
                return users.get(0).getUserImg();
            }
        }
        return carriedHeadImg;
    }
}
