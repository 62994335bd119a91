/*
 * Abstract player contract that fixes the key to "2" through @KeyField and adds a secondary string
 * field.
 */
package org.velreren.android.pingback.contract.player;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.contract.BasePlayerContract;

@Deprecated
public abstract class PlayerTypeBase extends BasePlayerContract {
	@KeyField(signature = 0, value = "2")
	protected String key;
	
	protected String secondary;
}
