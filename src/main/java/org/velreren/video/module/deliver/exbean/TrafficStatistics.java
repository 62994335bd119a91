/*
 * Holds one traffic-quality record as sixteen public string fields that callers assign directly,
 * with no setters or checks. Version strings, video ids, notice, tip and allow flags, the network
 * type and the action codes are all kept as text, and all start null. The class-level
 * MessageAnnotation names the report traffic with encoding on, and toString renders every field
 * for inspection.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * 流量质量统计字段
 */

@MessageAnnotation(requestUrl = "http://stats-b.example/v5/ypt/flux_manager", name = "traffic", isEncode = true)
public class TrafficStatistics {
    /**
     * cube版本
     */
    public String cubeVersion;

    /**
     * 片id
     */
    public String tvId;

    /**
     * 专辑 id
     */
    public String videoId;

    /**
     * hcdn版本
     */
    public String hcdnVersion;

    /**
     * puma版本
     */
    public String pumaVersion;

    /**
     * 来源
     */
    public String reqSource;

    /**
     * 播放免流提醒
     */
    public String playNotice;

    /**
     * 下载免流弹窗
     */
    public String downloadNotice;

    /**
     * 播放弹出提醒
     */
    public String playTip;

    /**
     * 点击下载弹出的提醒
     */
    public String downloadTip;

    /**
     * 是否允许播放
     */
    public String playAllow;

    /**
     * 是否允许下载
     */
    public String downloadAllow;

    /**
     * 网络类型
     */
    public String flowType;

    /**
     * 行为类型
     */
    public String action;

    /**
     * jni类型
     */
    public String jniAction;

    /**
     * 其他日志
     */
    public String log;

    @Override
    public String toString() {
        // Labels the output DeliverTrafficStatistics rather than the class name and uses short
        // keys such as cubev, vid, dw_notice and jni_act. Every field appears, and unset ones
        // print as the text null, e.g. log='null'.
        return "DeliverTrafficStatistics{" +
                "cubev='" + cubeVersion + '\'' +
                ", tvid='" + tvId + '\'' +
                ", vid='" + videoId + '\'' +
                ", hcdn_v='" + hcdnVersion + '\'' +
                ", pumav='" + pumaVersion + '\'' +
                ", req_src='" + reqSource + '\'' +
                ", play_notice='" + playNotice + '\'' +
                ", dw_notice='" + downloadNotice + '\'' +
                ", play_tip='" + playTip + '\'' +
                ", dw_tip='" + downloadTip + '\'' +
                ", play_allow='" + playAllow + '\'' +
                ", dw_allow='" + downloadAllow + '\'' +
                ", flow_type='" + flowType + '\'' +
                ", action='" + action + '\'' +
                ", jni_act='" + jniAction + '\'' +
                ", log='" + log + '\'' +
                '}';
    }
}
