/*
 * Fills one push report through three entry points. Each first sets mode and id, then marks status
 * and category: initPush gives "1"/"4", sendPush gives "1"/"2" plus count and call details, and
 * reportDelay gives "0" plus a delay.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * YB push
 */

@MessageAnnotation(requestUrl = "http://stats-b.example/v5/mbd/sjzs", name = "ybpush_qos", isEncode = true)
public class YbPushStatistics {
    /**
     * 阅读是是否开启
     */
    public String mode = "0";
    /**
     * 分类id
     */
    public String id;

    /**
     * 消息分类
     */
    public String category;
    /**
     * 是否服务器端发送消息
     * 1 表示是 0表示否
     */
    public String status;
    /**
     * 拼接的信息数目，（status为1时有效）
     */
    public String count;
    /**
     * 调用阅读接口的方式（status为1时有效）
     */
    public String extraA;
    /**
     * 调用接口
     */
    public String extraB;
    /**
     * 延迟，单位：秒
     */
    public String delay;


    private void setIdentity(String mode, String id) {
        this.id = id;
        this.mode = mode;
    }


    public void initPush(String mode, String id) {
        setIdentity(mode, id);
        this.status = "1";
        this.category = "4";
    }

    public void sendPush(String mode, String id, int count, String pushMethod, String callMethod) {
        setIdentity(mode, id);
        this.status = "1";
        this.category = "2";
        this.count = String.valueOf(count);
        this.extraA = pushMethod;
        this.extraB = callMethod;
    }

    public void reportDelay(String mode, String id, int delayTime) {
        setIdentity(mode, id);
        this.status = "0";
        // Divides as a double, so 2500 becomes "2.5". category, count and the extras keep whatever
        // an earlier call on the same object set.
        this.delay = String.valueOf((float) delayTime / 1000.0);
    }
}
