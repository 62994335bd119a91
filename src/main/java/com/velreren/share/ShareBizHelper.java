/*
 * Static helper that turns a ShareBean into share analytics reports (pingbacks) and holds
 * process-wide share state flags. doShare resolves the rpage through resolvePage and the block
 * through resolveBlock, then writes them back onto the bean in templateId and targetUrl, and
 * writes the channel into qqOpenId. It then either sends the legacy reports built from a bundle
 * map or fills a PingbackQosBean and delivers it, followed by an optional extra report. The later
 * senders read templateId, targetUrl and qqOpenId back as rpage, block and rseat, so they depend
 * on doShare having filled those fields first. The static flags are set by callers through setters
 * and read by tryFinishShare, isRecentlyClicked and the other getters.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareThreads;
import com.velreren.share.helper.ShareToast;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.view.ShareFragment;
import com.velreren.share.view.VipShareFragment;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.pingback.PingbackWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.pingback.builder.PingbackFactory;
import org.velreren.android.pingback.contract.ActContract;
import org.velreren.android.pingback.contract.ActContract2;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.context.terminal.TerminalParam;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.deliver.exbean.PingbackQosBean;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Every member is static and the constructor throws, so all state here is shared by every caller
 * in the process.
 */
public class ShareBizHelper {
    public final static String LOG_TAG = "ShareBizHelper----> ";

    /**
     * Only changed through setShareInProgress; no method in this class sets or clears it on its
     * own.
     */
    private static boolean shareInProgress = false;
    /**
     * Set by callers and cleared by onShareClosed.
     */
    private static boolean pendingResult;

    /**
     * Compared with the current time in isRecentlyClicked; until a caller sets it, it is 0, so the
     * check is false.
     */
    private static long lastClickTime;
    private static final long CLICK_INTERVAL_MS = 1000L;

    /**
     * tryFinishShare resumes the player only when both this and infoLoaded are true;
     * resetShareState sets this to true.
     */
    private static boolean panelVisible;
    private static boolean infoLoaded;

    public static String lastShareFrom;
    /**
     * lastRpage and lastBlock hold the values resolved by the latest doShare call that got past
     * the initialization check, even if that call later returns at the default switch branch.
     */
    public static String lastRpage;

    public static String lastBlock;
    public static boolean shareEnabled;

    /**
     * Throwing here means even reflective instantiation fails.
     */
    private ShareBizHelper() {
        throw new IllegalAccessError("Utility class");
    }

    public static boolean isShareInProgress() {
        return shareInProgress;
    }

    /**
     * Returns false when the delegate is not initialized or when commentUrl names one of four
     * excluded channels; otherwise isPublic decides. A null bean throws NullPointerException once
     * the delegate is initialized.
     */
    public static boolean shouldUseSdkShare(ShareBean shareBean) {
        if (!ShareDelegate.getInstance().isInitialized()) {
            return false;
        }

        if ("chatroom".equals(shareBean.getCommentUrl()) ||
                "poster".equals(shareBean.getCommentUrl()) ||
                "share_collect".equals(shareBean.getCommentUrl()) ||
                "report".equals(shareBean.getCommentUrl())) {
            return false;
        }
        return shareBean.isPublic();
    }

    /**
     * Sends one extra report only when the bundle holds a map under key_extra_pingback. Each map
     * entry becomes a parameter, and rpage, block and rseat come from the bean fields that doShare
     * set just before.
     */
    private static void sendExtraPingback(ShareBean bean, String shareType) {
        if (bean == null) {
            return;
        }

        if (bean.getSourceBundle() == null ||
                bean.getSourceBundle().getSerializable("key_extra_pingback") == null) {
            return;
        }

        // An object stored under this key that is not a Map causes a ClassCastException here.
        Map<String, String> shareCallBackMap = (Map<String, String>) bean.getSourceBundle().getSerializable("key_extra_pingback");
        if (shareCallBackMap == null) {
            return;
        }
        //处理分享的状态
        ActContract activityContract = ActContract.obtain();
        //添加额外的参数
        for (Map.Entry<String, String> entry : shareCallBackMap.entrySet()) {
            activityContract.addParam(entry.getKey(), entry.getValue());
        }
        activityContract.setRpage(bean.getTemplateId());
        activityContract.setBlock(bean.getTargetUrl());
        activityContract.setRseat(bean.getQqOpenId());
        activityContract.setType(shareType);
        activityContract.send();
    }

    /**
     * Type "20" is the code used for click reports; sendShowPingback uses "21" and
     * sendPagePingback uses "22", all through sendPingbackRaw.
     */
    public static void sendSharePingback(String rPage, String block, String rseat) {
        sendPingbackRaw("20", rPage, block, rseat);
    }

    public static void sendPingbackRaw(String type, String rPage, String block, String rseat) {
        PingbackSimplified.obtain()
                .setType(type)
                .setBlock(block)
                .setRpage(rPage)
                .setRseat(rseat)
                .send();
    }

    /**
     * Same as doShare with no channel name.
     */
    public static void share(ShareBean bean, int result) {
        doShare(bean, result, null);
    }

    /**
     * shareActType 0 reports the panel show: type "21", and the block is forced to share_panel.
     * Type 1 is a channel click with type "20". Types 2, 3 and 4 also use "20" but replace the
     * channel with share_cancel. Any other value returns after the bean has already been changed,
     * so no report is sent.
     */
    public static void doShare(ShareBean shareBean, int shareActType, String channelName) {
        //分享不可用时，直接回传给业务层
        if (!ShareDelegate.getInstance().isInitialized()) {
            // When the module is not initialized, only the wrapper report is sent, and the bean is
            // left untouched.
            PingbackWrapper.sendPingbackData(shareActType, channelName);
            return;
        }
        // 先构建PingbackQosBean，因为构建的rpage、block、channel字段需要回传给bean
        PingbackQosBean pingbackQosBean = new PingbackQosBean();
        pingbackQosBean.rpage = resolvePage(shareBean);
        // In debug builds only, a toast warns that the caller passed no rpage.
        if(DebugLogWrapper.isDebug() && (StringUtils.isEmpty(pingbackQosBean.rpage)
                || "undefinition_page".equals(pingbackQosBean.rpage))){
            ShareToast.showTextToast(QyContext.getAppContext(), "需要传递 rpage 值给分享");
        }
        lastRpage = pingbackQosBean.rpage;
        // Writing the resolved values back makes later resolvePage and resolveBlock calls on the
        // same bean return them unchanged, because both methods prefer non-empty templateId and
        // targetUrl.
        shareBean.setTemplateId(pingbackQosBean.rpage);
        pingbackQosBean.block = resolveBlock(shareBean, pingbackQosBean.rpage);
        lastBlock = pingbackQosBean.block;
        shareBean.setTargetUrl(pingbackQosBean.block);
        pingbackQosBean.channel = channelName;
        switch (shareActType) {
            case 0:
                // The bean's targetUrl keeps the resolved block; only the QoS report uses
                // share_panel. For example, on rpage full_ply the bean holds bofangqi2 while the
                // report sends share_panel.
                pingbackQosBean.block = "share_panel";
                pingbackQosBean.type = "21";
                break;
            case 1:
                pingbackQosBean.type = "20";
                break;
            case 2:
            case 3:
            case 4:
                pingbackQosBean.channel = "share_cancel";
                pingbackQosBean.type = "20";
                break;
            default:
                return;
        }

        // 处理webview 和 全集分享
        if ("webview".equals(pingbackQosBean.rpage)) {
            pingbackQosBean.url = shareBean.getUrl();
            if("20".equals(pingbackQosBean.type) && "21_2".equals(shareBean.getSubtitle())){
                pingbackQosBean.block = "inpage";
            }
        } else if ("special_playlist".equals(pingbackQosBean.rpage)) {
            pingbackQosBean.url = shareBean.getVideoUrl();
        }
        // Version "1", or shareAction 0 or 5, adds the mini program path, content and request code
        // (as position) to the report.
        if ("1".equals(shareBean.getVersion()) || shareBean.getShareAction() == 0 || shareBean.getShareAction() == 5) {
            pingbackQosBean.miniPath = shareBean.getMiniPath();
            pingbackQosBean.content = shareBean.getContent();
            pingbackQosBean.position = String.valueOf(shareBean.getRequestCode());
        }
        //保存到实体类
        shareBean.setQqOpenId(pingbackQosBean.channel);


        // fillExtraParams may overwrite this value from the bundle key bstp.
        pingbackQosBean.bstp = shareBean.getQrUrl();

        //获取额外的回传参数
        Bundle bundle = shareBean.getSourceBundle();
        // The legacy path and the QoS delivery are exclusive; the extra report at the end is sent
        // in both cases.
        if ((bundle != null) && bundle.containsKey("key_extra_pingback_legacy")) {
            sendLegacyPingback(shareBean, pingbackQosBean.type);
        } else {
            fillExtraParams(shareBean, pingbackQosBean, shareActType);
            ShareDeliver.deliverSharePingback(QyContext.getAppContext(), pingbackQosBean, shareBean);
        }
        sendExtraPingback(shareBean, pingbackQosBean.type);

    }

    /**
     * 分享回传处理
     *
     * @param shareType 分享类型
     */
    private static void sendLegacyPingback(ShareBean bean, String shareType) {
        if (bean == null) {
            return;
        }
        Bundle bundle = bean.getSourceBundle();
        if (bundle == null) {
            return;
        }
        Map<String, String> shareCallBackMap = (Map<String, String>) bundle.getSerializable("key_extra_pingback_legacy");
        if (shareCallBackMap == null) {
            return;
        }
        //额外回传信息
        shareCallBackMap.put("term", TerminalParam.buildParams(null));
        shareCallBackMap.put("r", bean.getMiniPath());
        shareCallBackMap.put("aid", bean.getSource());
        // 处理分享的状态
        ActContract2 activityContract2 = ActContract2.obtain();
        //添加额外的参数
        for (Map.Entry<String, String> entry : shareCallBackMap.entrySet()) {
            activityContract2.addParam(entry.getKey(), entry.getValue());
        }
        activityContract2.setRpage(bean.getTemplateId());
        activityContract2.setBlock(bean.getTargetUrl());
        activityContract2.setRseat(bean.getQqOpenId());
        activityContract2.setType(shareType);
        activityContract2.send();

        ShareDeliver.deliverLegacyPingback(shareCallBackMap, bean, shareType, bean.getQqOpenId());

        PingbackFactory.createActClickPingback(shareType,
                bean.getTemplateId(),
                bean.getTargetUrl(),
                bean.getQqOpenId(),
                shareCallBackMap).send();
    }

    /**
     * 面板可见且信息已加载时，通知播放器恢复。
     */
    public static void tryFinishShare() {
        // Both flags are set from outside; after resetShareState, only infoLoaded decides.
        if (panelVisible && infoLoaded) {
            ShareUtils.notifyPlayerResume();
        }
    }

    public static void sendShowPingback(String rPage, String blockName) {
        sendPingbackRaw("21", rPage, blockName, "");
    }

    public static void sendPagePingback(String rPage) {
        sendPingbackRaw("22", rPage, "", "");
    }

    public static void setPendingResult(boolean pendingResult) {
        ShareBizHelper.pendingResult = pendingResult;
    }

    public static void setInfoLoaded(boolean infoLoaded) {
        ShareBizHelper.infoLoaded = infoLoaded;
    }

    public static void setLastClickTime(long lastClickTime) {
        ShareBizHelper.lastClickTime = lastClickTime;
    }

    public static void setShareEnabled(boolean shareEnabled) {
        ShareBizHelper.shareEnabled = shareEnabled;
    }

    public static void setShareInProgress(boolean shareInProgress) {
        ShareBizHelper.shareInProgress = shareInProgress;
    }

    /**
     * Marks the panel visible before tryFinishShare, so the player resumes as soon as info is
     * loaded.
     */
    public static void resetShareState() {
        setPanelVisible(true);
        tryFinishShare();
    }

    public static void setPanelVisible(boolean panelVisible) {
        ShareBizHelper.panelVisible = panelVisible;
    }

    /**
     * Types 2 and 3 pass through unchanged. Any other type, such as 1 from onWechatShareResult on
     * success, is kept only when compareVersion ranks 6.7.2 above the installed version name of
     * the looked-up package; otherwise it becomes 4 before the toast.
     */
    private static void launchWechatShare(ShareBean bean, int type) {

        // 类型不是 2、3 时，按微信版本决定提示类型
        if (type != 2 && type != 3) {
            String wechatVerName = AppUtils.getAppVersionName(QyContext.getAppContext(), "com.tencent.mm");
            DebugLogWrapper.log(LOG_TAG, "wechat version is : ", wechatVerName);
            if (StringUtils.compareVersion("6.7.2", wechatVerName) > 0) {
                ShareToast.showShareResultToast(QyContext.getAppContext(), bean, type);
            } else {
                type = 4;
                ShareToast.showShareResultToast(QyContext.getAppContext(), bean, type);
            }
        } else {
            ShareToast.showShareResultToast(QyContext.getAppContext(), bean, type);
        }
    }


    /**
     * Returns a one-entry map {vfm: value} when the bundle string share_new_vfm is not blank, and
     * null rather than an empty map otherwise, so callers must check for null.
     */
    public static LinkedHashMap<String, String> buildVfmMap(ShareBean shareBean) {
        // <外部接入vfm数据>
        String externalDataPassIn = "";
        if (shareBean != null &&
                shareBean.getSourceBundle() != null &&
                !ShareUtils.isBlank(shareBean.getSourceBundle().getString("share_new_vfm"))) {
            externalDataPassIn = shareBean.getSourceBundle().getString("share_new_vfm");
        }
        if (!ShareUtils.isBlank(externalDataPassIn)) {
            LinkedHashMap<String, String> shareCallBackMap = new LinkedHashMap<>();
            shareCallBackMap.put("vfm", externalDataPassIn);
            return shareCallBackMap;
        }
        return null;
    }


    public static void runAsync(Runnable task) {
        ShareThreads.runInBackground(task);
    }


    /**
     * A null context returns with no toast, but a null shareBean throws. A blank login hint falls
     * back to the default string resource.
     */
    public static void showBlockTips(Context context, ShareBean shareBean) {
        if (context == null) {
            return;
        }
        String tip = shareBean.getLoginHint();
        if (ShareUtils.isBlank(tip)) {
            tip = context.getString(R.string.share_block_tips_default_msg);
        }
        ShareToast.showTextToast(context, tip);
    }

    /**
     * Encrypts with AES/CBC/PKCS7Padding, using a key and IV built from string constants in the
     * platform default charset. It then Base64-encodes the result with flag 2 (NO_WRAP, no line
     * breaks) and URL-encodes it, because Base64 output can contain +, / and =. Every checked
     * exception is logged and turns into an empty string, so an empty result means failure.
     */
    private static String encryptAes(String value) {
        SecretKeySpec sks;
        Cipher cipher;
        String keyStr = "YOUR_AES_KEY_16B";
        sks = new SecretKeySpec(keyStr.getBytes(), "AES");
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException e) {
            ShareUtils.logThrowable(e);
            return "";
        } catch (NoSuchPaddingException e) {
            ShareUtils.logThrowable(e);
            return "";
        }
        // CBC requires a 16-byte IV; any other length makes init throw, and the method returns an
        // empty string.
        IvParameterSpec iv = new IvParameterSpec("39c4172793a17c61".getBytes());
        try {
            cipher.init(Cipher.ENCRYPT_MODE, sks, iv);
        } catch (InvalidAlgorithmParameterException e) {
            ShareUtils.logThrowable(e);
            return "";
        } catch (InvalidKeyException e) {
            ShareUtils.logThrowable(e);
            return "";
        }
        byte[] cipherText;
        try {
            cipherText = cipher.doFinal(value.getBytes());
        } catch (BadPaddingException e) {
            ShareUtils.logThrowable(e);
            return "";
        } catch (IllegalBlockSizeException e) {
            ShareUtils.logThrowable(e);
            return "";
        }
        String encrypt = Base64.encodeToString(cipherText, 2);

        String finalEncrypt;
        try {
            finalEncrypt = URLEncoder.encode(encrypt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ShareUtils.logThrowable(e);
            return "";
        }
        return finalEncrypt;
    }

    /**
     * Clears the pending flag, closes the panel activity, and only then marks the panel visible so
     * the player can resume.
     */
    public static void onShareClosed(Context context) {
        setPendingResult(false);
        finishSharePanel(context);
        resetShareState();
    }

    /**
     * 关闭分享面板.
     */
    public static void finishSharePanel(Context context) {
        // Only a SharePanelActivity context is finished; the panel reference is cleared for any
        // context, including null.
        if (context instanceof SharePanelActivity) {
            DebugLogWrapper.log(LOG_TAG, " finishSharePanelActivity ");
            ((Activity) context).finish();
        }
        ShareModuleBase2.clearPanelReference();
    }


    /**
     * 通过 shareBean 和 page，获取埋点block字段
     */
    public static String resolveBlock(ShareBean shareBean, String page) {
        String block = shareBean.getTargetUrl();
        if (!TextUtils.isEmpty(shareBean.getTargetUrl())) {
            block = shareBean.getTargetUrl();
        } else {
            switch (page) {
                case "full_ply":
                    block = "bofangqi2";
                    break;
                case "half_ply":
                case "paopao_tab":
                    block = blockForPaopaoType(shareBean.getMediaType());
                    break;
                case "special_playlist":
                case "webview":
                    block = "titlebar";
                    break;
                case "category_home.8196":
                case "category_home.cid_7":
                case "category_home.cid_22":
                case "category_home.cid_25":
                case "504091_findnew":
                    int panelType = shareBean.getClickIndex();
                    block = blockForPanelType(panelType);
                    break;
                case "payrlt":
                    block = "60411_shw2";
                    break;
                case "live_full_ply":
                    block = "live_bofangqi2";
                    break;
                case "live_half_ply":
                    block = "live_bofangqi1";
                    break;
                case "vip_home.vip_expired":
                case "vip_home.vip_period":
                    block = "vip_hbfx";
                    break;
                default:
                    block = "undefinition_block";
            }
        }
        return block;
    }

    /**
     * 页面展示埋点 rpage.
     */
    public static String resolvePage(ShareBean shareBean) {
        String rPage;
        if (!StringUtils.isEmpty(shareBean.getTemplateId())) {
            rPage = shareBean.getTemplateId();
        } else if ("1".equals(shareBean.getVersion()) || "2202_3".equals(shareBean.getTag())
                || ("2202_3".equals(shareBean.getSubtitle()))) {
            rPage = resolveFullOrHalfPage(shareBean.isNeedWatermark());
        } else if ("6".equals(shareBean.getVersion())) {
            rPage = "special_playlist";
        } else {
            rPage = "undefinition_page";
        }
        return rPage;
    }

    public static IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static Fragment createShareFragment(ShareBean shareBean, boolean isUseHorizontalShare) {
        if (isUseHorizontalShare) {
            return ShareFragment.newInstance(shareBean, true);
        } else {
            return VipShareFragment.newInstance(shareBean, false, false);
        }
    }

    /**
     * result is doShare's shareActType. Only for 1 does it copy the recommend r_* fields and
     * isplay. The recommend branch can also replace rpage, block, content, position and bstp from
     * the bundle. That happens after doShare wrote the bean, so the bean keeps the resolved values
     * while the delivered report carries the bundle values.
     */
    private static void fillExtraParams(ShareBean shareBean, PingbackQosBean pingbackQosBean, int result) {
        Bundle bundle = shareBean.getSourceBundle();
        pingbackQosBean.setMiniPath(shareBean.getMiniPath());
        pingbackQosBean.setTerm(TerminalParam.buildParams(null));
        pingbackQosBean.source = shareBean.getSource();

        if (bundle != null) {
            pingbackQosBean.setEid(bundle.getString("eid"));
            pingbackQosBean.setMcnt(bundle.getString("mcnt"));
            // p2 defaults to an empty string when absent, while the other keys give null.
            pingbackQosBean.setP2(bundle.getString("p2", ""));
            if (result == 1) {
                if ("recommend".equals(bundle.getString("share_from"))) {
                    pingbackQosBean.setREventId(bundle.getString("r_eventid"));
                    pingbackQosBean.setRBkt(bundle.getString("r_bkt"));
                    pingbackQosBean.setRArea(bundle.getString("r_area"));
                    pingbackQosBean.setRRank(bundle.getString("r_rank"));
                    pingbackQosBean.setRExt(bundle.getString("r_ext"));
                    pingbackQosBean.setRTvid(bundle.getString("r_tvid"));
                    pingbackQosBean.setRFeedId(bundle.getString("r_feedid"));
                    pingbackQosBean.setRSource(bundle.getString("r_source"));
                    pingbackQosBean.setRUsract(bundle.getString("r_usract"));
                    pingbackQosBean.setRType(bundle.getString("r_type"));
                    pingbackQosBean.setCRtype(bundle.getString("c_rtype"));
                    pingbackQosBean.setRAid(bundle.getString("r_aid"));
                    pingbackQosBean.setRCid(bundle.getString("r_cid"));
                    pingbackQosBean.setRTcid(bundle.getString("r_tcid"));
                    if (bundle.containsKey("rpage"))
                        pingbackQosBean.rpage = bundle.getString("rpage");
                    if (bundle.containsKey("block"))
                        pingbackQosBean.block = bundle.getString("block");
                    if (bundle.containsKey("c1"))
                        pingbackQosBean.content = bundle.getString("c1");
                    if (bundle.containsKey("position"))
                        pingbackQosBean.position = bundle.getString("position");
                    if (bundle.containsKey("bstp"))
                        pingbackQosBean.bstp = bundle.getString("bstp");
                }
                if (bundle.containsKey("isplay"))
                    pingbackQosBean.setIsplay(bundle.getString("isplay"));
            }
        }
    }


    public static String getUserIcon() {
        return getPassportApi().getUserIcon();
    }

    public static String getUserName() {
        return getPassportApi().getUserName();
    }

    /**
     * Asks the player module whether playback is live; a null reply would fail when unboxed. The
     * watermark flag picks full or half, and live adds the live_ prefix. For example, true with
     * not live gives full_ply.
     */
    private static String resolveFullOrHalfPage(boolean isShowWatermarks) {
        PlayerExBean playerExBean = PlayerExBean.obtain(815);
        boolean isLive = (boolean) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayerModule().getDataFromModule(playerExBean);
        if (isShowWatermarks) {
            if (isLive) {
                return "live_full_ply";
            }
            return "full_ply";
        } else {
            if (isLive) {
                return "live_half_ply";
            }
            return "half_ply";
        }
    }

    /**
     * 微信分享回调
     */
    public static void onWechatShareResult(int code, String msg) {
        int wxRet;

        ShareResultTransfer shareResultTransfer = ShareResultTransfer.getInstance();
        ShareBean shareBean = shareResultTransfer.getShareBean();

        switch (code) {
            case 0:
                wxRet = 1;
                ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), shareResultTransfer.getShareBean());
                launchWechatShare(shareBean, 1);
                break;
            case -2:
                wxRet = 3;
                launchWechatShare(shareBean, 3);
                break;
            default:
                wxRet = 2;
                launchWechatShare(shareBean, 2);
                break;
        }

        shareResultTransfer.finishWithCodeMessage(wxRet, msg);
        resetShareState();

        //微信分享结果回调（成功、失败、取消）
        Intent wxShareIntent = new Intent();
        wxShareIntent.setAction("com.iqiyi.action.ACTION_WEIXIN_SHARE_RESULT");
        wxShareIntent.putExtra("wx_share_res", code == 0 ? 1 : code == -2 ? 2 : 0);
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).sendBroadcast(wxShareIntent);
    }

    /**
     * True only for channel type "20" with one of the eight listed share types, which include the
     * weibo, qq, zhifubao, link and poster types as well.
     */
    public static boolean isWechatShareChannel(String shareType, String channelType) {
        if (!"20".equals(channelType)) {
            return false;
        }
        return "share_wechat_friend".equals(shareType) || "share_wechat_circle".equals(shareType) || "share_weibo".equals(shareType)
                || "share_qq_friend".equals(shareType) || "share_qq_zone".equals(shareType) || "share_zhifubao".equals(shareType)
                || "share_link".equals(shareType) || "generate_poster".equals(shareType);
    }

    /**
     * 判断是否需要展示二维码.
     */
    public static boolean shouldShowShareCode(ShareBean shareBean) {
        // Every check must pass. The preference SHARE_CODE_ENABLE defaults to true when unset, and
        // an empty linkPage or one containing _psc disables the code.
        if (!ShareDelegate.getInstance().isInitialized()) {
            return false;
        }
        // 以下分享不展示二维码
        if ("chatroom".equals(shareBean.getCommentUrl()) ||
                "poster".equals(shareBean.getCommentUrl()) ||
                "share_collect".equals(shareBean.getCommentUrl()) ||
                "report".equals(shareBean.getCommentUrl())) {
            return false;
        }
        if (!PreferenceUtils.getBoolean(QyContext.getAppContext(), "SHARE_CODE_ENABLE", true)) {
            return false;
        }
        if (StringUtils.isEmpty(shareBean.getLinkPage()) || shareBean.getLinkPage().contains("_psc")) {
            return false;
        }
        return true;
    }

    /**
     * 判断当前渠道是否在支持列表中。
     */
    public static boolean isSupportedShareChannel(ShareBean shareBean) {
        // False unless needLogin is set and commentUrl is one of the nine listed channel values.
        if (!shareBean.isNeedLogin()) {
            return false;
        }
        String commentUrl = shareBean.getCommentUrl();
        if (ShareUtils.isBlank(commentUrl)) {
            return false;
        }

        switch (commentUrl) {
            case "wechat":
            case "wechatpyq":
            case "qq":
            case "qqsp":
            case "zfb":
            case "xlwb":
            case "paopao":
            case "link":
            case "poster":
                return true;
            default:
                return false;
        }
    }

    /**
     * sourcePage must be JSON with non-blank command_url, command_content and business, and the
     * added channel list must contain commentUrl. For wechat or wechatpyq, the app must also be
     * installed. Unparseable JSON logs and returns false.
     */
    public static boolean shouldShowCommand(ShareBean shareBean) {
        if (shareBean == null || TextUtils.isEmpty(shareBean.getCommentUrl())) {
            return false;
        }

        String commandJson = shareBean.getSourcePage();
        DebugLogWrapper.log(LOG_TAG, "command Json is : " + commandJson);
        if (ShareUtils.isBlank(commandJson)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(commandJson);
            if (ShareUtils.isBlank(JsonUtils.readString(jsonObject, "command_url"))) {
                DebugLogWrapper.log(LOG_TAG, " commman url is empty ,so return false");
                return false;
            }
            if (ShareUtils.isBlank(JsonUtils.readString(jsonObject, "command_content"))) {
                DebugLogWrapper.log(LOG_TAG, " dialogContent is empty ,so return false");
                return false;
            }
            if (ShareUtils.isBlank(JsonUtils.readString(jsonObject, "business"))) {
                DebugLogWrapper.log(LOG_TAG, " business is empty ,so return false");
                return false;
            }

            List<String> channelList = shareBean.getAddedChannels();
            if (CollectionUtils.isEmpty(channelList)) {
                return false;
            }
            if (!channelList.contains(shareBean.getCommentUrl())) {
                return false;
            }

            // 微信渠道需要已安装微信
            boolean rlt = true;
            if ("wechat".equals(shareBean.getCommentUrl()) || "wechatpyq".equals(shareBean.getCommentUrl())) {
                rlt = ShareUtils.isWechatInstalled(QyContext.getAppContext());
            }
            return rlt;

        } catch (JSONException e) {
            ExceptionUtils.logException(e);
            return false;
        }

    }

    public static boolean isPendingResult() {
        return pendingResult;
    }

    /**
     * Example: lastClickTime 10000 and now 10800 give 800 < 1000, so true. A clock moved backwards
     * gives a negative difference, which is also true.
     */
    public static boolean isRecentlyClicked() {
        return System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS;
    }

    /**
     * True only when templateKey is one of the five player or feed source keys.
     */
    public static boolean isFromPlayerSource(ShareBean shareBean) {
        String sourceFrom = shareBean.getTemplateKey();
        if (TextUtils.isEmpty(sourceFrom)) {
            return false;
        }
        switch (sourceFrom) {
            case "from_hot_second":
            case "from_hot_feed":
            case "from_short_video":
            case "from_full_player":
            case "from_half_player":
                return true;
            default:
                return false;
        }
    }

    public static boolean isShareEnabled() {
        return shareEnabled;
    }

    public static String getEmptyText() {
        return "";
    }

    /**
     * Maps clickIndex 0, 1 and 2 to block names; any other value gives undefinition_block.
     */
    private static String blockForPanelType(int panelType) {
        String block;
        switch (panelType) {
            case 0:
                block = "sharepanel";
                break;
            case 1:
                block = "sharere";
                break;
            case 2:
                block = "fullscreen";
                break;
            default:
                block = "undefinition_block";
                break;
        }
        return block;
    }

    /**
     * mediaType 1 and 2 give the paopao blocks; any other value falls back to the half-player
     * block bofangqi1.
     */
    private static String blockForPaopaoType(int mediaType) {
        String block;
        switch (mediaType) {
            case 1:
                block = "card_paopao";
                break;
            case 2:
                block = "detail_paopao";
                break;
            default:
                block = "bofangqi1";
                break;
        }
        return block;
    }
}
