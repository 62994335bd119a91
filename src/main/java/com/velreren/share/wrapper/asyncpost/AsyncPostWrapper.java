/*
 * Routes background work through a replaceable static poster that starts as DefaultAsyncPost; a
 * null replacement is ignored, so runAsync always has a poster to call.
 */
package com.velreren.share.wrapper.asyncpost;

import com.velreren.share.delegate.IShareAsyncPost;

public class AsyncPostWrapper {
    private static IShareAsyncPost asyncPoster = new DefaultAsyncPost();

    public static void setAsyncPost(IShareAsyncPost asyncPost) {
        if (asyncPost != null) {
            asyncPoster = asyncPost;
        }
    }

    public static void runAsync(Runnable runnable) {
        asyncPoster.async(runnable);
    }
}
