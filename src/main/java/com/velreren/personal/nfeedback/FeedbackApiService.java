/*
 * Retrofit declaration of a form-encoded POST to "user/feedback" that sends uid and advise as
 * fields and yields an RxJava 2 Observable of CommonBean.
 */
package com.velreren.personal.nfeedback;

import com.velreren.youxi.common.bean.CommonBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FeedbackApiService {

    @FormUrlEncoded
    @POST("user/feedback")
    Observable<CommonBean> commitFeedback(@Field("uid") String uid, @Field("advise") String advise);
}
