/*
 * Callback contract for an instant-messaging connection: send results, incoming messages, connect,
 * disconnect and login failure.
 */
package com.velreren.youxi.app;

public interface IMListener {
	//投递消息的结果.用于推屏sendingBallon 成功发送
	public void onSendResult(final String topicMessage, boolean suc);

	//收到消息
	public void onReceive(final String topicMessage);
	
	
	public void onConnected();
	/**
	 * 连接断开
	 */
	public void onLost();
	
	/**
	 * 登录失败.
	 */
	public void onFail();
}
