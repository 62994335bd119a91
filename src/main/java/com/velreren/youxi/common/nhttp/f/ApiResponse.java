/*
 * Holds a decoded API reply: a status code, two kinds of message, a plain message and a typed
 * payload, with success judged only by the code.
 */
package com.velreren.youxi.common.nhttp.f;

/**
 * api 返回结果
 */
public class ApiResponse<T> {

    /**
     * Compared ignoring case, so "a00000" also counts as success.
     */
    public static final String SUCCESS_CODE = "A00000";

    private String code;
    private String msg;
    private T data;
    private String errorMessage;
    private String successMessage;

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getMsg() {
        return msg;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    /**
     * A null code or any other code gives false; the data and the messages are not consulted.
     */
    public boolean isSuccess() {
        return SUCCESS_CODE.equalsIgnoreCase(getCode());
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
