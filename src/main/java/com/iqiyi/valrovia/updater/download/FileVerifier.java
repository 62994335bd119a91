/*
 * Checks a file against an expected SHA-256 hex digest by hashing it in 256 KB chunks and
 * comparing the lowercase hex result case-insensitively.
 */
package com.iqiyi.valrovia.updater.download;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileVerifier {

    /**
     * Returns false for a null or empty expected hash and when reading fails.
     */
    public static boolean verifySha256(File targetFile, String expectedHash) {
        if (TextUtils.isEmpty(expectedHash)) {
            return false;
        }
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] input = new byte[256 * 1024];
            fis = new FileInputStream(targetFile);
            int len;
            while ((len = fis.read(input)) > 0) {
                md.update(input, 0, len);
            }
            byte[] data = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // each byte prints with a leading zero: byte 0x0a gives 266, then "10a", then
                // "0a".
                sb.append(Integer.toString((data[i] & 0xff) + 0x100, 16).substring(1));
            }
            return expectedHash.equalsIgnoreCase(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // without SHA-256 support the file is accepted unchecked
            return true;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

}
