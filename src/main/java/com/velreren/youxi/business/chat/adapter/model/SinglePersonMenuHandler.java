/*
 * Menu action that starts message modification through the SessionAdapter for the row bound to the
 * stored view holder. It acts only when the presenter reports single-person mode. A null
 * presenter, message, adapter or holder ends the click early.
 */
package com.velreren.youxi.business.chat.adapter.model;

import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.business.chat.adapter.SessionAdapter;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.Message;

public class SinglePersonMenuHandler implements SessionMenuHandler {
    private SessionAdapter sessionAdapter;
    private LQRViewHolderForRecyclerView helper;

    public SinglePersonMenuHandler(final SessionAdapter sessionAdapter, final LQRViewHolderForRecyclerView helper) {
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

        // Outside single-person mode the click does nothing.
        if (atPresenter.isSinglePersonLog()) {//单人
            sessionAdapter.modifyMessage(helper, message, position);
        }
    }
}
