package com.velreren.net.adapter;

public interface INetworkCallback<T> {

	void onResponse(T response);

	void onErrorResponse(Exception e);
}
