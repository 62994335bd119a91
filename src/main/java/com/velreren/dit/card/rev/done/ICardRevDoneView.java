package com.velreren.dit.card.rev.done;

import com.velreren.dit.card.rev.ui.base.ICardRevBaseView;

/**
 * Done-list view contract; everything, including refresh(), is inherited.
 */
public interface ICardRevDoneView extends ICardRevBaseView {
}//end ICardRevDoneView
