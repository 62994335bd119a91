package app.crypto;

import com.velreren.baselib.privacy.device.AesCrypto;

/** Encrypts the device-id records before they are written, and decrypts them when read (AES, as hex). */
public class StringEncoder {

    public static String encode(String value) {
        return value == null ? "" : AesCrypto.encryptAes(value, AesCrypto.getKey(), AesCrypto.getIv());
    }

    public static String decode(String value) {
        return value == null ? "" : AesCrypto.decryptAes(value, AesCrypto.getKey(), AesCrypto.getIv());
    }
}
