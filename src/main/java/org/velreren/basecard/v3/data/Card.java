package org.velreren.basecard.v3.data;

/** A card of a card page, as the page modules hand it around. */
public class Card {
}
