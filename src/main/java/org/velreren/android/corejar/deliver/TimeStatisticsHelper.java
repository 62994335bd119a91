/*
 * Keeps start times and measured durations as decimal strings in one static concurrent map keyed
 * by tag. startRecord stores the current time under a tag. getElapsedTime later subtracts that
 * time from now and stores the result under the tag plus _SAVED, where getSavedRecord reads it
 * back. removeRecord clears both entries.
 */
package org.velreren.android.corejar.deliver;

import com.velreren.baselib.utils.StringUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 用于记录一些请求或者操作所需的时长的工具类，用法：
 * 1、如果要记录从A点到B点的耗时，那么在A点调用{@link #startRecord(String)}， 在B点取出从A点到B点的耗时即{@link #getElapsedTime(String)};
 * 2、如果要记录某个操作的起点A，那么可以在A点调用{@link #startRecord(String)},
 * 取耗时时，可以在操作的任何一点取, {@link #getElapsedTime(String)}
 */
public class TimeStatisticsHelper {
	public static final String CLASS_NAME = TimeStatisticsHelper.class.getName();
	private static final String SAVED_SUFFIX = "_SAVED";
	private static ConcurrentMap<String, String> records = new ConcurrentHashMap<String, String>();

	/**
	 * Missing and empty entries both throw RecordNotFoundException. Entries are written only by
	 * putRecord as String.valueOf(long), so any entry that is present parses.
	 */
	public static long getRecord(String tag) throws RecordNotFoundException {
		String record = records.get(tag);
		if (StringUtils.isEmpty(record)) {
			throw new RecordNotFoundException("Cann't found record with tag: " + tag);
		} else {
			return Long.parseLong(record);
		}
	}

	/**
	 * 获取已经保存的耗时
	 */
	public static long getSavedRecord(String tag) {
		// -1 means no duration has been saved for this tag.
		long result = -1;
		try {
			result = getRecord(tag + SAVED_SUFFIX);
		} catch (RecordNotFoundException e) {
			// do nothing
		}
		return result;
	}

	/**
	 * 根据tag取之前设置的操作开始时间，并记录当前到该开始时间之间的耗时
	 */
	public static long getElapsedTime(String tag) {
		long end = System.currentTimeMillis();
		long start = 0;
		// A missing start returns -1 and saves nothing. The start entry is kept, so repeat calls
		// measure from the same start and overwrite the saved duration.
		try {
			start = getRecord(tag);
		} catch (RecordNotFoundException e) {
			return -1;
		}
		long elapsed = end - start;
		// A negative gap, such as after the wall clock moves back, is saved and returned as 0.
		if (elapsed < 0) {
			elapsed = 0;
		}
		putSavedRecord(tag, elapsed);
		return elapsed;
	}

	public static void startRecord(String tag) {
		long start = System.currentTimeMillis();
		putRecord(tag, start);
		if (DebugLog.isDebug()) {
			DebugLog.debug(CLASS_NAME, tag + ">>>start = " + start);
		}
	}

	public static void putRecord(String tag, long timeInMillis) {
		records.put(tag, String.valueOf(timeInMillis));
	}

	/**
	 * Clears both the start and the saved duration. Nothing else removes entries, so tags left
	 * here stay in the map.
	 */
	public static void removeRecord(String tag) {
		records.remove(tag);
		records.remove(tag + SAVED_SUFFIX);
	}

	private static void putSavedRecord(String tag, long timeInMillis) {
		TimeStatisticsHelper.putRecord(tag + SAVED_SUFFIX, timeInMillis);
	}

	public static class RecordNotFoundException extends Exception {
		private static final long serialVersionUID = -5726786722348035953L;

		public RecordNotFoundException(String detailMessage) {
			super(detailMessage);
		}

	}

	private TimeStatisticsHelper() {
	}

}
