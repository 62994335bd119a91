/*
 * Gives each IPingbackMonitor callback declared here an empty body, so a subclass overrides only
 * the events it cares about; no state is kept and no event has any effect unless a subclass
 * overrides it.
 */
package org.velreren.android.pingback.internal.monitor;

import androidx.annotation.Nullable;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * Adapter for {@link IPingbackMonitor}
 */
abstract class PingbackMonitorAdapter implements IPingbackMonitor {

	@Override
	public void start() { }

	@Override
	public void onAdd(@Nullable Pingback pingback) { }

	@Override
	public void beforeSend(List<Pingback> pingbacks) { }

	@Override
	public void onSuccess(List<Pingback> pingbacks) { }

	@Override
	public void onFailure(List<Pingback> pingback) { }

	@Override
	public void onDiscard(Pingback pingback, int reason) { }

	@Override
	public void onHandlePingback(@Nullable Pingback pingback, int sampleRate) { }

	@Override
	public void onRetry(Pingback pingback, int retryCount) { }

	@Override
	public void reset() { }
}
