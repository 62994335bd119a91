package com.valrovia.addon.sdk.cloud.upload.util;

import org.velreren.android.pingback.Pingback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pingback of an upload's outcome, sent through the app's pingback library to its default
 * address.
 */
public class UploadPingback {
    private final Map<String, String> params = new LinkedHashMap<>();

    private UploadPingback put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public UploadPingback setDeviceId(String deviceId) {
        return put("device_id", deviceId);
    }

    public UploadPingback setUid(String uid) {
        return put("uid", uid);
    }

    public UploadPingback setBusiv(String busiv) {
        return put("busiv", busiv);
    }

    public UploadPingback setFileId(String fileId) {
        return put("file_id", fileId);
    }

    public UploadPingback setFileType(String fileType) {
        return put("file_type", fileType);
    }

    public UploadPingback setFilesize(String filesize) {
        return put("filesize", filesize);
    }

    public UploadPingback setNet(String net) {
        return put("net", net);
    }

    public UploadPingback setSpeed(String speed) {
        return put("speed", speed);
    }

    public UploadPingback setMaxBlockSize(String maxBlockSize) {
        return put("max_block_size", maxBlockSize);
    }

    public UploadPingback setMinBlockSize(String minBlockSize) {
        return put("min_block_size", minBlockSize);
    }

    public UploadPingback setThreadCount(String threadCount) {
        return put("thread_count", threadCount);
    }

    public UploadPingback setPointType(String pointType) {
        return put("point_type", pointType);
    }

    public UploadPingback setUploadFileType(String uploadFileType) {
        return put("upload_file_type", uploadFileType);
    }

    public UploadPingback setUploadType(String uploadType) {
        return put("upload_type", uploadType);
    }

    public UploadPingback setIsSuccess(String isSuccess) {
        return put("is_success", isSuccess);
    }

    public void send() {
        Pingback.instantPingback().initUrl("").addParams(params).send();
    }
}
