/*
 * Abstract player contract that fixes the key to "12" through @KeyField and adds one field, fa,
 * sent as "fa".
 */
package org.velreren.android.pingback.contract.player;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.contract.BasePlayerContract;

@Deprecated
public abstract class PlayerFaBase extends BasePlayerContract {
	@KeyField(signature = 0, value = "12")
	protected String key;
	
	protected String fa;
}
