/*
 * Wraps one IFileDownload implementation, chosen when the proxy is built, and forwards each
 * overridden call to it unchanged. Callers can therefore switch between the plain,
 * alternative-client and multi-link downloaders without changing their own code. The proxy has no
 * setter, so the delegate is fixed for each instance, and changing type means building a new
 * proxy.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * 文件下载代理，按类型选择实际的下载器：
 * 1、原生UrlConnection
 * 2、okhttp
 * 3、多路并发
 */
public class FileDownloadProxy<B extends ITaskBean> implements IFileDownload<B> {

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_ALT = 1;
	public static final int TYPE_MULTILINK = 2;

	/**
	 * Set exactly once by whichever constructor runs. The proxy keeps no state of its own: the
	 * running flag, for example, is read and written on this object.
	 */
	private IFileDownload<B> delegate;

	public FileDownloadProxy(Context context) {
		delegate = new DefaultFileDownload<B>(context);
	}

	/**
	 * The given downloader is stored as it is; passing null makes every later forwarded call throw
	 * NullPointerException.
	 */
	public FileDownloadProxy(IFileDownload<B> downloader) {
		delegate = downloader;
	}

	public FileDownloadProxy(Context context,int downloadType) {
		// Any value other than TYPE_ALT or TYPE_MULTILINK, for example 7 or -1, falls through to
		// the default downloader, so the delegate is never left null here.
		switch (downloadType) {
			case TYPE_ALT:
				delegate = new OkHttpFileDownloader<B>(context);
				break;
			case TYPE_MULTILINK:
				delegate = new MultiLinkFileDownload<B>(context);
				break;
			case TYPE_DEFAULT:
			default:
				delegate = new DefaultFileDownload<B>(context);
				break;
		}
	}

	@Override
	public void dispatchMessage(String msg) {
		delegate.dispatchMessage(msg);
	}

	@Override
    public int downloadFile(B object, long interval, DownloadProgressCallback<B> callback){
		return delegate.downloadFile(object,interval,callback);
	}

	@Override
	public byte[] getByteStream(String url) {
		return delegate.getByteStream(url);
	}

	@Override
	public long getFileSize(String url) {
		return delegate.getFileSize(url);
	}

	@Override
	public InputStream getInputStream(String url, long start, long end) throws IOException {
		return delegate.getInputStream(url, start, end);
	}

	@Override
	public boolean isRunning() {
		return delegate.isRunning();
	}

	@Override
	public void setRunning(boolean value) {
		delegate.setRunning(value);
	}
}
