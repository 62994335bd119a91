/*
 * Stand-in for the crash-capture library's entry point (the maker's own library, not fetched;
 * its native crash and ANR capture are not rebuilt). init() installs a Java uncaught-exception
 * handler that writes a tombstone with the crash's fields (see TombstoneParser) into the log
 * folder, calls the Java crash callback with its path, and then hands the exception on to the
 * handler that was there before. The other settings of Parameters are accepted and have no effect here.
 * Called members only, under the names the callers use.
 */
package xcrash;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class j {
    private static final long startTime = System.currentTimeMillis();
    private static boolean installed;

    private j() {
    }

    /** Init parameters. */
    public static final class Parameters {
        String packageName = "";
        String logDir;
        ICrashCallback javaCallback;

        /** The package name, recorded in each tombstone's "App version" field and file name. */
        public Parameters setPackageName(String packageName) { this.packageName = packageName; return this; }
        /** The folder the tombstones go to. */
        public Parameters setLogDir(String logDir) { this.logDir = logDir; return this; }
        /** The Java crash callback. */
        public Parameters setJavaCrashCallback(ICrashCallback callback) { this.javaCallback = callback; return this; }
        public Parameters E(int v) { return this; }
        public Parameters T(int v) { return this; }
        public Parameters U(int v) { return this; }
        public Parameters B(boolean v) { return this; }
        public Parameters x(int v) { return this; }
        public Parameters A(int v) { return this; }
        public Parameters y(int v) { return this; }
        public Parameters z(int v) { return this; }
        public Parameters s(boolean v) { return this; }
        public Parameters S(boolean v) { return this; }
        public Parameters O(int v) { return this; }
        public Parameters R(int v) { return this; }
        public Parameters P(int v) { return this; }
        public Parameters Q(int v) { return this; }
        public Parameters L(boolean v) { return this; }
        public Parameters setAnrMonitorEnabled(boolean v) { return this; }
        public Parameters setZipLogsEnabled(boolean v) { return this; }
        public Parameters setMaxLogFiles(int v) { return this; }
        public Parameters setBannedPackages(String[] v) { return this; }
        public Parameters setNativeCrashCallback(ICrashCallback v) { return this; }
        public Parameters p(boolean v) { return this; }
        public Parameters l(int v) { return this; }
        public Parameters o(int v) { return this; }
        public Parameters m(int v) { return this; }
        public Parameters setAnrCallback(ICrashCallback v) { return this; }
        public Parameters setCrashCallback(ICrashCallback v) { return this; }
        public Parameters d() { return this; }
        public Parameters a() { return this; }
    }

    /**
     * Installs the Java crash handler once; 0 on success.
     */
    public static synchronized int init(Context context, final Parameters params) {
        if (installed) {
            return 0;
        }
        installed = true;
        g.logDir = params.logDir;
        new File(params.logDir).mkdirs();
        final String processName = context.getPackageName();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    String path = writeTombstone(params, processName, thread, throwable);
                    if (params.javaCallback != null) {
                        params.javaCallback.onCrash(path, null);
                    }
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        return 0;
    }

    private static String writeTombstone(Parameters params, String processName, Thread thread, Throwable throwable) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        long now = System.currentTimeMillis();
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("Tombstone maker", "stand-in");
        fields.put("Crash type", "java");
        fields.put("Start time", format.format(new Date(startTime)));
        fields.put("Crash time", format.format(new Date(now)));
        fields.put("App version", params.packageName);
        fields.put("API level", String.valueOf(Build.VERSION.SDK_INT));
        fields.put("Build fingerprint", Build.FINGERPRINT);
        fields.put("pid", String.valueOf(Process.myPid()));
        fields.put("tid", String.valueOf(thread.getId()));
        fields.put("pname", processName);
        fields.put("tname", thread.getName());
        fields.put("java stacktrace", stack.toString());
        String path = new File(params.logDir, "tombstone_" + now + "_" + params.packageName + "__" + processName
                + g.JAVA_SUFFIX).getAbsolutePath();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            g.appendField(path, e.getKey(), e.getValue());
        }
        return path;
    }
}
