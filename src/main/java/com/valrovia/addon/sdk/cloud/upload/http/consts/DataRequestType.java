package com.valrovia.addon.sdk.cloud.upload.http.consts;

/**
 * The upload service's requests, each with its path below the service's base address.
 */
public enum DataRequestType {
    DATA_REQUEST_TYPE_REQUEST_FILE_ID("large_upload/file_id"),
    DATA_REQUEST_TYPE_UPLOAD_BLOCK("large_upload/block"),
    DATA_REQUEST_TYPE_POST_UPLOAD_COMPLETE("large_upload/complete"),
    DATA_REQUEST_TYPE_POST_UPLOAD_CANCEL("large_upload/cancel");

    private final String path;

    DataRequestType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
