/*
 * Menu action that recalls a message directly through the presenter, with no confirmation; a null
 * presenter or message makes it do nothing.
 */
package com.velreren.youxi.business.chat.adapter.model;

import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.Message;

public class RecallMenuHandler implements SessionMenuHandler {
    @Override
    public void menuClick(final SessionAtPresenterImpl atPresenter, final Message message, final int position) {
        if (atPresenter == null) {
            return;
        }
        if (message == null) {
            return;
        }
        atPresenter.recallMsg(message);
    }
}
