/*
 * Request object that FeedbackViewModel hands to RetrofitClient. The constructor passes the
 * listener and activity to HttpRequest2 and turns on the progress and cancel flags.
 * createObservable then posts uid and advise as a JSON body to "user/feedback" through
 * IFeedbackHttpService and returns an RxJava 1 Observable.
 */
package com.velreren.personal.nfeedback.data.service;

import androidx.annotation.NonNull;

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

public class FeedbackHttpRequest extends HttpRequest2 {
    String uid;
    String advise;

    public FeedbackHttpRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity, @NonNull String uid, @NonNull String advise) {

        super(listener, rxAppCompatActivity);
        setShowProgress(true);
        setCancel(true);
        this.advise = advise;
        this.uid = uid;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        IFeedbackHttpService service = retrofit.create(IFeedbackHttpService.class);
        // uid is always put, even when null, while advise is left out when empty. So uid "42" with
        // empty advise sends only the uid key.
        Map<String, Object> map = new HashMap<>();
        map.put("uid" , uid);
        if (!CommonUtils.isNullOrEmpty(advise)) {
            map.put("advise" , advise);
        }
        return service.commitFeedback(JsonRequestBody.create(JsonUtils.toJsonString(map)));
    }
}
