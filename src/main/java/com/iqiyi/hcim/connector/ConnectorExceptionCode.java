package com.iqiyi.hcim.connector;

/**
 * Result of handing data to the connector.
 */
public enum ConnectorExceptionCode {
    SUCCESS,
    ERR_NOT_INITIALIZE,
    ERR_NOT_CONNECT,
    ERR_PACKET_EXCEPTION,
    ERR_PACKET_TOO_LARGE,
    ERR_SOCKET_EXCEPTION;

    private String customMessage;

    /**
     * Replaces the message carried by getThrowableException; returns this constant for chaining.
     */
    public ConnectorExceptionCode setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
        return this;
    }

    public Exception getThrowableException() {
        return new Exception(customMessage == null ? name() : name() + ": " + customMessage);
    }
}
