/*
 * Wraps one native download task: each public operation first checks that the extension interface
 * version is at least "2.3" and then delegates to a private native method, otherwise returning a
 * fixed default (false, 0, an empty string, or nothing). Instances come back from the creator's
 * native create methods and are passed to its destroyTask. Every version check calls
 * getInterfaceVersion again, which makes up to two native calls each time.
 */
package com.velreren.hcdndownloader;

public class HCDNDownloaderTask {
    /**
     * Starts at 0; no Java method here changes it.
     */
    public long taskHandle = 0;  //native task handle
    private String tag;

    public void  release() {
    }

    //task回调功能
    public boolean registerCallback(IHCDNDownloaderTaskCallBack cb) {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return RegisterTaskCallbackNative(cb);
        }
        return false;
    }

    // 获取当前下载大小
    public long getDownloadSize() {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return GetDownloadSizeNative();
        }
        return 0;
    }

    // 设置下载的文件的追加信息
    public boolean setAdditionalInfo(String additionalInfo) {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return SetAddtionalInfoNative(additionalInfo);
        }
        return false;
    }

    // 删除下载的文件
    public void deleteFile() {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
             // When the version check fails the call does nothing, and with no return value the
             // caller cannot tell.
             DeleteDownloaderFileNative();
        }
    }

    // 获取文件的大小
    public long getFileSize() {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return GetFileSizeNative();
        }
        return 0;
    }

    // 设置speed limit
    public void setSpeedLimit(int speedLimit) {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            SetSpeedLimitNative(speedLimit);
        }
    }

    // 获取速度
    public  long getSpeed(int downloadSpeedType) {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return GetSpeedNative(downloadSpeedType);
        }
        return 0;
    }

    // 判断下载文件是否存在
    public boolean isFileExist() {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return IsFilerExistNative();
        }
        return false;
    }

    // 启动下载
    public boolean start() {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return StartNative();
        }
        return false;
    }

    // 停止下载
    public boolean stop(int Immediately) {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return StopNative(Immediately);
        }
        return false;
    }

    // 设置 task 参数
    public int setParam(String Key, String Value) {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return SetParamNative(Key, Value);
        }
        // Falls back to 0, whereas the creator's setParam falls back to -1 for the same version
        // failure.
        return 0;
    }

    public String getParam(String key) {
        if(HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.3") >= 0) {
            return GetParamNative(key);
        }
        // An empty string, not null, marks an unsupported interface version, as in the creator's
        // getParam.
        return "";
    }

    // tag 值
    public void setTag(String setTag) {
        // Only stores the value on the Java object; there is no version check or native call.
        tag = setTag;
    }

    public String getTag() {
        return tag;
    }

    //native 接口
    private native boolean RegisterTaskCallbackNative(IHCDNDownloaderTaskCallBack cb);

    private native long GetDownloadSizeNative();

    private native boolean SetAddtionalInfoNative(String Info);

    private native void DeleteDownloaderFileNative();

    private native long GetFileSizeNative();

    private native void SetSpeedLimitNative(int limitSpeed);

    private native long GetSpeedNative(int speedInfo);

    private native boolean IsFilerExistNative();

    private native boolean StartNative();

    private native boolean StopNative(int bNotifyThreadStop);

    private native int SetParamNative(String Key, String Value);

    private native String GetParamNative(String key);
}
