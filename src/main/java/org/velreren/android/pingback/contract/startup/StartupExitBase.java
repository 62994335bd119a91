/*
 * Adds an event id field, marked as a key field with value "14", to the shared startup/exit
 * contract; StartupExitPingback uses it.
 */
package org.velreren.android.pingback.contract.startup;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.contract.StartupExitBaseContract;

@Deprecated
abstract class StartupExitBase extends StartupExitBaseContract {
    @KeyField(signature = 0, value = "14")
    protected String eventId;
}
