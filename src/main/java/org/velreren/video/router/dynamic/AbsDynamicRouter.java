/*
 * Declares the contract for routers that sync and load dynamic scheme configurations, reporting
 * the outcome through a callback that callers may pass as null. DEFAULT is a shared callback that
 * ignores both outcomes.
 */
package org.velreren.video.router.dynamic;

import androidx.annotation.Nullable;

public abstract class AbsDynamicRouter {
    public abstract void syncDynamicSchemes(@Nullable DynamicSchemeCallback<Void> callback);

    public abstract void loadDynamicSchemes(@Nullable DynamicSchemeCallback<Void> callback);

    public interface DynamicSchemeCallback<T> {
        /**
         * Shared do-nothing callback that callers can pass instead of writing an empty
         * implementation.
         */
        DynamicSchemeCallback<Void> DEFAULT = new DynamicSchemeCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onError() {
            }
        };

        /**
         * 成功
         *
         * @param data 成功返回的数据
         */
        public void onSuccess(T data);

        /**
         * 失败
         */
        public void onError();
    }
}
