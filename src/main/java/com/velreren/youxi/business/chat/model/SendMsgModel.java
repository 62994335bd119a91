/*
 * Defines the operations a chat screen uses to send text, resend a failed message, handle incoming
 * messages and recall a sent one. init supplies the listener, group id, title, presenter and view
 * that an implementation works against, and release is its counterpart.
 */
package com.velreren.youxi.business.chat.model;

import com.velreren.youxi.business.chat.ISessionAtView;
import com.velreren.youxi.business.chat.mqtt.RecMsglistener;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.fragments.ChatMainFragment;

public interface SendMsgModel {
	void sendMsg(final ChatMainFragment fragment);

	/**
	 * The isAt flag marks a text message as one that mentions someone.
	 */
	void sendTextMsg(final String content, boolean isAt);

	void sendTextMsg(final String content);

	void receiveNewMessage(final String newMessage);

	void reSendTextMsg(final Message failMessage);

	void init(RecMsglistener listener, String groudId, String title, SessionAtPresenterImpl presenter, ISessionAtView sessionAtView);

	void release();

	/**
	 * Takes the message being recalled plus the chat's MQTT topic that the recall is published on.
	 */
	void recallMsg(final Message recallMessage, final String topic);
}
