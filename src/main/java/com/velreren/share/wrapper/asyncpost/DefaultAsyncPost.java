/*
 * Default poster that hands each runnable to the shared job queue under the job name "Share".
 */
package com.velreren.share.wrapper.asyncpost;

import com.velreren.share.delegate.IShareAsyncPost;

import org.velreren.basecore.jobquequ.JobManagerUtils;

class DefaultAsyncPost implements IShareAsyncPost {
    @Override
    public void async(Runnable runnable) {
        JobManagerUtils.postWithName(runnable, "Share");
    }
}
