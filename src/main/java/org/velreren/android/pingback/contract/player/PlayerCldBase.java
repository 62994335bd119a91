/*
 * Abstract player contract whose only added member is a key fixed to "15" through @KeyField.
 */
package org.velreren.android.pingback.contract.player;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.contract.BasePlayerContract;

@Deprecated
public abstract class PlayerCldBase extends BasePlayerContract {
	@KeyField(signature = 0, value = "15")
	protected String key;
	
}
