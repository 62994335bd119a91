/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and carries the ciphertext as hex text.
 * The key and the IV are the eight parts held in DeviceInfoUtil, joined in two different orders.
 * Each is built once and kept in a static field. encryptAes hex-encodes the cipher output through
 * toHexString, and decryptAes decodes its input through hexToBytes first. Both return null when
 * one of the caught crypto exceptions occurs.
 */
package com.velreren.baselib.privacy.device;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AesCrypto {
    /**
     * Each is built on first use and rebuilt only while null or empty, so changing
     * DeviceInfoUtil's parts afterwards does not change the key or IV.
     */
    private static String cachedKey;
    private static String cachedIv;

    public static String getKey() {
        if (TextUtils.isEmpty(cachedKey)) {
            cachedKey = new StringBuilder()
                    .append(DeviceInfoUtil.keyPart1).append(DeviceInfoUtil.keyPart2).append(DeviceInfoUtil.keyPart3).append(DeviceInfoUtil.keyPart4)
                    .append(DeviceInfoUtil.keyPart5).append(DeviceInfoUtil.keyPart6).append(DeviceInfoUtil.keyPart7)
                    .append(DeviceInfoUtil.keyPart8).toString();
        }
        return cachedKey;
    }

    public static String getIv() {
        if (TextUtils.isEmpty(cachedIv)) {
            // Uses the same parts as the key, in the order 7, 1, 6, 5, 4, 3, 8, 2.
            cachedIv = new StringBuilder()
                    .append(DeviceInfoUtil.keyPart7).append(DeviceInfoUtil.keyPart1).append(DeviceInfoUtil.keyPart6).append(DeviceInfoUtil.keyPart5)
                    .append(DeviceInfoUtil.keyPart4).append(DeviceInfoUtil.keyPart3).append(DeviceInfoUtil.keyPart8)
                    .append(DeviceInfoUtil.keyPart2)
                    .toString();
        }
        return cachedIv;
    }

    /**
     * Each byte is masked to 0–255 and written as two lowercase digits, so {0x0A, (byte) 0xFF}
     * gives "0aff". Null or empty input gives null.
     */
    @Nullable
    public static String toHexString(byte[] b) {
        if (b == null || b.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
           sb.append(hex);
        }
        return sb.toString();
    }

    @Nullable
    public static String encryptAes(String cleartext, String key, String iv) { //16进制的字符串代表byte
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key and IV are the strings' default-charset bytes, not hex-decoded. AES
            // therefore needs 16, 24 or 32 key bytes and 16 IV bytes, and other lengths throw in
            // init so the method returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
            // Padding rounds up to 16-byte blocks, so 5 bytes of input give 16 bytes of
            // ciphertext, or 32 hex characters. A null argument throws NullPointerException, which
            // is not among the caught types.
            return toHexString(cipher.doFinal(cleartext.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static String decryptAes(String cleartext, String keyStr, String iv) {
        try {
            byte[] rawKey = keyStr.getBytes();
            SecretKeySpec secretKeySpec  = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Any caught failure, such as a wrong key failing the padding check, returns null with
            // nothing logged.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] plaintext = cipher.doFinal(hexToBytes(cleartext));
            return new String(plaintext);
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        } catch (InvalidAlgorithmParameterException e) {
        } catch (NoSuchPaddingException e) {
        } catch (BadPaddingException e) {
        } catch (IllegalBlockSizeException e) {
        }
        return null;
    }

    @Nullable
    public static byte[] hexToBytes(String str) {
        byte[] bytes;
        if (str == null || str.equals("")) {
            return null;
        } else {
            // Upper-casing lets "0AFF" and "0aff" decode to the same bytes.
            str = str.toUpperCase();
            // An odd length drops the last character, so "abc" gives one byte.
            int length = str.length() / 2;
            char[] hexChars = str.toCharArray();
            bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                // The & 0xff binds to the low digit only. The high digit is shifted left 4 and
                // ORed in, and the cast keeps the low 8 bits.
                bytes[i] = (byte) ((charToByte(hexChars[i * 2]) << 4) | charToByte(hexChars[i * 2 + 1]) & 0xff);
            }
        }
        return bytes;
    }
    private static byte charToByte(char c){
        return (byte)"0123456789ABCDEF".indexOf(c);
    }
}
