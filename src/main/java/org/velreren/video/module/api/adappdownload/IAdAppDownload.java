package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * The ad app download module ("adappdownload") in the main process: starts, pauses and resumes
 * app downloads, installs them and tells listeners how they go.
 */
public interface IAdAppDownload {

    void startDownloadTask(String source, Game game, String from, Activity activity);

    void pauseDownloadTask(AdAppDownloadExBean bean);

    void resumeDownloadTask(AdAppDownloadExBean bean, String from, Activity activity);

    AdAppDownloadBean getDataByUrlOrPackageName(AdAppDownloadExBean bean);

    void installApp(AdAppDownloadExBean bean);

    void registerCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);

    void unRegisterCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);

    void registerCallbackNew(AdAppDownloadExBean bean, AdAppDownloadCallback.DownloadListener listener);

    void unRegisterCallbackNew(AdAppDownloadExBean bean, AdAppDownloadCallback.DownloadListener listener);
}
