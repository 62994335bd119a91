package com.qualafen.crashreporter.core.block;

public class XLog {

    public interface IXLog {
        String getModuleName();
        void logV(String moduleName, String logStr);
    }

    public static final String TAG = "BLOCK";
    private static final String logFileName = "mars.xlog.log";
    private static IXLog NO_OP_LOGGER = new IXLog() {
        @Override
        public String getModuleName() {
            return TAG;
        }

        @Override
        public void logV(String moduleName, String logStr) {
            // Do nothing
        }
    };
    private static IXLog logger = NO_OP_LOGGER;

    public static IXLog getLogger() {
        return logger;
    }

    public static void setLogger(IXLog logger) {
        XLog.logger = logger;
    }

    /**
     * Static logging facade that forwards messages to a replaceable IXLog, which by default
     * discards everything. logFormatted applies String.format only when arguments are given and
     * turns a null message into an empty string before forwarding.
     */
    public static void logV(String subModuleName, String logMsg) {
        // Passing null as the varargs array skips formatting, so any % in logMsg stays literal.
        logFormatted(subModuleName, logMsg, null);
    }

    public static void logFormatted(String subModuleName, String logMsg, Object... args) {
        // setLogger(null) silences all logging instead of failing.
        if (logger == null) return;

        if (null != args) {
            logMsg = String.format(logMsg, args);
        }

        if (null == logMsg) logMsg = "";

        logger.logV(subModuleName, logMsg);
    }

}
