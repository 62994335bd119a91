package com.velreren.net.adapter;

/**
 * An Object that you can use to associate the given tag with this request object.
 */
public class RequestTag {
	/**
	 * May be null. HttpRequest.getEntityTag returns null when no RequestTag is attached.
	 */
	public String tag;
}
