/*
 * Status codes for Ares responses. Each constant pairs a numeric code with a fixed message. Calls
 * put these into the statusCode and body of responses they build themselves, such as on send
 * failure or timeout.
 */
package com.iqiyi.ares;

public enum AresCode implements AresCodeInfo {
    /**
     * SUCCESS has a null message. The shown calls build a response from a code only when the code
     * is not SUCCESS.
     */
    SUCCESS(10000) {
        @Override
        public String getMessage() {
            return null;
        }
    },
    //请求超时
    REQUEST_TIME_OUT(10001) {
        @Override
        public String getMessage() {
            return "Request is time out.";
        }
    },
    //请求Body为空
    REQUEST_PACKET_ERROR(10002) {
        @Override
        public String getMessage() {
            return "Request packet is null or empty";
        }
    },
    //Socket未初始化
    SOCKET_UN_INIT(10003) {
        @Override
        public String getMessage() {
            return "HCConfig has not been initialized.";
        }
    },
    //Socket未连接或连接超时
    SOCKET_TIMEOUT(10004) {
        @Override
        public String getMessage() {
            return "Socket is unconnected or time out.";
        }
    },
    //Socket发送异常
    SOCKET_EXCEPTION(10005) {
        @Override
        public String getMessage() {
            return "Socket sending packet exception.";
        }
    },
    //Body大小超过限制
    REQUEST_PACKET_TOO_LARGE(10006) {
        @Override
        public String getMessage() {
            return "Request body is larger than 16M.";
        }
    },
    //鉴权不成功
    AUTH_NOT_SUCCESSFUL(10007) {
        @Override
        public String getMessage() {
            return "The auth of connection is unsuccessful.";
        }
    },
    //回包解压失败
    RESPONSE_DECOMPRESSED_FAILURE(10008) {
        @Override
        public String getMessage() {
            return "Decompress response failed.";
        }
    },
    ;

    /**
     * Read through getCode and copied into AresResponse.statusCode. Callers compare that int, not
     * the enum.
     */
    int code;

    public int getCode() {
        return code;
    }

    AresCode(int code) {
        this.code = code;
    }

}
