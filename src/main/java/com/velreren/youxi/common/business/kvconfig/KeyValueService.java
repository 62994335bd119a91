package com.velreren.youxi.common.business.kvconfig;

import com.velreren.youxi.common.db.bean.TBKeyValueBean;

/**
 * Per-user string lookup and store, with each key scoped by the logged-in user's id.
 */
public interface KeyValueService {
    TBKeyValueBean getKeyValueWithUserIdSuffix(String key);

    void soKeyValueWithUserIdSuffix(String key, String value);
}
