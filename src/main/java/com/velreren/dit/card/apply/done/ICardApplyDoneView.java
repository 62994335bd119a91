/*
 * View contract for the processed tab, adding no methods to ICardApplyWillDoView.
 */
package com.velreren.dit.card.apply.done;

import com.velreren.dit.card.apply.will.ICardApplyWillDoView;

public interface ICardApplyDoneView extends ICardApplyWillDoView {
}
