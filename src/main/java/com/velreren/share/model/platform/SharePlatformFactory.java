/*
 * Maps a platform key to its share implementation and a pingback block name, then records the
 * block and calls ShareBizHelper.doShare. For a known key it also stamps the key on the bean as
 * its comment URL and on ShareResultTransfer. ShareResultTransfer needs that key to deliver a
 * result.
 */
package com.velreren.share.model.platform;

import android.os.Bundle;

import com.velreren.share.ShareBizHelper;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class SharePlatformFactory {

    public static final String TAG = "ShareFactory-->: ";

    private SharePlatformFactory() {

    }

    public static AbsSharePlatform create(ShareBean shareBean, String platForm) {
        AbsSharePlatform sc = null;
        String block = "";
        // A null key throws NullPointerException. An unknown key leaves sc null and block empty,
        // yet lastShareFrom and doShare still run and null is returned.
        switch (platForm) {
            case "paopao":
                sc = new PaoPaoShare();
                block = "share_paopao";
                break;
            case "xlwb":
                sc = new WeiboShare();
                // Only "xlwb", "wechat" and "wechatpyq" mark a share as in progress.
                ShareBizHelper.setShareInProgress(true);
                block = "share_weibo";
                break;
            case "qqsp":
                sc = new QQShare();
                block = "share_qq_zone";
                break;
            case "qq":
                sc = new QQShare();
                block = "share_qq_friend";
                break;
            case "share_collect":
                boolean collected = false;
                Bundle shareParams = shareBean.getParams();
                if (shareParams != null) {
                    // A bundle value of 1 means already collected, so the block becomes
                    // "cancel_collect"; a missing bundle counts as not collected.
                    collected = shareParams.getInt("share_has_collect") == 1;
                }
                block = collected ? "cancel_collect" : "collect";
                sc = new ShareCollectPlatform();
                break;
            case "wechat":
                sc = new WeiXinShare();
                ShareBizHelper.setShareInProgress(true);
                block = "share_wechat_friend";
                break;
            case "wechatpyq":
                sc = new WeiXinShare();
                ShareBizHelper.setShareInProgress(true);
                block = "share_wechat_circle";
                break;
            case "report":
                sc = new ReportShare();
                block = "share_report";
                break;
            case "link":
                sc = new ShareLinkPlatform();
                block = "share_link";
                break;
            case "poster":
                sc = new PosterShare();
                block = "generate_poster";
                break;
            case "zfb":
                sc = new ZfbShareModel();
                block = "share_zhifubao";
                break;
            case "chatroom":
                // The chat room entry sets the bean's target URL to a fixed click key before
                // sharing.
                shareBean.setTargetUrl("yiqikan_entrance_click");
                sc = new ShareChatRoomPlatform();
                block = "yiqikan_click";
                break;
            case "shortcut":
                sc = new ShareShortcut();
                block = "share_desktop";
                break;
            default:

                DebugLogWrapper.log(TAG, "platform is not right, see ShareBean defination");
                break;
        }
        ShareBizHelper.lastShareFrom = block;
        if (null != sc) {
            shareBean.setCommentUrl(platForm);
            // Without this, notifyResult returns early and no result reaches ShareDeliver or the
            // listeners.
            ShareResultTransfer.getInstance().setSharePlatform(platForm);
        }

        ShareBizHelper.doShare(shareBean, 1, block);
        return sc;
    }


}
