/*
 * Empty view contract implemented by the real-name editing activity.
 */
package com.velreren.youxi.business.personal.realname;

public interface IModifyRealNameView {

}
