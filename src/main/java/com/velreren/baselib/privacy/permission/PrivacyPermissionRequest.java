/*
 * Holds the inputs of a permission-gated location request: a context, parameters, a location
 * policy, a scene, a duration and one of two callback types. The private constructor leaves the
 * nested Builder as the only way to create one, and the getters expose the fields without setters.
 */
package com.velreren.baselib.privacy.permission;

import android.content.Context;

import java.util.Map;

/**
 * Describe: 请求参数
 */
public class PrivacyPermissionRequest {
    private Map<String, String> params;
    private Context context;
    /**
     * Must be one of the PrivacyLocationPolicy values; it stays 0 when unset.
     */
    @PrivacyPermission.LocationPolicy.PrivacyLocationPolicy
    private int policy;
    @Deprecated
    private LocationCallback callback;
    private QYLocationCallback qyCallback;
    private String scene;
    /**
     * Stays 0 when unset; no unit is fixed here.
     */
    private long duration;

    public Map<String, String> getParams() {
        return params;
    }

    public Context getContext() {
        return context;
    }

    @Deprecated
    public LocationCallback getCallback() {
        return callback;
    }

    public int getPolicy() {
        return policy;
    }

    public QYLocationCallback getQyCallback() {
        return qyCallback;
    }

    public String getScene() {
        return scene;
    }

    public long getDuration() {
        return duration;
    }

    private PrivacyPermissionRequest() {

    }

    public static final class Builder {
        /**
         * Each setter writes into this one instance, and build returns it without copying. Setters
         * called after build still change the returned request, and repeated build calls return
         * the same object.
         */
        private final PrivacyPermissionRequest request = new PrivacyPermissionRequest();

        /**
         * The context is stored as given and is the only field set at construction.
         */
        public Builder(Context context) {
            request.context = context;
        }

        public PrivacyPermissionRequest build() {
            return request;
        }

        public Builder setParams(Map<String, String> params) {
            request.params = params;
            return this;
        }

        @Deprecated
        public Builder setCallback(LocationCallback callback) {
            request.callback = callback;
            return this;
        }

        public Builder setPolicy(@PrivacyPermission.LocationPolicy.PrivacyLocationPolicy int policy) {
            request.policy = policy;
            return this;
        }

        public Builder setQyCallback(QYLocationCallback callback) {
            request.qyCallback = callback;
            return this;
        }

        public Builder setScene(String scene) {
            request.scene = scene;
            return this;
        }

        public Builder setDuration(long duration) {
            request.duration = duration;
            return this;
        }

    }

}
