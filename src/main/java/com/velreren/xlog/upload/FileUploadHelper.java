/*
 * Sends one local log file to an HTTP endpoint as a gzip-compressed JSON body and reports the
 * outcome through a callback. upload picks a path by file name. A .xlog file is read whole,
 * Base64-encoded along with an optional attachment, merged into the caller's parameters as JSON,
 * compressed by gzipCompress and POSTed on a new thread. A .gz file is only deleted. readFileBytes
 * and gzipCompress both work on whole arrays in memory, so file size bounds memory use.
 */
package com.velreren.xlog.upload;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

// 文件上传类
class FileUploadHelper {
    /**
     * Called on the worker thread with true only for an HTTP 200 reply; any other code or any
     * exception during the request gives false.
     */
    public interface FileUploadListener {
        void uploadDone(boolean result);
    }

    /**
     * Compresses the whole array in memory and returns the gzip bytes, or null when writing fails,
     * so no exception reaches the caller.
     */
    private static byte[] gzipCompress(byte[] data) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(data);
            // Closing the gzip stream writes its trailer into bos, so the bytes must be taken only
            // after this call or the stream would be truncated.
            gos.close();
            byte[] compressed = bos.toByteArray();

            return compressed;
        }
        catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        catch (IOException e1) {
            e1.printStackTrace();
        }
        finally {
            try {
                if (bos != null) {
                    bos.flush();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and returns the collected bytes; any
     * IOException yields null instead.
     */
    private static byte[] readFileBytes(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] buf = new byte[1024];

            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传文件
     *
     * @param localPath 本地文件绝对路径
     * @param remoteName 远程文件名称
     * @param params 上传参数
     * @param listener 上传完成回调
     */
    public static void upload(final String localPath, final String remoteName, final String attachPath, final HashMap<String, String> params, final FileUploadListener listener) {
        final File file = new File(localPath);
        if (file.exists()) {
            // Only names ending in .xlog are uploaded; for a missing file, a .gz file or any other
            // name the listener is never called, so a caller waiting on it gets no result.
            String existsMessage = "FileUploadHelper file exists: " + localPath;
            // 上传xlog文件
            if (file.getName().endsWith(".xlog")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The endpoint is taken from the system property xlog.upload.url, with
                            // the built-in address used when the property is unset.
                            HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("xlog.upload.url", "https://upload.example/crashlog?source=p1aq")).openConnection();
                            con.setDoOutput(true);
                            con.setDoInput(true);
                            // Chunked mode streams the body without a known length; a body of 3 *
                            // 1024 * 1024 bytes goes out as three chunks.
                            con.setChunkedStreamingMode(1024 * 1024);
                            con.setRequestMethod("POST");
                            con.setRequestProperty("connection", "Keep-Alive");
                            con.setRequestProperty("Charsert", "UTF-8");
                            con.setConnectTimeout(10000);
                            con.setRequestProperty("Content-Encoding", "gzip");
                            con.setRequestProperty("File-Name", remoteName);
                            con.connect();
                            DataOutputStream os = new DataOutputStream(con.getOutputStream());
                            // With null or empty params nothing is written, so an empty POST is
                            // sent and the response code alone decides the result.
                            if (params != null && params.size() > 0) {
                                String paramsMessage = "FileUploadHelper params : " + params;
                                String content = Base64.encodeToString(readFileBytes(file), Base64.DEFAULT);
                                // Caller parameters become top-level keys; decodetype, content and
                                // any attachment keys are put afterwards and replace entries of
                                // the same name.
                                JSONObject jsonObject = new JSONObject(params);
                                jsonObject.put("decodetype", "1");
                                jsonObject.put("content", content);
                                if(attachPath != null && !attachPath.equals("")){
                                    File attachFile = new File(attachPath);
                                    if(attachFile.exists()){
                                        String attachMessage = "FileUploadHelper attach file : " + attachFile.getName();
                                        String attachContent = Base64.encodeToString(readFileBytes(attachFile), Base64.DEFAULT);
                                        jsonObject.put("attachfile", attachContent);
                                        jsonObject.put("attachname", attachFile.getName());
                                    }
                                }
                                // If compression failed, gzipCompress returns null and this write
                                // throws, which the catch turns into uploadDone(false).
                                os.write(gzipCompress(jsonObject.toString().getBytes()));
                            }
                            os.flush();
                            os.close();

                            int responseCode = con.getResponseCode();
                            String responseMessage = "FileUploadHelper responseCode: " + responseCode;
                            // Only exactly 200 counts as success, so other 2xx codes are reported
                            // as failure.
                            if (responseCode == 200) {
                                listener.uploadDone(true);
                            }
                            else {
                                listener.uploadDone(false);
                            }

                        }
                        catch (Exception e) {
                            // Every failure, from opening the connection to reading the response,
                            // ends here without being rethrown.
                            listener.uploadDone(false);
                            String errorMessage = "FileUploadHelper Exception: " + e;
                        }

                    }
                }).start();

            }
            // gz文件直接删除
            else if (file.getName().endsWith(".gz")) {
                file.delete();
            }
        }
        else {
            String notExistsMessage = "FileUploadHelper file not exists: " + localPath;
        }
    }
}
