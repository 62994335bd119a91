/*
 * Hands a newly received raw message string to a session presenter.
 */
package com.velreren.youxi.business.chat.model;

import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;

public interface RecMsgModel {
	void receiveNewMessage(final String newMessage, SessionAtPresenterImpl impl);
}
