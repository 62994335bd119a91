/*
 * Compresses request bodies and decompresses response bodies with gzip. The two int constants name
 * the compression types carried on gateway replies, and Dispatcher2 passes them to decodeBody.
 */
package com.iqiyi.ares;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BodyCodec {
    /**
     * Compared with the reply's compressType. Any value other than these two makes decodeBody
     * return an empty string.
     */
    public final static int COMPRESS_TYPE_NULL = 1;
    public final static int COMPRESS_TYPE_GZIP = 2;


    public static byte[] encodeBody(String body, AresBodyEncodeType encodeType) throws IOException {
        byte[] bodyBytes = new byte[0];

        // PLAIN encoding or an empty body yields an empty array, so only GZIP produces bytes here.
        if (TextUtils.isEmpty(body) || encodeType == AresBodyEncodeType.PLAIN) {
            return bodyBytes;
        }

        switch (encodeType) {
            case GZIP:
                bodyBytes = gzip(body);
                break;
            default:
                break;
        }

        return bodyBytes;
    }

    /**
     * decode body
     */
    public static String decodeBody(byte[] bodyBytes, int compressType) throws IOException {
        // Null or empty input, or the NULL type, gives "". Dispatcher2 reads the uncompressed body
        // from a separate field in that case.
        if (bodyBytes == null || bodyBytes.length == 0 || compressType == COMPRESS_TYPE_NULL) {
            return "";
        }

        String body = "";
        switch (compressType) {
            case COMPRESS_TYPE_GZIP:
                body = gunzipBytes(bodyBytes);
                break;
            default:
                break;
        }

        return body;
    }

    private static String gunzipBytes(byte[] gzippedBytes) throws IOException {
        if (gzippedBytes == null || gzippedBytes.length <= 0) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayInputStream bis = new ByteArrayInputStream(gzippedBytes);
        GZIPInputStream gIn = new GZIPInputStream(bis);
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, so a chunk of 0 bytes does not end the loop.
        while ((n = gIn.read(buffer)) >= 0) {
            bos.write(buffer, 0, n);
        }
        // Converts the bytes with the platform default charset, unlike gunzipText, which uses
        // UTF-8.
        return bos.toString();
    }

    public static String gunzipText(byte[] gzipedBytes) throws IOException {
        if (gzipedBytes == null || gzipedBytes.length <= 0) {
            return "";
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(gzipedBytes);
        GZIPInputStream gzip = new GZIPInputStream(bais);
        StringBuffer sb = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(gzip, "utf-8"));
        String line = null;
        // readLine strips line terminators, so "a\nb" comes out as "ab".
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        bais.close();
        gzip.close();
        return sb.toString();
    }

    public static byte[] gzip(String text) throws IOException {
        if (TextUtils.isEmpty(text)) {
            return new byte[0];
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(baos);
        // Uses the platform default charset for the text bytes.
        gzip.write(text.getBytes());
        // Closing finishes the gzip stream and writes its trailer. Reading the bytes before this
        // would give incomplete output.
        gzip.close();
        byte[] bytes = baos.toByteArray();
        baos.flush();
        baos.close();
        return bytes;
    }

}
