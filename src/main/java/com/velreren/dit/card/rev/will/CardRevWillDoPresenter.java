/*
 * Presenter for the to-do card list; everything comes from CardRevDataPresenter, which receives
 * the host activity and sheet id.
 */
package com.velreren.dit.card.rev.will;

import com.velreren.dit.card.rev.CardRevDataPresenter;
import com.velreren.youxi.common.base.BaseActivity;

public class CardRevWillDoPresenter extends CardRevDataPresenter<ICardRevWillDoView>
{
    private String tag = CardRevWillDoPresenter.class.getSimpleName() ;

    public CardRevWillDoPresenter(BaseActivity context, final long sheetId )
    {
        super( context,sheetId  );
    }


}
