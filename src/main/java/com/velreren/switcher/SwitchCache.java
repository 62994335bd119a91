/*
 * Persists switch configuration as flat string keys in the "switchcenter" DataStorage and answers
 * lookups built from dotted key prefixes. During a refresh, loadAllKeys snapshots the stored keys
 * into filterKeys and each put strikes its key from that set. removeFilteredKeys then deletes
 * whatever was not rewritten, so keys absent from new data disappear. Missing keys read as an
 * empty string.
 */
package com.velreren.switcher;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.datastorage.DataStorage;
import com.iqiyi.datastorage.DataStorageManager;
import com.velreren.switcher.constants.SwitcherConstants;
import com.velreren.switcher.util.ObjectNumberParser;

import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashSet;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

class SwitchCache extends SwitcherConstants implements ISwitchReader, ISwitchWriter {
	private final static String TAG = "SwitchCenter";

	private DataStorage storage;
	/**
	 * Stored keys from the last snapshot that no put has rewritten since; removeFilteredKeys
	 * deletes these from storage.
	 */
	private HashSet<String> filterKeys = new HashSet<>();

	SwitchCache(Context context) {

		long begin = System.currentTimeMillis();
		DataStorageManager.init(context);

		storage = DataStorageManager.getDataStorage("switchcenter");
		DebugLog.v(TAG, "init mmkv:" + (System.currentTimeMillis() - begin) + "ms");
	}

	public void loadAllKeys() {
		String[] keys = storage.getAllKeys();
		// An empty store leaves the existing set untouched, and after a completed refresh that set
		// is already empty.
		if (keys != null && keys.length > 0) {
			filterKeys = new HashSet<>(Arrays.asList(keys));
		}
	}

	public void clearAll() {
		storage.removeAll();
	}

	private void removeFilterKey(String key) {
		try {
			if (key != null && filterKeys != null && !filterKeys.isEmpty()) {
				filterKeys.remove(key);
			}
		} catch (ConcurrentModificationException e) {
			ExceptionUtils.logException(e);
		}
	}

	/**
	 * Deletes every stored key still in the snapshot, then clears the set. If iteration throws
	 * ConcurrentModificationException, the exception is logged and the clear is skipped, so the
	 * remaining keys wait for the next call.
	 */
	public void removeFilteredKeys() {
		if (filterKeys != null && !filterKeys.isEmpty()) {
			try {
				for (String s : filterKeys) {
					storage.removeValue(s);
					DebugLog.log(TAG, "remove key from filter:", s);
				}
				filterKeys.clear();
			} catch (ConcurrentModificationException e) {
				ExceptionUtils.logException(e);
			}
		}
	}

	private String readStoredValue(String key) {
		String value = storage.getString(key, "");
		DebugLog.v(TAG, "from mmkv " + key + ":" + value);
		return value;
	}

	/**
	 * Storing first and then dropping the key from the filter keeps a rewritten key from being
	 * deleted at the end of a refresh.
	 */
	private void writeValue(String key, String value) {
		storage.put(key, value);
		removeFilterKey(key);
	}

	@Override
	public String getValue(@NonNull String key) {
		return readStoredValue(key);
	}

	@Override
	public String getValue(@NonNull String key, String miss) {
		// Reads the compound key key.miss, so getValue("a", "b") reads "a.b"; miss is part of the
		// key, not a default.
		return readStoredValue(key + "." + miss);
	}

	@Override
	public String getValueForAndroidTech(@NonNull String onoff) {
		return readStoredValue("switchs.android_tech." + onoff);
	}

	@Override
	public String getValueForMQiyiAndroidTech(@NonNull String onOff) {
		// An empty value falls back to the android_tech prefix: name foo reads
		// switchs.m_qiyi_android_tech.foo and then switchs.android_tech.foo.
		String value = readStoredValue("switchs.m_qiyi_android_tech." + onOff);
		return TextUtils.isEmpty(value) ?
				getValueForAndroidTech(onOff) : value;
	}

	@Override
	public int getValueForMQiyiAndroidTechAsInt(@NonNull String onOff) {
		return ObjectNumberParser.parseIntOrDefault(getValueForMQiyiAndroidTech(onOff), 0);
	}

	@Override
	public long getValueForMQiyiAndroidTechAsLong(@NonNull String onOff) {
		return ObjectNumberParser.parseLongOrDefault(getValueForMQiyiAndroidTech(onOff), 0L);
	}

	@Override
	public String getValueForResourceKey(@NonNull String version, String resource) {
		return readStoredValue("resource." + version + "." + resource);
	}

	@Override
	public String getValueForSwitchKey(@NonNull String version, String switchf) {
		return readStoredValue("switchs." + version + "." + switchf);
	}

	@Override
	public void put(@NonNull String key, String value) {
		writeValue(key, value);
	}

	@Override
	public String getAbProfileNode() {
		return readStoredValue("ab_profile");
	}

	@Override
	public String getAbtestNode() {
		return readStoredValue("bi_ab.abtest");
	}

	@Override
	public String getBiAbNode(String nodeName) {
		return readStoredValue("bi_ab." + nodeName);
	}

	@Override
	public String getBiAbNodeWithBiFullNode(String name) {
		// Reads bi_full.<name> only when bi_ab.<name> is empty; if both are missing, the result is
		// an empty string.
		String value = getBiAbNode(name);
		if (TextUtils.isEmpty(value)) {
			value = readStoredValue("bi_full." + name);
			DebugLog.log(TAG, "get biab node with bifull node,", name, ":", value);
		}

		return value;
	}
}
