/*
 * Value holder whose inherited value field carries a message string.
 */
package com.velreren.youxi.business.log.tag;

import com.velreren.youxi.holder.ValueHolder;

public class MessageTag extends ValueHolder<String> {
	public MessageTag(String sendMessage) {
		value = sendMessage;
	}
}
