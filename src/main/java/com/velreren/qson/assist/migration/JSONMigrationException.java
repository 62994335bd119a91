package com.velreren.qson.assist.migration;

import com.velreren.qson.assist.QSONException;

/** Plain JSON that could not be read for migration to QSON. */
public class JSONMigrationException extends QSONException {
    public JSONMigrationException(Throwable cause) {
        super(cause);
    }
}
