package org.velreren.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.velreren.net.convert.g.GsonConverterFactory2;
import org.velreren.net.ratelimit.IDecryptModule;
import org.velreren.net.ratelimit.RateLimitConfig;

/**
 * A small HTTP server on 127.0.0.1 that answers each path as the test says, and the one-time
 * HttpManager set-up the engine tests share (the manager is process-wide).
 */
public class NetTestSupport {
    public final HttpServer server;
    /** "METHOD path?query body" of every request served. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public NetTestSupport(final Map<String, String> answers) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            String answer = answers.get(exchange.getRequestURI().getPath());
            if (answer != null && answer.startsWith("rlmt:")) {
                exchange.getResponseHeaders().add("rlmt", answer.substring(5, answer.indexOf('\n')));
                answer = answer.substring(answer.indexOf('\n') + 1);
            }
            int code = answer == null ? 404 : 200;
            if (answer != null && answer.startsWith("HTTP ")) {
                code = Integer.parseInt(answer.substring(5, 8));
                answer = answer.substring(9);
            }
            byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Rate limit commands of these tests come Base64-encoded instead of encrypted. */
    public static final IDecryptModule BASE64_DECRYPT = new IDecryptModule() {
        @Override
        public String decrypt(String data) {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        }

        @Override
        public long[] getReservedKeys() {
            return null;
        }
    };

    /**
     * Initialises HttpManager once, as an app does at start: with the Gson converter, and with
     * rate limiting whose commands come Base64-encoded (the decrypt module of this test).
     */
    public static void initHttpManager() {
        RateLimitConfig rateLimit = new RateLimitConfig();
        rateLimit.setEnabled(true);
        rateLimit.setDecryptModule(BASE64_DECRYPT);
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(),
                new HttpManager.Builder().addConvertFactory(GsonConverterFactory2.create(new Gson()))
                        .setRateLimitConfig(rateLimit));
    }

    /** Runs the main looper until done() holds, for callbacks posted from the network threads. */
    public static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
