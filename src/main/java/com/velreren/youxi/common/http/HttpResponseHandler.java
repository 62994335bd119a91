/*
 * Turns the outcome of one HTTP call into a typed onSuccess or an onFailure callback.
 * processSuccess reads the body once, learns the target type from the subclass's generic argument
 * and parses it with fastjson, or passes the raw text on when that argument is String; any failure
 * along the way becomes processError with code 1. If the handler was constructed on a thread with
 * a Looper, both callbacks are posted to that thread through handleMessage; otherwise they run on
 * the calling thread.
 */
package com.velreren.youxi.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.nhttp.ApiCodeHandler;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpResponseHandler<T> implements Handler.Callback {
    private static final String TAG = HttpResponseHandler.class.getSimpleName();
    protected static final int SUCCESS_MSG = 0x01;//成功
    protected static final int FAILED_MSG = 0x02;//失败
    private Handler handler = null;
    private Class<?> mBean = null;
    private Context mContext = null;
    private String responsString = null;

    public HttpResponseHandler() {
        // Only a thread with a Looper can own a Handler; constructing on a plain worker thread
        // leaves handler null, so processSuccess and processError call back synchronously.
        if (Looper.myLooper() != null) {
            this.handler = new Handler(this);
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    private Context getAppliContext() {
        Context context = null;
        if (AppManager.getInstance() != null) {
            context = AppManager.getInstance().getContext();
        }
        return context;
    }


    /**
     * 获取类泛型的T.class
     */
    @SuppressWarnings("unchecked")
    private Class<T> getClassGenricType() {
        // Resolves T only for a subclass that fixes it, such as an anonymous new
        // HttpResponseHandler<User>(){...}; a raw subclass yields a plain Class here and the
        // method returns null.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }

        Type[] pts = ((ParameterizedType) type).getActualTypeArguments();
        if (pts.length < 0) {
            return null;
        }
        // Storing the argument in mBean is what lets onParse know the target class, so
        // getResponseData must call this before onParse.
        mBean = (Class<?>) pts[0];
        return (Class<T>) pts[0];
    }

    /**
     * 获得请求的参数
     */
    private String getRequestParams(Request originRequest) {
        String requestParams = "";
        try {
            FormBody requestForm = (FormBody) originRequest.body();
            int formSize = requestForm.size();

            StringBuilder requestBuilder = new StringBuilder();
            for (int i = 0; i < formSize; ++i) {
                // Each field becomes name:value followed by a backslash, so fields a=1 and b=2
                // give a:1\b:2\; a body that is not a FormBody, or no body at all, throws and
                // leaves the empty string.
                requestBuilder.append(requestForm.name(i)).append(":").append(requestForm.value(i)).append("\\");
            }
            requestParams = requestBuilder.toString();
        } catch (Exception e) {
            // 请求体不是表单时返回空串
        }

        return requestParams;
    }

    private Object onParse(String content) throws IOException {
        if (mBean == null) {
            return null;
        }

        try {
            return JSON.parseObject(content, mBean);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    T getResponseData(Response response) throws Exception {
        if (response == null || response.body() == null) {
            throw new Exception("the response is null!");
        }

        Class<T> modelClazz = getClassGenricType();
        // An OkHttp body can be read only once, so the text is kept in responsString rather than
        // read again.
        responsString = response.body().string();
        LogUtils2.debug("json: " + responsString);
        if (modelClazz != null) {
            if (modelClazz.equals(String.class)) {
                return (T) responsString;
            }
            Object object = onParse(responsString);
            if (object != null) {
                return (T) object;
            }
        }
        // Reached when T cannot be resolved or parsing yields null; processSuccess turns this into
        // processError with code 1.
        throw new Exception("the response is null!");
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {

            switch (msg.what) {
                case SUCCESS_MSG: {

                    onSuccess((T) msg.obj);
                    break;
                }
                case FAILED_MSG: {
                    // FAILED_MSG carries the two-element array built by processError: status code
                    // first, message second.
                    Object[] response = (Object[]) msg.obj;
                    onFailure((Integer) response[0], (String) response[1]);
                    break;
                }
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }

        // Returning true marks every message as consumed, including unknown what codes.
        return true;
    }

    public void processError(int statusCode, String errorResponse, String url) {
        try {
            LogUtils2.debug("json url= " + url + "错误码: " + statusCode + "，原因：" + errorResponse);

            // 已被统一处理的错误码不再回调
            if (ApiCodeHandler.handleHttpCode(statusCode)) {
                return;
            }
            if (handler != null) {
                Message message = handler.obtainMessage(FAILED_MSG, new Object[]{statusCode, errorResponse});
                handler.sendMessage(message);
            } else {
                onFailure(statusCode, errorResponse);
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public void processSuccess(Response response) {
        try {
            T result = getResponseData(response);

            if (result != null) {
                /**
                 * handler为空则为后台线程,调的是onSuccess(response)，
                 * 为主线程将结果异步给handler对应的主线程，
                 * 再调onSuccess(response)，
                 * 这使得onSuccess(response)可以在后台和主线程异步调
                 **/
                if (handler == null) {
                    onSuccess(result);
                } else {
                    Message msg = handler.obtainMessage(SUCCESS_MSG, result);
                    handler.sendMessage(msg);
                }
            } else {
                // Code 1 marks failures detected on the device, distinct from HTTP statuses and
                // from the 0 that ResponseCallback2 uses for transport errors.
                processError(1, "get null response!", "");
            }
        } catch (Exception e) {
            try {
                if (mContext == null) {
                    mContext = getAppliContext();
                }
            } catch (Exception ee) {

            }
            // Any read or parse failure is reported as code 1 with the request URL, so the debug
            // log in processError shows which call failed.
            processError(1, "process response exception!", response.request().url().toString());
        }
    }


    public abstract void onSuccess(T result);

    public abstract void onFailure(int statusCode, String stringResponse);

    /**
     * ResponseCallback2 calls this with null before the request runs; getClassGenricType later
     * overwrites mBean from the generic argument.
     */
    public void setBeanType(Class<?> mBean) {
        this.mBean = mBean;
    }


}
