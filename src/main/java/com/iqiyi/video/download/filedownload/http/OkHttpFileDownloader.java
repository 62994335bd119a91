/*
 * Downloads one task's file over HTTP through the networking adapter, resuming from the length of
 * the partial file on disk, and turns the outcome into a numeric result code plus an error code on
 * the bean. downloadFile stores the callback, interval and start time in inherited fields, issues
 * a ranged GET and routes the response. 200 and 206 go to transferStream, which copies the body
 * into the partial file with throttled progress callbacks. A 416 deletes the partial file and
 * calls downloadFile again, counted by the inherited redirectCount. Failed responses without a
 * status are mapped by resolveError from the exception's cause.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.IoUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * Network work goes through HttpRequest and HttpResponse; file bookkeeping, the running flag and
 * shared fields come from HttpFileDownload.
 */
public class OkHttpFileDownloader<B extends ITaskBean> extends HttpFileDownload<B> {

    private static final String TAG5 = TAG + "_OkHttp";
    /**
     * Caps how many times a 416 may restart the download; compared against the inherited
     * redirectCount, which nothing here resets.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final String RESPONSE_CODE_ERROR_MSG = " get response code failed for:";

    public OkHttpFileDownloader(Context context) {
        super(context);
    }

    @Override
    public int downloadFile(B bean, long callbackInterval, DownloadProgressCallback<B> callback) {
        DebugLog.log(TAG5, describeBean(bean), "download by okhttp begin");
        startTime = System.currentTimeMillis();
        // These fields are read later by handleResponseCode and transferStream, and are set again
        // on every recursive call after a 416.
        this.callbackInterval = callbackInterval;
        this.callback = callback;
        File downloadingFile = new File(bean.getDownloadingPath());
        // File.length() gives 0 when the partial file does not exist, so a fresh download asks for
        // "bytes=0-".
        long startByte = downloadingFile.length();

        long startRequestTime = System.currentTimeMillis();
        String description = DownloadUtils.wrapInBrackets(bean.getFileName());
        String downloadUrl = bean.getDownloadUrl();
        // An end of -1 leaves the range open, so the server is asked for everything from startByte
        // to the end.
        HttpRequest<InputStream> request = buildRequest(downloadUrl, startByte, -1L);
        HttpResponse<InputStream> response = request.execute();
        int responseCode = response.getCode();
        DownloadLogger.log(TAG5, description, " fileid:", downloadUrl);
        DownloadLogger.log(TAG5, description, " filepath:", bean.getDownloadPath());
        DownloadLogger.log(TAG5, description, " response code:", responseCode);
        DownloadLogger.log(TAG5, description, " http response" + DownloadUtils.getElapsedTime(startRequestTime));

        // A 416 is not a successful response, so it is routed explicitly to handleResponseCode for
        // its delete-and-retry handling instead of to resolveError.
        if (response.isSuccessful()) {
            return handleResponseCode(bean, request, response);
        } else if (response.getCode() == 416) {
            return handleResponseCode(bean, request, response);
        } else {
            return resolveError(bean, response);
        }
    }

    private int handleResponseCode(B bean, HttpRequest<InputStream> request, HttpResponse<InputStream> response) {
        int responseCode = response.getCode();
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_PARTIAL:
                // For a 206 the content length covers only the remaining bytes; transferStream
                // later adds the already completed size to get the full size.
                bean.setFileSize(response.getContentLength());
                return transferStream(bean, callbackInterval, callback, request, response);
            case 416:
                DownloadLogger.log(TAG5, describeBean(bean), " download file return code:416");
                bean.setErrorCode("10015");
                bean.setCompleteSize(0);
                // Deleting the partial file makes the retried downloadFile see a length of 0 and
                // request the whole file again.
                File file = new File(bean.getDownloadingPath());
                DownloadUtils.deleteFileIfExists(file);
                // If redirectCount starts at 0, retries happen at counts 0, 1 and 2, so at most
                // three restarts before 1001 is returned.
                if (redirectCount >= MAX_RETRY_COUNT) {
                    DownloadLogger.log(TAG5, describeBean(bean), " download file 416 exceed max times");
                    return 1001;
                }
                redirectCount++;
                DownloadLogger.log(TAG5, describeBean(bean), " recursive time:", redirectCount);
                return downloadFile(bean, callbackInterval, callback);
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                DownloadLogger.log(TAG5, describeBean(bean), " download file return code:408");
                bean.setErrorCode("10021");
                return 1003;
            case -1:
                DownloadLogger.log(TAG5, describeBean(bean), " download file return code:-1");
                bean.setErrorCode("10020");
                return 1003;
            default:
                bean.setErrorCode("10016-" + response.getCode());
                return 1001;
        }
    }

    /**
     * Only the cause of the adapter's exception is examined; without an exception or a cause, 1001
     * is returned and the bean's error code is left as it was.
     */
    private int resolveError(B bean, HttpResponse<InputStream> response) {
        if (response.getException() != null && response.getException().getCause() != null) {
            Throwable cause = response.getException().getCause();
            DownloadLogger.log(TAG5, bean.getFileName(), RESPONSE_CODE_ERROR_MSG, cause.getMessage());
            // SocketTimeoutException, SocketException and SSLException are all IOExceptions, so
            // each must be tested before the general IOException branch or it would be reported as
            // 10007.
            if (cause instanceof SocketTimeoutException) {
                bean.setErrorCode("10010");
                bean.setErrorInfo(cause.getMessage());
                return 1003;
            } else if (cause instanceof SocketException) {
                bean.setErrorCode("10019");
                bean.setErrorInfo(cause.getMessage());
                return 1003;
            } else if (cause instanceof SSLException) {
                bean.setErrorCode("10012");
                bean.setErrorInfo(cause.getMessage());
                return 1004;
            } else if (cause instanceof IOException) {
                bean.setErrorCode("10007");
                bean.setErrorInfo(cause.getMessage());
                return 1002;
            } else {
                bean.setErrorCode("10022");
                bean.setErrorInfo(cause.getMessage());
            }
        }

        return 1001;
    }

    /**
     * Clears the error code first, so a previous failure code does not survive a download that
     * ends with 1000.
     */
    private int transferStream(B bean, long callbackInterval, DownloadProgressCallback<B> callback, HttpRequest<InputStream> request, HttpResponse<InputStream> response) {
        bean.setErrorCode("");
        BufferedInputStream bis = null;
        InputStream source = null;
        FileOutputStream fos = null;
        // Bytes collect in this 16 KB buffer and are written only when it is full, at end of
        // stream, or in the finally block; position counts the bytes held.
        byte[] buffer = new byte[16384];
        int position = 0;
        try {
            source = response.getResult();
            if (source == null) {
                DownloadLogger.log(TAG5, describeBean(bean), " input stream is null");
                return 1002;
            }

            long totalSize = bean.getFileSzie();
            long completeSize = bean.getCompleteSize();
            // Only a 206 body continues the partial file; a 200 restarts the count from zero even
            // if the bean held an earlier complete size.
            boolean ranged = response.getCode() == HttpURLConnection.HTTP_PARTIAL;
            if (!ranged) {
                completeSize = 0;
            }
            File file = new File(bean.getDownloadingPath());
            DownloadLogger.log(TAG5, describeBean(bean), " content length:", totalSize);
            DownloadLogger.log(TAG5, describeBean(bean), " complete size:", completeSize);

            if (totalSize <= 0) {
                DownloadLogger.log(TAG5, describeBean(bean), " error content length:", totalSize);
            } else {
                if (completeSize < 0) {
                    completeSize = 0;
                }
                // Rebuilds the full file size for a resumed download: 4000 bytes already complete
                // plus a 206 content length of 6000 gives 10000, which is stored on the bean.
                totalSize += completeSize;
                if (totalSize > 0 && totalSize != bean.getFileSzie()) {
                    DownloadLogger.log(TAG5, describeBean(bean), " update total size:", totalSize);
                    bean.setFileSize(totalSize);
                }
            }

            bis = new BufferedInputStream(source);
            // A ranged response is appended, because its body starts at the offset where the
            // partial file ends; a full response truncates the file and starts from byte 0.
            fos = new FileOutputStream(file, ranged);

            long tmpCompleteSize = completeSize;
            long tmpTime = System.currentTimeMillis();
            int length;

            while (isRunning()) {
                long curTime = System.currentTimeMillis();
                // Reads into the unused tail of the buffer, so one read never overruns data not
                // yet written.
                if ((length = bis.read(buffer, position, buffer.length - position)) != -1) {
                    completeSize += length;
                    long elapsedTime = curTime - tmpTime;
                    // The first chunk always triggers a callback; after that, one fires only once
                    // callbackInterval milliseconds have passed since the last.
                    if (elapsedTime >= callbackInterval || firstCallback) {
                        if (firstCallback) {
                            firstCallback = false;
                            DownloadLogger.log(TAG5, describeBean(bean), " first callback ",
                                    formatElapsedTime(startTime));
                        }
                        // get download speed in second
                        long realByteSize = completeSize - tmpCompleteSize;
                        // Integer bytes-per-second: 300000 bytes over 1200 ms gives 300000 / 1200
                        // = 250, times 1000 = 250000.
                        long speed = elapsedTime != 0 ? (realByteSize / elapsedTime) * 1000 : 0;
                        bean.setSpeed(speed);
                        bean.setCompleteSize(completeSize);
                        if (callback != null) {
                            callback.onDataChanged(bean);
                        }
                        tmpCompleteSize = completeSize;
                        tmpTime = curTime;
                    }

                    // A partly filled buffer keeps reading; a full one is written in one call and
                    // position returns to 0.
                    position += length;
                    if (position < buffer.length) {
                        continue;
                    }
                    position = 0;
                    fos.write(buffer, 0, buffer.length);
                } else {
                    // Writes the remaining tail and zeroes position so the finally block does not
                    // write it a second time.
                    if (position > 0) {
                        fos.write(buffer, 0, position);
                        position = 0;
                    }
                    // Without a callback the final complete size and download time are not
                    // recorded on the bean, though 1000 is still returned.
                    if (callback != null) {
                        bean.setCompleteSize(completeSize);
                        callback.onDataChanged(bean);
                        recordDownloadTime(bean);
                        DebugLog.logInfo(TAG5, describeBean(bean), " download complete by okhttp",
                                formatElapsedTime(startTime));
                    }
                    return 1000;
                }
            }
            // Reached when isRunning turns false mid-transfer; the bytes already received stay in
            // the file for a later resume.
            DownloadLogger.log(TAG5, describeBean(bean), " is abort while write stream to file");
            bean.setErrorCode("10017");
            recordDownloadTime(bean);
            return 1001;
        } catch (Exception ex) {
            // Any exception from reading or writing is mapped by the superclass; the finally block
            // still runs first.
            return super.resolveDownloadError(bean, ex);
        } finally {
            // Flushes bytes still held in the buffer after an abort or exception, so the partial
            // file's length matches what was received and the next ranged request does not skip
            // them.
            if (fos != null && position > 0) {
                try {
                    fos.write(buffer, 0, position);
                } catch (IOException e) {
                    DownloadLogger.log(TAG5, describeBean(bean), " flush failed:", e.getMessage());
                }
            }
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(source);
            IoUtils.closeQuietly(fos);
        }
    }

    @Override
    public byte[] getByteStream(String downloadUrl) {
        // A start of -1 produces an empty Range value, asking for the whole resource.
        HttpRequest<InputStream> request = buildRequest(downloadUrl, -1L, -1);
        HttpResponse<InputStream> response = request.execute();
        if (response != null && response.isSuccessful()) {
            InputStream inputStream = response.getResult();
            return DownloadUtils.readStreamToBytes(inputStream);
        }
        return null;
    }

    @Override
    public long getFileSize(String downloadUrl) {
        // Returns 0 both for a failed request and for a null response, so callers cannot tell
        // these apart from a zero-length file.
        HttpResponse<InputStream> response = buildRequest(downloadUrl, -1L, -1L).execute();
        if (response != null && response.isSuccessful()) {
            return response.getContentLength();
        }
        return 0L;
    }

    @Override
    public InputStream getInputStream(String downloadUrl, long start, long end) throws IOException {
        // The returned stream is not closed here; closing it is left to the caller. A failed
        // response yields null rather than an exception.
        HttpResponse<InputStream> response = buildRequest(downloadUrl, start, end).execute();
        if (response != null && response.isSuccessful()) {
            return response.getResult();
        }
        return null;
    }

    @Override
    int restartDownload(B bean, long callbackInterval, DownloadProgressCallback<B> callback) {
        // A restart is just a new downloadFile call, which resumes from whatever length the
        // partial file has.
        return downloadFile(bean, callbackInterval, callback);
    }

    @Override
    public void setRunning(boolean running) {
        super.setRunning(running);
    }

    @Override
    public boolean isRunning() {
        // Polled once per read in transferStream; clearing it through setRunning stops the copy at
        // the next read.
        return super.isRunning();
    }

    @Override
    public void dispatchMessage(String message) {
        // Messages are only logged; nothing here acts on their content.
        DebugLog.log(TAG5, "okhttp file download:", message);
    }

    private HttpRequest<InputStream> buildRequest(String downloadUrl, long start, long end) {
        HttpRequest.Builder<InputStream> builder = new HttpRequest.Builder<>();
        builder.setUrl(downloadUrl);
        builder.setMethod(HttpRequest.Method.GET);
        // Both the connect and read timeouts are 30 seconds; a read stall past that reaches the
        // caller as an exception from the stream.
        builder.setConnectTimeout(30 * 1000);
        builder.setReadTimeout(30 * 1000);
        builder.setGenericType(InputStream.class);

        // 添加头信息
        Map<String, String> headers = buildHeaders(context, start, end);
        if (!headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private HashMap<String,String> buildHeaders(Context context, long startPos, long endPos) {
        HashMap<String, String> headers = new HashMap<>(8);
        headers.put("Connection", "Keep-Alive");
        headers.put("User-Agent", DeviceUtil.getOsVersionInfo());
        StringBuilder rangeBuilder = new StringBuilder();
        if (startPos != -1) {
            // start 1024 with end 2047 gives "bytes=1024-2047"; with end -1, or an end not above
            // start, it stays open as "bytes=1024-".
            rangeBuilder.append("bytes=" + startPos + "-");
            if (endPos != -1 && endPos > startPos) {
                rangeBuilder.append(endPos);
            }
        }
        headers.put("Range", rangeBuilder.toString());
        headers.put("qyid", QyContext.getQiyiId(this.context));
        headers.put("NetType", DownloadUtils.getNetworkName(context));
        DownloadUtils.addTrafficParams(context, headers);
        return headers;
    }
}
