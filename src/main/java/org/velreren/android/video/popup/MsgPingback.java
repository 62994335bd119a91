/*
 * Sends analytics pingbacks for popup and message UI events in two ways. Most methods fill a
 * PingbackQosBean with a type code t and a few fields, then hand it to MessageDelivery. The other
 * methods build a complete query-string URL by hand and pass it to sendRequest, which wraps it in
 * a PingBackTask and fires it at once through Pingback. Each hand-built URL reads the logged-in
 * user from the passport module, and several add the client version, channel key and device ids
 * from QyContext. getMsgUserType turns the user's VIP fields into a small code for the hu
 * parameter. The remaining helpers parse or build '&'-joined key=value log strings.
 */
package org.velreren.android.video.popup;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.support.PingBackTask;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.deliver.exbean.DragonQosBean;
import org.velreren.video.module.deliver.exbean.PingbackQosBean;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Holds no instance fields, only static constants. Each method builds its request from its
 * arguments and from app-wide state read through QyContext and the passport module, so calls do
 * not depend on one another or on call order.
 */
@Deprecated
public class MsgPingback {
    /**
     * Assigned in the static block below, because a final static field must be set exactly once
     * before use. It is read only as the log tag when getMsgUserType fails to parse a number.
     */
    private static final String logTag;
    /**
     * The base ends in '?', so the builders append the first parameter (t=...) directly and put
     * paramSeparator only between later pairs.
     */
    public static final String popUrl = "http://pb.host.example/pop?";
    /**
     * Prefix used by the pop URL builders for the channel key value.
     */
    public static final String mkeyParam = "mkey=";
    /**
     * sendPopupShow writes the same "popv=" text as a literal instead of using this constant; the
     * output is identical.
     */
    public static final String popvParam = "popv=";
    private static final String paramSeparator = "&";
    /**
     * Used only by sendActPingback. Its parameters are joined with literal "&" strings rather than
     * paramSeparator.
     */
    private static final String actUrl = "http://pb.host.example/v5/alt/act?";

    /**
     * Only t and rpage are set; every other bean field is left as the bean's constructor made it.
     * sendType20Page below does exactly the same.
     */
    public void sendType20Simple(String rpage) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "20";
        pingback.rpage = rpage;
        // Delivery always goes through the application context from QyContext, whatever context
        // the caller holds.
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    public void sendType20Page(String rpage) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "20";
        pingback.rpage = rpage;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Type 21 bean carrying only block and rseat.
     */
    public void sendType21Basic(Context context, String block, String rseat) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "21";
        pingback.block = block;
        pingback.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Same as sendType21Basic, except that m is stored in the bean's extraInfo field.
     */
    public void sendType21WithM(Context context, String block, String rseat, String m) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "21";
        pingback.block = block;
        pingback.rseat = rseat;
        pingback.extraInfo = m;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Type 22 bean with block as its only payload field.
     */
    public void sendType22Basic(String block) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "22";
        pingback.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Builds the whole URL here instead of delivering a bean. Only the u value passes through
     * StringUtils.encoding; every argument is appended exactly as given, so a value containing '&'
     * or '=' becomes part of the query syntax.
     */
    public void sendActPingback(String rpage, String rseat, String bstp, String position, String qpid, String block, String mcnt) {
        StringBuilder sb = new StringBuilder(actUrl);
        sb.append("t=" + "20").append("&bstp=" + bstp).append("&p1=" + PlatformUtil.getPingbackP1(QyContext.getAppContext()))
            .append("&u=" + StringUtils.encoding(QyContext.getQiyiId(QyContext.getAppContext())));
        // The passport lookup is cast to UserInfo. pu is an empty string when getLoginResponse()
        // returns null, and otherwise holds the login user id.
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // stime is the wall-clock time in milliseconds when the URL is built. hu comes from
        // getMsgUserType and mod from getMode, so both are read fresh on every call.
        sb.append("&pu=" + (info.getLoginResponse() == null ? "" : info.getLoginResponse().getUserId())).append("&mkey=" + QyContext.getAppChannelKey())
            .append("&v=" + QyContext.getClientVersion(QyContext.getAppContext()))
            .append("&rseat=" + rseat).append("&position=" + position).append("&rpage=" + rpage)
            .append("&stime=" + System.currentTimeMillis()).append("&hu=" + getMsgUserType())
            .append("&de=" + QyContext.getSid()).append("&mod=" + getMode()).append("&qpid=" + qpid)
            .append("&qyidv2=" + QyContext.getQiyiIdV2(QyContext.getAppContext()))
            .append("&block=" + block).append("&mcnt=" + mcnt);
        // sendRequest sends whatever getEventName() returns for this task, and sends nothing if
        // that is empty.
        sendRequest(PingBackTask.obtainWithParams(sb.toString(), 1, ""));
    }

    /**
     * Argument names do not all match bean fields: event_id is stored in rtag, and mcnt goes
     * through setMcnt() rather than a plain field write.
     */
    public void sendType20Extra(String block, String rpage, String stype,
                                     String event_id, String rank, String rseat,
                                     String tcid, String position, String mcnt, String s2) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "20";
        pingback.block = block;
        pingback.rpage = rpage;
        pingback.stype = stype;
        pingback.rtag = event_id;
        pingback.rank = rank;
        pingback.rseat = rseat;
        pingback.tcid = tcid;
        pingback.position = position;
        pingback.setMcnt(mcnt);
        pingback.s2 = s2;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Only block and rseat reach the bean besides t=21; the varargs are not copied. The next two
     * methods do the same.
     */
    public void sendVarargType21(Context context, String block, String rseat, String... more) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "21";
        pingback.block = block;
        pingback.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    public void sendVarargType21Alt(Context context, String block, String rseat, String... more) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "21";
        pingback.block = block;
        pingback.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    public void sendVarargType21Extra(Context context, String block, String rseat, String... more) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "21";
        pingback.block = block;
        pingback.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * The extra argument b is stored in the bean's stype field.
     */
    public void sendType21WithB(Context context, String block, String rseat, String b, String... more) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "21";
        pingback.block = block;
        pingback.rseat = rseat;
        pingback.stype = b;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Fields are shifted from what the parameter names suggest: s1 goes to rpage, v to rseat, and
     * the parameter named rseat to rtag. Callers must pass values in that positional order.
     */
    public void sendEvent20(Context context, String s1, String v, String rseat, String block, String... more) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "20";
        pingback.rpage = s1;
        pingback.rseat = v;
        pingback.rtag = rseat;
        pingback.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Same bean as sendEvent20, but here each parameter lands in the field of the same name.
     */
    public void sendEvent20Alt(Context context, String rpage, String rseat, String rtag, String block, String... more) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "20";
        pingback.rpage = rpage;
        pingback.rseat = rseat;
        pingback.rtag = rtag;
        pingback.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Same output as sendEvent20Alt.
     */
    public void sendEvent20Extra(Context context, String rpage, String rseat, String rtag, String block, String... more) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "20";
        pingback.rpage = rpage;
        pingback.rseat = rseat;
        pingback.rtag = rtag;
        pingback.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * The argument named rpage is stored as block, and cid is stored as rpage.
     */
    public void sendType20WithC(Context context, String rpage, String rseat, String cid) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "20";
        pingback.block = rpage;
        pingback.rseat = rseat;
        pingback.rpage = cid;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Same field mapping as sendType20WithC, with type 22.
     */
    public void sendType22WithC(Context context, String rpage, String rseat, String cid) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "22";
        pingback.block = rpage;
        pingback.rseat = rseat;
        pingback.rpage = cid;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Same mapping as sendType20WithC, plus tcid, with m stored in extraInfo.
     */
    public void sendType20WithM(Context context, String rpage, String rseat, String cid, String tcid, String m) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "20";
        pingback.block = rpage;
        pingback.rseat = rseat;
        pingback.rpage = cid;
        pingback.tcid = tcid;
        pingback.extraInfo = m;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Type 22 bean with block and rseat; the varargs are not copied.
     */
    public void sendVarargType22(Context context, String block, String rseat, String... more) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "22";
        pingback.block = block;
        pingback.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Type 22 bean with only block set.
     */
    public void sendType22Group(Context context, String block, String... more) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "22";
        pingback.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * s2 is written to stype here, whereas sendType20Extra writes its s2 argument to the bean's s2
     * field.
     */
    public void sendType20Extended(Context context, String rpage, String rseat, String rtag,
                                   String block, String tcid, String s2) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "20";
        pingback.rpage = rpage;
        pingback.rseat = rseat;
        pingback.rtag = rtag;
        pingback.block = block;
        pingback.tcid = tcid;
        pingback.stype = s2;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * The argument named rpage is stored as block.
     */
    public void sendType21WithE(String rpage, String rseat, String rtag) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "21";
        pingback.block = rpage;
        pingback.rseat = rseat;
        pingback.rtag = rtag;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * rpage goes to block and s2 goes to stype, the same mapping as sendType20Extended.
     */
    public void sendType21WithL(Context context, String rpage, String rseat, String tcid, String s2) {
        PingbackQosBean pingback = new PingbackQosBean();
        pingback.t = "21";
        pingback.block = rpage;
        pingback.rseat = rseat;
        pingback.tcid = tcid;
        pingback.stype = s2;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), pingback);
    }

    /**
     * Returns without sending anything when qosBean is null. The bean's getters are reused as URL
     * fields: type becomes block, error becomes msgid, id becomes rseat, status becomes mssgnumb,
     * and code becomes pos.
     */
    public void sendBlockShow(Context context, DragonQosBean qosBean) {
        if (qosBean == null) {
            return;
        }
        // This endpoint takes fixed p and p1 values and a pf chosen by ApkInfoUtil's package
        // check. The other builders ask PlatformUtil for p1 instead.
        StringBuilder sb = new StringBuilder("http://pb.host.example/b?");
        sb.append("t=" + "21").append("&bstp=" + "31_msg").append("&pf=")
                .append(ApkInfoUtil.isQiyiPackage(context) ? "2" : "202").append("&p=22").append("&p1=222")
                .append("&u=").append(StringUtils.encoding(QyContext.getQiyiId(context))).append("&pu=");
        // When getLoginResponse() is null, pu is left with an empty value.
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        sb.append(info.getLoginResponse() == null ? "" : info.getLoginResponse().getUserId());
        sb.append("&block=").append(qosBean.getType()).append("&msgid=").append(qosBean.getError()).append("&rseat=")
                .append(qosBean.getId()).append("&mssgnumb=").append(qosBean.getStatus()).append("&qyidv2=")
                .append(QyContext.getQiyiIdV2(QyContext.getAppContext())).append("&pos=").append(qosBean.getCode());

        sendRequest(PingBackTask.obtainWithParams(sb.toString(), 1, ""));
    }

    /**
     * v and popv both carry the same client version, and wallid is always sent with an empty
     * value.
     */
    public void sendPopupShow(Context context, String block) {
        StringBuilder sb = new StringBuilder(popUrl);
        sb.append("t=" + "21").append(paramSeparator).append("block=" + block)
                .append(paramSeparator).append("p1=" + PlatformUtil.getPingbackP1(context))
                .append(paramSeparator).append("u=" + StringUtils.encoding(QyContext.getQiyiId(context)))
                .append(paramSeparator);
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        sb.append("pu=" + (info.getLoginResponse() == null ? "" : info.getLoginResponse().getUserId()))
                .append(paramSeparator).append(mkeyParam + QyContext.getAppChannelKey())
                .append(paramSeparator).append("v=" + QyContext.getClientVersion(context))
                .append(paramSeparator).append("popv=" + QyContext.getClientVersion(context))
                .append(paramSeparator).append("wallid=" + "");
        sendRequest(PingBackTask.obtainWithParams(sb.toString(), 1, ""));
    }

    /**
     * s1 is always "paopop", s2 carries popType, and popty carries block_type.
     */
    public void sendPaopopShow(Context context, String block, String popType, String block_type) {
        StringBuilder sb = new StringBuilder(popUrl);
        sb.append("t=" + "21").append(paramSeparator).append("block=" + block)
                .append(paramSeparator).append("p1=" + PlatformUtil.getPingbackP1(context))
                .append(paramSeparator).append("u=" + StringUtils.encoding(QyContext.getQiyiId(context)))
                .append(paramSeparator);
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        sb.append("pu=" + (info.getLoginResponse() == null ? "" : info.getLoginResponse().getUserId()))
                .append(paramSeparator).append(mkeyParam + QyContext.getAppChannelKey())
                .append(paramSeparator).append("v=" + QyContext.getClientVersion(context))
                .append(paramSeparator).append(popvParam + QyContext.getClientVersion(context))
                .append(paramSeparator).append("s1=" + "paopop")
                .append(paramSeparator).append("s2=" + popType)
                .append(paramSeparator).append("popty=" + block_type);
        sendRequest(PingBackTask.obtainWithParams(sb.toString(), 1, ""));
    }

    /**
     * The rseat key is written with an empty value, and block_type is sent as s2 under the fixed
     * s1 of "paopop".
     */
    public void sendRseatClick(Context context, String block_type) {
        StringBuilder sb = new StringBuilder(popUrl);
        sb.append("t=" + "505231_1").append(paramSeparator).append("rseat=")
                .append(paramSeparator).append("p1=" + PlatformUtil.getPingbackP1(context))
                .append(paramSeparator).append("u=" + StringUtils.encoding(QyContext.getQiyiId(context)))
                .append(paramSeparator);
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        sb.append("pu=" + (info.getLoginResponse() == null ? "" : info.getLoginResponse().getUserId()))
                .append(paramSeparator).append(mkeyParam + QyContext.getAppChannelKey())
                .append(paramSeparator).append("v=" + QyContext.getClientVersion(context))
                .append(paramSeparator).append(popvParam + QyContext.getClientVersion(context))
                .append(paramSeparator).append("s1=" + "paopop")
                .append(paramSeparator).append("s2=" + block_type);
        sendRequest(PingBackTask.obtainWithParams(sb.toString(), 1, ""));
    }

    /**
     * A null task, or one whose name is empty, is silently dropped and not recycled.
     * disableDefaultParams() is used so the request goes out with only the parameters already
     * built into the URL. recycle() runs after send(), once the URL has been handed over.
     */
    public void sendRequest(PingBackTask pingbackTask) {
        if (pingbackTask != null && StringUtils.isNotEmpty(pingbackTask.getEventName())) {
            Pingback.instantPingback().initUrl(pingbackTask.getEventName()).disableDefaultParams().send();
            pingbackTask.recycle();
        }
    }

    /**
     * Same parameters as sendPopupShow, but with t=20 and block_type sent as rseat rather than a
     * block.
     */
    public void sendPopupRseat(Context context, String block_type) {
        StringBuilder sb = new StringBuilder(popUrl);
        sb.append("t=" + "20").append(paramSeparator).append("rseat=" + block_type)
                .append(paramSeparator).append("p1=" + PlatformUtil.getPingbackP1(context))
                .append(paramSeparator).append("u=" + StringUtils.encoding(QyContext.getQiyiId(context)))
                .append(paramSeparator);
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        sb.append("pu=" + (info.getLoginResponse() == null ? "" : info.getLoginResponse().getUserId()))
                .append(paramSeparator).append(mkeyParam + QyContext.getAppChannelKey())
                .append(paramSeparator).append("v=" + QyContext.getClientVersion(context))
                .append(paramSeparator).append(popvParam + QyContext.getClientVersion(context))
                .append(paramSeparator).append("wallid=" + "");
        sendRequest(PingBackTask.obtainWithParams(sb.toString(), 1, ""));
    }

    /**
     * block_type is sent as rseat, popType as s2, and block as popty; the names differ from the
     * keys they fill.
     */
    public void sendPaopopRseat(Context context, String block_type, String popType, String block) {
        StringBuilder sb = new StringBuilder(popUrl);
        sb.append("t=" + "20").append(paramSeparator).append("rseat=" + block_type)
                .append(paramSeparator).append("p1=" + PlatformUtil.getPingbackP1(context))
                .append(paramSeparator).append("u=" + StringUtils.encoding(QyContext.getQiyiId(context)))
                .append(paramSeparator);
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        sb.append("pu=" + (info.getLoginResponse() == null ? "" : info.getLoginResponse().getUserId()))
                .append(paramSeparator).append(mkeyParam + QyContext.getAppChannelKey())
                .append(paramSeparator).append("v=" + QyContext.getClientVersion(context))
                .append(paramSeparator).append(popvParam + QyContext.getClientVersion(context))
                .append(paramSeparator).append("s1=" + "paopop")
                .append(paramSeparator).append("s2=" + popType)
                .append(paramSeparator).append("popty=" + block);
        sendRequest(PingBackTask.obtainWithParams(sb.toString(), 1, ""));
    }

    /**
     * Read on every call, so each act pingback reports the mode current at build time.
     */
    public static String getMode() {
        return ModeContext.getMode();
    }


    /**
     * Returns -1 when the user info, its login response or its vipInfo is missing. Otherwise it
     * parses three string fields, treating null or empty as 0. The first matching rule wins:
     * score>0, kind>0 and vipType 0 or 2 gives 0. With vipType 1 and kind>=0, a score of 1 gives
     * 3, a score of 3 gives 2, and a score of 4 gives 4. Anything else gives -1. For example,
     * score "3", kind "0" and vipType "1" fail the first rule (kind is 0) and return 2.
     */
    public static int getMsgUserType() {
        UserInfo mInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (null == mInfo || null == mInfo.getLoginResponse() || null == mInfo.getLoginResponse().vipInfo ) {
            return -1;
        }

        // Starting values matter when parsing stops early. If paopaoScore fails to parse, kind
        // stays -1, and no rule can match.
        int mKind = -1;
        int mPaoPaoScore = 0;
        int mVIPTpe = -1;

        try {
            if (null != mInfo.getLoginResponse().vipInfo.paopaoScore && !StringUtils.isEmpty(mInfo.getLoginResponse().vipInfo.paopaoScore)) {
                mPaoPaoScore = Integer.parseInt(mInfo.getLoginResponse().vipInfo.paopaoScore);
            } else {
                mPaoPaoScore = 0;
            }
            if (null != mInfo.getLoginResponse().vipInfo.kind && !StringUtils.isEmpty(mInfo.getLoginResponse().vipInfo.kind)) {
                mKind = Integer.parseInt(mInfo.getLoginResponse().vipInfo.kind);
            } else {
                mKind = 0;
            }
            if (null != mInfo.getLoginResponse().vipInfo.vipType && !StringUtils.isEmpty(mInfo.getLoginResponse().vipInfo.vipType)) {
                mVIPTpe = Integer.parseInt(mInfo.getLoginResponse().vipInfo.vipType);
            } else {
                mVIPTpe = 0;
            }
        } catch (NumberFormatException e) {
            DebugLog.logError(logTag, e.toString());
            mVIPTpe = 0;
        }

        // Checked before the vipType 1 rules, so score 1, kind 5 and vipType 0 return 0.
        if (mPaoPaoScore > 0 && mKind > 0 &&
                (mVIPTpe == 2||mVIPTpe==0)) {
            return 0;
        }
        else if ((mPaoPaoScore == 1 && mKind > 0 && mVIPTpe == 1) ||
                (mPaoPaoScore == 1 && mVIPTpe == 1 && mKind == 0)) {
            return 3;
        }
        else if ((mPaoPaoScore == 3 && mKind > 0 && mVIPTpe == 1) ||
                (mPaoPaoScore == 3 && mVIPTpe == 1 && mKind == 0)) {
            return 2;
        }
        else if ((mPaoPaoScore == 4 && mKind > 0 && mVIPTpe == 1) ||
                (mPaoPaoScore == 4 && mVIPTpe == 1 && mKind == 0)) {
            return 4;
        }
        return -1;
    }

    static {
        // The only assignment to logTag.
        logTag = "a";
    }

    /**
     * Has no setup; all state is read from static sources at call time.
     */
    public MsgPingback() {
    }

    /**
     * logInfoStr must be non-null, since it is split straight away; sendUserShow, by contrast,
     * returns early on empty. Each '&' part is kept only if splitting on '=' gives exactly two
     * pieces, so "a=b=c", "flag" and "a=" are dropped. A repeated key keeps its last value.
     */
    public void sendUserClick(String tcid, String logInfoStr, String mType, String rank, String source, boolean isClick) {
        String[] logInfo = logInfoStr.split("&");
        Map<String, String> infos = new HashMap<String, String>();
        for (String l : logInfo) {
            String[] keyValue = l.split("=");
            if (keyValue != null && keyValue.length == 2) {
                infos.put(keyValue[0], keyValue[1]);
            }
        }
        StringBuilder sb = new StringBuilder("http://stats.host.example/tmpstats.gif?type=service20151109");
        UserInfo userinfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // Uses "NA" when there is no login response, where the pop and act builders use an empty
        // string.
        String ppuid = userinfo.getLoginResponse() == null ? "NA" : userinfo.getLoginResponse().getUserId();
        String uid = StringUtils.encoding(QyContext.getQiyiId(QyContext.getAppContext()));
        // A key missing from logInfoStr becomes an empty value rather than null.
        String event_id = StringUtils.toStr(infos.get("event_id"), "");
        String bkt_c = StringUtils.toStr(infos.get("bkt"), "");
        String area_c = StringUtils.toStr(infos.get("area"), "");
        // usract is "userclick" when isClick is true and "userslide" otherwise. The platform
        // number is chosen here directly from ApkInfoUtil rather than through getPlatform.
        sb.append("&").append("usract=").append(isClick?"userclick":"userslide")
                .append("&").append("ppuid=").append(ppuid)
                .append("&").append("uid=").append(uid)
                .append("&").append("event_id=").append(event_id)
                .append("&").append("bkt=").append(bkt_c)
                .append("&").append("area=").append(area_c)
                .append("&").append("rank=").append(rank)
                .append("&").append("platform=").append(ApkInfoUtil.isQiyiPackage(QyContext.getAppContext()) ?
                                33 : 2033);
        sb.append("&").append("tcid=").append(tcid).append("&").append("source=").append(source).append("&").append("m_type=").append(mType);
        String url = sb.toString();
        if (!StringUtils.isEmpty(url)) {
            sendRequest(PingBackTask.obtainWithParams(url, 1, ""));
        }
    }

    /**
     * Returns without sending for a null or empty logInfoStr. Parsing and user lookup match
     * sendUserClick; this URL adds cid and row_num and takes its platform from getPlatform.
     */
    public void sendUserShow(String logInfoStr, String cid, String rank, String rowNum, String source) {
        if (StringUtils.isEmpty(logInfoStr)) {
            return;
        }
        String[] logInfo = logInfoStr.split("&");
        Map<String, String> infos = new HashMap<String, String>();
        for (String l : logInfo) {
            String[] keyValue = l.split("=");
            if (keyValue != null && keyValue.length == 2) {
                infos.put(keyValue[0], keyValue[1]);
            }
        }
        StringBuilder sb = new StringBuilder("http://stats.host.example/tmpstats.gif?type=service20151109");
        UserInfo userinfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        String ppuid = userinfo.getLoginResponse() == null ? "NA" : userinfo.getLoginResponse().getUserId();
        String uid = StringUtils.encoding(QyContext.getQiyiId(QyContext.getAppContext()));
        String event_id = StringUtils.toStr(infos.get("event_id"), "");
        String bkt_c = StringUtils.toStr(infos.get("bkt"), "");
        String area_c = StringUtils.toStr(infos.get("area"), "");
        sb.append("&").append("usract=show")
                .append("&").append("ppuid=").append(ppuid)
                .append("&").append("uid=").append(uid)
                .append("&").append("event_id=").append(event_id)
                .append("&").append("cid=").append(cid)
                .append("&").append("bkt=").append(bkt_c)
                .append("&").append("area=").append(area_c)
                .append("&").append("row_num=").append(rowNum)
                .append("&").append("platform=").append(getPlatform(QyContext.getAppContext()))
                .append("&").append("source=").append(source)
                .append("&").append("rank=").append(rank);
        String url = sb.toString();
        sendRequest(PingBackTask.obtainWithParams(url, 1, ""));
    }

    /**
     * Returns 2033 when ApkInfoUtil.isPpsPackage is true and 33 otherwise, so the initial -1 is
     * never returned.
     */
    public int getPlatform(Context context){
        int platform = -1;
        if (ApkInfoUtil.isPpsPackage(context)) {
            platform = 2033;
        }else{
            platform = 33;
        }
        return platform;
    }

    /**
     * Returns null for an empty logInfo. Fields are filled only when it has exactly six '&' parts,
     * read in the fixed order event_id, bkt, area, cid, fromType and tag; any other count leaves
     * them all empty. Each part loses its key prefix only if that prefix starts the part, and is
     * otherwise kept whole.
     */
    public String buildClickPingback(int posMain_Tag, String posOtherId, int cid, String logInfo, String areaId) {
        if(StringUtils.isEmpty(logInfo)){
            return null;
        }
        String[] logInfo_c = logInfo.split("&");
        String event_id="";
        String bkt ="";
        String area = "";
        String tag = "";
        String fromType = "";
        if(6 == logInfo_c.length){
            event_id = logInfo_c[0];
            if(null != event_id && 0 == event_id.indexOf("event_id=")){
                // "event_id=" is 9 characters, so substring(9) keeps just the value; the other
                // substrings use the lengths of their own prefixes (4 for "bkt=", 5 for "area=").
                event_id = event_id.substring(9);
            }
            bkt = logInfo_c[1];
            if(null != bkt && 0 == bkt.indexOf("bkt=")){
                bkt = bkt.substring(4);
            }
            area = logInfo_c[2];
            if(null != area && 0 == area.indexOf("area=")){
                area = area.substring(5);
            }
            String cid_c = "";
            if(null != logInfo_c[3] && 0 == logInfo_c[3].indexOf("cid=")){
                cid_c = logInfo_c[3].substring(4);
            }
            if(StringUtils.isEmpty(cid_c) || TextUtils.equals(cid_c,"") && TextUtils.equals(cid_c,"0")){
                StringUtils.toStr(cid, "");
            }
            fromType = logInfo_c[4];
            if(null != fromType && 0 == fromType.indexOf("fromType=")){
                fromType = fromType.substring(9);
            }
            tag = logInfo_c[5];
            if(null != tag && 0 == tag.indexOf("tag=")){
                tag = tag.substring(4);
            }
        }

        // Given "event_id=7&bkt=b&area=a&cid=3&fromType=f&tag=t" and posMain_Tag 2, this yields
        // "event_id=7&bkt=b&area=a&rank=2&tag=t&platform=...&source_event=7&areaid=...&fromType=f".
        // event_id is repeated as source_event.
        StringBuilder enveInfoBuilder = new StringBuilder();
        enveInfoBuilder.append("event_id=").append(event_id)
                .append("&bkt=").append(bkt)
                .append("&area=").append(area)
                .append("&rank=").append(posMain_Tag)
                .append("&tag=").append(tag)
                .append("&platform=").append(getPlatform(QyContext.getAppContext()))
                .append("&source_event=").append(event_id)
                .append("&areaid=").append(areaId)
                .append("&fromType=").append(fromType);
        String enveInfo = enveInfoBuilder.toString();
        DebugLog.v("devlog","onCreatMainUIOnClickPingbackData "+enveInfo);
        // The string is only returned and logged at verbose level; sending it is left to the
        // caller.
        return enveInfo;
    }

    /**
     * Has nothing to release, since the class keeps no instance state.
     */
    public void clear() {
    }

}
