package org.velreren.android.pingback.internal.db;

import org.velreren.android.pingback.Pingback;

import java.util.List;

/**
 * The result of saving pingbacks to a data source.
 */
public interface DbSaveOrUpdateCallback {

    void onSuccess(List<Pingback> pingbacks);

    void onFailure(List<Pingback> pingbacks, String message);
}
