package com.velreren.net.adapter;

import android.content.Context;

/**
 * <p>
 * network manager
 */
public class NetworkManager {

	/* singleton */
	private static NetworkManager instance;
	/* network initiator */
	private INetworkInitiator initiator = null;
	/* network operator */
	INetworkOperator operator = null;
	/* init flag */
	private boolean initialized = false;

	/**
	 * getter network manager instance
	 */
	public static NetworkManager getInstance() {
		// Lazily created singleton shared by all requests.
		if (instance == null) {
			synchronized (NetworkManager.class) {
				if (instance == null) {
					instance = new NetworkManager();
				}
			}
		}
		return instance;
	}

	/**
	 * get network initiator
	 */
	public INetworkInitiator getInitiator() {
		return initiator;
	}

	/**
	 * get network operator
	 */
	public INetworkOperator getOperator() {
		return operator;
	}

	/**
	 * init net manager
	 */
	public void init(Context context) {
		// The flag is set even when no initiator is present. Repeated calls run initiator.init
		// again each time.
		initialized = true;
		// Only an initiator set before this call is initialized. One set later is never
		// initialized by this method.
		INetworkInitiator initiator = this.initiator;
		if (initiator != null) {
			initiator.init(context);
		}
	}

	/**
	 * judge initiated, return true indicate initiated, else return false
	 */
	public boolean isInitialized() {
		// This does not check the operator. Requests use the operator once this is true, so set
		// the operator before init().
		return initialized;
	}

	/**
	 * set network initiator
	 * notice: the initiator is only initialized by {@link #init(Context)}
	 */
	public NetworkManager setInitiator(INetworkInitiator networkInit) {
		initiator = networkInit;
		return this;
	}

	/**
	 * set network operator
	 */
	public NetworkManager setOperator(INetworkOperator networkOperate) {
		operator = networkOperate;
		return this;
	}
}
