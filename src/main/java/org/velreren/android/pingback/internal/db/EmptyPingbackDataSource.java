/*
 * Null-object PingbackDataSource: no method touches storage. Every query returns a new empty list,
 * counts and save results are 0, and the void methods do nothing. One shared instance is created
 * lazily through a holder class.
 */
package org.velreren.android.pingback.internal.db;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * An empty pingback data source implementation which do nothing but returns empty value.
 */
public class EmptyPingbackDataSource implements PingbackDataSource {

    /**
     * The holder class is loaded on the first call here, so the instance is built then. Class
     * initialization runs only once even when first calls happen concurrently, so no lock is
     * needed.
     */
    public static PingbackDataSource getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void cleanStaled(long expireTime) {

    }

    @Override
    public int deleteAll(List<Pingback> pingbacks) {
        return 0;
    }

    @Override
    public void deleteOne(Pingback pingback) {

    }

    @Override
    public List<Pingback> getAll() {
        // A fresh mutable list is returned on each call, so a caller that adds to the result does
        // not affect later calls.
        return new ArrayList<>(1);
    }

    @Override
    public int getAllCount() {
        return 0;
    }

    @Override
    public List<Pingback> getAllForStart(long at, int limit) {
        return new ArrayList<>(1);
    }

    @Override
    public List<Pingback> getDelayPending(long at) {
        return new ArrayList<>(1);
    }

    @Override
    public List<Pingback> getPending(int type, int min) {
        return new ArrayList<>(1);
    }

    @Override
    public int getPingbackCount(int type, int state) {
        return 0;
    }

    @Override
    public int getPingbackCount() {
        return 0;
    }

    @Override
    public int getPingbackCount(int type) {
        return 0;
    }

    @Override
    public List<Pingback> getPingbacks(int sort, int asc, long offset, int limit) {
        return new ArrayList<>(1);
    }

    @Override
    public int saveOrUpdateAll(List<Pingback> pingbacks) {
        return 0;
    }

    @Override
    public long saveOrUpdateOne(Pingback pingback) {
        // Returns 0 and stores nothing, so no row id is ever handed out.
        return 0;
    }

    @Override
    public void saveRawData(int type, int state, String uuid, byte[] object, long now) {

    }

    @Override
    public List<Pingback> getPending(int type, int max, long maxResendThreshold) {
        return new ArrayList<>(1);
    }

    /**
     * Private constructor; getInstance is the only way to get the object.
     */
    private EmptyPingbackDataSource() {
    }

    private static class SingletonHolder {
        private static final EmptyPingbackDataSource INSTANCE = new EmptyPingbackDataSource();
    }
}
