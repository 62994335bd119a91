/*
 * Rejects an HttpModel that is null, has a start time of zero or below, or has a null or empty
 * URL; any other model counts as valid.
 */
package com.velreren.qyapm.agent.android.filter;

import android.text.TextUtils;

import com.velreren.qyapm.agent.android.model.HttpModel;

public class HttpModelValidator {

    public boolean isInvalid(HttpModel m) {

        if (m == null) {
            return true;
        }

        if (m.getStartTime() <= 0 || TextUtils.isEmpty(m.getUrl())) {
            return true;
        }

        return false;
    }

}
