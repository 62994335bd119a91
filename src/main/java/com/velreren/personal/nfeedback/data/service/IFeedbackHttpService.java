/*
 * Retrofit declaration that posts a prebuilt RequestBody to "user/feedback" and returns an RxJava
 * 1 Observable of CommonBean; FeedbackHttpRequest fills the body with JSON.
 */
package com.velreren.personal.nfeedback.data.service;

import com.velreren.youxi.common.bean.CommonBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IFeedbackHttpService {

    @POST("user/feedback")
    Observable<CommonBean> commitFeedback(@Body RequestBody body);
}
