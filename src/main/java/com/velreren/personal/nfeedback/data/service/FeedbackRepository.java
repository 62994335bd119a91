/*
 * Singleton repository, a BaseModel, that implements HttpDataFeedbackSource by delegating
 * postAdvise to the source given on the first getInstance call. It uses the same double-checked
 * locking on a volatile field as FeedbackApiDataSource, and later getInstance arguments are
 * ignored until clearInstance resets it.
 */
package com.velreren.personal.nfeedback.data.service;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.velreren.youxi.common.bean.CommonBean;

import io.reactivex.Observable;

public class FeedbackRepository extends me.goldze.mvvmhabit.base.BaseModel implements HttpDataFeedbackSource {
    /**
     * Final, so a repository stays tied to one source for its lifetime; moving to another source
     * needs clearInstance and a new getInstance call.
     */
    private final HttpDataFeedbackSource dataSource;

    private static volatile FeedbackRepository instance ;

    private FeedbackRepository(@NonNull HttpDataFeedbackSource httpDataSource){
        dataSource = httpDataSource;
    }

    /*可以给测试用*/
    @VisibleForTesting
    public static void clearInstance() {
        instance = null;
    }

    public static FeedbackRepository getInstance(HttpDataFeedbackSource httpDataSource) {
        if (instance == null) {
            synchronized (FeedbackRepository.class){
                if (instance == null){
                    instance = new FeedbackRepository(httpDataSource);
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<CommonBean> postAdvise(@NonNull String uid, @NonNull String advise) {
        // Passes the data source's Observable through unchanged.
        return dataSource.postAdvise(uid, advise);
    }
}
