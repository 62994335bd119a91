/*
 * Claims samples named "webview#*#URL#*#PAGE" and reports their duration as a page start keyed by
 * URL and page name.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.PageStartReporter;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.trace.PerformanceSample;

public class WebViewCollector {
    public static boolean collect(PerformanceSample sample) {
        String name = sample.getName();
        if (name != null && name.startsWith("webview#*#")) {
            Logger2.log(String.format("[web page start time]: %d ms",sample.getDuration()));
            try {
                // With "webview#*#u#*#P", start is 7 and end is 11, giving url "u" and name "P".
                // With only one marker, start equals end and substring throws; the catch swallows
                // it, nothing is reported, and true is still returned.
                int start = name.indexOf("#*#");
                int end = name.lastIndexOf("#*#");

                String url = name.substring(start + 3, end);
                name = name.substring(end + 3);
                PageStartReporter.reportPageStartByUrl(url,name,sample.getDuration());
            }catch (Throwable ex){

            }

            return true;
        } else {
            return false;
        }
    }
}
