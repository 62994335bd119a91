package com.velreren.share.deliver;

import android.content.Context;
import android.text.TextUtils;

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
}
