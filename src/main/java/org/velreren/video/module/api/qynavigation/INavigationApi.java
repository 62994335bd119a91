package org.velreren.video.module.api.qynavigation;

/**
 * The navigation module ("navigation").
 */
public interface INavigationApi {
}
