/*
 * Abstract player contract that fixes the key to "13" through @KeyField and adds time and endTime
 * fields.
 */
package org.velreren.android.pingback.contract.player;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.contract.BasePlayerContract;

@Deprecated
public abstract class PlayerTimeBase extends BasePlayerContract {
	@KeyField(signature = 0, value = "13")
	protected String key;
	
	protected String time;
	
	protected String endTime;
	
}
