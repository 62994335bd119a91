/*
 * Callbacks through which UpdateChecker and InstallTask tell the code that requested an update
 * about install start, download failure and progress, and failed checks.
 */
package com.iqiyi.valrovia.updater.client;

public interface UpdateClient {

    // 开始安装
    void startInstall(UpdateTask task, String dest, String stateChain);

    // 下载错误
    void onDownloadFailed(UpdateTask task, int errorCode, String message, String stateChain);

    // 下载进度
    void onDownloadProgress(UpdateTask task, long bytesDownloaded, long bytesTotal);

    // 请求使用移动网络下载
    void requestPermissionToUseMobileNetwork(UpdateTask task);

    // 更新检查失败或没有新版本信息
    void onUpdateCheckFailed(UpdateTask task, int errorCode, String message);

}
