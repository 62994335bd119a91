package com.velreren.personal.nfeedback.data.service;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.bean.CommonBean;

import io.reactivex.e_2;

/**
 * Source of feedback posts. Both arguments must be non-null.
 */
public interface HttpDataFeedbackSource {
   e_2<CommonBean>  postAdvise(@NonNull String uid, @NonNull String advise);
}
