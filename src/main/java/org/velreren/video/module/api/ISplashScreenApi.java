package org.velreren.video.module.api;

/**
 * The splash screen module ("splash_screen").
 */
public interface ISplashScreenApi {
}
