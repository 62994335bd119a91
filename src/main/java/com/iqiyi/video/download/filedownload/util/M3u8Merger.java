/*
 * Joins the .ts segments listed in a local M3U8 playlist into one .mp4 file next to it. getTsFiles
 * reads the playlist and maps each segment line to a file in a sibling directory named after the
 * playlist. merge then deletes any old target and appends those files to it one by one, in
 * playlist order, through appendFile.
 */
package com.iqiyi.video.download.filedownload.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.IoUtils;

public class M3u8Merger {
    private static final String TAG = "M3U8Merger";

    public static List<String> getTsFiles(String m3u8path) {
        List<String> result = new ArrayList<>();
        File m3u8 = new File(m3u8path);
        // A missing playlist yields an empty list, so merge only deletes the old target and writes
        // nothing.
        if (!m3u8.exists())
            return result;
        // Strips every ".m3u8" from the path: for example, "/a/v.m3u8" gives directory "/a/v", so
        // the segment line "0.ts" becomes "/a/v/0.ts".
        String tsdir = m3u8path.replace(".m3u8", "");
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(m3u8path)));
            String s = null;
            while ((s = bufferedReader.readLine()) != null) {
                // Only lines ending in .ts after trimming count, so tag lines and segments with
                // query strings or other extensions are skipped.
                if (s.trim().endsWith(".ts")) {
                    result.add(tsdir + "/" + s.trim());
                }
            }
        } catch (Exception e) {
            // A read error is printed and the segments read so far are still returned.
            e.printStackTrace();
        }
        return result;
    }

    public static void merge(String m3u8) {
        String targetfile = m3u8.replace(".m3u8", "") + ".mp4";
        File target = new File(targetfile);
        // Deleting first matters because every segment is appended; otherwise a leftover file
        // would keep its old bytes at the front.
        if (target.exists()) {
            target.delete();
        }
        DebugLog.v(TAG, "merge start");
        List<String> ts = getTsFiles(m3u8);
        for (int i = 0; i < ts.size(); i++) {
            // Logs a fraction rather than a percentage: segment 1 of 4 prints 0.25.
            DebugLog.v(TAG, "merge progress:" + i * 1.0 / ts.size() + " %");
            appendFile(ts.get(i), targetfile, true);
        }
        DebugLog.v(TAG, "merge complete");
    }

    /**
     * Copies one segment onto the end of the target through a 1 KB buffer, reopening the target
     * for each segment. An IOException is printed and swallowed, so merge moves on to the next
     * segment and the failed segment is missing or partial in the output.
     */
    private static void appendFile(String file2append, String targetFile, boolean append) {
        FileInputStream is = null;
        FileOutputStream os = null;
        BufferedInputStream bis = null;
        try {
            File file = new File(file2append);
            is = new FileInputStream(file);
            bis = new BufferedInputStream(is);
            os = new FileOutputStream(targetFile, append);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeSafely(os);
            IoUtils.closeSafely(is);
            IoUtils.closeSafely(bis);
        }
    }
}
