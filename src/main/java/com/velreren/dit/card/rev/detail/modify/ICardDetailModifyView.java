package com.velreren.dit.card.rev.detail.modify;

/**
 * Empty view contract binding the edit activity to its presenter.
 */
public interface ICardDetailModifyView {
}
