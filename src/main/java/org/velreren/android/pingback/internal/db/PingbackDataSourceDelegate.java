/*
 * Implements PingbackDataSource by forwarding each call unchanged to one SqlitePingbackDataSource
 * built in the constructor. It adds no logic, caching or error handling of its own.
 */
package org.velreren.android.pingback.internal.db;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import java.util.List;

import org.velreren.android.pingback.Pingback;

public class PingbackDataSourceDelegate implements PingbackDataSource {
    private final SqlitePingbackDataSource delegate;

    public PingbackDataSourceDelegate(Context context) {
        // The inner source is created eagerly here, so constructing this object runs all of that
        // source's setup.
        delegate = new SqlitePingbackDataSource(context);
    }

    @Override
    public void cleanStaled(long expireTime) {
        delegate.cleanStaled(expireTime);
    }

    @Override
    public int deleteAll(List<Pingback> list) {
        return delegate.deleteAll(list);
    }

    @Override
    public void deleteOne(Pingback pingback) {
        delegate.deleteOne(pingback);
    }

    @Override
    public List<Pingback> getAll() {
        return delegate.getAll();
    }

    @Override
    public int getAllCount() {
        return delegate.getAllCount();
    }

    /**
     * Parameters pass through by position, so their names here do not follow the interface. The
     * long is what EmptyPingbackDataSource calls at and the int is its limit. getPending,
     * getPingbacks and saveRawData below work the same way.
     */
    @Override
    public List<Pingback> getAllForStart(long state, int now) {
        return delegate.getAllForStart(state, now);
    }

    @Override
    public List<Pingback> getDelayPending(long timestamp) {
        return delegate.getDelayPending(timestamp);
    }

    @Override
    public List<Pingback> getPending(int type, int state) {
        return delegate.getPending(type, state);
    }

    @Override
    public int getPingbackCount() {
        return delegate.getPingbackCount();
    }

    @Override
    public List<Pingback> getPingbacks(int state, int type, long now, int target) {
        return delegate.getPingbacks(state, type, now, target);
    }

    @Override
    public int saveOrUpdateAll(List<Pingback> pingbacks) {
        return delegate.saveOrUpdateAll(pingbacks);
    }

    @Override
    public long saveOrUpdateOne(Pingback pingback) {
        return delegate.saveOrUpdateOne(pingback);
    }

    /**
     * Marked as restricted to tests, yet it is still a public interface method. By position its
     * arguments are type, state, uuid, object blob and timestamp, as in EmptyPingbackDataSource's
     * signature.
     */
    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    @VisibleForTesting
    public void saveRawData(int type, int state, String data, byte[] uuid, long object) {
        delegate.saveRawData(type, state, data, uuid, object);
    }

    @Override
    public List<Pingback> getPending(int state, int now, long max) {
        return delegate.getPending(state, now, max);
    }

    @Override
    public int getPingbackCount(int state) {
        return delegate.getPingbackCount(state);
    }

    @Override
    public int getPingbackCount(int type, int state) {
        return delegate.getPingbackCount(type, state);
    }
}
