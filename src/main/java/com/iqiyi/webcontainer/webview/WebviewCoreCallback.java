/*
 * Sends the result of a bridge call back to its page: it wraps result, status and handle in a JSON
 * object, logs it, and posts a QIYI.invoke(...) script to the core's thread. The core is held
 * weakly, so once it has been collected, or was null from the start, invoke returns false and
 * nothing is sent.
 */
package com.iqiyi.webcontainer.webview;

import com.iqiyi.webcontainer.conf.ConfLog;
import com.iqiyi.webcontainer.conf.QYWebDebugTools;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class WebviewCoreCallback {  
	private int handle = 0;
	private WeakReference<QYWebviewCore> coreRef = null;
	private String callbackName = null;

	public WebviewCoreCallback(QYWebviewCore core, int handle, String callbackName) {
		this.handle = handle;
		this.callbackName = callbackName;
		if(core != null){
			coreRef = new WeakReference<QYWebviewCore>(core);
		}
	}

	public boolean invokeWithMap(HashMap result, boolean status) {
		JSONObject json = new JSONObject(result);
		return invoke(json, status);
	}

	public boolean invoke(JSONObject result, boolean status) {
		if(coreRef == null) return false;
		final QYWebviewCore core = coreRef.get();

		if(core == null){
			return false;
		}

		JSONObject out = new JSONObject();
		// A JSONException is only printed; the partly filled object is still logged and sent.
		try {
			out.put("status", status);
			out.put("handle", handle);
			out.put("result", result);
			if(QYWebDebugTools.getInstance().isEnabled()) {
				QYWebDebugTools.getInstance().appendLog(out.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ConfLog.log(callbackName + "_RESULT", out.toString());
		LogUtils2.verbose("QYWebviewCoreCallback", StringUtils.isEmpty(callbackName) ? "" : callbackName + ",    " + out.toString());
		postResult(core, out);
		return true;
	}

	protected void postResult(final QYWebviewCore core, final JSONObject out) {
			// The JSON text is spliced straight into the script, and the guard turns the call into
			// a no-op on pages without QIYI.invoke.
			final String invokeStr = "if (QIYI&&QIYI.invoke) QIYI.invoke(" + out.toString() + ");";
			core.post(new Runnable() {
				@Override
				public void run() {
					try {
						core.evaluateJs(invokeStr);
					} catch (Exception e) {
						ExceptionUtils.printStackTrace(e);
					}
				}
			});
	}
}
