/*
 * Turns strings into a gzip-then-URL-encoded text form and back, so compressed bytes can travel as
 * a plain string. ISO-8859-1 maps each byte to exactly one char and back, which is why both
 * directions use it between the byte and string forms. Null or empty input is returned unchanged,
 * and an IOException yields null.
 */
package com.velreren.qyapm.agent.android.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * 压缩
     *
     * @param input 待压缩字符串
     * @param charset 待压缩字符串编码
     * @return 压缩结果
     */
    public static String compress(String input, String charset) {
        if (input == null || input.length() == 0) {
            return input;
        }

        String output = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(input.getBytes(charset));
            // close() must run before out is read: it finishes the deflate stream and writes the
            // gzip trailer, and without it the output is truncated.
            gzip.close();
            // 先使用 ISO-8859-1 对压缩流解码再使用 url 编码
            output = URLEncoder.encode(out.toString("ISO-8859-1"), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 解压
     *
     * @param input 待解压字符串，压缩字符串进行了 url 编码，所以这里先进行 url 解码
     * @param charset 待解压缩字符串编码
     * @return 解压结果
     */
    public static String decompress(String input, String charset) {
        if (input == null || input.length() == 0) {
            return input;
        }

        String output = null;
        try {
            // URLDecoder turns '+' back into a space, matching URLEncoder's encoding of spaces.
            String decodedUrl = URLDecoder.decode(input, "UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 使用 ISO-8859-1 对解码后的字符串再次编码
            ByteArrayInputStream in = new ByteArrayInputStream(decodedUrl.getBytes("ISO-8859-1"));
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 only at the end of the stream, so the loop copies up to 256 bytes at
            // a time until then.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            // charset must match the one passed to compress, or multi-byte text decodes wrongly.
            output = out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }
}
