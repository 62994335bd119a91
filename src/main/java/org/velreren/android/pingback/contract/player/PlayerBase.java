/*
 * Abstract player contract whose only added member is a key fixed to "1" through @KeyField.
 */
package org.velreren.android.pingback.contract.player;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.contract.BasePlayerContract;

@Deprecated
public abstract class PlayerBase	extends BasePlayerContract  {
	
	@KeyField(signature = 0, value = "1")
	protected String key;
}
