package com.valrovia.addon.sdk.cloud.upload.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.valrovia.addon.sdk.cloud.upload.api.entity.UploadSimpleData;
import com.valrovia.addon.sdk.cloud.upload.http.HttpRequest;
import com.valrovia.addon.sdk.cloud.upload.http.consts.DataRequestType;
import com.valrovia.addon.sdk.cloud.upload.http.entity.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one large upload on its own thread and reports each step to its service: a file id from
 * the upload service (kept for a restart, and given with an operation token), the file in blocks
 * of at most the task's maximum block size, one after another, then the service told that the file
 * is complete, which answers its address. A task paused or deleted meanwhile (status 3) stops
 * before its next block with error 105.
 */
public class LargeTaskInteractor {
    /** The service could not be reached or refused the step; the task can be resumed. */
    static final int ERROR_NETWORK = 102;
    /** The media file could not be read. */
    static final int ERROR_FILE = 104;
    static final int ERROR_CANCELED = 105;
    private static final int BLOCK_SIZE = 1 << 20;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final UploadSimpleData model;
    private final String uid;
    private final String atoken;
    private final String deviceId;
    private final BaseUploadServiceImpl service;

    public LargeTaskInteractor(Context context, UploadSimpleData model, String uid, String atoken, String authToken,
                               String deviceId, String qiyiClientDeviceId, String imeiId, BaseUploadServiceImpl service) {
        this.context = context;
        this.model = model;
        this.uid = uid;
        this.atoken = atoken;
        this.deviceId = deviceId;
        this.service = service;
    }

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    private static JSONObject data(JSONObject answer) {
        return answer != null && "A00000".equals(answer.optString("code")) ? answer.optJSONObject("data") : null;
    }

    /** Reads until the block is full or the file ends; the count read. */
    private static int fill(InputStream in, byte[] block) throws IOException {
        int filled = 0;
        int read;
        while (filled < block.length && (read = in.read(block, filled, block.length - filled)) > 0) {
            filled += read;
        }
        return filled;
    }

    private void upload() {
        service.didStartUploadModel(model);
        File file = new File(model.getUploadMediaPath());
        if (!file.isFile()) {
            service.didErrorWhenStartUploadModel(model, ERROR_FILE);
            return;
        }
        HttpRequest request = new HttpRequest(context);
        if (TextUtils.isEmpty(model.getFileId())) {
            JSONObject id = data(request.execute(DataRequestType.DATA_REQUEST_TYPE_REQUEST_FILE_ID, new RequestParams()
                    .put("uid", uid).put("access_token", atoken).put("device_id", deviceId)
                    .put("file_name", file.getName()).put("file_size", String.valueOf(file.length()))));
            if (id == null) {
                service.didErrorWhenVideoFileId(model, ERROR_NETWORK);
                return;
            }
            model.setFileId(id.optString("file_id"));
            model.setVideoFileSize(file.length());
            service.didRefreshOpToken(id.optString("access_token"));
            service.didFinishVideoFileId(model);
        }
        byte[] block = new byte[model.getMaxBlockSize() > 0 ? model.getMaxBlockSize() : BLOCK_SIZE];
        long started = System.currentTimeMillis();
        long offset = 0;
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = fill(in, block)) > 0) {
                if (model.getStatus() == 3) {
                    service.didErrorWhenBlockModel(model, ERROR_CANCELED);
                    return;
                }
                if (data(request.execute(DataRequestType.DATA_REQUEST_TYPE_UPLOAD_BLOCK, new RequestParams()
                        .put("file_id", model.getFileId()).put("offset", String.valueOf(offset))
                        .setBody(Arrays.copyOf(block, read)))) == null) {
                    service.didErrorWhenBlockModel(model, ERROR_NETWORK);
                    return;
                }
                offset += read;
                model.setUploadSpeed(offset * 1000 / Math.max(1, System.currentTimeMillis() - started));
                service.didProgressBlockModel(model);
            }
        } catch (IOException e) {
            service.didErrorWhenBlockModel(model, ERROR_FILE);
            return;
        }
        service.didFinishBlockModel(model);
        JSONObject complete = data(request.execute(DataRequestType.DATA_REQUEST_TYPE_POST_UPLOAD_COMPLETE,
                new RequestParams().put("file_id", model.getFileId()).put("file_size", String.valueOf(offset))));
        if (complete == null) {
            service.didErrorWhenNotifyCompleted(model, ERROR_NETWORK);
            return;
        }
        model.setCloudFilePath(complete.optString("file_url"));
        service.didFinishNotifyCompleted(model);
        service.didFinishUploadModel(model);
    }
}
