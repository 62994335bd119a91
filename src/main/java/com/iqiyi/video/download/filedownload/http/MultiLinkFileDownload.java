/*
 * Downloads a file over HTTP like its parent, but from the second attempt on it may send the
 * request through a separate network route from MultiLinkManager, when the switches allow it.
 * downloadFile counts attempts in retryCount, fetches a route, records the route kind on the bean,
 * and then passes the connection built by openConnection to the inherited response and error
 * handling. Because retryCount lives in the instance, the attempt count carries across every call
 * made on the same downloader.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.stats.DownloadSwitches;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.multilink.MultiLinkManager;
import com.velreren.multilink.route.MultiLinkRoute;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.ITaskBean;

public class MultiLinkFileDownload<B extends ITaskBean> extends HttpFileDownload<B> {

	private static final String TAG4 = TAG + "_MultiLink";

	/**
	 * Starts at -1 so the first downloadFile call sees 0. Each direct call adds one, while
	 * restartDownload subtracts one first, so a restart keeps the current count.
	 */
	private int retryCount = -1;
	
	public MultiLinkFileDownload(Context context) {
		super(context);
	}

	/**
	 * Only FileDownloadObject beans can qualify, and only when their business type is switched on;
	 * any other bean type yields false and stays on the current network.
	 */
	private boolean isMultiLinkBiz(B b){
		boolean isBizEnable = false;
		if(b instanceof FileDownloadObject){
			FileDownloadObject downloadObject = (FileDownloadObject)b;
			isBizEnable = DownloadSwitches.isMultilinkBizEnabled(downloadObject.getBizType());
		}
		DebugLog.d(TAG4, describeBean(b), " isMultiLinkBiz:", isBizEnable);
		return isBizEnable;
	}

	/**
	 * Maps the route type to a recommendation code stored on the bean: type 1 gives 4, type 2
	 * gives 3, any other type gives -1, and a missing route leaves 5.
	 */
	private void applyRecomType(B b, MultiLinkRoute route){
		int recomType = 5;  //未拿到多路路由时的默认值
		if(b instanceof FileDownloadObject && route != null){
			switch (route.getType()) {
				case 1:
					recomType = 4;
					break;
				case 2:
					recomType = 3;
					break;
				default:
					recomType = -1;
					break;
			}
		}
		((FileDownloadObject)b).setRecomType(recomType);
		DebugLog.d(TAG4, describeBean(b), " recomType:" + recomType);
	}

	@Override
	public void dispatchMessage(String msg) {
		DebugLog.d(TAG4, "multilink file download:", msg);
	}

	@Override
	public int downloadFile(B b, long interval, DownloadProgressCallback<B> callback) {
		retryCount++;
		DebugLog.d(TAG4, describeBean(b),"download file by multilink***");
		startTime = System.currentTimeMillis();
		callbackInterval = interval;
		this.callback = callback;
		URL url = prepareUrl(b);
		// With no usable URL the method returns 1001 at once, without opening a connection or
		// asking for a route.
		if (url == null) return 1001;
		try {
			Network network = null;
			// Multi-link needs all three conditions: an enabled business type, the traffic switch,
			// and at least the second attempt. For example, the first call, with retryCount 0,
			// always uses the default network.
			if (isMultiLinkBiz(b) && DownloadSwitches.isTrafficConditionQualified() && retryCount >= 1){
				DebugLog.e(TAG4, describeBean(b), " enable multilink,retry time:"+retryCount);
				// The download URL is replaced with the bean id and the URL rebuilt only on the
				// first multi-link attempt; later attempts keep whatever URL is then set.
				if(retryCount == 1){
					b.setDownloadUrl(b.getId());
					url = prepareUrl(b);
				}
				//1.获取多路路由
				MultiLinkRoute route = MultiLinkManager.getInstance().getRoute();
				// A null route leaves network null, so openConnection falls back to an ordinary
				// connection, while the recommendation code still becomes 5.
				if(route != null){
					network = route.getNetwork();
				}
				//2.记录推荐类型
				applyRecomType(b, route);
			}
			HttpURLConnection conn = openConnection(b,network,url);
			int responseCode = fetchResponseCode(b, conn);
			return handleResponseCode(b, conn, responseCode);
		}catch(Exception e){
			return resolveConnectionError(b, e);
		}
	}
	
	@Override
	int restartDownload(B b, long interval, DownloadProgressCallback<B> callback) {
		retryCount--;
		return downloadFile(b, interval, callback);
	}
	
	protected HttpURLConnection openConnection(B b,Network network,URL url) throws Exception{
		HttpURLConnection conn = null;
		boolean isUseMulti2 = false;
		// The length of the partly downloaded file drives the Range header below. A missing file
		// has length 0, so the request asks for "bytes=0-", the whole body; 1048576 bytes already
		// on disk gives "bytes=1048576-".
		File file = new File(b.getDownloadingPath());
		long fileLength = file.length();
		if (network == null) {
			conn = (HttpURLConnection) url.openConnection();
			DebugLog.e(TAG4, "cur network open connection...");
		}else{
			// Network.openConnection exists only from API 21, so older devices use the default
			// network even when a route was found, and isUseMulti2 stays false.
			if(Build.VERSION.SDK_INT >= 21){
				conn = (HttpURLConnection) network.openConnection(url);
				isUseMulti2 = true;
				DebugLog.e(TAG4, "multi network open connection...");
			}else{
				conn = (HttpURLConnection) url.openConnection();
				DebugLog.e(TAG4, "cur network open connection...");
			}
		}
		//set connection request method
		conn.setRequestMethod("GET");
		conn.addRequestProperty("Connection", "Keep-Alive");
		//ua
		String userAgent = getUserAgent2(b);
		if (TextUtils.isEmpty(userAgent)) {
			conn.setRequestProperty("User-Agent", DeviceUtil.getOsVersionInfo());
		} else {
			conn.setRequestProperty("User-Agent", userAgent);
		}
		//range：从已下载的文件长度处续传
		conn.addRequestProperty("Range", "bytes=" + fileLength + "-");
		//qyid
		conn.addRequestProperty("qyid", QyContext.getQiyiId(context));
		//nettype
		conn.addRequestProperty("NetType", DownloadUtils.getNetworkName(context));
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		// Redirects are not followed automatically, so a 3xx status reaches the response-code
		// handling as it is.
		conn.setInstanceFollowRedirects(false);
		// The flag tells the traffic header helper whether the request really went through the
		// routed network.
		DownloadUtils.addTrafficHeader(context,conn,isUseMulti2);
		return conn;
	}
}
