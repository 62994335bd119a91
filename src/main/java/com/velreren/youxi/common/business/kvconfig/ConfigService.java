/*
 * Contract for a local key-value config store, with variants that scope a key to the logged-in
 * user, plus an upload of current settings to the server.
 */
package com.velreren.youxi.common.business.kvconfig;

import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBConfigBean;

public interface ConfigService {

    public void addConfig(String key, String value);

    /**
     * The key is scoped to the current user id before it is stored.
     */
    public void addConfigWithUserIdSuffix(String key, String value);

    public void clearConfig(String key);

    public void clearConfigWithUserIdSuffix(String key);

    public TBConfigBean getConfig(String key);

    public TBConfigBean getConfigWithUserIdSuffix(String key);

    /**
     * 将配置提交到服务器
     * @param project 如果不为空，则保存这个值到服务器，空则取本地项目值
     */
    public void pushToServer(AppProject project, Runnable success);
}
