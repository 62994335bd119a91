/*
 * Counts successes and failures per host, but only for IPv6 socket addresses, and reports whether
 * a host's fail ratio stays at or below a threshold fixed at construction. recordResult creates
 * per-host counters lazily in a concurrent map. isFailRateAcceptable treats hosts with no entry,
 * or with fewer than three recorded results, as acceptable.
 */
package org.velreren.android.network.share.ipv6.common;

import org.velreren.android.network.share.ipv6.common.util.Ipv6AddressUtils;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tracks IPv6 connection results per host and tells whether a host's fail rate is still acceptable.
 */
public class HostFailRateTracker {

	private ConcurrentHashMap<String, HostStats> hostStats = new ConcurrentHashMap<>();
	/**
	 * Stays 0.0 when the constructor gets a value outside 0..1. Then one failure among three or
	 * more results makes a host unacceptable.
	 */
	private double failRateThreshold = 0.0;
	private static final long minSampleCount = 3;

	static class HostStats {

		AtomicLong successCount = new AtomicLong(0);
		AtomicLong failCount = new AtomicLong(0);
		String host = null;

		public HostStats(String host) {
			this.host = host;
		}

		/**
		 * Fail rate of this host; 0 until enough requests were recorded.
		 */
		public float getFailRate() {
			long totalCount = getRequestCount();
			if (totalCount == 0) {
				return 0.0f;
			}

			if (totalCount < minSampleCount) {
				return 0.0f;
			}

			// Example: 1 failure in 4 results gives 0.25.
			float failRate = (float) failCount.get() / totalCount;
			IPv6Log.log("IPv6ConnectionStatistics",  "Host: " + host + ", fail rate = " + failRate + ", fail time = " + failCount.get());
			return failRate;
		}

		public long getRequestCount() {

			long totalCount = successCount.get() + failCount.get();
			IPv6Log.log("IPv6ConnectionStatistics",  "Host: " + host + ", request sum = " + totalCount);
			return totalCount;
		}

		public void recordFailure() {
			failCount.incrementAndGet();
		}

		public void recordSuccess() {
			successCount.incrementAndGet();
		}
	}

	/**
	 * @param failRate threshold, only taken when within 0..1
	 */
	public HostFailRateTracker(double failRate) {
		if (failRate >= 0 && failRate <= 1.0) {
			this.failRateThreshold = failRate;
		}
	}

	public boolean isFailRateAcceptable(String hostName) {

		HostStats stats = hostStats.get(hostName);
		if (stats == null) {
			return true;
		}
		// The comparison is inclusive. With threshold 0.5, 2 failures in 4 results is still
		// accepted.
		return stats.getFailRate() <= failRateThreshold;
	}

	/**
	 * Records the result of a connection; only IPv6 addresses are counted.
	 */
	public void recordResult(InetSocketAddress addr, boolean isSuccess) {

		if (!Ipv6AddressUtils.isIpv6SocketAddress(addr)) {
			return;
		}
		// The host name is the map key, so results are grouped by name rather than by IP address.
		String hostName = addr.getHostName();

		HostStats stats = hostStats.get(hostName);
		if (stats == null) {
			stats = new HostStats(hostName);

			// If another thread stored counters for this host first, its entry is used instead, so
			// both threads increment the same counters.
			HostStats old = hostStats.putIfAbsent(hostName, stats);
			if (old != null) {
				stats = old;
			}
		}

		if (isSuccess) {
			stats.recordSuccess();
		} else {
			stats.recordFailure();
		}
	}


}
