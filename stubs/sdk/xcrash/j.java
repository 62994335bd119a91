/*
 * Stand-in for the crash-capture library's entry point (the maker's own library, not fetched;
 * its native crash and ANR capture are not rebuilt). f() installs a Java uncaught-exception
 * handler that writes a tombstone with the crash's fields (see TombstoneParser) into the log
 * folder, calls the Java crash callback with its path, and then hands the exception on to the
 * handler that was there before. The other settings of b_2 are accepted and have no effect here.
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
    public static final class b_2 {
        String appVersion = "";
        String logDir;
        ICrashCallback javaCallback;

        /** The app version recorded in each tombstone. */
        public b_2 q(String appVersion) { this.appVersion = appVersion; return this; }
        /** The folder the tombstones go to. */
        public b_2 D(String logDir) { this.logDir = logDir; return this; }
        /** The Java crash callback. */
        public b_2 r(ICrashCallback callback) { this.javaCallback = callback; return this; }
        public b_2 E(int v) { return this; }
        public b_2 T(int v) { return this; }
        public b_2 U(int v) { return this; }
        public b_2 B(boolean v) { return this; }
        public b_2 x(int v) { return this; }
        public b_2 A(int v) { return this; }
        public b_2 y(int v) { return this; }
        public b_2 z(int v) { return this; }
        public b_2 s(boolean v) { return this; }
        public b_2 S(boolean v) { return this; }
        public b_2 O(int v) { return this; }
        public b_2 R(int v) { return this; }
        public b_2 P(int v) { return this; }
        public b_2 Q(int v) { return this; }
        public b_2 L(boolean v) { return this; }
        public b_2 M(boolean v) { return this; }
        public b_2 H(boolean v) { return this; }
        public b_2 I(int v) { return this; }
        public b_2 J(String[] v) { return this; }
        public b_2 G(ICrashCallback v) { return this; }
        public b_2 p(boolean v) { return this; }
        public b_2 l(int v) { return this; }
        public b_2 o(int v) { return this; }
        public b_2 m(int v) { return this; }
        public b_2 g(ICrashCallback v) { return this; }
        public b_2 k(ICrashCallback v) { return this; }
        public b_2 d() { return this; }
        public b_2 a() { return this; }
    }

    /**
     * Installs the Java crash handler once; 0 on success.
     */
    public static synchronized int f(Context context, final b_2 params) {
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

    private static String writeTombstone(b_2 params, String processName, Thread thread, Throwable throwable) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        long now = System.currentTimeMillis();
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("Tombstone maker", "stand-in");
        fields.put("Crash type", "java");
        fields.put("Start time", format.format(new Date(startTime)));
        fields.put("Crash time", format.format(new Date(now)));
        fields.put("App version", params.appVersion);
        fields.put("API level", String.valueOf(Build.VERSION.SDK_INT));
        fields.put("Build fingerprint", Build.FINGERPRINT);
        fields.put("pid", String.valueOf(Process.myPid()));
        fields.put("tid", String.valueOf(thread.getId()));
        fields.put("pname", processName);
        fields.put("tname", thread.getName());
        fields.put("java stacktrace", stack.toString());
        String path = new File(params.logDir, "tombstone_" + now + "_" + params.appVersion + "__" + processName
                + g.JAVA_SUFFIX).getAbsolutePath();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            g.a(path, e.getKey(), e.getValue());
        }
        return path;
    }
}
