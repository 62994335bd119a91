package com.iqiyi.video.download.filedownload;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * For the download tests: a server on 127.0.0.1, on a free port, that sends one file slowly (16 KB
 * every 20 ms) from the byte that a Range header asks for, so that a download can be stopped
 * half way.
 */
public final class SlowFileServer {

    private SlowFileServer() {
    }

    public static HttpServer start(String path, byte[] data) throws IOException {
        return start(path, data, true);
    }

    /** With ranges false, the server ignores Range and always sends the whole file with 200. */
    public static HttpServer start(String path, byte[] data, boolean ranges) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null || !ranges ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, data.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < data.length; i += 16 * 1024) {
                    out.write(data, i, Math.min(16 * 1024, data.length - i));
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (Exception ignored) {
                // the client went away
            }
        });
        server.start();
        return server;
    }
}
