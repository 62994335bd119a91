package org.velreren.video.module.api.download;

/**
 * The download service module ("download_service").
 */
public interface IDownloadServiceApi {
}
