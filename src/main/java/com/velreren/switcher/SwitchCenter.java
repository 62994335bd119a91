/*
 * Static entry point for the switch store. It owns one SwitchCache, created lazily from the
 * application context if no init call came first, fetches the remote switch JSON, and replaces the
 * stored keys with the content object. updateFromJson snapshots existing keys, writes every
 * flattened key, deletes the stale ones, then notifies the callbacks. A callback registered after
 * the first update gets the cache immediately.
 */
package com.velreren.switcher;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.net.adapter.INetworkCallback;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class SwitchCenter {

	protected final static String TAG = "SwitchCenter";

	private static final Set<UpdateCallback> updateCallbacks = new CopyOnWriteArraySet<>();
	private static volatile SwitchCache cache = null;
	/**
	 * Set after the first processed update and never reset; it gates the immediate callback in
	 * registerCallback.
	 */
	private static boolean cacheReady = false;
	private static boolean contextReady = false;

	private SwitchCenter() {
	}

	public static void registerCallback(UpdateCallback cb) {
		// The contains check also stops a callback that is already registered from getting a
		// second immediate onCallback.
		if (cb != null && !updateCallbacks.contains(cb)) {
			updateCallbacks.add(cb);
			if (cacheReady) {
				cb.onCallback(cache);
			}
		}
	}


	/**
	 * 通知所有callback，并标记数据已加载
	 */
	private static void notifyCallbacks() {
		for (UpdateCallback cb : updateCallbacks) {
			cb.onCallback(cache);
		}
		cacheReady = true;
	}

	private static void clearCache() {
		if (cache == null) {
			initWithAppContext();
		}
		cache.clearAll();
	}

	private static void initWithAppContext() {
		init(QyContext.getAppContext());
	}

	public static void init(Context context) {
		// The first init builds a new cache even if getReader or getWriter already created one
		// lazily; later calls keep the existing cache.
		if (!contextReady || cache == null) {
			cache = new SwitchCache(context);
		}
		contextReady = true;
	}

	/**
	 * 存入开关配置信息json串
	 */
	public static void updateFromJson(String json) {
		JSONObject content = null;
		try {
			JSONObject obj = new JSONObject(json);
			// A nonzero code returns without touching storage or callbacks. Unparsable JSON, or a
			// missing content object, leaves content null; every stored key is then deleted and
			// the callbacks still fire.
			if (obj.optInt("code") != 0) {
				return;
			}

			content = obj.getJSONObject("content");
		} catch (JSONException ignored) {
		}

		if (cache == null) {
			initWithAppContext();
		}
		
		long begin = System.currentTimeMillis();
		// Order matters: the snapshot must come before the writes so each put can strike its key,
		// and the deletion must come after them.
		cache.loadAllKeys();
		DebugLog.v(TAG, "begin keyfilter cost:" + (System.currentTimeMillis() - begin) + "ms");
		flattenJson("", content);
		DebugLog.v(TAG, "parse data cost:" + (System.currentTimeMillis() - begin) + "ms");
		cache.removeFilteredKeys();
		DebugLog.v(TAG, "end keyfilter cost:" + (System.currentTimeMillis() - begin) + "ms");
		notifyCallbacks();
	}

	public static ISwitchReader getReader() {
		if (cache == null) {
			// Double-checked lazy creation on the volatile field, mirrored in getWriter.
			synchronized (SwitchCache.class) {
				if (cache == null) {
					cache = new SwitchCache(QyContext.getAppContext());
					DebugLog.v(TAG, "lazy init switch cache reader");
				}
			}
		}
		return cache;
	}

	/**
	 * 把嵌套的json展开，以"."连接的键写入缓存，嵌套对象本身也会以字符串写入
	 */
	private static void flattenJson(String rootKey, JSONObject rootObj) {
		if (cache == null) {
			initWithAppContext();
		}

		if (rootObj == null) {
			return;
		}

		Iterator<String> keys = rootObj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				Object object = rootObj.get(key);
				// Example: {"switchs":{"a":1}} stores switchs as its JSON text and switchs.a as
				// "1".
				String fullKey = TextUtils.isEmpty(rootKey) ? key : rootKey + "." + key;
				if (object instanceof JSONObject) {
					cache.put(fullKey, object.toString());
					DebugLog.v(TAG, fullKey+":"+object.toString());
					flattenJson(fullKey, (JSONObject) object);
				} else {
					cache.put(fullKey, object.toString()); // 所有的开关,资源,和全量的原本布尔bool值统一转成string
					DebugLog.v(TAG, fullKey+":"+object.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void unregisterCallback(UpdateCallback callback) {
		updateCallbacks.remove(callback);
	}


	public interface UpdateCallback {
		void onCallback(ISwitchReader reader);
	}

	public static void fetchRemoteSwitches(Context ctx) {
		SwitchRequest.request(ctx, new INetworkCallback<String>() {
			@Override
			public void onResponse(String data) {
				// Each successful response runs the full update path, including stale-key deletion
				// and callback notification.
				updateFromJson(data);
			}

			@Override
			public void onErrorResponse(Exception e) {
				DebugLog.v(TAG, "request failed:"+e.getMessage());
			}
		});
	}

	public static ISwitchWriter getWriter() {
		if (cache == null) {
			synchronized (SwitchCache.class) {
				if (cache == null) {
					cache = new SwitchCache(QyContext.getAppContext());
					DebugLog.v(TAG, "lazy init switch cache writer");
				}
			}
		}
		return cache;
	}

}
