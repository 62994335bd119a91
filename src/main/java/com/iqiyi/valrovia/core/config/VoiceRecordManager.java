/*
 * Uploads recorded utterance and wake-word audio from the app's cache directory, one file at a
 * time. uploadNext runs on a worker thread: it gets an access token if needed, then scans the
 * directory, converting .pcm to .m4a and deleting files without a rec_ or wkrec_ prefix. It checks
 * for Wi-Fi or Ethernet and hands one .m4a to the upload helper. The helper reports back through
 * the observer callbacks; onFinish posts metadata parsed from the file name and, on success,
 * deletes the local file and calls uploadNext again.
 */
package com.iqiyi.valrovia.core.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valrovia.addon.sdk.cloud.upload.api.common.CommonUploadHelper;
import com.valrovia.addon.sdk.cloud.upload.api.common.entity.UploadData;
import com.valrovia.addon.sdk.cloud.upload.api.observer.UploadStateObservable;
import com.valrovia.addon.sdk.cloud.upload.api.observer.UploadStateObserver;
import com.iqiyi.valrovia.core.net.util.Logger2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecordManager implements UploadStateObserver {
	/**
	 * Static, so start and clearRunning affect every instance. When false, uploadNext stops before
	 * scanning, but a token request can still be made.
	 */
	private static volatile boolean running = false;
	private final String tokenPath = "/apis/public/token";
	private final String metaPath = "/apis/public/audio/meta";
	private final HandlerThread workerThread;
	private final Handler workerHandler;
	private final RequestQueue requestQueue;
	/**
	 * Queue of .m4a files found by the latest scan. It is refilled only when empty, and is filled
	 * from inside the filename filter during a scan.
	 */
	private List<File> pendingFiles = new ArrayList<File>();
	private final SdkConfig2 userSession;
	private final String appKey;
	private Context appContext;

	private String accessToken;
	/**
	 * Set when an upload pass is waiting for a token; the token response clears it and restarts
	 * uploadNext.
	 */
	private boolean waitingToken;

	public VoiceRecordManager(Context context, String appKey, SdkConfig2 userSession) {
		appContext = context.getApplicationContext();
		this.appKey = appKey;
		this.userSession = userSession;
		workerThread = new HandlerThread("VoiceRecordManager");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
		requestQueue = Volley.newRequestQueue(context);
		// Registers for events from all uploads of the helper; onFinish and onUploadStart filter
		// them by the appKey prefix.
		UploadStateObservable.getInstance().registerAllObserver(this);
	}

	/**
	 * Ethernet counts as well as Wi-Fi; with no active, connected network the result is false.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm.getActiveNetworkInfo();
		if (active != null && active.isConnected()) {
			if (active.getType() == ConnectivityManager.TYPE_WIFI
						|| active.getType() == ConnectivityManager.TYPE_ETHERNET) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared with MicRecorder, which writes its .pcm files here. The directory is created on
	 * demand, and null is returned when the app has no files directory.
	 */
	public static File getCacheDir(Context context) {
		File filesDir = context.getFilesDir();
		if (filesDir == null) return null;
		File cacheDir = new File(filesDir, "_valrovia_files");
		if (!cacheDir.exists()) cacheDir.mkdirs();
		return cacheDir;
	}

	/**
	 * The credentials are appended as query parameters only when both are non-empty. A token is
	 * accepted only with code "A00000" and a data object; an error response is only logged, and
	 * waitingToken stays set.
	 */
	private void requestToken(String uid, String authcookie) {
		String requestUrl = userSession.getRequestUrl() + tokenPath;
		Logger2.info("VoiceRecordManager", "Request token: " + requestUrl);
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(authcookie)) {
			requestUrl += "?uid=" + uid + "&authcookie=" + authcookie;
		}
		JsonObjectRequest ob = new JsonObjectRequest(Request.Method.GET, requestUrl, new JSONObject(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (!"A00000".equals(response.optString("code", ""))) return;
				JSONObject data = response.optJSONObject("data");
				if (data == null) return;
				Logger2.info("VoiceRecordManager", "Got token");
				accessToken = data.optString("access_token", "");
				if (waitingToken && !TextUtils.isEmpty(accessToken)) {
					waitingToken = false;
					uploadNext();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger2.logThrowable("VoiceRecordManager", error.getMessage(), error);
			}
		});
		requestQueue.add(ob);
	}

	public static void clearRunning() {
		running = false;
	}

	private void uploadFile(File file) {
		final UploadData logData = new UploadData();
		logData.setLocalfilePath(file.getAbsolutePath());
		logData.setObserverKey(appKey + "_" + file.getName());
		logData.setFileType("m4a");
		logData.setRole("valrovia");
		logData.setAuth_token(userSession.getAppSecret());
		logData.setAccessToken(accessToken);
		Logger2.info("VoiceRecordManager", "upload:" + logData.getObserverKey());
		try {
			CommonUploadHelper.getInstance().addTask(appContext, logData);
		} catch (Throwable t) {
			Logger2.logThrowable("VoiceRecordManager", "upload failed: ", t);
			try {
				file.delete();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Rebuilds pendingFiles using a filter with side effects. rec_ and wkrec_ .m4a files are
	 * queued, and their .pcm files without a matching .m4a are queued for conversion and picked up
	 * by a later scan. The filter returns true only for names lacking both prefixes, and those
	 * files are deleted below: raw_T.pcm is deleted, while rec_T_id.pcm becomes rec_T_id.m4a.
	 */
	private void scanRecords() {
		pendingFiles.clear();
		final File recDir = getCacheDir(appContext);
		if (recDir == null) {
			return;
		}
		File[] files = recDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (!filename.startsWith("rec_") && !filename.startsWith("wkrec_")) {
					return true;
				}
				if (filename.endsWith(".m4a")) {
					pendingFiles.add(new File(dir, filename));
				} else if (filename.endsWith(".pcm")) {
					File m4aFile = new File(dir, filename.replace(".pcm", ".m4a"));
					if (!m4aFile.exists()) {
						convertPcmToM4a(new File(dir, filename));
					}
				}
				return false;
			}
		});
		if (files == null) return;
		for (File file : files) {
			Logger2.info("VoiceRecordManager", "remove invalid rec: " + file.getName());
			try {
				file.delete();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Order matters: token first, then the running flag, the scan and the network check. A missing
	 * token ends this pass, and the token response resumes it.
	 */
	private void uploadNext() {
		workerHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(accessToken)) {
					waitingToken = true;
					requestToken(userSession.getAppKey(), userSession.getAppSecret());
					return;
				}
				if (!running) return;
				if (pendingFiles.isEmpty()) scanRecords();
				if (pendingFiles.isEmpty()) {
					Logger2.info("VoiceRecordManager", "no records to upload anymore");
					return;
				}
				try {
					// Off Wi-Fi, or when the network state cannot be read, the pass ends, and
					// nothing here schedules another attempt.
					if (!isWifiConnected()) {
						Logger2.info("VoiceRecordManager", "not under wifi.");
						return;
					}
				} catch (Throwable t) {
					Logger2.info("VoiceRecordManager", "no permission to detect network type.");
					return;
				}
				// One file per pass; the next pass comes from onFinish once its metadata is
				// accepted.
				File file = pendingFiles.remove(0);
				uploadFile(file);
			}
		});
	}

	public void start() {
		running = true;
		uploadNext();
	}

	@Override
	public void onDeleteUpload(Object param) {
		onDelete((UploadData)param);
	}
	public void onDelete(UploadData data) { }

	@Override
	public void onErrorUpload(Object param, int error) {
		onUploadError((UploadData)param, error);
	}
	/**
	 * An upload error is only logged and does not move on to the next file.
	 */
	public void onUploadError(UploadData data, int error) {
		Logger2.info("VoiceRecordManager", "upload err " + error + ": " + data.getObserverKey());
	}

	@Override
	public void onFinishUpload(Object param) {
		onFinish((UploadData)param);
	}


	/**
	 * Encodes on the worker thread and deletes the .pcm afterwards whatever the encoder did; a
	 * later scan uploads the .m4a.
	 */
	public void convertPcmToM4a(final File file) {
		workerHandler.post(new Runnable() {
			@Override
			public void run() {
				String outputPath = file.getAbsolutePath().replace(".pcm", ".m4a");
				PcmEncoder.encodeFile(file.getAbsolutePath(), outputPath);
				file.delete();
			}
		});
	}

	@Override
	public void onPauseUpload(Object param) {
		onPause((UploadData)param);
	}

	public void onPause(UploadData data) { }

	@Override
	public void onPrepareUpload(Object param) {
		onPrepare((UploadData)param);
	}

	public void onPrepare(UploadData data) { }

	@Override
	public void onStartUpload(Object param) {
		onUploadStart((UploadData)param);
	}


	@Override
	public void onUploadingProgress(Object param) {
		onProgress((UploadData)param);
	}
	public void onProgress(UploadData data) { }

	/**
	 * Runs ahead of any queued work: it drops the pending list, quits the worker looper and stops
	 * the Volley queue, after which posts to the handler are not executed.
	 */
	public void shutdown() {
		workerHandler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				pendingFiles.clear();
				workerHandler.getLooper().quit();
				requestQueue.stop();
			}
		});
	}

	/**
	 * Parses appKey_rec_<time>_<msg>.m4a or appKey_wkrec_<time>_<text>.m4a. Example: key
	 * K_rec_T_dev_42.m4a loses "K_" and ".m4a" to give rec_T_dev_42, which yields time T, msg_id
	 * "dev_42" and empty content. A wkrec_ name fills content instead and leaves msg_id empty.
	 */
	public void onFinish(final UploadData data) {
		if (!data.getObserverKey().startsWith(appKey + "_")) return;
		Logger2.info("VoiceRecordManager", "upload finished: " + data.getObserverKey() + "|" + appKey);
		String keyWithoutAppKey = data.getObserverKey().substring(appKey.length() + 1);
		int pos = keyWithoutAppKey.lastIndexOf(".");
		if (pos > 0) keyWithoutAppKey = keyWithoutAppKey.substring(0, pos);
		String msg, text;
		long recTime;
		if (keyWithoutAppKey.startsWith("rec_")) {
			// for asr
			keyWithoutAppKey = keyWithoutAppKey.substring(4);

			pos = keyWithoutAppKey.indexOf("_");
			if (pos < 0) {
				Logger2.info("VoiceRecordManager", "uploaded file name is not valid");
				return;
			}
			// A missing cloud path ends handling here, and the local file stays.
			if (TextUtils.isEmpty(data.getCloudFilePath())) {
				Logger2.info("VoiceRecordManager", "cloud file path is empty");
				return;
			}
			recTime = -1;
			text = "";
			try {
				// A time that does not parse is sent as -1.
				recTime = Long.parseLong(keyWithoutAppKey.substring(0, pos));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			msg = keyWithoutAppKey.substring(pos + 1);
		} else if (keyWithoutAppKey.startsWith("wkrec_")) {
			// for wakeup words
			keyWithoutAppKey = keyWithoutAppKey.substring(6);

			pos = keyWithoutAppKey.indexOf("_");
			if (pos < 0) {
				Logger2.info("VoiceRecordManager", "uploaded file name is not valid");
				return;
			}
			if (TextUtils.isEmpty(data.getCloudFilePath())) {
				Logger2.info("VoiceRecordManager", "cloud file path is empty");
				return;
			}
			recTime = -1;
			msg = "";
			try {
				recTime = Long.parseLong(keyWithoutAppKey.substring(0, pos));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			text = keyWithoutAppKey.substring(pos + 1);
		} else {
			Logger2.info("VoiceRecordManager", "uploaded file name is not valid");
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("uid", userSession.getAppKey());
			json.put("qyid", userSession.getDeviceId(appContext));
			json.put("timestamp", recTime);
			json.put("msg_id", msg);
			json.put("content", text);
			json.put("file_location", data.getCloudFilePath());
			json.put("app", appKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only a metadata response with code "A00000" deletes the local .m4a and continues the
		// chain. Any other code, or a network error, leaves the file for a later scan and stops
		// the chain.
		String requestUrl = userSession.getRequestUrl() + metaPath;
		JsonObjectRequest ob = new JsonObjectRequest(Request.Method.POST, requestUrl, json, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String code = response.optString("code", "");
				if ("A00000".equals(code)) {
					File file = new File(data.getLocalfilePath());
					file.delete();
					Logger2.info("VoiceRecordManager", "Upload meta finished for " + data.getObserverKey());
					uploadNext();
				} else {
					Logger2.info("VoiceRecordManager", "Upload meta data failed: " + code);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger2.logThrowable("VoiceRecordManager", error.getMessage(), error);
			}
		});
		requestQueue.add(ob);
	}

	public void onUploadStart(UploadData data) {
		// Matches on the appKey prefix only for logging.
		if (data.getObserverKey().startsWith(appKey)) {
			Logger2.info("VoiceRecordManager", "upload start: " + data.getObserverKey() + "|" + appKey);
		}
	}
}
