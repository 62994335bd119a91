package com.iqiyi.webcontainer.utils;

import android.os.Build;
import android.webkit.PermissionRequest;

import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.velreren.baselib.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebPermissionChecker {

    public static boolean isOriginAllowed(boolean needAllAllow, PermissionRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null) {
            try {
                String origin = null;
                if (request.getOrigin() != null) {
                    origin = request.getOrigin().toString();
                }
                if (origin == null) {
                    return false;
                }

                String permissionConfig = FusionSwitch.getPermissionWhitelist();

                if (StringUtils.isEmpty(permissionConfig)) {
                    // 默认允许访问腾讯 SDK
                    permissionConfig = "[{\"url\":\"https://miniprogram-kyc.tencentcloudapi.com\",\"allAllow\":false}]";
                }
                JSONArray array = new JSONArray(permissionConfig);
                if (array.length() <= 0) {
                    return false;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        String config = object.optString("url");
                        boolean isAllAllow = object.optBoolean("allAllow");
                        if (StringUtils.isNotEmpty(config) && matchesOrigin(origin, request.getOrigin().getHost(), config) && (needAllAllow || isAllAllow)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static boolean matchesOrigin(String origin, String host, String config) {
        if (origin.equals(config) || config.equalsIgnoreCase(host)) {
            return true;
        }
        if (config.endsWith("/")) {
            return origin.startsWith(config);
        }
        return origin.startsWith(config + "/") || origin.startsWith(config + ":");
    }
}
