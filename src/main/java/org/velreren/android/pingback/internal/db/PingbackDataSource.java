package org.velreren.android.pingback.internal.db;

import org.velreren.android.pingback.Pingback;

import java.util.List;

/**
 * The store of pingbacks waiting to be sent. A pingback's type is its timing policy (0 delayed,
 * 1 instant, 2 accumulated) and its state 0 (waiting) or 1 (being sent). A type of -1 means any.
 */
public interface PingbackDataSource {

    /** Deletes the pingbacks created before expireTime. */
    void cleanStaled(long expireTime);

    int deleteAll(List<Pingback> pingbacks);

    void deleteOne(Pingback pingback);

    List<Pingback> getAll();

    int getAllCount();

    /** Up to limit pingbacks left from earlier runs: created before at, any state. */
    List<Pingback> getAllForStart(long at, int limit);

    /** The waiting delayed pingbacks due at or before at. */
    List<Pingback> getDelayPending(long at);

    /** Up to max waiting pingbacks of the type, oldest first. */
    List<Pingback> getPending(int type, int max);

    /** Up to max waiting pingbacks of the type due at or before maxTargetTime, oldest first. */
    List<Pingback> getPending(int type, int max, long maxTargetTime);

    int getPingbackCount(int type, int state);

    int getPingbackCount();

    /** The waiting pingbacks of the type. */
    int getPingbackCount(int type);

    List<Pingback> getPingbacks(int state, int type, long offset, int limit);

    int saveOrUpdateAll(List<Pingback> pingbacks);

    /** The row id, or 0 or less when saving failed. */
    long saveOrUpdateOne(Pingback pingback);

    void saveRawData(int type, int state, String uuid, byte[] object, long now);
}
