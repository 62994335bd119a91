package com.velreren.share.helper;

import com.velreren.share.ShareBizHelper;
import com.velreren.share.deliver.ShareDeliver;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * Shares count toward tasks of the Baidu account that is bound to the user's passport; each share
 * that passed its checks is reported for them.
 */
public class BaiduTaskUtils {

    private BaiduTaskUtils() {
    }

    public static void reportBaiduTaskShare(ShareBean shareBean) {
        ShareDeliver.sendPingback(ShareBizHelper.resolvePage(shareBean), "baidu_task",
                ShareUtils.getShareStatisticsKey(shareBean.getCommentUrl()), "20", null);
    }
}
