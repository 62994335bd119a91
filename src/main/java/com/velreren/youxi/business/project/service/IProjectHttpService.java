package com.velreren.youxi.business.project.service;

import com.velreren.youxi.business.project.participate.bean.ParticipateBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 功能描述：通过网络请求、回调数据
 */
public interface IProjectHttpService {

    /***
     * 获取项目参与用户列表
     * @param body body参数
     */
    @POST("project/userlist")
    Observable<ParticipateBean> getProjectUserList(@Body RequestBody body);

}
