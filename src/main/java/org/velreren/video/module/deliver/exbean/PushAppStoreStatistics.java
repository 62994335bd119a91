package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * pp push activity
 */

@MessageAnnotation(requestUrl = "http://stats-b.example/tmpstats.gif", isEncode = true, name = "push_app_store_activity")
public class PushAppStoreStatistics {

    /**
     * All fields above extra1 start with fixed values. extra1 to extra8 start null and must be
     * filled for each report.
     */
    public String appKey = "YOUR_APP_KEY";

    /**
     * 安卓平台默认为2
     */
    public String platform = "2";

    /**
     * bizType=22
     */
    public String bizType = "22";

    /**
     * 应用版本号
     * 默认222
     */
    public String version = "222";

    /**
     * 渠道号
     * 默认8003
     */
    public String channel = "8003";

    /**
     * 上报类型
     */
    public String extra1;

    /**
     * 网络类型
     */
    public String extra2;
    /**
     * 运营商类型
     */
    public String extra3;

    /**
     * 手机型号
     */
    public String extra4;

    /**
     * push 消息id
     */
    public String extra5;

    /**
     * 是否在指定时间段内弹框 0/1
     */
    public String extra6;
    /**
     * 是否显示了push广告， 0/1
     */
    public String extra7;

    /**
     * 升级点击开关
     */
    public String extra8;

    /**
     * The push that the statistics are about, as the callers set it.
     */
    public String qpId;
    public String imei;
    public String userId;
    public String eventType;
    public String pageId;
    public String blockId;
    public String source;

}
