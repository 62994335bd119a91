package com.iqiyi.video.download.filedownload.verify;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded zip beside itself.
 */
public class ZipUtils {

    /**
     * Extracts every entry into the zip's folder; with keepZipDirectory the entries keep their
     * folders, without it each file lands directly in that folder. False when the zip can't be read
     * or a file can't be written.
     */
    public static boolean unzip(String zipPath, boolean keepZipDirectory) {
        File target = new File(zipPath).getParentFile();
        byte[] buffer = new byte[16 * 1024];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            String base = new File(zipPath).getCanonicalFile().getParent() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = keepZipDirectory ? entry.getName() : new File(entry.getName()).getName();
                File out = new File(target, name);
                if (!(out.getCanonicalPath() + File.separator).startsWith(base)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (keepZipDirectory) {
                        out.mkdirs();
                    }
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
