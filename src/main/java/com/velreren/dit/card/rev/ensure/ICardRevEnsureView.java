/*
 * Declares nothing beyond ICardRevBaseView; the confirm list fragment implements it.
 */
package com.velreren.dit.card.rev.ensure;

import com.velreren.dit.card.rev.ui.base.ICardRevBaseView;

public interface ICardRevEnsureView extends ICardRevBaseView {
}
