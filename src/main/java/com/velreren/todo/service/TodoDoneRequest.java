package com.velreren.todo.service;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.base.HttpRequest2;
import com.velreren.youxi.common.json.JsonUtils;
import com.velreren.youxi.common.nhttp.f.JsonRequestBody;
import com.velreren.youxi.common.nhttp.subscribers.HttpOnNextListener;
import com.velreren.youxi.common.utils.CommonUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

import rx.Observable;

public class TodoDoneRequest extends HttpRequest2 {

    String ids;

    public TodoDoneRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity,
                           @NonNull final String ids) {
        super(listener, rxAppCompatActivity);

        // Both flags are fixed for every instance; this constructor gives callers no way to turn
        // them off.
        setShowProgress(true);
        setCancel(true);

        this.ids = ids;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        ITodoHttpService todoHttpService = retrofit.create(ITodoHttpService.class);

        Map<String, String> params = new HashMap<>();

        // The three fields go into one flat map, and ids is sent exactly as given, with no
        // splitting or checking.
        params.put("ids", ids);
        params.put("status", CommonUtils.intToString(1));
        params.put("accomplishUid", AppConfig.imei);

        String jsonWithBase64 = JsonUtils.toJsonString(params);

        return todoHttpService.updateToDone(JsonRequestBody.create(jsonWithBase64));

    }
}
