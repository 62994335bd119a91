/*
 * Shares a ShareBean through the PaoPao module. checkArgs rejects an empty URL only in test mode,
 * and it stores the link from buildShareUrl on the bean as its link page. doShare asks the
 * passport module for the login state. It then either sends at once, or registers
 * ResumeShareCallback and opens the lite login page so that the send can resume after login.
 * sendToPaoPao packs bean fields into two JSON strings and a Bundle, hands them to the PaoPao
 * module, and on a reply whose code is 1 delivers success and finishes the shared
 * ShareResultTransfer with code 1.
 */
package com.velreren.share.model.platform;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.mixui.util.MixUIUtils;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.debug.ShareDebugHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareToast;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PaoPaoShare extends AbsSharePlatform {

    public static final String EMPTY_STRING = "";

    // Continues the share once the login triggered for it has finished
    private static class ResumeShareCallback extends Callback<Object> {

        /**
         * Held weakly, so a pending login callback does not keep the caller's context alive; if it
         * has been collected by the time login succeeds, the share is dropped without any result.
         */
        WeakReference<Context> contextRef;
        ShareBean bean;

        public ResumeShareCallback(Context context, ShareBean bean) {
            this.contextRef = new WeakReference<>(context);
            this.bean = bean;
        }

        @Override
        public void onSuccess(Object result) {
            // Only onSuccess is overridden here, so this class itself sends nothing for a login
            // that does not succeed.
            if (contextRef.get() != null) {
                sendToPaoPao(contextRef.get(), bean);
            }
        }
    }

    /**
     * Instant beans keep their URL exactly as given; any other bean gets the PaoPao tracking
     * parameters appended through ShareUtils.appendUrlParam.
     */
    private String buildShareUrl(final ShareBean bean) {
        if (bean.isInstant()) {
            return bean.getUrl();
        }
        String url = bean.getUrl();
        url = ShareUtils.appendUrlParam(url, "p1=2_22_222&social_platform=paopao");
        return url;
    }

    private void shareWithLoginCheck(Context context, final ShareBean bean) {
        // The passport module returns the login state as an object that is cast to boolean, so a
        // null reply would throw NullPointerException on unboxing.
        boolean isLogin = (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        // A bean whose subtitle is "2202_1" is sent even when the user is not logged in.
        if (isLogin || "2202_1".equals(bean.getSubtitle())) {
            sendToPaoPao(context, bean);
        } else {
            // The resume callback is registered before the login page starts, so a successful
            // login leads to sendToPaoPao with this same bean and context.
            PassportExBean share = PassportExBean.obtain(220);
            ModuleManager.getInstance().getPassportModule().sendDataToModule(share, new ResumeShareCallback(context, bean));

            QYIntent qyIntent = new QYIntent("iqiyi://router/passport/lite");
            qyIntent.withParams("actionid", 17);
            // The landscape flag is passed only when the HD app is running in landscape.
            if (MixUIUtils.isQiyiHdApp(context) && ScreenUtils.isLandscape(context)) {
                qyIntent.withParams("key_landscape", true);
            }
            ActivityRouter.getInstance().start(context, qyIntent);
        }
    }

    @Override
    protected boolean checkArgs(Context context, ShareBean bean) {
        // Outside test mode an empty URL still passes, and buildShareUrl then works on whatever
        // URL is present.
        if (ShareDebugHelper.isTestMode() && TextUtils.isEmpty(bean.getUrl())) {
            return false;
        }
        // sendToPaoPao reads the URL from the link page, so this step must run before doShare.
        bean.setLinkPage(buildShareUrl(bean));
        return true;
    }

    @Override
    protected void doShare(Context context, ShareBean bean) {
        DebugLogWrapper.log(EMPTY_STRING, "enter share");
        shareWithLoginCheck(context, bean);
    }

    private static void sendToPaoPao(final Context context, final ShareBean bean) {
        final ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        // Both fields are overwritten before packing, and the same bean is later passed to
        // deliverShareSuccess.
        bean.setQqOpenId(EMPTY_STRING);
        bean.setUnionId("24");
        try {
            // The first object carries the content: getMiniPath under tvid, getSource under
            // albumid, the link page set in checkArgs, the title and the description.
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("tvid", bean.getMiniPath());
            jsonObject1.put("albumid", bean.getSource());
            // A missing app id is replaced by "0".
            if (TextUtils.isEmpty(bean.getAppId())){
                jsonObject1.put(EMPTY_STRING, "0");
            }else{
                jsonObject1.put(EMPTY_STRING, bean.getAppId());
            }
            jsonObject1.put("url", bean.getLinkPage());
            jsonObject1.put(EMPTY_STRING, bean.getBitmapUrl());
            jsonObject1.put("title", bean.getTitle());
            jsonObject1.put("text", bean.getDesc());
            jsonObject1.put("source1", EMPTY_STRING);
            jsonObject1.put("source2", EMPTY_STRING);

            // The second object carries client data: the app channel key and the client version.
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("source1", EMPTY_STRING);
            jsonObject2.put("source2", EMPTY_STRING);
            jsonObject2.put("mKey", QyContext.getAppChannelKey());
            jsonObject2.put("version", QyContext.getClientVersion(context));

            // Bean getters are mapped to bundle keys exactly as written, for example getWxAppId
            // under PaoPaoFeedShareData and getMediaType under position.
            PaoPaoExBean exBean = new PaoPaoExBean(108);
            exBean.context = context;
            Bundle bundle = new Bundle();
            bundle.putString("PaopaoFeedShareData", bean.getWxAppId());
            bundle.putString("shareJson", jsonObject1.toString());
            bundle.putString(EMPTY_STRING, jsonObject2.toString());
            bundle.putString("paopaoJson", bean.getQqAppId());
            bundle.putInt("position", bean.getMediaType());
            exBean.extras = bundle;
            ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exBean, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    // onShareClosed runs for every reply, before parsing. A reply code other than
                    // 1, or a reply that fails to parse, neither delivers nor finishes the
                    // transfer in this callback.
                    ShareBizHelper.onShareClosed(context);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), bean);
                            ShareToast.showShareResultToast(QyContext.getAppContext(), bean, 1);
                            transfer.finishWithCode(1);
                        }
                    } catch (JSONException ex) {
                        DebugLogWrapper.log(EMPTY_STRING, ex.getMessage());
                    }
                }
            });
        } catch (JSONException ex) {
            // A JSONException while building the payload ends the share with failure code 2 and a
            // message starting with "json_", and nothing is sent to the module.
            ShareBizHelper.onShareClosed(context);
            ShareToast.showShareResultToast(QyContext.getAppContext(), bean, 2);
            ShareResultTransfer.getInstance().finishWithCodeMessage(2, "json_" + ex);

            DebugLogWrapper.log(EMPTY_STRING, ex.getMessage());
        }
    }

}
