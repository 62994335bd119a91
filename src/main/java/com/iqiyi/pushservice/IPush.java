package com.iqiyi.pushservice;

import android.content.Context;

import java.util.List;

/**
 * What the push service offers the host app.
 */
public interface IPush {
    void init(Context context, BasicPushParam pushParam);

    void setDebugMode(boolean debugMode);

    void enableNotification(boolean enable);

    String getIqiyiToken(Context context);

    List<PushType> getPushType();

    void setPushType(List<PushType> pushTypes);

    void initSpecifiedPush(PushType type);

    boolean isAresAccessible();

    boolean isSupportVivo();

    void setPECListener(Object listener);

    void setPermissionRequest(boolean enablePermission, Object callback);

    void startWork(Context context);

    void stopWork();
}
