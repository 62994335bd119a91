/*
 * Retrofit interface for the pingback POST, in which the caller supplies both the full URL and the
 * body.
 */
package com.velreren.youxi.common.mypingback.service;

import com.velreren.youxi.common.bean.CommonBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface IPingbackService {


    @POST
    Observable<CommonBean> report(@Url String url, @Body RequestBody body);
}
