/*
 * Manages a directory of text files. Appends go to a current file that rolls over to the next
 * index once it reaches maxLength. Reads return a whole file or a header line plus body, and
 * compressFile gzips a file. The caller supplies a filter that selects the managed files and a
 * namer that maps an index to a File. Rollover reads the index back from the text after the last
 * '-' in the name, and currentFile caches the chosen file between appends.
 */
package com.iqiyi.hcim.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

final class FileIo {
    private final String parentDir;
    private final long maxLength;
    private final FilenameFilter fileFilter;
    /**
     * Maps an index (starting at 1) to its File; getFileIndex must be able to read that index back
     * from the name for rollover to advance.
     */
    private final Function1<Integer, File> fileNamer;

    private File currentFile;

    public static final String ZIP_SUFFIX = ".zip";

    FileIo(String parentDir, long maxLength,
           FilenameFilter fileFilter, Function1<Integer, File> fileNamer) {
        this.parentDir = parentDir;
        this.maxLength = maxLength;
        this.fileFilter = fileFilter;
        this.fileNamer = fileNamer;
    }

    /**
     * Copies srcFile through a 1 KB buffer into a gzip targetFile; finish writes the gzip trailer
     * before close. Returns true on success and false on any IOException.
     */
    public static boolean compressFile(File srcFile, File targetFile) {
        GZIPOutputStream gzipOut;
        FileInputStream fin;
        try {
            gzipOut = new GZIPOutputStream(new FileOutputStream(targetFile));
            fin = new FileInputStream(srcFile);
            byte[] bytes = new byte[1024];
            int length = -1;
            while ((length = fin.read(bytes)) != -1) {
                gzipOut.write(bytes, 0, length);
            }

            fin.close();
            gzipOut.finish();
            gzipOut.flush();
            gzipOut.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Throws NullPointerException rather than returning an empty list when File.listFiles returns
     * null, which it does for a missing or unreadable directory.
     */
    final synchronized List<File> listFiles() {
        File[] files = new File(parentDir).listFiles(fileFilter);
        if (files == null) {
            throw new NullPointerException("listFiles == null, mParent: " + parentDir);
        }
        return Arrays.asList(files);
    }

    final long getMaxLength() {
        return maxLength;
    }

    final Function1<Integer, File> getNamer() {
        return fileNamer;
    }

    final String getParentDir() {
        return parentDir;
    }

    /**
     * Null for an empty name or a missing file; otherwise the full text, with a newline after each
     * line.
     */
    final String readFileByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        File file = new File(parentDir, name);
        if (file.exists()) {
            return readFile(file);
        }
        return null;
    }

    final synchronized void appendToCurrent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        File file = getWritableFile();
        appendText(file, content);
    }

    final synchronized void appendToDaily(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        File file = getDailyFile();
        appendText(file, content);
    }

    /**
     * Keeps the cached file while it still exists. Otherwise it takes the last entry the filter
     * lists, or index 1 when nothing matches.
     */
    private synchronized File getWritableFile() {
        final File parent = new File(parentDir);
        File file = currentFile;

        if (file == null || !file.exists()) {
            File[] files = parent.listFiles(fileFilter);
            file = files == null || files.length == 0 ? fileNamer.invoke(1) : files[files.length - 1];
        }

        // Rollover example: if log-3 has length ≥ maxLength, the namer is asked for index 4, and
        // that becomes the cached file.
        if (file.length() >= maxLength) {
            file = fileNamer.invoke(getFileIndex(file) + 1);
        }
        currentFile = file;
        return file;
    }

    private synchronized File getDailyFile() {
        final File parent = new File(parentDir);
        // Six digits: two-digit year, month and day, in the default locale.
        final String date = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date());
        File file = currentFile;

        if (file == null || !file.exists()) {
            File[] files = parent.listFiles(fileFilter);
            file = files == null || files.length == 0 ? fileNamer.invoke(1) : files[files.length - 1];
            // When there is no cached file and the last listed file's name lacks today's stamp,
            // writing restarts at index 1. This relies on the namer putting the date into names.
            if (!file.getName().contains(date)) {
                file = fileNamer.invoke(1);
            }
        }

        if (file.length() >= maxLength) {
            file = fileNamer.invoke(getFileIndex(file) + 1);
        }
        currentFile = file;
        return file;
    }

    /**
     * Parses the text after the last '-' as the index, e.g. "log-7" → 7. A name without a numeric
     * tail, such as "log-7.txt", is logged and gives 0, so the next file asked for is index 1.
     */
    private int getFileIndex(File file) {
        String name = file.getName();
        String[] items = name.split("-");

        List<String> list = Arrays.asList(items);
        name = list.get(list.size() - 1);

        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            L.e(e);
            return 0;
        }
    }

    /**
     * Appends with the file opened in append mode and flushes. A null file is ignored. Exceptions
     * and OutOfMemoryError are logged and swallowed, so callers never learn that a write failed.
     */
    static void appendText(File file, String content) {
        if (file == null) {
            return;
        }

        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            fileWriter = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.append(content);
            bufferedWriter.flush();
        } catch (Exception e) {
            if (file.exists()) {
                L.e("[appendText] catch exception: " + file.length() + ", and text length: " + content.length());
            }
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            if (file.exists()) {
                L.e("[appendText] catch OOM: " + file.length() + ", and text length: " + content.length());
            }
            error.printStackTrace();
        } finally {
            CodeUtils.closeStream(fileWriter);
            CodeUtils.closeStream(bufferedWriter);
        }
    }

    /**
     * Returns "" for a null or missing file. Every line gets a newline, so a file without a
     * trailing newline gains one, and text read before an IOException is still returned.
     */
    static String readFile(File file) {
        StringBuilder sb = new StringBuilder();
        if (file == null || !file.exists()) {
            return sb.toString();
        }

        FileReader fileReader = null;
        BufferedReader reader = null;

        try {
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);

            for (; ; ) {
                String line = reader.readLine();

                if (line == null) {
                    break;
                }

                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(reader);
            CodeUtils.closeStream(fileReader);
        }
        return sb.toString();
    }

    /**
     * Splits a file into its first line and the remaining text, each remaining line ending in a
     * newline. Returns null for a null, missing or empty file, or on IOException.
     */
    static Pair<String, String> readHeaderAndBody(File file) {
        StringBuilder sb = new StringBuilder();
        if (file == null || !file.exists()) {
            return null;
        }

        FileReader fileReader = null;
        BufferedReader reader = null;

        try {
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);

            String header = reader.readLine();

            if (header == null) {
                return null;
            }

            for (; ; ) {
                String line = reader.readLine();

                if (line == null) {
                    break;
                }

                sb.append(line).append("\n");
            }

            return Pair.create(header, sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(reader);
            CodeUtils.closeStream(fileReader);
        }

        return null;
    }

    /**
     * Single-method mapping used for fileNamer: an index goes in and a File comes out.
     */
    interface Function1<T, R> {
        R invoke(T index);
    }
}
