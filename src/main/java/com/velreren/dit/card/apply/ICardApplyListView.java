/*
 * Empty view contract that fills the generic view type of the list screen's activity and
 * presenter.
 */
package com.velreren.dit.card.apply;

public interface ICardApplyListView {
}
