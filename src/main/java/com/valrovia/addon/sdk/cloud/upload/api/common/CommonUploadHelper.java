package com.valrovia.addon.sdk.cloud.upload.api.common;

import android.content.Context;

import com.valrovia.addon.sdk.cloud.upload.api.common.entity.UploadData;
import com.valrovia.addon.sdk.cloud.upload.api.observer.UploadStateObservable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads small files, each in one multipart request, to the common upload service, whose base
 * address is the setting valrovia.upload.url. Tasks run one after another on one thread; the
 * service's answer gives the file's address in the cloud, and UploadStateObservable hears of each
 * task's start and then of its finish or its error.
 */
public class CommonUploadHelper {
    private static final String UPLOAD_URL = "https://upload.example/";
    private static final CommonUploadHelper INSTANCE = new CommonUploadHelper();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static CommonUploadHelper getInstance() {
        return INSTANCE;
    }

    public void addTask(Context context, final UploadData data) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                upload(data);
            }
        });
    }

    /**
     * The error is the HTTP status when it isn't 200, else -1: the file could not be read, the
     * service could not be reached, or it answered anything but "A00000" with a data object.
     */
    private void upload(UploadData data) {
        UploadStateObservable observable = UploadStateObservable.getInstance();
        observable.onStartUpload(data.getObserverKey(), data);
        int error = -1;
        HttpURLConnection connection = null;
        try {
            String url = System.getProperty("valrovia.upload.url", UPLOAD_URL) + "common_upload?access_token="
                    + URLEncoder.encode(String.valueOf(data.getAccessToken()), "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            String boundary = "----" + UUID.randomUUID();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            File file = new File(data.getLocalfilePath());
            OutputStream out = connection.getOutputStream();
            writeField(out, boundary, "file_type", data.getFileType());
            writeField(out, boundary, "role", data.getRole());
            writeField(out, boundary, "auth_token", data.getAuth_token());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                error = status;
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(connection.getInputStream(), body);
                JSONObject answer = new JSONObject(body.toString("UTF-8"));
                JSONObject result = answer.optJSONObject("data");
                if ("A00000".equals(answer.optString("code")) && result != null) {
                    data.setCloudFilePath(result.optString("httpInnerUrl"));
                    observable.onFinishUpload(data.getObserverKey(), data);
                    return;
                }
            }
        } catch (IOException | JSONException e) {
            // reported as error -1 below
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        observable.onErrorUpload(data.getObserverKey(), data, error);
    }

    private static void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
