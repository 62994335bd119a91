/*
 * Generic response envelope that carries a code string, a message, success and error texts, and a
 * typed payload. Success is decided only by comparing the code with one constant, and subclasses
 * fix the payload type.
 */
package com.velreren.youxi.common.bean;

public class BaseBean<T> implements NotConfuseBean{

	private String msg;
	private String code;
	private String success_message;
	private String error_message;
	private T data;
	public static final String SUCCUESS = "A00000";

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSuccess_message() {
		return success_message;
	}

	public void setSuccess_message(String success_message) {
		this.success_message = success_message;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	/**
	 * The comparison ignores case, so "a00000" also counts as success. A null code gives false
	 * rather than throwing, because the constant is the receiver of equalsIgnoreCase.
	 */
	public boolean isSuccessful() {
		return SUCCUESS.equalsIgnoreCase(getCode());
	}

}
