package com.velreren.xlog.mars;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The xlog file writer. open() opens it on a log folder; records are kept in memory and appended to
 * {@code <logDir>/<module>/<prefix>_<yyyyMMdd>[_n].xlog} on flush, when the buffer grows, and on
 * close(). A file that reaches the size limit is followed by the next number; files older than the
 * alive time are deleted when the writer opens; a module folder over its storage limit loses its
 * oldest files. Levels per module (null: all modules) and console echo per module. Logs are
 * stored as plain text: the encryption key is kept but not applied.
 */
public class Xlog implements Log.LogImp {
    static final int LEVEL_VERBOSE = 0;
    static final int LEVEL_DEBUG = 1;
    static final int LEVEL_INFO = 2;
    static final int LEVEL_WARNING = 3;
    static final int LEVEL_ERROR = 4;
    static final int LEVEL_FATAL = 5;
    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E", "F"};
    private static final int BUFFER_LIMIT = 16 * 1024;

    private static boolean opened;
    private static boolean enabled = true;
    private static String logDir;
    private static String namePrefix;
    private static int defaultLevel = LEVEL_ERROR;
    private static boolean defaultConsoleOpen;
    private static long maxFileSize = 200 * 1024;
    private static long maxAliveSeconds = 5 * 24 * 60 * 60;
    private static long maxModuleStorageSize = 1024 * 1024;
    private static final Map<String, Integer> levels = new HashMap<>();
    private static final Map<String, Boolean> consoleSwitches = new HashMap<>();
    private static final Map<String, StringBuilder> buffers = new HashMap<>();

    /**
     * Opens the writer.
     */
    public static synchronized void open(boolean consoleOpen, int level, String cacheDir, String logDir,
                                      String namePrefix, String encryptionKey) {
        Xlog.defaultConsoleOpen = consoleOpen;
        Xlog.defaultLevel = level;
        Xlog.logDir = logDir;
        Xlog.namePrefix = namePrefix;
        new File(logDir).mkdirs();
        opened = true;
        deleteExpired(new File(logDir), System.currentTimeMillis() - maxAliveSeconds * 1000);
    }

    /**
     * Whether the writer is open.
     */
    public static synchronized boolean isOpen() {
        return opened;
    }

    /**
     * Flushes and closes the writer.
     */
    public static synchronized void close() {
        flushAll();
        opened = false;
    }

    public static synchronized void flushSettings() {
        flushAll();
    }

    public static synchronized void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static synchronized void setConsoleLogOpen(String module, boolean open) {
        if (module == null) {
            defaultConsoleOpen = open;
            consoleSwitches.clear();
        } else {
            consoleSwitches.put(module, open);
        }
    }

    public static synchronized void setLogLevel(String module, int level) {
        if (module == null) {
            defaultLevel = level;
        } else {
            levels.put(module, level);
        }
    }

    public static synchronized int getLogLevel(String module) {
        Integer level = module == null ? null : levels.get(module);
        return level != null ? level : defaultLevel;
    }

    public static synchronized void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    public static synchronized void setMaxAliveTime(long seconds) {
        maxAliveSeconds = seconds;
    }

    public static synchronized void setMaxModuleStorageSize(long size) {
        maxModuleStorageSize = size;
    }

    @Override
    public void write(int level, String tag, String module, String msg) {
        synchronized (Xlog.class) {
            if (!opened || !enabled || level < getLogLevel(module)) {
                return;
            }
            Boolean console = module == null ? null : consoleSwitches.get(module);
            if (console != null ? console : defaultConsoleOpen) {
                android.util.Log.println(Math.min(level + 2, android.util.Log.ASSERT),
                        tag == null || tag.isEmpty() ? String.valueOf(module) : tag, String.valueOf(msg));
            }
            String key = module == null ? "" : module;
            StringBuilder buffer = buffers.get(key);
            if (buffer == null) {
                buffer = new StringBuilder();
                buffers.put(key, buffer);
            }
            buffer.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                    .append(' ').append(LEVEL_NAMES[Math.max(0, Math.min(level, LEVEL_FATAL))])
                    .append('/').append(tag).append(' ').append(msg).append('\n');
            if (buffer.length() >= BUFFER_LIMIT) {
                flushModule(key, buffer);
            }
        }
    }

    @Override
    public void flush() {
        synchronized (Xlog.class) {
            flushAll();
        }
    }

    private static void flushAll() {
        for (Map.Entry<String, StringBuilder> entry : buffers.entrySet()) {
            flushModule(entry.getKey(), entry.getValue());
        }
    }

    private static void flushModule(String module, StringBuilder buffer) {
        if (buffer.length() == 0 || logDir == null) {
            return;
        }
        File dir = module.isEmpty() ? new File(logDir) : new File(logDir, module);
        dir.mkdirs();
        String base = namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(dir, base + ".xlog");
        for (int n = 1; file.length() >= maxFileSize; n++) {
            file = new File(dir, base + "_" + n + ".xlog");
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
            buffer.setLength(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!module.isEmpty()) {
            trimModule(dir);
        }
    }

    private static void trimModule(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > maxModuleStorageSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static void deleteExpired(File dir, long before) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteExpired(f, before);
            } else if (f.getName().endsWith(".xlog") && f.lastModified() < before) {
                f.delete();
            }
        }
    }
}
