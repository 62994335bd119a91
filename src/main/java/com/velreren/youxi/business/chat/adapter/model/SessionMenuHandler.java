/*
 * Single-method callback for chat menu actions, receiving the presenter, the tapped message and
 * its list position.
 */
package com.velreren.youxi.business.chat.adapter.model;

import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.Message;

public interface SessionMenuHandler {
    void menuClick(final SessionAtPresenterImpl atPresenter, final Message message, final int position);
}
