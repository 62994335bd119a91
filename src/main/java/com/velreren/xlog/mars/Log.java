package com.velreren.xlog.mars;

/**
 * Static log front of the xlog writer: each call goes to the implementation set with setLogImp(), and
 * does nothing while none is set. One method a level, verbose() to fatal().
 */
public class Log {

    /**
     * Writes one record; tag and module as QyXlog passes them.
     */
    public interface LogImp {
        void write(int level, String tag, String module, String msg);

        void flush();
    }

    private static volatile LogImp logImp;

    /**
     * Sets the writer; null stops all logging.
     */
    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    private static void write(int level, String tag, String module, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.write(level, tag, module, msg);
        }
    }

    public static void verbose(String tag, String module, String msg) {
        write(Xlog.LEVEL_VERBOSE, tag, module, msg);
    }

    public static void debug(String tag, String module, String msg) {
        write(Xlog.LEVEL_DEBUG, tag, module, msg);
    }

    public static void info(String tag, String module, String msg) {
        write(Xlog.LEVEL_INFO, tag, module, msg);
    }

    public static void warning(String tag, String module, String msg) {
        write(Xlog.LEVEL_WARNING, tag, module, msg);
    }

    public static void error(String tag, String module, String msg) {
        write(Xlog.LEVEL_ERROR, tag, module, msg);
    }

    public static void fatal(String tag, String module, String msg) {
        write(Xlog.LEVEL_FATAL, tag, module, msg);
    }

    /**
     * Flushes what the writer holds to the log files.
     */
    public static void flush() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.flush();
        }
    }
}
