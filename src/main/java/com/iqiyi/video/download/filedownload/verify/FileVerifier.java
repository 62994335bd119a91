package com.iqiyi.video.download.filedownload.verify;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Checks a downloaded file against the digest its task carries: verifyWay 1 is MD5, 2 is SHA-256.
 */
public class FileVerifier {

    public static final int WAY_MD5 = 1;
    public static final int WAY_SHA256 = 2;

    /**
     * True when the file's digest, in hex, equals sign (case aside). An unknown way, an empty
     * path or sign, or a read failure gives false.
     */
    public static boolean verify(int verifyWay, String path, String sign) {
        String algorithm = verifyWay == WAY_MD5 ? "MD5" : verifyWay == WAY_SHA256 ? "SHA-256" : null;
        if (algorithm == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(sign)) {
            return false;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return sign.equalsIgnoreCase(hex.toString());
        } catch (Exception e) {
            return false;
        }
    }
}
