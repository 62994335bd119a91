/*
 * Bundles one Card with three string lists (titles, tags and labels), set once in the constructor
 * and read back through getters, since there are no setters.
 */
package org.velreren.video.module.qypage.exbean;

import java.util.List;

import org.velreren.basecard.v3.data.Card;

public class CardData {
    Card card;
    List<String> titles;
    List<String> tags;
    List<String> labels;
    /**
     * Stores each list by reference, so later changes the caller makes to a list show through the
     * getters; null is accepted for any argument.
     */
    public CardData(Card card, List<String> titles, List<String> tags, List<String> labels) {
        this.card = card;
        this.titles = titles;
        this.tags = tags;
        this.labels = labels;
    }

    public List<String> getTags() {
        return tags;
    }

    public Card getCard() {
        return card;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getLabels() {
        return labels;
    }

}
