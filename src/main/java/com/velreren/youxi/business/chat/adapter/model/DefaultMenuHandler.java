/*
 * Menu action that has the SessionAdapter fill the edit area from a message for the row held by
 * the given view holder. The adapter and holder are fixed at construction, and a null presenter,
 * message, adapter or holder makes the click do nothing.
 */
package com.velreren.youxi.business.chat.adapter.model;

import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.business.chat.adapter.SessionAdapter;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.Message;

public class DefaultMenuHandler implements SessionMenuHandler {
    private SessionAdapter sessionAdapter;
    private LQRViewHolderForRecyclerView helper;

    public DefaultMenuHandler(final SessionAdapter sessionAdapter, final LQRViewHolderForRecyclerView helper) {
        this.sessionAdapter = sessionAdapter;
        this.helper = helper;
    }

    @Override
    public void menuClick(final SessionAtPresenterImpl atPresenter, final Message message, final int position) {

        if (atPresenter == null) {
            return;
        }
        if (message == null) {
            return;
        }
        if (sessionAdapter == null) {
            return;
        }
        if (helper == null) {
            return;
        }
        // The position is passed through unchanged; the presenter is only null-checked, never
        // called.
        sessionAdapter.fillEditMessage(helper, message, position);
    }
}
