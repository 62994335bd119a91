package com.iqiyi.bundle.utils;

import org.velreren.basecore.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BundleUtils {

    /**
     * Unpacks the zip into destDir (replacing what was there); answers destDir, or null when the zip can't be
     * read. Entries that would land outside destDir are skipped.
     */
    public static String unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        IoUtils.deleteFile(dest);
        dest.mkdirs();
        try (ZipFile zip = new ZipFile(zipPath)) {
            String root = dest.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); FileOutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return dest.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
