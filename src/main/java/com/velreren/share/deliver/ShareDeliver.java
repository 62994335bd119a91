package com.velreren.share.deliver;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.share.ShareBizHelper;
import com.velreren.share.helper.ShareUtils;

import java.util.Map;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.deliver.exbean.PingbackQosBean;
import org.velreren.video.module.deliver.exbean.ShareQosBean;

/**
 * Sends the share module's statistics: act pingbacks (type "20" click, "21" show, "22" page)
 * through PingbackSimplified, and the QoS beans through MessageDelivery.
 */
public class ShareDeliver {

    private ShareDeliver() {
    }

    static PingbackSimplified actPingback(String rpage, String block, String rseat, String t, String bstp) {
        PingbackSimplified pingback = PingbackSimplified.obtain()
                .setType(t)
                .setRpage(rpage)
                .setBlock(block)
                .setRseat(rseat);
        // Without a bstp PingbackSimplified sends its default "0".
        if (!TextUtils.isEmpty(bstp)) {
            pingback.setBstp(bstp);
        }
        return pingback;
    }

    public static void sendPingback(String rpage, String block, String rseat, String t, String bstp) {
        actPingback(rpage, block, rseat, t, bstp).send();
    }

    /**
     * A pingback about a block of the share panel, carrying the mini path and source of the share
     * it belongs to.
     */
    public static void sendShowPingback(String rpage, String block, String rseat, String t, String bstp, ShareBean shareBean) {
        actPingback(rpage, block, rseat, t, bstp)
                .put("r", shareBean.getMiniPath())
                .put("aid", shareBean.getSource())
                .send();
    }

    /**
     * The QoS record of a share being asked for, with the platform when the caller named one.
     */
    public static void deliverShare(Context context, ShareBean shareBean) {
        ShareQosBean shareQos = new ShareQosBean();
        shareQos.setPlatform(shareBean.getCommentUrl());
        MessageDelivery.getInstance().deliver(context, shareQos);
    }

    /**
     * The QoS pingback that ShareBizHelper.doShare built from the share's page, block and channel.
     */
    public static void deliverSharePingback(Context context, PingbackQosBean pingbackQos, ShareBean shareBean) {
        MessageDelivery.getInstance().deliver(context, pingbackQos);
    }

    /**
     * The click pingback of a share whose caller asked for the legacy form, with the caller's
     * extra parameters. Page and block are the ones doShare stored on the bean.
     */
    public static void deliverLegacyPingback(Map<String, String> params, ShareBean shareBean, String t, String rseat) {
        PingbackSimplified pingback = actPingback(shareBean.getTemplateId(), shareBean.getTargetUrl(), rseat, t, null);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pingback.put(entry.getKey(), entry.getValue());
        }
        pingback.send();
    }

    /**
     * A share the platform reported as done: page, block and channel are the ones doShare stored on
     * the bean.
     */
    public static void deliverShareSuccess(Context context, ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        actPingback(shareBean.getTemplateId(), shareBean.getTargetUrl(), shareBean.getQqOpenId(), "20", null)
                .put("share_result", "1")
                .send();
    }

    // Reports the course of one share: the panel shown, the share started on a platform, its result,
    // and the share code uploaded with it. Each report is an act pingback on the share's page whose
    // block names the step.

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

    private static PingbackSimplified stepPingback(ShareBean shareBean, String step, String platform, String t) {
        String rpage = shareBean == null ? "" : ShareBizHelper.resolvePage(shareBean);
        String rseat = platform == null ? "" : ShareUtils.getShareStatisticsKey(platform);
        return actPingback(rpage, step, rseat, t, null);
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
