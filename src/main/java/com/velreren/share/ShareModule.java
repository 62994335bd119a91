/*
 * Routes module-bus requests that carry a ShareBean to the share operations inherited from
 * ShareModuleBase2. Queries arrive through getDataFromModule and go to getActionData, which picks
 * a Fragment, a platform list or a Boolean support flag by action code. Commands arrive through
 * sendDataToModule and go to dispatchActionData, which starts shares, forwards WeChat results,
 * dismisses the panel, uploads share codes or runs debug commands. A ShareBean is acted on only
 * when its module code is 25165824; any other ModuleBean goes to the superclass. showSharePanel is
 * a separate static entry that registers listeners on the shared ShareResultTransfer and then
 * shows the panel.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.share.debug.ShareDebugHelper;
import com.velreren.share.helper.ShareDialogHelper;
import com.velreren.share.model.ShareBeanTransfer;
import com.velreren.share.model.ShareRelationshipModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.view.ShareFragment;
import com.velreren.share.view.VipShareFragment;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * The module is registered as "share" with IShareApi as its API, and getModuleName returns the
 * same string.
 */
@org.velreren.annotation.module.Module(value = "share", api = IShareApi.class, v2 = true)
public class ShareModule extends ShareModuleBase2 {
    private static final String TAG = "ShareModule--ShareResultTransfer:";

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private ShareModule() {

    }

    /**
     * Both the query and command paths check this before doing anything. A ShareBean with any
     * other module code gets null from getDataFromModule and is dropped silently by
     * sendDataToModule.
     */
    private boolean isPanelModule(ShareBean bean) {
        return bean != null && bean.getModule() == 25165824;
    }

    private boolean isTransferModule(ShareBean bean) {
        return bean != null && bean.getModule() == 12582912;
    }

    @SingletonMethod(false)
    public static ShareModule getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Any action code not listed leaves data null, so the caller gets null back. Code 123 is
     * listed both here and in dispatchActionData: as a query it builds a ShareFragment, and as a
     * command it starts a share.
     */
    private Object getActionData(ShareBean shareBean) {
        Object data = null;
        switch (shareBean.getAction()) {
            case 109:
                data = getShareFragment(shareBean);
                break;
            case 113:
                data = getShareFragmentWithoutSina(shareBean);
                break;
            case 108:
                data = getAllDefaultSharePlatforms(shareBean);
                break;
            case 112:
                data = getAllGifSharePlatforms(shareBean);
                break;
            case 111:
                data = getAllImageSharePlatforms(shareBean);
                break;
            case 103:
                data = isWeiboSupportShare();
                break;
            case 102:
                data = isQQSupportShare();
                break;
            case 106:
                data = isWechatSupportShare();
                break;
            case 107:
                data = isWechatPYQSupportShare();
                break;
            case 104:
                data = isZfbSupportShare();
                break;
            case 114:
                data = getShareFragmentForLand(shareBean);
                break;
            case 115:
                data = getShareFragmentForLandWithoutSina(shareBean);
                break;
            case 119:
                // This is the same factory that getShareFragmentForLand (action 114) uses, but the
                // third argument is false here.
                data = VipShareFragment.newInstance(shareBean, true, false);
                break;
            case 101:
                data = isFacebookSupportShare();
                break;
            case 105:
                data = isLineSupportShare();
                break;
            case 122:
                data = getSingleHorizontalFragment(shareBean);
                break;
            case 123:
                data = ShareFragment.newInstanceWithOptions(shareBean, false, true);
                break;
        }
        return data;
    }

    /**
     * Only the share codes 100, 110 and 123 use the callback. Codes with no case, including the
     * query-only ones, are only logged.
     */
    private void dispatchActionData(ShareBean shareBean, Callback cb) {
        int action = shareBean.getAction();
        switch (action) {
            case 100:
            case 110:
            case 123: {
                share(shareBean, cb);
                break;
            }

            case 117: {
                // The client key carries the numeric share result as text and is parsed to an int.
                // The description travels along with it.
                int result = NumberUtils.parseInt(shareBean.getClientKey());
                ShareBizHelper.onWechatShareResult(result, shareBean.getDesc());
                break;
            }

            case 118:
                dismissShareDialog();
                break;

            case 124:
                ShareRelationshipModel.uploadShareCode(shareBean);
                break;

            case 116:
                ShareDebugHelper.handleDebugCommand(shareBean.getClientKey());
                break;

            default: {
                DebugLogWrapper.log(TAG, "action is not useful, Action now is: ", String.valueOf(shareBean.getAction()));
                break;
            }
        }
    }

    /**
     * Static entry point that bypasses the module bus. The params' result, item-click and dismiss
     * listeners are stored on the ShareResultTransfer singleton before the panel appears, so they
     * are in place when the panel reports back.
     */
    public static void showSharePanel(Context context, ShareParams params) {
        ShareBean shareBean = ShareBeanTransfer.buildShareBean(context, params);
        shareBean.context = context;

        ShareResultTransfer shareResultTransfer = ShareResultTransfer.getInstance();
        shareResultTransfer.setParamsResultListener(params.getShareResultListener());
        shareResultTransfer.setParamsItemClickListener(params.getShareItemClickListener());
        shareResultTransfer.setParamsDismissListener(params.getDismissListener());
        DebugLogWrapper.log(TAG, "shareResultListener : " + shareResultTransfer.getShareResultListener());

        // An Activity can host the dialog itself, and the static panelController from
        // ShareModuleBase2 is reused when it already exists. Any other context starts
        // SharePanelActivity with FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity
        // is started from outside an Activity. The bean goes into a Bundle under "bean".
        if (context instanceof Activity) {
            if (panelController == null) {
                panelController = new ShareDialogHelper();
            }
            panelController.showDialog(shareBean);
        } else {
            Intent i = new Intent(context, SharePanelActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            i.putExtra("bundle", bundle);
            // With a null context nothing is launched, but the listeners set above stay
            // registered.
            if (context != null) {
                context.startActivity(i);
            }
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        // The cast to V is unchecked. The caller's expected type must match what getActionData
        // returns for that action, for example Boolean for 102, or the caller fails with a
        // ClassCastException.
        if (moduleBean instanceof ShareBean) {
            ShareBean shareBean = (ShareBean) moduleBean;
            if (isPanelModule(shareBean)) {
                return (V) getActionData(shareBean);
            }
            return null;
        }

        return super.getDataFromModule(moduleBean);
    }

    @Override
    public void sendDataToModule(ModuleBean moduleBean) {
        if (moduleBean instanceof ShareBean) {
            // The single-argument form sends a ShareBean through the two-argument form with a null
            // callback, so both forms apply the same module-code check.
            sendDataToModule(moduleBean, null);
        } else {
            super.sendDataToModule(moduleBean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> cb) {
        if (moduleBean instanceof ShareBean) {
            ShareBean shareBean = (ShareBean) moduleBean;
            if (isPanelModule(shareBean)) {
                dispatchActionData(shareBean, cb);
            }
        } else {
            super.sendDataToModule(moduleBean, cb);
        }
    }

    @Override
    public String getModuleName() {
        return "share";
    }

    /**
     * The holder idiom creates INSTANCE when SingletonHolder is first loaded, which is the first
     * getInstance call. JVM class initialization guarantees this runs once.
     */
    private static class SingletonHolder {
        private static ShareModule INSTANCE = new ShareModule();
    }
}
