/*
 * Menu action that copies a message through the shared SessionAtPresenterUtils instance, using the
 * application context. A null message is ignored, and the presenter and position are not used.
 */
package com.velreren.youxi.business.chat.adapter.model;

import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.util.SessionAtPresenterUtils;

public class CopyMenuHandler implements SessionMenuHandler {
    @Override
    public void menuClick(final SessionAtPresenterImpl atPresenter, final Message message, final int position) {
        if (message == null) {
            return;
        }
        SessionAtPresenterUtils.getInstance().copy(message, BaseApp.getContext());
    }
}
