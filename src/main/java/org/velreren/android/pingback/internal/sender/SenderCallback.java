package org.velreren.android.pingback.internal.sender;

import org.velreren.android.pingback.Pingback;

import java.util.List;

/**
 * The result of one request sending pingbacks.
 */
public interface SenderCallback {

    void onSuccess(List<Pingback> pingbacks);

    void onFailure(List<Pingback> pingbacks, Exception e);
}
