package com.valrovia.addon.sdk.cloud.upload.data;

/**
 * Values of the upload pingbacks.
 */
public class PingbackParams {
    /**
     * The name the pingbacks give an upload's file type: 0 video, 1 picture, anything else file.
     */
    public static String getTypeString(int uploadFileType) {
        switch (uploadFileType) {
            case 0:
                return "video";
            case 1:
                return "picture";
            default:
                return "file";
        }
    }
}
