/*
 * Constant key names; the callers shown pass them to the services' user-id-suffix methods.
 */
package com.velreren.youxi.common.business.kvconfig;

public class ConfigKeys {
    /**
     * 导出展示名字的Key
     */
    public static final String EXPORT_SHOW_USER_NAME_KEY = "export_show_user_name";

    public static final String PROFESSION_KEY = "profession";

    public static final String PROFESSION_GROUP_KEY = "profession_group";

    /**
     * 用来保存用户的真实名字
     */
    public static final String PEOPLE_REAL_NAME_KEY = "people_real_name";
}
