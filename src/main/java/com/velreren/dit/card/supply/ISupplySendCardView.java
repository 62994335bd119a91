/*
 * View callback through which the presenter removes a confirmed card row.
 */
package com.velreren.dit.card.supply;

public interface ISupplySendCardView {

    void refreshCardList(final int deletePos);
}
