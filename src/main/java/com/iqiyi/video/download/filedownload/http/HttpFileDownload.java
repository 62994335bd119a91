/*
 * Downloads a remote file into the bean's downloading path, resuming from whatever is already on
 * disk, and reports progress to a callback. downloadFile fixes and parses the URL, then opens a
 * connection with a Range header that starts at the local file length. It reads the response code,
 * and handleResponseCode either streams the body to the file through writeResponseToFile, or sets
 * an error code, or retries through the subclass's restartDownload on a 3xx or 416 reply. The
 * fields callback, callbackInterval, redirectCount, startTime, running and firstCallback hold
 * per-instance state that the steps and the retries share. getByteStream, getFileSize and
 * getInputStream are separate one-shot requests that take only a URL string.
 */
package com.iqiyi.video.download.filedownload.http;

import static org.velreren.basecore.io.IoUtils.closeQuietly;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.stats.DownloadSwitches;
import com.iqiyi.video.download.filedownload.util.DownloadExceptionLogger;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.FollowUpBean;
import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * 网络下载的实现类
 */
public abstract class HttpFileDownload<B extends ITaskBean> implements IFileDownload<B> {
    public static final String TAG = DefaultFileDownload.class.getSimpleName();
    
    /** 重定向的最大次数 */
    private static final int MAX_REDIRECT_TIMES = 20;
    
    /** 进度回调 */
    protected DownloadProgressCallback<B> callback;
    
    /** 回调时间间隔 */
    protected long callbackInterval; 
    
    /** 重定向的次数 */
    protected int redirectCount = 0;
    
    /** 开始下载的时间 */
    protected long startTime = 0;
    
    /** 是否正在下载 */
    protected boolean running = true;
    
    /** 是否首次回调 */
    protected boolean firstCallback = true;
    
    /** 上下文对象 */
    protected Context context;
    /**
     * Set only by getInputStream from the last response's Content-Length and returned by
     * getContentLength; it stays 0 until getInputStream has run.
     */
    private long contentLength;
    
    /**
     * The context feeds the qyid, network-name and traffic headers in configureConnection, and the
     * delivery in sendErrorMessage.
     */
    public HttpFileDownload(Context context) {
        this.context = context;
    }
    
    /**
     * 启动下载的入口
     */
    @Override
    public int downloadFile(B bean, long callbackInterval,
                            DownloadProgressCallback<B> callback) {
        DebugLog.d(TAG, describeBean(bean), " download by " + this.getClass().getSimpleName() + " begin***");
        // Elapsed-time log lines measure from this moment; the local startTime in
        // writeResponseToFile is a different, per-loop timer.
        startTime = System.currentTimeMillis();
        this.callbackInterval = callbackInterval;
        this.callback = callback;
        
        URL url = prepareUrl(bean);
        // A null URL means parsing failed, and prepareUrl has already set error code 10006 on the
        // bean.
        if (url == null) {
            return 1001;
        }
        
        HttpURLConnection connection = null;
        // The catch maps exceptions thrown while opening the connection or reading the response
        // code; writeResponseToFile handles its own stream errors.
        try {
            // 获取下载连接
            connection = openDownloadConnection(bean, url);
            
            // 获取response code
            int code = fetchResponseCode(bean, connection);
            
            // 根据response code开始下载
            int result = handleResponseCode(bean, connection, code);
            
            return result;
        } catch (Exception e) {
            return resolveConnectionError(bean, e);
        }
    }

    /**
     * 初始化url,并补齐http或https特征
     * @param bean
     * @return
     */
    protected URL prepareUrl(B bean) {
        URL url = null;
        try {
            // 获取并修复url地址
            DebugLog.d(TAG, describeBean(bean), " orignal url：" + bean.getDownloadUrl());
            // The fixed URL is written back to the bean before parsing, so later logs, redirects
            // and restarts see the corrected form.
            String fixUrl = DownloadUtils.fixUrlScheme(bean.getDownloadUrl());
            bean.setDownloadUrl(fixUrl);
            url = new URL(fixUrl);
        } catch (MalformedURLException e) {
            // 设置异常并返回
            bean.setErrorInfo(bean.getDownloadUrl());
            // The error info holds the URL string that failed to parse.
            bean.setErrorCode("10006");
        }
        return url;
    }
    /**
     * 配置下载connection
     * @param conn
     * @throws Exception
     */
    private void configureConnection(HttpURLConnection conn) throws Exception {
        // Shared by both connection openers: it sets GET, 30-second connect and read timeouts and
        // the identity, network and traffic headers. Redirect following is switched on here, and
        // openDownloadConnection turns it back off.
        conn.setRequestMethod("GET");
        conn.addRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("User-Agent",
                DeviceUtil.getOsVersionInfo());
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        // 所有的下载都需要带上qyid & network
        conn.addRequestProperty("qyid", QyContext.getQiyiId(context));
        conn.addRequestProperty("NetType", DownloadUtils.getNetworkName(context));
        conn.setInstanceFollowRedirects(true);
        // 添加流量统计相关的头信息
        DownloadUtils.addTrafficHeader(context, conn, false);
    }
    
    /**
     * 打开下载的connection
     * @param bean 下载任务
     * @param url 下载url
     * @return
     * @throws Exception
     */
    private HttpURLConnection openDownloadConnection(B bean, URL url) throws Exception {
        HttpURLConnection conn;
        // The SSL-specific setup is used only when the URL starts with "https" and the switch is
        // on. Otherwise the plain path still opens whatever protocol the URL names, just without
        // the extra settings.
        if (url.toString().startsWith("https") && DownloadSwitches.isHttpsDownloadEnabled()) {
            //使用SSL
            DebugLog.v(TAG, "启用https请求网络");
            conn = openSslConnection(url);
        } else {
            conn = openPlainConnection(url);
        }
        configureConnection(conn);
        
        // 检查是否是从中断点继续下载
        long currentLength = new File(bean.getDownloadingPath()).length();
        String ua = getUserAgent2(bean);
        // A user agent carried by the bean replaces the OS one set in configureConnection; an
        // empty or null value keeps the OS string.
        if (TextUtils.isEmpty(ua)) {
            conn.setRequestProperty("User-Agent", DeviceUtil.getOsVersionInfo());
        } else {
            conn.setRequestProperty("User-Agent", ua);
        }
        // 在Header中添加Range信息
        conn.addRequestProperty("Range", "bytes=" + currentLength + "-");
        // Redirects are not followed automatically, so 301, 302 and 303 reach handleResponseCode,
        // which counts them and records each hop.
        conn.setInstanceFollowRedirects(false);
        return conn;
    }
    
    /**
     * Used by the URL-only helpers. No Range header is added when rangeContent is null or empty,
     * and redirects stay followed automatically, as configureConnection set them.
     */
    private HttpURLConnection openRangeConnection(URL url, String rangeContent) throws Exception {
        HttpURLConnection conn;
        if (url.toString().startsWith("https") && DownloadSwitches.isHttpsDownloadEnabled()) {
            //使用SSL
            DebugLog.v(TAG, "启用https请求网络");
            conn = openSslConnection(url);
        } else {
            conn = openPlainConnection(url);
        }
        configureConnection(conn);
        if (!TextUtils.isEmpty(rangeContent)) {
            conn.addRequestProperty("Range", rangeContent);
        }
        return conn;
    }
    
    /**
     * Examples: (100, 199) gives "bytes=100-199"; (100, -1) or (100, 50) give the open-ended
     * "bytes=100-"; a start of -1 gives "", so openRangeConnection sends no Range header.
     */
    private String buildRangeHeader(long start, long end) {
        StringBuilder rang = new StringBuilder();
        if (start != -1) {
            rang.append("bytes=");
            rang.append(start);
            rang.append("-");
            if (end != -1 && end > start) {
                rang.append(end);
            }
        }
        return rang.toString();
    }
    
    /**
     * Returns null for a malformed URL, which each helper turns into its own failure value (null
     * or -1).
     */
    private URL parseUrl(String url) {
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return u;
    }
    
    private HttpURLConnection openPlainConnection(URL url) throws Exception {
        return (HttpURLConnection) url.openConnection();
    }
    
    /**
     * The cast assumes the URL uses https, which the caller checks first; the connection is set to
     * input only, with no caching.
     */
    private HttpURLConnection openSslConnection(URL url) throws Exception {
        HttpsURLConnection httpsconn = (HttpsURLConnection) url.openConnection();
        httpsconn.setDoOutput(false);
        httpsconn.setDoInput(true);
        httpsconn.setUseCaches(false);
        return httpsconn;
    }
    
    protected String describeBean(B bean) {
        return DownloadUtils.wrapInBrackets(bean.getFileName());
    }
    
    /**
     * 开始下载文件
     * @param bean
     * @param connection
     * @return
     */
    protected int handleResponseCode(B bean, HttpURLConnection connection, int code) {
        // 1001 is the fallback result; every branch below overwrites it.
        int result = 1001;
        switch (code) {
            // HttpURLConnection.getResponseCode returns -1 when the reply has no valid HTTP status
            // line.
            case -1:
                // SDK错误: 服务器连接失败
                DownloadLogger.log(TAG, describeBean(bean), " download file return code:-1");
                bean.setErrorCode("10020");
                result = 1003;
                break;
            case 200:
            case 206:
                // A 200 means the server ignored the Range header and is sending the whole file.
                // The partial file is deleted and the complete size reset; otherwise the full body
                // would be appended after the old bytes.
                if (code == 200) {
                    // 服务器返回完整内容时从头写入
                    bean.setCompleteSize(0);
                    DownloadUtils.deleteFilePath(bean.getDownloadingPath());
                }
                // 设置大小
                bean.setFileSize(connection.getContentLength());
                // 记录重定向时间
                recordRedirectTime(bean);
                // 开始按字节流获取数据并写文件
                result = writeResponseToFile(bean, connection);
                // For a 206, the content length set above covers only the remaining part;
                // writeResponseToFile adds the completed size back to get the full total.
                break;
            case 301:
            case 302:
            case 303:
                // The log text says 302 for all three codes.
                DownloadLogger.log(TAG, describeBean(bean), " download file return code:302");
                //还需解析Location字段 
                String location = connection.getHeaderField("Location"); 
                if (!TextUtils.isEmpty(location)) {
                    // redirectCount is shared with the 416 branch, so both kinds of retry count
                    // toward the limit of 20. Example: after 20 restarts, the next 3xx fails with
                    // 10013 and returns 1002.
                    if (redirectCount >= MAX_REDIRECT_TIMES) {
                        // 超过次数
                        bean.setErrorInfo(location);
                        bean.setErrorCode("10013");
                        result = 1002;
                        // 记录重定向次数
                        recordRedirectNum(bean, redirectCount);
                        DownloadLogger.log(TAG, describeBean(bean), " download file 302 redirect exceed max times");
                    } else {
                        // 未超过次数，更新文件重定向地址，重新下载
                        redirectCount += 1;
                        // The new location is stored on the bean before restartDownload so the
                        // retry requests it; addFollowUpRecord also resolves its host from this
                        // value.
                        bean.setDownloadUrl(location);
                        // 记录重定向次数
                        recordRedirectNum(bean, redirectCount);
                        // 记录302链跳信息
                        addFollowUpRecord(bean, redirectCount);
                        DownloadLogger.log(TAG, describeBean(bean), " recursive time:", redirectCount);
                        // Each hop nests one more call and returns its result as this call's
                        // result; the counter bounds how deep the nesting goes.
                        result = restartDownload(bean, callbackInterval, callback);
                    }
                } else {
                    // A 3xx without a Location header fails at once, and the error info records
                    // how many hops were already taken.
                    bean.setErrorInfo("redirect_time:" + redirectCount + "," + bean.getDownloadUrl());
                    bean.setErrorCode("10014");
                    result = 1002;
                    // 记录重定向次数
                    recordRedirectNum(bean, redirectCount);
                }
                break;
            // A 408 timeout sets 10021 and returns 1003 without any retry.
            case 408:
                DownloadLogger.log(TAG, describeBean(bean), " download file return code:408");
                bean.setErrorCode("10021");
                result = 1003;
                break;
            case 416:
                DownloadLogger.log(TAG, describeBean(bean), " download file return code:416");
                // The requested range could not be served, so the local partial file is discarded;
                // the retry then sends "bytes=0-" because the file no longer exists.
                bean.setErrorCode("10015");
                // 设置完成量为0，进行tmp文件的大小记录
                bean.setCompleteSize(0);
                // 删除原来的tmp文件
                DownloadUtils.deleteFilePath(bean.getDownloadingPath());
                // 需要重新下载 -- 下载错误，URL地址可能已失效
                if (redirectCount >= MAX_REDIRECT_TIMES) {
                    // 超过次数
                    result = 1001;
                    // Past the limit, the result is 1001 and error code 10015 stays on the bean.
                    DownloadLogger.log(TAG, describeBean(bean), " download file 416 exceed max times");
                } else {
                    // 未超过次数，调用重新下载的方法
                    redirectCount += 1;
                    DownloadLogger.log(TAG, describeBean(bean), " recursive time: = ", redirectCount);
                    // If the retry reaches writeResponseToFile, that method clears the 10015 error
                    // code once it gets a stream.
                    result = restartDownload(bean, callbackInterval, callback);
                }
                break;
            default:
                // SDK错误: 未知错误
                bean.setErrorCode("10016-" + code);
                result = 1001;
                break;
        }
        return result;
    }
    
    /**
     * 写文件
     * 
     * @param connection
     * @return
     */
    protected int writeResponseToFile(B bean, HttpURLConnection connection) {
        // This startTime shadows the field: the local one paces progress callbacks, and
        // this.startTime is used only for elapsed-time logs.
        long completeSize = 0;
        long totalSize = 0;
        long startTime = 0;
        // offset counts bytes read into the 16 KB buffer but not yet written; each read fills only
        // the space that is left, and the buffer is written only once it is full.
        byte[] buffer = new byte[16 * 1024];
        int offset = 0;
        InputStream in = null;
        BufferedInputStream bis = null;
        FileOutputStream out = null;
        File file = null;
        try {
            // The connection's URL is copied to the bean so it records the address actually
            // served.
            if (connection.getURL() != null) {
                bean.setDownloadUrl(connection.getURL().toString());
                DownloadLogger.log(TAG, describeBean(bean),
                        " connection url:" + bean.getDownloadUrl());
            }
            in = connection.getInputStream();
            if (in == null) {
                DownloadLogger.log(TAG, describeBean(bean), " input stream is null");
                return 1002;
            }
            // Clears any code set earlier, for example 10015 from a 416 retry, once a stream is
            // open.
            bean.setErrorCode("");
            // getFileSzie returns the response Content-Length that handleResponseCode stored just
            // before.
            totalSize = bean.getFileSzie();
            completeSize = bean.getCompleteSize();
            file = new File(bean.getDownloadingPath());
            DownloadLogger.log(TAG, describeBean(bean), " content length:", totalSize);
            DownloadLogger.log(TAG, describeBean(bean), " complete size:", completeSize);
            // An unknown length (getContentLength gives -1) sends an error copy of the bean but
            // still downloads the body.
            if (totalSize <= 0) {
                sendErrorMessage(bean);
            } else {
                completeSize = completeSize >= 0 ? completeSize : 0;
                // Total = remaining bytes + bytes already on disk. Example: 5,000 done and a
                // response length of 15,000 store 20,000. After a 200 the completed size is 0, so
                // the total equals the content length and is not rewritten.
                totalSize = totalSize + completeSize;
                if (totalSize > 0 && totalSize != bean.getFileSzie()) {
                    DownloadLogger.log(TAG, describeBean(bean), " update total size:", totalSize);
                    bean.setFileSize(totalSize);
                }
            }
            bis = new BufferedInputStream(in);
            // Append mode keeps the bytes already downloaded in front of the new ones.
            out = new FileOutputStream(file, true);
            startTime = System.currentTimeMillis();
            DownloadLogger.log(TAG, describeBean(bean), " get input stream " + formatElapsedTime(this.startTime));
            // 上次回调时的完成量，用于计算速度
            long lastSize = completeSize;
            while (true) {
                // The running flag is checked before every read, so setRunning(false) stops the
                // loop at the next pass; any buffered bytes are still written in the finally
                // block.
                if (!isRunning()) {
                    DownloadLogger.log(TAG, describeBean(bean), " is abort while write stream to file");
                    bean.setErrorCode("10017");
                    // 记录下载时间
                    recordDownloadTime(bean);
                    return 1001;
                }
                long endTime = System.currentTimeMillis();
                // Reads into the free tail of the buffer, after the offset bytes already held
                // there.
                int read = bis.read(buffer, offset, buffer.length - offset);
                // At end of stream, the partly filled buffer is written and a final update is
                // sent; the download time is recorded only when a callback exists.
                if (read == -1) {
                    if (offset > 0) {
                        out.write(buffer, 0, offset);
                        offset = 0;
                    }
                    if (this.callback != null) {
                        bean.setCompleteSize(completeSize);
                        // 记录下载时间
                        recordDownloadTime(bean);
                        this.callback.onDataChanged(bean);
                        DebugLog.d(TAG, describeBean(bean), " download complete by "
                                + this.getClass().getSimpleName(), formatElapsedTime(this.startTime));
                    }
                    break;
                } else {
                    // 更新文件大小
                    completeSize += read;
                    long cost = endTime - startTime;
                    // Updates are throttled to one per callbackInterval milliseconds, but the
                    // first read of this instance always reports.
                    if (cost >= callbackInterval || this.firstCallback) {
                        startTime = endTime;
                        if (this.firstCallback) {
                            this.firstCallback = false;
                            DownloadLogger.log(TAG, describeBean(bean),
                                    " first callback to ui " + formatElapsedTime(this.startTime));
                        }
                        // 计算下载速度
                        long speed = (cost == 0) ? 0 : (completeSize - lastSize)/cost * 1000L;
                        bean.setSpeed(speed);
                        bean.setCompleteSize(completeSize);
                        if (this.callback != null) {
                            this.callback.onDataChanged(bean);
                        }
                        // lastSize is advanced only when a report is sent, so the next speed
                        // covers every byte since that report.
                        lastSize = completeSize;
                    }

                    offset += read;
                    // A full buffer is written whole and refilled from the start, so the file gets
                    // 16 KB writes.
                    if (offset >= buffer.length) {
                        offset = 0;
                        out.write(buffer, 0, buffer.length);
                    }
                }
            }
            // 1000 is returned only after the stream ends normally.
            return 1000;
        } catch (Exception e) {
            // Exceptions from reading or writing are mapped by resolveDownloadError; the finally
            // block still runs.
            return resolveDownloadError(bean, e);
        } finally {
            // Writes bytes still held in the buffer on the abort and exception paths; after a
            // normal end the offset is already 0, so nothing is written twice.
            if (out != null && offset > 0) {
                try {
                    out.write(buffer, 0, offset);
                } catch (IOException e) {
                    DownloadExceptionLogger.log(e);
                }
            }
            closeQuietly(bis);
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    
    protected String formatElapsedTime(long start) {
        return DownloadUtils.getElapsedTime(start);
    }
    
    /**
     * SocketTimeoutException and SocketException are both IOExceptions, so they must be checked
     * before the general IOException branch. Timeouts give 10010/1003, socket errors 10019/1003,
     * other I/O errors 10007/1002, and anything else 10022/1001.
     */
    protected int resolveDownloadError(B bean, Exception e) {
        if (e instanceof SocketTimeoutException) {
            DownloadLogger.log(TAG, describeBean(bean), " download failed for:", e.getMessage());
            bean.setErrorCode("10010");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SocketException) {
            DownloadLogger.log(TAG, describeBean(bean), " download failed for:", e.getMessage());
            bean.setErrorCode("10019");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof IOException) {
            DownloadLogger.log(TAG, describeBean(bean), " download failed for:", e.getMessage());
            e.printStackTrace();
            bean.setErrorCode("10007");
            bean.setErrorInfo(e.getMessage());
            return 1002;
        } else {
            DownloadLogger.log(TAG, describeBean(bean), " download failed for:", e.getMessage());
            e.printStackTrace();
            bean.setErrorCode("10022");
            bean.setErrorInfo(e.getMessage());
            return 1001;
        }
    }

    /**
     * Same mapping as resolveDownloadError plus SSLException, which gives 10012/1004. SSLException
     * is an IOException, so it must be tested before the IOException branch.
     */
    protected int resolveConnectionError(B bean, Exception e) {
        if (e instanceof SocketTimeoutException) {
            DownloadLogger.log(TAG, describeBean(bean), " get response code failed for:", e.getMessage());
            bean.setErrorCode("10010");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SocketException) {
            DownloadLogger.log(TAG, describeBean(bean), " get response code failed for:", e.getMessage());
            bean.setErrorCode("10019");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SSLException) {
            DownloadLogger.log(TAG, describeBean(bean), " get response code failed for:", e.getMessage());
            bean.setErrorCode("10012");
            bean.setErrorInfo(e.getMessage());
            return 1004;
        } else if (e instanceof IOException) {
            DownloadLogger.log(TAG, describeBean(bean), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            bean.setErrorCode("10007");
            bean.setErrorInfo(e.getMessage());
            return 1002;
        } else {
            DownloadLogger.log(TAG, describeBean(bean), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            bean.setErrorCode("10022");
            bean.setErrorInfo(e.getMessage());
            return 1001;
        }
    }

    /**
     * 获取http资源的response code,
     * 失败时返回-1
     *
     * @param bean
     * @return
     */
    protected int fetchResponseCode(B bean, HttpURLConnection connection)
            throws Exception {
        // getResponseCode sends the request, so network and TLS failures are thrown here and reach
        // the catch in downloadFile.
        int code = connection.getResponseCode();
        DownloadLogger.log(TAG, describeBean(bean), " download url:", bean.getId());
        DownloadLogger.log(TAG, describeBean(bean), " filepath:", bean.getDownloadPath());
        DownloadLogger.log(TAG, describeBean(bean), " response code:", code);
        DownloadLogger.log(TAG, describeBean(bean), " http response" + formatElapsedTime(this.startTime));
        return code;
    }
    
    /**
     * Only FileDownloadObject beans are reported. The bean is cloned so that error code 7000 goes
     * only to the delivered copy and not to the bean being downloaded; if cloning fails, the
     * failure is only logged.
     */
    protected void sendErrorMessage(B bean) {
        if (bean instanceof FileDownloadObject) {
            FileDownloadObject shadow;
            try {
                shadow = (FileDownloadObject) ((FileDownloadObject) bean).clone();
                shadow.errorCode = "7000";
                DownloadUtils.deliverObject(context, shadow, 6);

            } catch (CloneNotSupportedException e) {
                DownloadLogger.log(TAG, "deliver exception:" + e.getMessage());
            }
        }
    }
    
    @Override
    public void setRunning(boolean running) {
        // writeResponseToFile checks this flag once per loop pass to decide whether to abort.
        this.running = running;
    }
    
    @Override
    public boolean isRunning() {
        return running;
    }
    
    /**
     * 重新开始下载，需要重写
     * @param bean 下载任务
     * @param callbackInterval 回调间隔
     * @param callback 进度回调
     * @return
     */
    abstract int restartDownload(B bean, long callbackInterval, DownloadProgressCallback<B> callback);
    
    /**
     * 获取bean的user-agent信息
     * @param bean
     * @return
     */
    protected String getUserAgent2(B bean) {
        // Returns "" for beans that are not FileDownloadObject, and openDownloadConnection treats
        // that as "use the OS user agent".
        String ua = "";
        if (bean instanceof FileDownloadObject) {
            ua = ((FileDownloadObject) bean).getUserAgent();
        }
        return ua;
    }
    
    /**
     * 记录重定向时间
     *
     * @param bean
     */
    protected void recordRedirectTime(B bean) {
        // Stores the milliseconds from the bean's download start time to the arrival of the
        // 200/206 response.
        if (bean instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) bean;
            long start = fileDownloadObject.getDownloadStartTime();
            fileDownloadObject.setRedirectTime(System.currentTimeMillis() - start);
        }
    }
    
    /**
     * 累加记录下载时间
     *
     * @param bean
     */
    protected void recordDownloadTime(B bean) {
        // Adds the time since the bean's start to the time already stored. Example: 10,000 ms
        // stored and a start 60,000 ms ago give 70,000 ms.
        if (bean instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) bean;
            long start = fileDownloadObject.getDownloadStartTime();
            long end = System.currentTimeMillis();
            // 获取上次的下载时间，并累加记录
            long lastDownloadTime = fileDownloadObject.getDownloadTime();
            // 累加记录
            fileDownloadObject.setDownloadTime(end - start + lastDownloadTime);
            fileDownloadObject.setDownloadStartTime(start);
            long downloadTime = fileDownloadObject.getDownloadTime();
            long avgSpeed = fileDownloadObject.getAvgSpeed();
            DownloadLogger.log(TAG, describeBean(bean), " downloadStartTime:", start);
            DownloadLogger.log(TAG, describeBean(bean), " downloadEndTime:", end);
            DownloadLogger.log(TAG, describeBean(bean), " lastDownloadTime:", lastDownloadTime);
            DownloadLogger.log(TAG, describeBean(bean), " avg speed:", avgSpeed, " KB/s");
            DownloadLogger.log(TAG, describeBean(bean), " download time:", downloadTime / 1000, " s");
            DownloadLogger.log(TAG, describeBean(bean), " download complete");
        }
    }
    
    /**
     * 记录重定向次数
     *
     * @param bean
     * @param redirectTime
     */
    protected void recordRedirectNum(B bean, int redirectTime) {
        // Overwrites the stored count with the current redirectCount rather than adding to it.
        if (bean instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) bean;
            fileDownloadObject.setRedirectNum(redirectTime);
        }
    }
    
    /**
     * 记录302链跳到的url信息
     *
     * @param bean
     */
    protected void addFollowUpRecord(B bean, int i) {
        // Resolves the new host to an IP address through DNS, so this can block. Unknown hosts (an
        // IOException) and bad URIs are only logged, and the redirect still goes ahead without a
        // record.
        try {
            if (bean instanceof FileDownloadObject) {
                String ipAddress = InetAddress.getByName(new URI(bean.getDownloadUrl()).getHost()).getHostAddress();
                FollowUpBean followUpBean = new FollowUpBean();
                followUpBean.setUrl(bean.getDownloadUrl());
                followUpBean.setServerIP(ipAddress);
                followUpBean.setTimestamp(System.currentTimeMillis());
                followUpBean.setRedirectOrder(i);
                FileDownloadObject fileDownloadObject = (FileDownloadObject) bean;
                // The list is created on the first hop; later hops append, so each hop's order
                // number matches its place in the list.
                if (fileDownloadObject.getFollowUpBeanList() == null) {
                    List<FollowUpBean> followUpBeans = new ArrayList<FollowUpBean>();
                    followUpBeans.add(followUpBean);
                    fileDownloadObject.setFollowUpBeanList(followUpBeans);
                } else {
                    fileDownloadObject.getFollowUpBeanList().add(followUpBean);
                }
            }
        } catch (IOException e) {
            DownloadExceptionLogger.log(e);
        } catch (URISyntaxException e) {
            DownloadExceptionLogger.log(e);
        }
    }
    
    /**
     * Boxes the last value recorded by getInputStream.
     */
    public Long getContentLength() {
        return contentLength;
    }
    

    @Override
    public void dispatchMessage(String msg) {
        DebugLog.d(TAG, "common file download:", msg);
    }
    
    /**
     * Reads the whole body into memory, but only on a 200 or 206. Any other status or exception
     * gives null, and the connection is disconnected in every case after reading.
     */
    @Override
    public byte[] getByteStream(String urlString) {
        URL url = parseUrl(urlString);
        if (url == null) {
            return null;
        } else {
            HttpURLConnection connection = null;
            try {
                connection = openRangeConnection(url, null);
                int code = connection.getResponseCode();
                DownloadLogger.log(TAG, "get byte stream,url:", urlString, ":", code);
                if (code == 200 || code == 206) {
                    return DownloadUtils.readStreamToBytes(connection.getInputStream());
                }
            } catch (Exception e) {
                DownloadLogger.log(TAG, "get byte stream exception:", e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }
    }
    
    /**
     * Requests the URL with no Range header and returns its Content-Length on a 200 or 206. That
     * value is itself -1 when the header is missing, and every failure also gives -1.
     */
    @Override
    public long getFileSize(String urlString) {
        URL url = parseUrl(urlString);
        if (url == null) {
            return -1;
        } else {
            HttpURLConnection connection = null;
            try {
                connection = openRangeConnection(url, null);
                int code = connection.getResponseCode();
                DownloadLogger.log(TAG, "get file size,url:", urlString, ":", code);
                if (code == 200 || code == 206) {
                    return connection.getContentLength();
                }
            } catch (Exception e) {
                DownloadLogger.log(TAG, "get file size,exception:", e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return -1;
        }
    }
    
    /**
     * Returns the live response stream without disconnecting, so it can still be read after the
     * method returns. contentLength is recorded before the status check, so it also changes on
     * non-2xx replies; other statuses and exceptions return null.
     */
    @Override
    public InputStream getInputStream(String urlString, final long start, final long end) throws IOException {
        URL url = parseUrl(urlString);
        if (url == null) {
            return null;
        } else {
            HttpURLConnection connection = null;
            try {
                connection = openRangeConnection(url, buildRangeHeader(start, end));
                int code = connection.getResponseCode();
                contentLength = connection.getContentLength();
                DownloadLogger.log(TAG, "connection url:", urlString, ":", code);
                if (code == 200 || code == 206) {
                    return connection.getInputStream();
                }
            } catch (Exception e) {
                DownloadLogger.log(TAG, "get input stream,exception:", e.getMessage());
            }
            return null;
        }
    }
}
