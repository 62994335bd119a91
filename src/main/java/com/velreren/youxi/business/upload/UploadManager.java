/*
 * Uploads a file in two steps. upload first requests an access token from the enterprise auth URL
 * with a client id and secret. Only on the success code does it start a FileUploadTask with that
 * token. A non-success code or a request failure calls the listener with "" instead. The parse
 * helpers read single fields from the reply text the listener receives.
 */
package com.velreren.youxi.business.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.BackgroundTask;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.constants.ApiUrls;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.AppIdConfig;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.io.File;

public class UploadManager {
    public BackgroundTask task;

    private UploadManager() {
    }

    private static volatile UploadManager instance;

    public static void upload(final File file, final Uploadlistener listener, final Message msg) {
        // decryptConfig turns the two stored hex strings into the client id and secret, which are
        // sent as query parameters.
        String decKey = AppIdConfig.getInstance().decryptConfig("0120421E7DA51CF84FAD1F62DD060B16D9CA15559FF91847CCFB7AE2BCE70609908817B6AE868F69A9E95E589A461ACD");
        String decSecret = AppIdConfig.getInstance().decryptConfig("28FF4E1D13139C6FC7F943AFBDD6DA224DEA467E46673FB99960816D3253617838A4EF1357623D728AC891395983FC18");
        String url = ApiUrls.ENTERPRISE_AUTH_URL + "?client_id=" + decKey + "&client_secret=" + decSecret;
        RequestParams2 requestParams2 = new RequestParams2();
        HttpClient2.getInstance().getWithParams(url, requestParams2, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onSuccess(CommonBean obj) {
                String code = obj.getCode();
                // Only the code "A00000" counts as success; data is then JSON text carrying
                // access_token.
                if ("A00000".equals(code)) {
                    String data = obj.getData();
                    String access_token = JSON.parseObject(data).getString("access_token");
                    FileUploadTask uploadTask = new FileUploadTask(file, access_token, listener, msg);
                    uploadTask.execute();
                } else {
                    // listener is used here without a null check, so direct callers of upload must
                    // pass one; uploadFromPath ensures that.
                    listener.onUploadComplete("", msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String eResp) {
                // A request failure shows the no-response toast before reporting "".
                ToastUtils.showNoResponseTip(BaseApp.getContext());
                listener.onUploadComplete("", msg);
            }
        });

    }

    /**
     * 上传本地路径对应的文件
     */
    public static void uploadFromPath(final String path, final Uploadlistener listener, Message msg) {
        // With an empty path or no listener, nothing is sent and the listener is never called.
        if (!CommonUtils.isNullOrEmpty(path) && null != listener) {
            upload(new File(path), listener, msg);
        }
    }

    /**
     * Returns "" for null or empty input, and null when the object lacks httpInnerUrl.
     */
    public static String parseHttpInnerUrl(String data) {

        if (!CommonUtils.isNullOrEmpty(data)) {
            JSONObject jsonObject = JSON.parseObject(data);
            if (null != jsonObject) {
                return jsonObject.getString("httpInnerUrl");
            }
        }
        return "";
    }

    /**
     * @return the instance
     */
    public static UploadManager getInstance() {
        // Double-checked locking: the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据后端返回的数据解析出对应的字段
     *
     * @param data 输入的是json类型数据
     */
    public static String parseShareUrl(String data) {
        // Traced cases: "" gives "", "{}" from a failed task gives null, and {"share_url":"u"}
        // gives "u".
        if (!CommonUtils.isNullOrEmpty(data)) {
            JSONObject jsonObject = JSON.parseObject(data);
            if (null != jsonObject) {
                return jsonObject.getString("share_url");
            }
        }
        return "";
    }
}
