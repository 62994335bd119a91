package org.velreren.video.module.api.client;

/**
 * The app client module ("qiyi_client").
 */
public interface IClientApi {
    boolean isMainActivityRunning();
}
