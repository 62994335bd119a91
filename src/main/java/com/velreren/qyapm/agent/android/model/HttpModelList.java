/*
 * Mutable holder for a list of HttpModel objects; the list is null until setHttpModels stores one.
 */
package com.velreren.qyapm.agent.android.model;

import java.util.List;

public class HttpModelList {
    private List<HttpModel> httpModels;

    public List<HttpModel> getHttpModels() {
        return httpModels;
    }

    public void setHttpModels(List<HttpModel> httpModels) {
        this.httpModels = httpModels;
    }
}
