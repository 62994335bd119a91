package com.qualafen.crashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.qualafen.crashreporter.core.XCrashWrapper;
import com.qualafen.crashreporter.core.block.BlockHandler;
import com.qualafen.crashreporter.core.block.LoopBlockMonitor;
import com.qualafen.crashreporter.generic.CrashConfigBuilder;
import com.qualafen.crashreporter.generic.ICrashCallback;

import java.io.File;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The reporter is started once, by the first test, as the app starts it. Crash capture is set up
 * once a process, and other tests' app starts set it up with the app's config, so these tests run
 * in a sandbox (class loader) of their own: the reporter's package instrumented.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.qualafen.crashreporter")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CrashReporterTest {
    private static final TestServer server;
    private static final AtomicInteger crashType = new AtomicInteger(-1);

    static {
        try {
            server = new TestServer();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static void start(Application app) {
        CrashReporter.getInstance().init(app, new CrashConfigBuilder(app)
                .withUploadUrl(server.url("/crash"))
                .withUploadKey("key1")
                .withEnableAnrMonitor(true)
                .withAnrTimeoutMs(200)
                .withAnrIntervalMs(100)
                .withMaxFileAgeDays(1)
                .withJavaCallback(new ICrashCallback() {
                    @Override
                    public JSONObject getAppData(String process, boolean isOnCrash, int type) {
                        return new JSONObject();
                    }

                    @Override
                    public void onCrash(JSONObject json, int type, String message) {
                        crashType.set(type);
                    }

                    @Override
                    public boolean disableUploadCrash() {
                        return false;
                    }
                })
                .build());
    }

    /** The first upload fails: the tombstone stays and is sent by the next pass over pending reports. */
    @Test
    public void a_uncaughtExceptionIsWrittenAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app);
        server.failures = 1;
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        }, "worker");
        thread.setUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
        thread.start();
        thread.join();
        assertNotNull(server.take());
        assertEquals(3, crashType.get());
        File dir = new File(app.getFilesDir(), "app/crash");
        String[] kept = dir.list((d, name) -> name.startsWith("tombstone_"));
        assertEquals(1, kept.length);

        XCrashWrapper.getInstance().sendPendingReports();
        TestServer.Request request = server.take();
        assertNotNull(request);
        assertTrue(request.uri, request.uri.startsWith("/crash?") && request.uri.contains("pchv=key1"));
        String form = URLDecoder.decode(request.body.substring("msg=".length()), "UTF-8");
        String begin = "----------XCRASH_BEGIN----------";
        assertTrue(form.startsWith(begin));
        JSONObject report = new JSONObject(form.substring(begin.length(), form.length() - "----------XCRASH_END----------".length()));
        assertTrue(report.getString("CrashMsg").contains("boom in worker"));
        assertEquals("worker", report.getString("Tname"));
        // A sent crash is kept as the last one and its tombstone is gone.
        for (int i = 0; i < 50 && new File(dir, kept[0]).exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(new File(dir, kept[0]).exists());
        assertTrue(new File(dir, "java_crash_last").exists());
    }

    @Test
    public void b_mainThreadBlockIsReportedOverWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A crash stops the block monitor, so it is started again as the reporter starts it.
        BlockHandler.getInstance().init(app, "proc", CrashReporter.getInstance().getConfig());
        LoopBlockMonitor looperPrinter = BlockHandler.getInstance().getMonitors();

        looperPrinter.println(">>>>> Dispatching to Handler (main) {1} null: 0");
        SystemClock.sleep(300);
        Thread.sleep(300);
        looperPrinter.println("<<<<< Finished to Handler (main) {1} null");

        TestServer.Request request = server.take();
        assertNotNull(request);
        assertTrue(request.uri, request.uri.startsWith("/crash?ct=block"));
        JSONObject report = new JSONObject(request.body);
        assertTrue(report.getLong("tcost") >= 300);
        assertEquals("proc", report.getString("pname"));
        assertTrue(report.getString("stack").contains("\"main\""));
    }

}
