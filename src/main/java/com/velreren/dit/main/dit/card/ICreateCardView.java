/*
 * Empty marker interface that types CreateCardActivity as the view for CreateCardPresenter.
 */
package com.velreren.dit.main.dit.card;

public interface ICreateCardView {
}
