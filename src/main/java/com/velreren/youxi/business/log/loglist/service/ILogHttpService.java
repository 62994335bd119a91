/*
 * Retrofit service with one POST call to scene/list, which returns the scene list as an RxJava
 * Observable of CommonBean.
 */
package com.velreren.youxi.business.log.loglist.service;

import com.velreren.youxi.common.bean.CommonBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ILogHttpService {

    /**
     * 获取场记单列表
     */
    @POST("scene/list")
    Observable<CommonBean> getSceneList(@Body RequestBody requestBody);

}
