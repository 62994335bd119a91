/*
 * Holds a single Retrofit instance taken from the shared RetrofitClient. The nested holder class
 * builds the one ProjectHttpClient the first time getInstance is called, because the JVM
 * initializes that class on first use.
 */
package com.velreren.youxi.business.project.service;

import com.velreren.youxi.common.nhttp.RetrofitClient;

import retrofit2.Retrofit;

/**
 * 功能描述： http项目请求接口管理单例
 */
public class ProjectHttpClient {

    private Retrofit retrofit;

    public static ProjectHttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ProjectHttpClient() {
        retrofit = RetrofitClient.getInstance().getRetrofit();
    }

    private static class SingletonHolder {
        private static final ProjectHttpClient INSTANCE = new ProjectHttpClient();
    }
}
