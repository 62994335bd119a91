/*
 * Wraps a single Card, set once in the constructor and read through getCard, with nothing that
 * replaces it.
 */
package org.velreren.video.module.qypage.exbean;

import org.velreren.basecard.v3.data.Card;

public class CardHolder {
    Card card;

    public CardHolder(Card card) {
        this.card = card;
    }

    public Card getCard() {
        return card;
    }
}
