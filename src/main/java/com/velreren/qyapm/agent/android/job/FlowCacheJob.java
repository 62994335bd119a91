/*
 * Matches one request's URL against UrlMatcher patterns as a separate task. When the match reports
 * the URL as not allowed, it records the byte length in FlowCollector under the matched pattern,
 * with the current time.
 */
package com.velreren.qyapm.agent.android.job;

import com.velreren.qyapm.agent.android.filter.UrlMatcher;
import com.velreren.qyapm.agent.android.flow.FlowCollector;
import com.velreren.qyapm.agent.android.logging.Logger2;

import okhttp3.HttpUrl;

public class FlowCacheJob implements Runnable {
    private  long length;
    private  HttpUrl url;
    private UrlMatcher cache = new UrlMatcher();

    public FlowCacheJob(HttpUrl url, long requestLen) {
        this.url = url;
        this.length = requestLen;


    }

    @Override
    public void run() {
        UrlMatcher.MatchResult result = cache.matchUrl(url.toString());

        // Zero or negative lengths are skipped, so only requests with a positive size are counted.
        if (!result.allowed && length > 0){
            Logger2.info("[okhttp3]: flow cache add: " + result.pattern + ", len: " + Long.toString(length));
            FlowCollector.getInstance().record(System.currentTimeMillis(), result.pattern, length);
        }
    }
}
