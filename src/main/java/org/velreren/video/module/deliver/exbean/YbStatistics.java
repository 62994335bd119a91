/*
 * Each mark method sets eventKey, and the config ones also set flag; markNext leaves flag and
 * duration as an earlier call set them.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * YB
 */

@MessageAnnotation(requestUrl = "http://stats-b.example/yb", name = "yb_qos", isEncode = true)
public class YbStatistics {
    /**
     * 时间
     */
    public String duration;

    public String flag;

    public String eventKey;
    public String extra;

    public void markConfigReset() {
        eventKey = "15021742_cfgrst";
        flag = "0";
    }

    public void markConfigTimed(int time) {
        eventKey = "15021742_cfgrst";
        flag = "1";
        // Divides as a double, so 1500 becomes "1.5".
        duration = String.valueOf((double) time / 1000);
    }

    public void markNext() {
        eventKey = "15021742_nxt";
    }

}
