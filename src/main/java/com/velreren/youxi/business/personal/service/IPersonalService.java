/*
 * Declares the Retrofit endpoint that sends an HTTP DELETE to a caller-supplied URL and emits the
 * parsed CommonBean.
 */
package com.velreren.youxi.business.personal.service;

import com.velreren.youxi.common.bean.CommonBean;

import retrofit2.http.DELETE;
import retrofit2.http.Url;

import rx.Observable;

public interface IPersonalService {
    @DELETE
    Observable<CommonBean> logout(@Url String uri);
}
