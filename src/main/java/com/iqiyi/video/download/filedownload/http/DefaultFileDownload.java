/*
 * Default HTTP downloader that adds no behavior of its own: downloading runs through the inherited
 * HttpFileDownload logic, and a restart is just a fresh downloadFile call with the same bean,
 * interval and callback.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * 默认下载器：直接沿用父类的下载逻辑
 */
public class DefaultFileDownload<B extends ITaskBean> extends HttpFileDownload<B> {

	public DefaultFileDownload(Context context) {
		super(context);
	}

	@Override
	public int downloadFile(B bean, long interval, DownloadProgressCallback<B> callback) {
		return super.downloadFile(bean,interval,callback);
	}

	@Override
	int restartDownload(B b, long interval, DownloadProgressCallback<B> callback) {
		return downloadFile(b, interval, callback);
	}


}
