/*
 * Immutable holder of an integer event kind, set once in the constructor.
 */
package org.velreren.video.module.event.passport;

public class PassportEvent {
	private int code = 0;
	
	public PassportEvent(int kind){
		code = kind;
	}
	
	public int getCode(){
		return code;
	}
}
