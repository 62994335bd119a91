/*
 * Base for fetchers that run a request and return a response, with helpers to read a whole stream
 * into a string and to pass a response's result or error to an optional callback.
 */
package org.velreren.video.v2.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class NetworkFetcher {

	protected abstract NetworkResponse<?> fetch(Request<?> request, Callback<?> callback);

	/**
	 * Reads until end of stream with the platform default charset, 4096 chars at a time; a null
	 * stream gives null, and the stream is not closed here.
	 */
	protected String readStream(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int count;
		while ((count = reader.read(buffer)) != -1) {
			builder.append(buffer, 0, count);
		}
		return builder.toString();
	}

	/**
	 * A set error wins over the result, and a null callback just hands the response back.
	 */
	protected NetworkResponse deliver(NetworkResponse response, Callback callback) {
		if (callback == null) {
			return response;
		}
		if (response.error != null) {
			callback.onFail(response.error);
		} else {
			callback.onSuccess(response.result);
		}
		return response;
	}

	public interface Callback<T> {

		void onSuccess(T result);

		void onFail(Throwable throwable);
	}
}
