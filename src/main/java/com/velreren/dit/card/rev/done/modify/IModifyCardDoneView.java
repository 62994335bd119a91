/*
 * Empty view contract for the card-modify screen, with no methods.
 */
package com.velreren.dit.card.rev.done.modify;

public interface IModifyCardDoneView {

}
