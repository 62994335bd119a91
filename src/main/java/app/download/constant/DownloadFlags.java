/*
 * Collects download constants in one place: numeric codes, keys for a stop-service flag and the
 * parallel download count, a charset name, integer and string state names, and three process-wide
 * boolean flags. The flags are static, so every thread in the process shares one copy. Each
 * accessor is synchronized on the DownloadFlags class and guards only its own single read or
 * write. A caller that reads a flag and then sets it therefore makes two separate calls, and
 * another thread can change the flag in between.
 */
package app.download.constant;

/**
 * 下载标志位和状态常量
 */
public class DownloadFlags {
    
    /**
     * The values 208 to 211 equal the same-named constants in DownloadStatusCodes. That class has
     * no 205.
     */
    public static final int code205 = 205;
    
    public static final int code208 = 208;
    
    public static final int code209 = 209;
    
    public static final int code210 = 210;
    
    public static final int code211 = 211;
    
    /** 停止下载服务标志键 */
    public static final String stopServiceFlagKey = "FLAG_STOP_DOWNLOAD_SERVICE";

    /** 字符集名称 */
    public static final String charsetName = "UTF-8";
    
    /** 下载并行数键 */
    public static final String parallelNumKey = "SP_KEY_DOWNLOAD_PARALLE_NUM";
    
    // ==================== 状态常量 ====================
    
    /** 状态码：0 */
    public static final int stateCode0 = 0;
    
    /** 状态码：1 */
    public static final int stateCode1 = 1;
    
    /** 状态码：2 */
    public static final int stateCode2 = 2;
    
    /** 已完成状态 */
    public static final String finishedState = "finished";
    
    /** 失败状态 */
    public static final String failedState = "failed";
    
    /** 暂停状态 */
    public static final String pausedState = "paused";
    
    /** 停止请求标志 */
    private static volatile boolean stopRequested = false;
    
    /** 下载中标志 */
    private static volatile boolean downloading = false;
    
    /** 服务已停止标志 */
    private static volatile boolean serviceStopped = false;
    
    // ==================== 线程安全的访问方法 ====================
    
    /**
     * 获取停止请求标志（线程安全）
     * 
     * @return boolean 停止请求标志值
     */
    public static synchronized boolean getStopRequested() {
        // All three flags start false when the class loads, and they change only through the
        // setters below.
        return stopRequested;
    }
    
    /**
     * 获取下载中标志（线程安全）
     * 
     * @return boolean 下载中标志值
     */
    public static synchronized boolean getDownloading() {
        return downloading;
    }
    
    /**
     * 获取服务停止标志（线程安全）
     * 
     * @return boolean 服务停止标志值
     */
    public static synchronized boolean getServiceStopped() {
        return serviceStopped;
    }
    
    /**
     * 设置停止请求标志（线程安全）
     * 
     * @param value boolean 停止标志值
     */
    public static synchronized void setStopRequested(boolean value) {
        stopRequested = value;
    }
    
    /**
     * 设置下载中标志（线程安全）
     * 
     * @param value boolean 下载中标志值
     */
    public static synchronized void setDownloading(boolean value) {
        downloading = value;
    }
    
    /**
     * 设置服务停止标志（线程安全）
     * 
     * @param value boolean 服务停止标志值
     */
    public static synchronized void setServiceStopped(boolean value) {
        serviceStopped = value;
    }
}
