/*
 * Static helpers for AES decryption of Base64 text and for reading the app's APK path and asset
 * text files. decryptBase64 decodes the Base64 input, uses the UTF-8 bytes of the key string as
 * the AES key, and decrypts with AES/CBC/PKCS5Padding under a fixed IV built from a constant. The
 * crypto methods pass every failure to the caller as a checked exception. The two context helpers
 * catch errors instead and return null or whatever text was read.
 */
package com.velreren.qyapm.agent.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    private static final String CHARSET = "UTF-8";
    /**
     * This constant is 16 characters, so its UTF-8 bytes give the 16-byte IV that CBC mode needs;
     * any other length makes cipher.init throw InvalidAlgorithmParameterException.
     */
    private static final String IV = "A-BB-CCCC-DDDDDD";

    /**
     * 使用 AES 算法解密
     *
     * @param data 待解密数据
     * @param key  密钥
     * @return byte[]   解密数据
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // Only decryption is exposed; cipher is shared so the mode is the single difference
        // between directions.
        return cipher(data, key, Cipher.DECRYPT_MODE);
    }

    /**
     * 将 Base64 编码的 AES 加密数据解码后解密
     *
     * @param base64Data Base64 编码的密文
     * @param secretKey  密钥
     * @return java.lang.String
     */

    public static String decryptBase64(String base64Data, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, which is
        // unchecked and not in the throws list.
        byte[] encrypted = Base64.decode(base64Data, Base64.DEFAULT);
        // AES accepts only 16-, 24- or 32-byte keys, so the key string's UTF-8 length must be one
        // of those or init throws InvalidKeyException.
        byte[] result = decrypt(encrypted, secretKey.getBytes(CHARSET));
        return new String(result, CHARSET);
    }

    private static byte[] cipher(byte[] text, byte[] secretKey, int CIPHER_MODE) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // 实例化 SecretKeySpec，并设定加密算法为 AES
        SecretKeySpec keySpec = new SecretKeySpec(secretKey, "AES");
        // 初始化向量
        byte[] ivBytes = IV.getBytes(CHARSET);
        // 实例化向量
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        //实例化 Cipher
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // With PKCS5 padding, doFinal strips the padding on decrypt and throws BadPaddingException
        // when the key or ciphertext is wrong.
        cipher.init(CIPHER_MODE, keySpec, iv);
        return cipher.doFinal(text);
    }

    /**
     *  读取 APK 路径
     * @param context   Context
     */
    public static String getApkPath(Context context) {
        String pkgName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            // publicSourceDir is the path of the installed APK that other apps can read.
            return appInfo.publicSourceDir;

        } catch (Throwable e) {
            // Any failure, including a missing package, gives null, so callers must check for it.
            return null;
        }
    }

     /**
     * 读取 APK assets 中指定文本文件
     * @param fileName  文件名
     */
    public static String readAssetText(Context context, String fileName){
        // Every line gets a trailing newline, so line endings come out as LF and the text ends
        // with a newline even if the file does not.
        StringBuilder s = new StringBuilder();

        InputStream is = null;
        BufferedReader br = null;

        try{
            is = context.getAssets().open(fileName);
            br = new BufferedReader(new InputStreamReader(is, CHARSET));
            String line = null;

            while ((line = br.readLine()) != null) {
                s.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // Both streams are closed in separate try blocks so a failed close of one does not
            // stop the other; errors are only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return s.toString();
    }
}
