/*
 * Empty view contract that serves as the activity and presenter generic type.
 */
package com.velreren.dit.card.rev.will.modify;

public interface IModifyCardWillView {

}
