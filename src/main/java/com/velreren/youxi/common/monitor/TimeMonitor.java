/*
 * Records named elapsed-time marks, in milliseconds since the last reset, into a map keyed by
 * label; recording a label again replaces its earlier value.
 */
package com.velreren.youxi.common.monitor;

import java.util.HashMap;

public class TimeMonitor {
	private final String TAG = TimeMonitor.class.getSimpleName();

	private int monitorId = -1;
	private HashMap<String, Long> timeMap = null;
	/**
	 * Stays 0 until reset is called, so marks recorded before any reset hold milliseconds since
	 * the epoch.
	 */
	private long startTime = 0;

	public TimeMonitor(int monitorId) {
		super();
		timeMap = new HashMap<String, Long>();
		String message = "init TimeMonitor id: " + monitorId;
		this.monitorId = monitorId;
	}

	public void recordAndWrite(String key, boolean isFinal) {
		recordTimestamp(key);
		writeLog(isFinal);
	}

	public int getMonitorId() {
		return monitorId;
	}

	public HashMap<String, Long> getTimeMap() {
		return timeMap;
	}

	public void recordTimestamp(String key) {
		if (timeMap.get(key) != null) {
			timeMap.remove(key);
		}
		long timestamp = (System.currentTimeMillis() - startTime);
		String message = key + ": " + timestamp;
		timeMap.put(key, timestamp);
	}

	/**
	 * Clears all marks and restarts the clock from now.
	 */
	public void reset() {
		if (timeMap.size() > 0) {
			timeMap.clear();
		}
		startTime = System.currentTimeMillis();

	}

	public void writeLog(boolean isFinal) {
	}
}
