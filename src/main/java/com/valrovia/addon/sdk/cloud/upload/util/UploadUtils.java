package com.valrovia.addon.sdk.cloud.upload.util;

import android.content.Context;

import com.valrovia.addon.sdk.cloud.upload.http.entity.RequestParams;

/**
 * Parameters of the upload service's requests.
 */
public class UploadUtils {
    /** Cancels the upload of a file id, with the operation token that the service gave it. */
    public static RequestParams postCancelUpload(Context context, String fileId, String token) {
        return new RequestParams().put("file_id", fileId).put("access_token", token);
    }
}
