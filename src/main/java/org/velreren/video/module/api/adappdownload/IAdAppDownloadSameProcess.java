package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;

/**
 * The ad app download module ("adappdownload_same_process") as processes other than the main one
 * reach it.
 */
public interface IAdAppDownloadSameProcess {

    void startDownloadTask(String source, Game game, String from, Activity activity);

    void resumeDownloadTask(AdAppDownloadExBean bean, String from, Activity activity);
}
