package com.velreren.baselib.security;

import com.velreren.baselib.privacy.device.PrivacyDataCodec;

import org.velreren.context.QyContext;

public class EncryptUtils {
    /** The value encrypted with the privacy codec's AES key, for sending a device id; "" for an empty one. */
    public static String encrypt(String value) {
        return PrivacyDataCodec.encryptValue(QyContext.getAppContext(), value);
    }
}
