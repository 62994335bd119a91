package com.velreren.qyapm.agent.android.model;

import java.util.List;

/**
 * Business traces delivered in one request.
 */
public class BizTraceBatchModel {
    private final List<BizTraceModel> models;

    public BizTraceBatchModel(List<BizTraceModel> models) {
        this.models = models;
    }

    public List<BizTraceModel> getModels() {
        return models;
    }
}
