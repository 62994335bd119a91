package com.velreren.net.adapter;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * A failed request as the adapter's callers see it: the engine's message, plus the response fields
 * when the server answered. Fields keep their defaults when there was no response.
 */
public class HttpAdapterException extends Exception {
	public int statusCode;
	public byte[] data;
	public Map<String, String> headers;
	public boolean notModified;
	public long networkTimeMs;
	public InputStream content;
	public long contentLength;
	public String protocolType;
	public String httpVersion;
	public String stringContent;
	public Map<String, List<String>> multiHeaders;
	public String finalUrl;
	/** The engine error's cause as text; "" when it had none. */
	public String cause;
	public int errno;

	public HttpAdapterException(String message) {
		super(message);
	}
}
