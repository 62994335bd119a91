package com.velreren.todo.service;

import com.velreren.youxi.common.bean.CommonBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.PUT;

import rx.Observable;

public interface ITodoHttpService {

    /**
     * Sends the request body unchanged as a PUT, relative to the Retrofit base URL.
     */
    @PUT("shoot/todo/task")
    Observable<CommonBean> updateToDone(@Body RequestBody request);

}
