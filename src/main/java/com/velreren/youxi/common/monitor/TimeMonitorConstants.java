/*
 * Holds the default monitor id, a key for looking up a TimeMonitor.
 */
package com.velreren.youxi.common.monitor;

public final class TimeMonitorConstants {

	public static final int DEFAULT_MONITOR_ID = 1;
}
