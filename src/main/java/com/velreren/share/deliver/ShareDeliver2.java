package com.velreren.share.deliver;

import com.velreren.share.ShareBizHelper;
import com.velreren.share.helper.ShareUtils;

import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * Reports the course of one share: the panel shown, the share started on a platform, its result,
 * and the share code uploaded with it. Each report is an act pingback on the share's page whose
 * block names the step.
 */
public class ShareDeliver2 {

    /**
     * Why the last file or url check failed; ShareUtils fills it and the next failed result
     * reports it.
     */
    public static String failReason = "";
    /**
     * Why the platform's argument check failed; reset before each check.
     */
    public static String argsFailReason = "";
    /**
     * Why the last WeChat share gave up before it was sent.
     */
    public static String lastFailReason = "";

    private ShareDeliver2() {
    }

    private static PingbackSimplified stepPingback(ShareBean shareBean, String step, String platform, String t) {
        String rpage = shareBean == null ? "" : ShareBizHelper.resolvePage(shareBean);
        String rseat = platform == null ? "" : ShareUtils.getShareStatisticsKey(platform);
        return ShareDeliver.actPingback(rpage, step, rseat, t, null);
    }

    /**
     * The panel was shown; the bean may be null when a fragment was created without one.
     */
    public static void sendShareShowPingback(ShareBean shareBean) {
        stepPingback(shareBean, "share_show", null, "21").send();
    }

    public static void deliverShareStart(ShareBean shareBean, String platform) {
        stepPingback(shareBean, "share_start", platform, "20").send();
    }

    /**
     * result: 1 success, 2 failed, 3 cancel. A failure also carries the reasons the checks left,
     * which are then cleared for the next share.
     */
    public static void deliverShareResult(ShareBean shareBean, int result, String platform, String errMsg) {
        PingbackSimplified pingback = stepPingback(shareBean, "share_result", platform, "20")
                .put("result", String.valueOf(result))
                .put("errmsg", errMsg);
        if (result == 2) {
            pingback.put("fail_reason", failReason + lastFailReason);
            failReason = "";
            lastFailReason = "";
        }
        pingback.send();
    }

    /**
     * The share code of a share from another app (appRefer) and its subtype.
     */
    public static void reportShare(ShareBean shareBean, String subtype, String appRefer) {
        stepPingback(shareBean, "share_code", shareBean.getCommentUrl(), "20")
                .put("subtype", subtype)
                .put("appRefer", appRefer)
                .send();
    }
}
