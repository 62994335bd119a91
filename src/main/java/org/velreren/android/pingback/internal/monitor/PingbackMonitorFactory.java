/*
 * Builds the monitor list used by callers, seeded with the shared QosMonitor instance.
 */
package org.velreren.android.pingback.internal.monitor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;

import org.velreren.android.pingback.internal.qos.QosMonitor;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PingbackMonitorFactory {

	private PingbackMonitorFactory() { }

	public static @NonNull ArrayList<IPingbackMonitor> createMonitors(int capacity) {
		// Reserves two slots beyond the requested capacity, e.g. capacity 3 gives room for 5,
		// though only one monitor is added here.
		ArrayList<IPingbackMonitor> ret = new ArrayList<>(2 + capacity);
		ret.add(QosMonitor.getInstance());
		return ret;
	}
}
