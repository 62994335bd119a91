package com.velreren.baselib.security;

import org.velreren.basecore.io.IoUtils;

import java.io.File;

public class Md5Utils {
    /** The MD5 of the file's bytes, in hex; "" when it can't be read. */
    public static String getFileMd5(File file) {
        byte[] bytes = IoUtils.fileToBytes(file);
        return bytes == null ? "" : app.crypto.Md5Utils.md5Hex(bytes);
    }
}
