/*
 * Sends the app's analytics pingbacks through static helpers, with the string keys callers pass as
 * field values. Most methods fill a PingbackQosLiteBean or PingbackQosBean with a type, rpage,
 * block and rseat, plus an extra, a link and ref, or one lettered parameter depending on the
 * variant. They then hand it to the MessageDelivery singleton together with the caller's context.
 * Two methods skip the bean route, build a complete URL themselves and send it through
 * Pingback.instantPingback with default parameters disabled. The push app-store method fills a
 * PushAppStoreStatistics with the IMEI, the logged-in user id and event fields chosen by PushType.
 * The class keeps no state beyond constants, so its methods can be called in any order.
 */
package org.velreren.android.video;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.video.popup.MsgPingback;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.deliver.exbean.PingbackQosBean;
import org.velreren.video.module.deliver.exbean.PingbackQosLiteBean;
import org.velreren.video.module.deliver.exbean.PushAppStoreStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

public class PingbackTool {
    private static final String TAG = "PingbackTool";
    /**
     * Keys for callers to pass as pingback field values; within this class only PINGBACK_TYPE_20
     * and TAG are referenced, and the push method repeats the values of ARRIVE_PUSH and
     * PUSH_051228 as literals rather than using the constants.
     */
    public static final String IMEI_PERMISSION_ACCEPT = "IMEI_permissions_accept";
    public static final String IMEI_PERMISSION_REJECT = "IMEI_permissions_reject";
    public static final String IMEI_PERMISSION_REJPERM = "IMEI_permissions_rejperm";

    public static final String NEARBY_GPS             = "nearby_GPS";
    public static final String NEARBY_GPS_ACCEPT      = "nearby_GPS_accept";
    public static final String NEARBY_GPS_REJECT      = "nearby_GPS_reject";
    public static final String NEARBY_GPS_REJPERM     = "nearby_GPS_rejperm";

    public static final String STAGE_OFFLINE          = "stage_offline";
    public static final String STAGE_ACCEPT           = "stage_accept";
    public static final String STAGE_REJECT           = "stage_reject";
    public static final String STAGE_REJPERM          = "stage_ rejperm";
    public static final String STAGE_MY_QR            = "stage_my_QR";
    public static final String STAGE_SET_ACCOUNT      = "stage_set_accou";
    public static final String STAGE_ACCOUNT_INFO     = "stage_accou_infro";
    public static final String STAGE_MY_UPLOAD        = "stage_my_upload";
    public static final String FRONT_UPLOAD           = "front_upload";
    public static final String FRONT_SCAN           = "front_scan";


    public static final String PP_BUY_EQUIPMENT       = "ppbuyeqpmnt";


    public static final String CAMERA_ACCEPT          = "camera_accept";
    public static final String CAMERA_REJECT          = "camera_reject";
    public static final String CAMERA_REJPERM         = "camera_rejperm";

    public static final String PUSH_051228            = "051228_push";
    public static final String ARRIVE_PUSH            = "arrivpush";
    public static final String VIP_HOME_SUGGEST       = "vip_home.suggest";
    public static final String COUPON_NOTICE          = "coupon_notice";
    /**
     * Pingback type sent as the type of every permission pingback built by sendPermissionPingback.
     */
    public static final String PINGBACK_TYPE_20  = "20";

    public static final String COUPON_NOTICE_USE  = "coupon_notice_use";

    public static final String COUPON_NOTICE_CLOSE    = "coupon_notice_close";
    public static final String PINGBACK_TYPE_21  = "21";

    public static final String LIVE_CENTER = "live_center";
    public static final String START_ON = "start_on";

    public static final String PPS_HOME = "pps_home";
    public static final String CATEGORY_HOME_CID_34 = "category_home_cid_34";
    public static final String IMEI_SHOW = "IMEI_show";

    public static final String TOP_NAVIGATION = "top_navigation";
    public static final String TOP_NAVIGATION_BAR = "top_navigation_bar";
    public static final String NAVIGATION_DOWNLOAD_RED = "navigation_downloadred";
    public static final String NAVIGATION_DOWNLOAD_NO_RED = "navigation_downloadnored";
    public static final String SMALLVIDEO_PAISHE = "smallvideo_paishe";

    public static final String TOP_NAVIGATION_PLUS = "top_navigation_plus";
    public static final String TOP_NAVIGATION_SCAN = "top_navigation_saoyisao";
    public static final String TOP_NAVIGATION_WP = "top_navigation_wp";
    public static final String TOP_NAVIGATION_UPLOAD = "top_navigation_upload";
    public static final String TOP_NAVIGATION_ADD_LIVE = "top_navigation_add_live";
    public static final String IMAGE_SEARCH_CLICK = "image_search_click";
    public static final String TOP_NAVIGATION_SEARCH = "top_navigation_search";
    public static final String TOP_NAVIGATION_PLAYRECORD = "top_navigation_playrecord";
    public static final String TOP_NAVIGATION_DOWNLOAD = "top_navigation_download";
    public static final String TOP_PLUS_CHUANPIAN = "top_plus_chuanpian";

    public static final String TOP_NAVIGATION_LIVECENTER_LIVE = "top_navigation_livecenter_live";
    public static final String SMALLVIDEO_PAISHE_ALT = "smallvideo_paishe";
    public static final String LIVECHANNEL_WYZB_WL = "livechannel_wyzb_wl";
    public static final String LIVECHANNEL_WYZB = "livechannel_wyzb";
    /**
     * Chooses which event fields sendPushAppstorActivityPingback fills: ARRIVE sets only the event
     * type, SHOW adds page and block ids, and CLICK also changes the event type and adds a source.
     */
    public enum PushType {
        ARRIVE, SHOW, CLICK
    }
    /**
     * Both deliver overloads forward to the same MessageDelivery singleton; they differ only in
     * the bean type, so the lite and full beans reach delivery through separate entry points.
     */
    public static void deliver(Context context, PingbackQosLiteBean bean) {
        MessageDelivery.getInstance().deliver(context, bean);
    }

    public static void deliverSimple(Context context, PingbackQosBean bean) {
        MessageDelivery.getInstance().deliver(context, bean);
    }


    /**
     * The s2 value is "push_topstar_" followed by the decimal position, so pos 3 sends
     * s2=push_topstar_3 and a negative pos such as -2 sends push_topstar_-2; the rest of the URL
     * is fixed.
     */
    public static void sendPushTopstarPingback(int pos) {
        StringBuilder builder = new StringBuilder();
        builder.append("push_topstar");
        builder.append("_");
        builder.append(pos);
        Pingback.instantPingback().initUrl("http://msg.pingback.example/pop?t=505231_1&s1=yunpush&s2="+ builder.toString()).disableDefaultParams().send();
    }

    public static void sendPermissionPingback(Context context, String rpage, String rseat){
        DebugLog.log(TAG, "sendPermissionPingback ,rpage=",rpage , ",rseat = ", rseat);
        // Permission pingbacks always carry type 20 and an empty block, so only rpage and rseat
        // vary between calls.
        sendPingback(context, PINGBACK_TYPE_20, rpage, "", rseat);
    }


    public static void sendPingback(Context context, String pingbackType, String rpage, String block, String rseat) {
        // Delegates with an empty extra, so the plain and extra variants produce the same bean
        // apart from that field.
        sendPingbackWithExtra(context, pingbackType, rpage, block, rseat, "");
    }


    public static void sendPingbackWithExtra(Context context, String pingbackType, String rpage, String block, String rseat, String extra) {
        // The log omits extra, so the two variants look the same in debug output.
        DebugLog.log(TAG, "sendPingback,t=",pingbackType, ",rpage=",rpage , ",block = ", block, ",rseat = ", rseat);
        PingbackQosLiteBean bean = new PingbackQosLiteBean();
        bean.pingbackType = pingbackType;
        bean.rpage = rpage;
        bean.block = block;
        bean.rseat = rseat;
        bean.extra = extra;
        deliver(context, bean);

    }

    /**
     * Sets link and ref but not extra, so extra keeps whatever value the bean starts with.
     */
    public static void sendPingbackWithLinkAndRef(Context context, String pingbackType, String rpage, String block, String rseat, String link, String ref) {
        DebugLog.log(TAG, "sendPingback,t=",pingbackType, ",rpage=",rpage , ",block = ", block, ",rseat = ", rseat);
        PingbackQosLiteBean bean = new PingbackQosLiteBean();
        bean.pingbackType = pingbackType;
        bean.rpage = rpage;
        bean.block = block;
        bean.rseat = rseat;
        bean.link = link;
        bean.ref = ref;
        deliver(context, bean);

    }

    /**
     * This and the four senders that follow each set exactly one lettered parameter on top of the
     * common four fields and, unlike the variants above, write no debug log.
     */
    public static void sendPingbackWithV(Context context, String pingbackType, String rpage, String block, String rseat,  String paramV) {
        PingbackQosLiteBean bean = new PingbackQosLiteBean();
        bean.pingbackType = pingbackType;
        bean.rpage = rpage;
        bean.block = block;
        bean.rseat = rseat;
        bean.paramV = paramV;
        deliver(context, bean);
    }

    /**
     * Same as the V variant, except the value goes into paramT.
     */
    public static void sendPingbackWithT(Context context, String pingbackType, String rpage, String block, String rseat,  String paramT) {
        PingbackQosLiteBean bean = new PingbackQosLiteBean();
        bean.pingbackType = pingbackType;
        bean.rpage = rpage;
        bean.block = block;
        bean.rseat = rseat;
        bean.paramT = paramT;
        deliver(context, bean);
    }

    /**
     * Same as the V variant, except the value goes into paramM.
     */
    public static void sendPingbackWithM(Context context, String pingbackType, String rpage, String block, String rseat,  String paramM) {
        PingbackQosLiteBean bean = new PingbackQosLiteBean();
        bean.pingbackType = pingbackType;
        bean.rpage = rpage;
        bean.block = block;
        bean.rseat = rseat;
        bean.paramM = paramM;
        deliver(context, bean);
    }

    /**
     * Same as the V variant, except the value goes into paramK.
     */
    public static void sendPingbackWithK(Context context, String pingbackType, String rpage, String block, String rseat,  String paramK) {
        PingbackQosLiteBean bean = new PingbackQosLiteBean();
        bean.pingbackType = pingbackType;
        bean.rpage = rpage;
        bean.block = block;
        bean.rseat = rseat;
        bean.paramK = paramK;
        deliver(context, bean);
    }

    /**
     * Same as the V variant, except the value goes into paramP.
     */
    public static void sendPingbackWithP(Context context, String pingbackType, String rpage, String block, String rseat,  String paramP) {
        PingbackQosLiteBean bean = new PingbackQosLiteBean();
        bean.pingbackType = pingbackType;
        bean.rpage = rpage;
        bean.block = block;
        bean.rseat = rseat;
        bean.paramP = paramP;
        deliver(context, bean);
    }

    // Builds the act pingback URL by hand and sends it without default params
    public static void sendActPingback(Context context, String block, String rpage, String rseat, String v_fv, String t) {
        StringBuilder actUrl = new StringBuilder();
        actUrl.append("http://msg.pingback.example/v5/alt/act?");
        // The user info comes from the passport module and supplies the pu value below.
        UserInfo userInfo = (UserInfo) ModuleManager
                .getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // Only u goes through StringUtils.toParamValue; every other value, including the caller's
        // t, rseat, block, rpage and v_fv, is appended as given, without encoding.
        actUrl.append("t=").append(t);
        actUrl.append("&bstp=").append("0");
        actUrl.append("&p1=").append(PlatformUtil.getPlatformCode(context));
        actUrl.append("&u=").append(StringUtils.toParamValue(QyContext.getQiyiId(context)));
        // A user with no login response sends an empty pu rather than omitting the key.
        actUrl.append("&pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId());
        actUrl.append("&v=").append(QyContext.getClientVersion(context));
        actUrl.append("&mkey=").append(QyContext.getAppChannelKey());
        actUrl.append("&rseat=").append(rseat);
        actUrl.append("&block=").append(block);
        // position is always sent with an empty value, so the key is present but blank.
        actUrl.append("&position=");
        actUrl.append("&rpage=").append(rpage);
        // stime is taken at send time in milliseconds since the epoch, not when the event
        // happened.
        actUrl.append("&stime=").append(System.currentTimeMillis());
        actUrl.append("&de=").append(QyContext.getSid());
        actUrl.append("&hu=").append(MsgPingback.getMsgUserType());
        // qyidv2 is read with the application context, not the caller's context, unlike u above.
        actUrl.append("&qyidv2=").append(QyContext.getQiyiIdV2(QyContext.getAppContext()));
        actUrl.append("&mod=").append(MsgPingback.getMode());
        actUrl.append("&v_fv=").append(v_fv);
        // Disabling default parameters means only the keys appended above are sent.
        Pingback.instantPingback().initUrl(actUrl.toString()).disableDefaultParams().send();
    }


    public static void sendPushAppstorActivityPingback(Context context, PushType pushType, String qpId) {
        DebugLog.log(TAG, "sendPushAppstorActivityPingback  ,type = ", pushType, "qpId = ", qpId);
        PushAppStoreStatistics pushAppStoreStatistics = new PushAppStoreStatistics();
        pushAppStoreStatistics.qpId = qpId;
        // The IMEI is read from the caller's context before the user lookup, so it is filled for
        // every push type.
        pushAppStoreStatistics.imei = QyContext.getIMEI(context);

        UserInfo userInfo = (UserInfo) ModuleManager
                .getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));

        // Both the user info and its login response may be null; in either case userId stays unset
        // instead of being filled with an empty string.
        if(userInfo !=  null) {
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            if(loginResponse != null) {
                pushAppStoreStatistics.userId = loginResponse.getUserId();
            }
        }
        // A null pushType throws NullPointerException at this enum switch, after the IMEI and user
        // lookups have already run.
        switch (pushType) {
            case ARRIVE:
                pushAppStoreStatistics.eventType = "arrivpush";
                break;
            case SHOW:
                // SHOW reuses the arrival event type and is told apart from ARRIVE only by its
                // page and block ids.
                pushAppStoreStatistics.eventType = "arrivpush";
                pushAppStoreStatistics.pageId = "051228_push";
                pushAppStoreStatistics.blockId = "051228_push";
                break;
            case CLICK:
                // CLICK is the only case that sets a source and the only one whose event type is
                // not the arrival value.
                pushAppStoreStatistics.eventType = "click";
                pushAppStoreStatistics.pageId = "051228_push";
                pushAppStoreStatistics.blockId = "051228_push";
                pushAppStoreStatistics.source = "push";
                break;
        }

        // The statistics object goes straight to MessageDelivery rather than through deliver or
        // deliverSimple, which only accept pingback beans.
        MessageDelivery.getInstance().deliver(context, pushAppStoreStatistics);
    }

    public static void sendSimplePingback(Context context, String pingbackType, String rpage, String block, String rseat) {
        DebugLog.log(TAG, "sendPingback,t=",pingbackType, ",rpage=",rpage , ",block = ", block, ",rseat = ", rseat);
        // Uses the full PingbackQosBean rather than the lite one, so none of the extra, link or
        // lettered fields are set here.
        PingbackQosBean bean = new PingbackQosBean();
        bean.pingbackType = pingbackType;
        bean.rpage = rpage;
        bean.block = block;
        bean.rseat = rseat;
        deliverSimple(context, bean);
    }
}
