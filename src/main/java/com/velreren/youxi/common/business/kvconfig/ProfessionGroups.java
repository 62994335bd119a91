/*
 * Checks whether the current user's stored profession-group value equals the constant "4". A
 * missing value counts as false.
 */
package com.velreren.youxi.common.business.kvconfig;

import com.velreren.youxi.common.db.bean.TBKeyValueBean;

public class ProfessionGroups {


    public static boolean isProfessionGroup() {
        TBKeyValueBean tbKeyValueBean = KeyValueServiceImpl.getInstance().getKeyValueWithUserIdSuffix(ConfigKeys.PROFESSION_GROUP_KEY);
        return (tbKeyValueBean != null && PROFESSION_GROUP_VALUE.equals(tbKeyValueBean.getValue()));
    }

    /**
     * The same comparison for a value passed in; null gives false because the constant is the
     * receiver.
     */
    public static boolean isProfessionGroupValue(String value) {
        return PROFESSION_GROUP_VALUE.equals(value);
    }

    public static final String PROFESSION_GROUP_VALUE = "4";


}
