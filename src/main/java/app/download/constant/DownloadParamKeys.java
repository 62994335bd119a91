package app.download.constant;

/**
 * 下载参数传递的键常量
 */
public class DownloadParamKeys {
    
    /** 下载参数接收器名称 */
    public static final String receiverName = "DownloadParamReceiver";
    
    /** 下载参数传递Action */
    public static final String toDownloaderAction = "org.velreren.video.download.passdata.todownloader";
    
    /** 参数类型键 */
    public static final String paramTypeKey = "DOWNLOAD_PARAM_TYPE";
    
    /** 参数类型1 */
    public static final int paramTypeFirst = 1;
    
    /** 参数类型2 */
    public static final int paramTypeSecond = 2;
    
    /** 参数类型3 */
    public static final int paramTypeThird = 3;
    
    /** 下载视图可见性键 */
    public static final String viewVisibleKey = "KEY_DOWNLOAD_VIEW_VISIBLE";
    
    /** 下载中心可见性键 */
    public static final String centerVisibleKey = "KEY_DOWNLOAD_CENTER_VISIBLE";
    
    /** 我的主页可见性键 */
    public static final String mymainVisibleKey = "KEY_MYMAIN_VIEW_VISIBLE";
}
