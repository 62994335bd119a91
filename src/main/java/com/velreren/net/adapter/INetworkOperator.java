/*
 * Contract through which HttpRequest hands itself off for asynchronous send, cancel and blocking
 * execute.
 */
package com.velreren.net.adapter;

public interface INetworkOperator {

	<T> void sendRequest(HttpRequest<T> httpRequest);

	<T> void cancel(HttpRequest<T> httpRequest);

	<T> HttpResponse<T> execute(HttpRequest<T> httpRequest);

}
