/*
 * Callbacks that MqttManager fans out for connection state, payloads and publish results.
 */
package com.velreren.youxi.business.chat.mqtt;

public interface MqttListener {
  void onReceive(final String payload);
  void onConnected(final boolean reconnect);
  void onLost();
  void onFail();

  void onSendFail(final String data);

  void onSendSucc(final int id);
}
