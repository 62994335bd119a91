package com.iqiyi.pushsdk.pingback;

/**
 * One push pingback: which message, through which channel (sdk), and what happened to it (type).
 */
public class PingBackEntity {
    private final String messageId;
    private final String sdk;
    private final String message;
    private String pingbackType;

    public PingBackEntity(String messageId, String sdk, String message) {
        this.messageId = messageId;
        this.sdk = sdk;
        this.message = message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSdk() {
        return sdk;
    }

    public String getPingbackType() {
        return pingbackType;
    }

    public void setPingbackType(String pingbackType) {
        this.pingbackType = pingbackType;
    }
}
