/*
 * Adds an event id field, marked as a key field with value "3", to the shared startup/exit
 * contract; StartupPingback uses it.
 */
package org.velreren.android.pingback.contract.startup;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.contract.StartupExitBaseContract;

@Deprecated
abstract class StartupBase extends StartupExitBaseContract {
    @KeyField(signature = 0, value = "3")
    protected String eventId;
}
