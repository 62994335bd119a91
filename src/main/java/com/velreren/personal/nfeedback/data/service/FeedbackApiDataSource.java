/*
 * Singleton HttpDataFeedbackSource that forwards postAdvise to FeedbackApiService.commitFeedback.
 * getInstance uses double-checked locking on a volatile field. The apiService given on the first
 * call is kept, and later arguments are ignored until clearInstance resets the field.
 */
package com.velreren.personal.nfeedback.data.service;

import androidx.annotation.NonNull;

import com.velreren.personal.nfeedback.FeedbackApiService;
import com.velreren.youxi.common.bean.CommonBean;

import io.reactivex.Observable;

public class FeedbackApiDataSource implements HttpDataFeedbackSource {
    private FeedbackApiService apiService;
    private static  volatile FeedbackApiDataSource instance;

    private FeedbackApiDataSource(FeedbackApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * After this, the next getInstance builds a fresh instance from its own argument.
     */
    public static void clearInstance() {
        instance = null;
    }


    public static FeedbackApiDataSource getInstance(FeedbackApiService apiService) {
        if (instance == null) {
            synchronized (FeedbackApiDataSource.class) {
                if (instance == null) {
                    instance = new FeedbackApiDataSource(apiService);
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<CommonBean> postAdvise(@NonNull String uid, @NonNull String advise) {
        // Returns the service's Observable as is, with no checks on uid or advise.
        return apiService.commitFeedback(uid,advise);
    }
}
