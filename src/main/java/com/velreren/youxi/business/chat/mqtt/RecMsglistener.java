/*
 * Single-method callback that receives a message as a string.
 */
package com.velreren.youxi.business.chat.mqtt;

public interface RecMsglistener {
  void onReceiveMsg(final String msg);
}
