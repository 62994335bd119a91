/*
 * Abstract player contract that fixes the key field to "5" through @KeyField and adds drag start,
 * drag end and action fields.
 */
package org.velreren.android.pingback.contract.player;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.contract.BasePlayerContract;

@Deprecated
public abstract class DragPlayerBase extends BasePlayerContract {
    @KeyField(signature = 0, value = "5")
    protected String key;

    protected String dragFrom;

    protected String dragTo;

    protected String action;
}
