/*
 * Empty view contract that types the member-picker screen for its presenter and base activity.
 */
package com.velreren.youxi.business.chat.cue.remind;

public interface IRemindGroupView {

}
