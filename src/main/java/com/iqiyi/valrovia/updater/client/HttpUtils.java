/*
 * Sends a JSON body by HTTP POST and returns the response text. Any failure becomes an
 * HttpException that carries the HTTP status when one is available.
 */
package com.iqiyi.valrovia.updater.client;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * Wraps the cause of a failed POST. errorCode is the HTTP status when the server answered with
     * one above 299, and -1 otherwise.
     */
    public static class HttpException extends Exception {
        int errorCode;
        String errorMessage;

        public HttpException(Throwable e, int errorCode, String errorMessage) {
            super(e);
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * The body is encoded as UTF-8 and sent in chunked streaming mode with 4096-byte chunks, so no
     * Content-Length is needed. Response lines are joined without their line breaks.
     */
    public static String postJson(String url, String json) throws HttpException {

        InputStream is = null;
        OutputStream os = null;

        HttpURLConnection conn = null;
        BufferedReader reader = null;

        try {
            conn = (HttpURLConnection) (new URL(url)).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setChunkedStreamingMode(4096);

            os = conn.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            bw.write(json);
            bw.flush();
            bw.close();
            os.close();

            is = conn.getInputStream();
            // The response is decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        }
        catch (Throwable e) {
            // Starts from -1 and the exception message. If the server returned a status above 299,
            // these are replaced by that status and its reason phrase, for example 404 and "Not
            // Found". If the response code cannot be read, for instance when the connection was
            // never opened, the defaults stay.
            int errorCode = -1;
            String errorMessage = e.getMessage();
            try {
                if (conn.getResponseCode() > 299) {
                    errorCode = conn.getResponseCode();
                    errorMessage = conn.getResponseMessage();
                }
            }
            catch (Throwable ignored) {
            }

            throw new HttpException(e, errorCode, errorMessage);
        }
        finally {
            // Close errors are ignored so they cannot replace the returned body or the
            // HttpException already thrown.
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {

                }
            }

            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {

                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

    }

}
