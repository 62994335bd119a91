/*
 * Builds TrafficStatistics beans for download and traffic events and passes them to
 * MessageDelivery.deliver with the application context. reportStatistics and reportStatisticsWithM
 * are short forms of reportStatisticsFull that fill the missing trailing arguments with the empty
 * string. reportBean sends a bean the caller has already filled.
 */
package org.velreren.android.corejar.deliver;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.TrafficStatistics;

public class TrafficDeliverHelper {
    private static final String TAG = "TrafficDeliverHelper";
    /**
     * Single-digit string codes named by a letter suffix. Several share a value (ZERO_B, ZERO_D
     * and ZERO_F are all "0"; ONE_C, ONE_E and ONE_G are all "1"), so a received value alone does
     * not show which constant was used.
     */
    public final static String FOUR_A = "4";
    public final static String ZERO_B = "0";
    public final static String ONE_C = "1";
    public final static String ZERO_D = "0";
    public final static String ONE_E = "1";
    public final static String ZERO_F = "0";
    public final static String ONE_G = "1";

    public static final String EMPTY = "";
    public static final String CALL_START = "Call start";
    public static final String CALL_STOP = "Call stop";

    /**
     * dl_setting	下载配置
     * dl_setting_close	点击设置，关闭流量提醒
     *
     * dl_flow_add	弹出流量提醒
     * dl_add	移动网络下加入边看边存列表
     * dl_netchange	网络变化/重新加入连接
     *
     * dl_flow_netchange	网络变化后出流量弹窗
     *
     * dl_flow_click	流量确认提添加单个面板边看边存下载
     * dl_flow_click_all	流量确认面板添加所有边看边存下载
     *
     * dl_click	单个边看边存目前下载
     * dl_click_all	边看边存一键下载
     */
    public static final String DL_SETTING = "dl_setting";
    public static final String DL_SETTING_CLOSE = "dl_setting_close";
    public static final String DL_FLOW_ADD = "dl_flow_add";
    public static final String DL_ADD = "dl_add";
    public static final String DL_NETCHANGE = "dl_netchange";
    public static final String DL_FLOW_NETCHANGE = "dl_flow_netchange";
    public static final String DL_FLOW_CLICK = "dl_flow_click";
    public static final String DL_FLOW_CLICK_ALL = "dl_flow_click_all";
    public static final String DL_CLICK = "dl_click";
    public static final String DL_CLICK_ALL = "dl_click_all";
    public static final String DL_CMCC_CLICK = "dl_cmcc_click";
    public static final String DL_CMCC_CLICK_ALL = "dl_cmcc_click_all";

    /**
     * A second set of codes, "0" through "3", whose values overlap with the constants above.
     */
    public static final String ZERO_W = "0";
    public static final String ONE_X = "1";
    public static final String TWO_Y = "2";
    public static final String THREE_Z = "3";

    public static void reportStatistics(String downloadNotice, String downloadTip, String downloadAllow, String action, String jniAction) {

        reportStatisticsFull(downloadNotice, downloadTip, downloadAllow, action, jniAction, EMPTY, EMPTY, EMPTY);

    }

    public static void reportStatisticsWithM(String downloadNotice, String downloadTip, String downloadAllow, String action, String jniAction, String flowType) {

        reportStatisticsFull(downloadNotice, downloadTip, downloadAllow, action, jniAction, flowType, EMPTY, EMPTY);

    }

    /**
     * Copies every argument into the bean as given, with no null check. realUrl goes into tvId and
     * localUrl into videoId, and reqSource is always AndroidQYDownload. For example,
     * reportStatistics(a, b, c, d, e) arrives here with flowType, realUrl and localUrl all set to
     * "".
     */
    public static void reportStatisticsFull(String downloadNotice, String downloadTip, String downloadAllow, String action, String jniAction, String flowType, String realUrl, String localUrl) {


        TrafficStatistics trafficStatistics = new TrafficStatistics();

        trafficStatistics.reqSource = "AndroidQYDownload";
        trafficStatistics.downloadNotice = downloadNotice;
        trafficStatistics.downloadTip = downloadTip;
        trafficStatistics.downloadAllow = downloadAllow;

        trafficStatistics.action = action;
        trafficStatistics.jniAction = jniAction;

        trafficStatistics.flowType = flowType;

        trafficStatistics.tvId = realUrl;
        trafficStatistics.videoId = localUrl;

        DebugLog.d(TAG, "statistics:", trafficStatistics.toString());

        // 发送pingback
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), trafficStatistics);

    }

    /**
     * Logs the bean through toString before delivery, so a null bean throws NullPointerException
     * and nothing is sent.
     */
    public static void reportBean(TrafficStatistics bean) {
        DebugLog.d(TAG, "statistics:", bean.toString());
        // 发送pingback
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), bean);
    }
}
