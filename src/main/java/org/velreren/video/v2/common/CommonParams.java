/*
 * Builds the library's shared request parameters and device identifiers, preferring values from an
 * optional provider set by the host and falling back to local readers. Each getter asks the
 * provider first and keeps its answer only when it is non-empty. getCommonParams copies the
 * provider's map and then overwrites the fixed keys. setProvider must run before these calls for
 * provider values to take effect.
 */
package org.velreren.video.v2.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import app.deviceid.DeviceIdManager;
import device.id.QiyiIdReader;
import device.id.QiyiIdV2Reader;
import app.device.AppInfo;
import app.device.DeviceUtil2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.video.v2.IParamProvider;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CommonParams {
    private static IParamProvider provider;

    /**
     * Returns a fixed default key when no provider is set or when it returns an empty key.
     */
    public static String getChannelKey() {
        if (provider != null) {
            String channelKey = provider.getChannelKey();
            if (!TextUtils.isEmpty(channelKey)) {
                return channelKey;
            }
        }

        return "APP_KEY_PLACEHOLDER";
    }

    /**
     * Order matters here. Provider entries go in first, so app_k, app_v, sdk_v, dev_os and dev_ua
     * always replace provider values with those names, while a non-empty qyid from the provider is
     * kept. The LinkedHashMap keeps insertion order, with provider keys first.
     */
    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        if(provider != null){
            Map<String, String> p = provider.getCommonParams(context);
            if (p != null && !p.isEmpty()) {
                params.putAll(p);
            }
        }

        params.put("app_k", getChannelKey());
        params.put("app_v", AppInfo.getVersionName(context));
        params.put("sdk_v", DeviceIdManager.getVersion());
        params.put("dev_os", Build.VERSION.RELEASE);
        // The device model is URL-encoded through Uri.encode; for example, a space becomes %20.
        params.put("dev_ua", Uri.encode(DeviceUtil2.getDeviceModel()));
        if(TextUtils.isEmpty(params.get("qyid"))){
            params.put("qyid", getQiyiId(context));
        }
        return params;
    }

    public static String getOpenUdid(Context context) {
        String openUdid = "";
        if (provider != null) {
            openUdid = provider.getOpenUdid(context);
            if (!TextUtils.isEmpty(openUdid)) {
                return openUdid;
            }
        }

        // Here openUdid is empty or null in every case, so the device ID reader supplies the
        // value.
        if (TextUtils.isEmpty(openUdid)) {
            return DeviceUtil2.getDeviceId(context);
        }
        return openUdid;
    }

    public static String getQiyiId(Context context) {
        if (provider != null) {
            String qiyiId = provider.getQiyiId(context);
            if (!TextUtils.isEmpty(qiyiId)) {
                return qiyiId;
            }
        }

        return QiyiIdReader.resolveQiyiId(context);
    }

    public static String getQyIdV2(Context context) {
        if (provider != null) {
            String qyIdV2 = provider.getQyIdV2(context);
            if (!TextUtils.isEmpty(qyIdV2)) {
                return qyIdV2;
            }
        }

        return QiyiIdV2Reader.getQiyiIdV2(context);
    }

    /**
     * 设置参数提供器
     * @param provider
     */
    public static void setProvider(IParamProvider provider) {
        CommonParams.provider = provider;
    }
}
