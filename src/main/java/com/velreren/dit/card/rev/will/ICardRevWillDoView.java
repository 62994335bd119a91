/*
 * View type for the to-do list; adds nothing to ICardRevBaseView.
 */
package com.velreren.dit.card.rev.will;

import com.velreren.dit.card.rev.ui.base.ICardRevBaseView;

public interface ICardRevWillDoView extends ICardRevBaseView
{

}
