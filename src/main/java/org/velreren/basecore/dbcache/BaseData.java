package org.velreren.basecore.dbcache;

/** A cached record: the data cache keys it by its id. */
public interface BaseData {
    String getID();
}
