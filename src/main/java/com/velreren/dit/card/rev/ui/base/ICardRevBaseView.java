/*
 * Contract for views that display card review detail pages and can refresh.
 */
package com.velreren.dit.card.rev.ui.base;

import com.velreren.dit.card.rev.bean.CardRevDetailDataBean;

public interface ICardRevBaseView
{
    void displayData(final CardRevDetailDataBean result, final boolean refreshFlag);
    void refresh();
}
