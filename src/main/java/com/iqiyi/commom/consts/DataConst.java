/*
 * Holds two HTTPS URL templates, each with a %s slot, as used by String.format, for the host, plus
 * the two push message kinds.
 */
package com.iqiyi.commom.consts;

public class DataConst {
    public static final String CHANNEL_NEGOTIATION_URL = "https://%s/kepler/apis/device/channel_negotiation.action";
    public static final String UPLOAD_URL = "https://%s/kepler/apis/device/upload.action";

    public enum MessageType {
        MESSAGE_TYPE_PASS_THROUGH,
        MESSAGE_TYPE_NOTIFICATION
    }
}
