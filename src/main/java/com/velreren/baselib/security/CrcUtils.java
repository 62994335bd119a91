/*
 * Checks a file against an expected CRC32 given as hex text, reading the whole file into memory
 * first.
 */
package com.velreren.baselib.security;

import com.velreren.baselib.utils.ExceptionHelper;
import com.velreren.baselib.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.IoUtils;

public class CrcUtils {
    private static final String TAG = "CRCUtils";

    private static byte[] readFileBytes(File file) {
        // Returns null for a missing or unreadable file and after an IOException, which verifyCrc
        // treats as a mismatch.
        if (file == null || !file.exists() || !file.canRead()) return null;
        byte[] b = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            b = baos.toByteArray();
        } catch (IOException e) {
            ExceptionHelper.handle(e);
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(baos);
        }
        return b;
    }

    public static boolean verifyCrc(String filePath, String crcCode) {
        boolean result = false;
        if (StringUtils.isEmpty(filePath))
            return false;

        byte[] bytes = readFileBytes(new File(filePath));
        if (bytes == null)
            return false;

        CRC32 crc = new CRC32();
        crc.update(bytes);
        String fileCrc = String.format("%08X", crc.getValue());
        DebugLog.logInfo(TAG, "filepath=", filePath, ", crc=", fileCrc);
        // 先去掉高位的0
        while (fileCrc != null && fileCrc.startsWith("0"))
            fileCrc = fileCrc.substring(1);
        // Leading zeros are dropped from both sides and case is ignored, so a checksum formatted
        // as "0000ABCD" becomes "ABCD" and matches an expected "00abcd".
        while (crcCode != null && crcCode.startsWith("0"))
            crcCode = crcCode.substring(1);
        DebugLog.logInfo(TAG, "value=", fileCrc, ", crc=", crcCode);
        // A null crcCode never matches; a zero checksum matches "0" or "" since both reduce to
        // empty.
        if (fileCrc != null && fileCrc.equalsIgnoreCase(crcCode)) {
            result = true;
        }
        return result;
    }
}
