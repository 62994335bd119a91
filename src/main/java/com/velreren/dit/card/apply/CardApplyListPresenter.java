/*
 * Presenter for the card application list with no behaviour of its own; its constructor passes the
 * activity on to BasePresenter.
 */
package com.velreren.dit.card.apply;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

public class CardApplyListPresenter extends BasePresenter<ICardApplyListView> {
    private String tag = CardApplyListPresenter.class.getSimpleName();

    public CardApplyListPresenter(BaseActivity context) {
        super(context);
    }


}
