/*
 * Contract shared by FeedbackRepository and FeedbackApiDataSource for posting a user's feedback
 * text and getting a CommonBean reply as an Observable.
 */
package com.velreren.personal.nfeedback.data.service;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.bean.CommonBean;

import io.reactivex.Observable;

public interface HttpDataFeedbackSource {
   Observable<CommonBean>  postAdvise(@NonNull String uid, @NonNull String advise);
}
