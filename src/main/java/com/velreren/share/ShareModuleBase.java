/*
 * Receives ModuleBean messages meant for the share module and dispatches them by integer action
 * code. getDataFromModule answers synchronous queries through queryData. sendDataToModule runs
 * commands through doAction and may pass on a callback. Both entry points drop messages whose
 * module id differs, log any exception and rethrow it only when LogUtils reports debug. In every
 * case they hand the bean to ModuleBean.release when they finish. The share operations they call
 * come from IShareApi and are not defined in this class.
 */
package com.velreren.share;

import android.content.Context;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

public abstract class ShareModuleBase extends BaseCommunication<ModuleBean> implements IShareApi {

    protected Context context;
    //** 当前分享业务的模块标识 */
    protected static final String SHARE_MODULE_TAG = "shareModule";

    protected boolean isShareModule(ModuleBean bean) {
        // 25165824 为分享模块的模块 ID
        return bean != null && bean.getModule() == 25165824;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            // A message for another module yields null, and the finally block still releases its
            // bean.
            if (!isShareModule(bean)) {
                return null;
            }
            // The cast to V is unchecked. If the caller picks the wrong V, the ClassCastException
            // appears at the caller's assignment, not here.
            return (V) queryData(bean);
        } catch (Exception e) {
            LogUtils.e(SHARE_MODULE_TAG, "getDataFromModule# error=", e);
            // In debug the exception propagates after logging, and release still runs. Otherwise
            // it is swallowed and the method falls through to return null.
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // Runs on every path, including the non-share early return and a rethrow.
            ModuleBean.release(bean);
        }
        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        try {
            if (!isShareModule(bean)) {
                return;
            }
            // doAction runs synchronously inside the try, so the bean is released as soon as it
            // returns, even if the callback fires later.
            doAction(bean, callback);
        } catch (Exception e) {
            LogUtils.e(SHARE_MODULE_TAG, "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(bean);
        }
    }

    @Override
    public String getModuleName() {
        return "share";
    }

    /**
     * 获取数据
     *
     * @param bean ModuleBean数据
     * @return 业务方请求的数据
     */
    @SuppressWarnings("unchecked")
    private Object queryData(ModuleBean bean) {
        // Fragment and platform-list queries read a ShareBean from arg0. Platform-support checks
        // and 125 take no arguments, and 121 takes a Context and a String. Any unlisted code falls
        // through to return null.
        switch (bean.getAction()) {
            case 109: {
                // A missing arg0 gives null here. An argument of another type throws
                // ClassCastException, which getDataFromModule catches.
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getShareFragment(arg0);
            }
            case 113: {
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getShareFragmentWithoutSina(arg0);
            }
            case 114: {
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getShareFragmentForLand(arg0);
            }
            case 115: {
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getShareFragmentForLandWithoutSina(arg0);
            }
            case 122: {
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getSingleHorizontalFragment(arg0);
            }
            case 102: {
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction());
                return isQQSupportShare();
            }
            case 106: {
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction());
                return isWechatSupportShare();
            }
            case 107: {
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction());
                return isWechatPYQSupportShare();
            }
            case 103: {
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction());
                return isWeiboSupportShare();
            }
            case 104: {
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction());
                return isZfbSupportShare();
            }
            case 101: {
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction());
                return isFacebookSupportShare();
            }
            case 105: {
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction());
                return isLineSupportShare();
            }
            case 125: {
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction());
                return isShareDialogShow();
            }
            case 108: {
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getAllDefaultSharePlatforms(arg0);
            }
            case 111: {
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getAllImageSharePlatforms(arg0);
            }
            case 112: {
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getAllGifSharePlatforms(arg0);
            }
            case 121: {
                Context arg0 = (Context) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                LogUtils.d(SHARE_MODULE_TAG, "getData# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                return isShortCutExists(arg0, arg1);
            }

        }
        return null;
    }

    /**
     * 执行发送
     *
     * @param bean     消息体
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    private <V> void doAction(ModuleBean bean, Callback<V> callback) {
        // An unlisted action code does nothing, and the callback is never invoked.
        switch (bean.getAction()) {
            case 98: {
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                // Unchecked cast: senders of actions 98 and 99 must pass a Callback<String>.
                shareWithResult(arg0, (Callback<String>) callback);
                break;
            } case 99: {
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                share(arg0, (Callback<String>) callback);
                break;
            } case 100: {
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                // Only actions 98 and 99 forward the callback; this one and the rest ignore it.
                share(arg0);
                break;
            } case 118: {
                LogUtils.d(SHARE_MODULE_TAG, "doAction# action=", bean.getAction());
                dismissShareDialog();
                break;
            } case 117: {
                // The cast unboxes through Integer. A missing arg0 throws NullPointerException and
                // a non-Integer throws ClassCastException, and sendDataToModule catches both.
                int arg0 = (int) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                handleWeixinShareResponse(arg0);
                break;
            } case 120: {
                Context arg0 = (Context) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                jumpToOpenShortcutAuthority(arg0);
                break;
            }case 110:{
                ShareBean arg0 = (ShareBean) bean.getArg("arg0");
                LogUtils.d(SHARE_MODULE_TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                shareSingleVipPiece(arg0);
                break;
            }

        }
    }
}
