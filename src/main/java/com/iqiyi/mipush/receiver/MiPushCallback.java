/*
 * Lets the host app take over the permission requests raised by the Mi push SDK and then start Mi
 * push itself through startWorkIfEnabled, which reads the stored push types and calls startWork
 * once per Mi push entry; a null list starts nothing.
 */
package com.iqiyi.mipush.receiver;

import android.content.Context;

import com.iqiyi.commom.prefs.PushPrefUtils;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.pushservice.PushType;

import java.util.List;

/**
 * 小米推送权限请求回调
 */
public abstract class MiPushCallback {

    /**
     * 接受权限请求回调，由调用者处理回调需要的权限
     *
     * @param permissions 权限列表
     */
    public abstract void onPermissionsRequired(String[] permissions);

    /**
     * 启动小米推送服务
     *
     * @param context {@link Context}
     */
    public void startWorkIfEnabled(Context context) {
        List<PushType> pushTypeList = PushPrefUtils.getPushType(context);

        if (pushTypeList != null) {
            for (PushType pushType : pushTypeList) {
                if (pushType.value() == PushType.MI_PUSH.value()) {
                    MiPushServiceManager.startWork(context);
                }
            }
        }
    }
}
