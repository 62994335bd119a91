/*
 * Carries a request body of any type together with its Content-Type, character encoding, and a
 * BodyType tag that tells the sender how to write the body. The three-argument constructor
 * defaults the encoding to UTF-8, and getFullContentType joins type and encoding into one header
 * value.
 */
package com.velreren.net.adapter;

import android.text.TextUtils;

/**
 * POST请求报文体
 *
 * @param <T>
 */
public class PostBody<T> {

	/**
	 * Holds the same value as FORM_CONTENT_TYPE.
	 */
	@Deprecated
	public static final String FORM_CONTENT_TYPE_DEPRECATED = "application/x-www-form-urlencoded";
    public static final String JSON_CONTENT_TYPE = "application/json";
    public static final String OCTET_STREAM_CONTENT_TYPE = "application/octet-stream";
	public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * Post 传输报文种类
	 */
	public enum BodyType {
		/**
		 * 一般字符型，比如json、xml等
		 */
		STRING_BODY,
		/**
		 * json类型
		 */
		JSON_BODY,
		/**
		 * 字节流，最原始报文
		 */
		BYTE_ARRAY_BODY,
		/**
		 * 表单
		 */
        FORM_BODY,
		/**
		 * Post 文件
		 */
		POST_FILE_BODY
	}

	/**
	 * body数据流
	 */
	T body;
	/**
	 * Content-Type
	 */
    String contentType;
	/**
	 * 编码方式
	 */
    String encoding;
	/**
	 * 报文类型
	 */
    BodyType bodyType;

	public PostBody(T body, String contentType, String encoding, BodyType bodyType) {
		this.body = body;
		this.contentType = contentType;
		this.encoding = encoding;
		this.bodyType = bodyType;
	}

	/**
	 * Used when only the content type is given; the encoding becomes DEFAULT_ENCODING.
	 */
	public PostBody(T body, String contentType, BodyType bodyType) {
		this(body, contentType, DEFAULT_ENCODING, bodyType);
	}

	/**
	 * getters
	 */

	/**
	 * 获取数据流的对象
	 *
	 * @return
	 */
	public T getBody() {
		return body;
	}

	/**
	 * 获取报文类型
	 *
	 * @return
	 */
	public BodyType getBodyType() {
		return bodyType;
	}

	/**
	 * 获取ContentType类型
	 *
	 * @return
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * For example, application/json with encoding UTF-8 gives application/json; charset=UTF-8. An
	 * empty or null encoding yields just the type. An empty or null content type yields null
	 * whatever the encoding is.
	 */
	public String getFullContentType() {
		if (TextUtils.isEmpty(contentType)) {
			return null;
		}

		if (TextUtils.isEmpty(encoding)) {
			return contentType;
		}

		return contentType + "; charset=" + encoding;
	}

	/**
	 * 获取编码方式
	 *
	 * @return
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * setters
	 */

	/**
	 * 设置Body体数据
	 *
	 * @param body
	 * @return
	 */
	public PostBody<T> setBody(T body) {
		this.body = body;
		return this;
	}

	/**
	 * 设置Body类型
	 *
	 * @param bodyType
	 * @return
	 */
	public PostBody<T> setBodyType(BodyType bodyType) {
		this.bodyType = bodyType;
		return this;
	}

	/**
	 * 设置ContentType
	 *
	 * @param contentType
	 * @return
	 */
	public PostBody<T> setContentType(String contentType) {
		this.contentType = contentType;
		return this;
	}

	/**
	 * 设置编码方式
	 *
	 * @param encoding
	 */
	public void setEncoding(String encoding) {
		// Unlike the other setters, this returns void, so it cannot be chained.
		this.encoding = encoding;
	}
}
