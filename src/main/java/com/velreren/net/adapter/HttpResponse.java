/*
 * Holds the outcome of one request: the converted result, final URL, status code, header fields,
 * content length and any exception. The operator fills a Builder and calls build(), which copies
 * each field once. The response has no setters. Success depends only on whether an exception is
 * present.
 */
package com.velreren.net.adapter;

import java.util.List;
import java.util.Map;

/**
 * http response
 *
 * @param <T>
 */
public class HttpResponse<T> {
	/**
	 * response body convert data
	 */
	T result;
	/**
	 * finally url
	 */
	String finalUrl;
	/**
	 * response code
	 */
	int code;
	/**
	 * response head fields
	 */
	Map<String, List<String>> headers;
	/**
	 * tracker exception
	 */
	Exception exception;
	/**
	 * content length
	 */
	long contentLength;

	/**
	 * construct func
	 *
	 * @param builder
	 */
	public HttpResponse(Builder<T> builder) {
		code = builder.code;
		result = builder.result;
		contentLength = builder.contentLength;
		exception = builder.exception;
		finalUrl = builder.finalUrl;
		headers = builder.headers;
	}

	/**
	 * getters
	 */
	public long getContentLength() {
		return contentLength;
	}

	public Exception getException() {
		return exception;
	}

	public String getFinalUrl() {
		return finalUrl;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	public T getResult() {
		return result;
	}

	public int getCode() {
		return code;
	}

	/**
	 * get response status, return true indicate that http get response correctly, else return false
	 *
	 * @return
	 */
	public boolean isSuccessful() {
		// The status code is not consulted. Code 500 with no exception returns true, and code 200
		// with an exception set returns false.
		if (exception == null) {
			return true;
		} else {
			return false;
		}
	}

	public static class Builder<T> {
		T result = null;
		String finalUrl = null;
		/**
		 * Stays 0 when setCode is never called.
		 */
		int code = 0;
		Map<String, List<String>> headers;
		Exception exception = null;
		long contentLength = 0;

		public HttpResponse<T> build() {
			return new HttpResponse<>(this);
		}

		public Builder<T> setContentLength(long contentLength) {
			this.contentLength = contentLength;
			return this;
		}

		public Builder<T> setException(Exception exception) {
			this.exception = exception;
			return this;
		}

		public Builder<T> setFinalUrl(String finalUrl) {
			this.finalUrl = finalUrl;
			return this;
		}

		public Builder<T> setHeaders(Map<String, List<String>> headers) {
			this.headers = headers;
			return this;
		}

		public Builder<T> setResult(T result) {
			this.result = result;
			return this;
		}

		public Builder<T> setCode(int code) {
			this.code = code;
			return this;
		}
	}
}
