package com.iqiyi.webview.plugins;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.utils.PermissionUtils;

import org.json.JSONArray;

/**
 * Lets a page check and ask for Android permissions. Both methods take {"permissions": [names]}
 * and answer {"granted": {name: bool}, "allGranted": bool}. Only permissions the app declares
 * can be asked for.
 */
@WebViewPlugin(name = "Permission", requestCodes = PermissionPlugin.REQUEST_CODE)
public class PermissionPlugin extends Plugin {

    public static final int REQUEST_CODE = 10010;
    private PluginCall pendingCall;

    @PluginMethod
    public void checkPermissions(PluginCall call) {
        String[] permissions = readPermissions(call);
        if (permissions == null) {
            call.reject("permissions不能为空");
            return;
        }
        call.resolve(result(permissions));
    }

    @PluginMethod
    public void requestPermissions(PluginCall call) {
        String[] permissions = readPermissions(call);
        if (permissions == null) {
            call.reject("permissions不能为空");
            return;
        }
        String[] undeclared = PermissionUtils.getMissingPermissions(getContext(), permissions);
        if (undeclared.length > 0) {
            call.reject("未声明的权限: " + String.join(",", undeclared));
            return;
        }
        if (PermissionUtils.checkAllGranted(getContext(), permissions)) {
            call.resolve(result(permissions));
            return;
        }
        if (pendingCall != null) {
            pendingCall.reject("权限请求已被新的请求取代");
        }
        pendingCall = call;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCall == null) {
            return;
        }
        PluginCall call = pendingCall;
        pendingCall = null;
        String[] asked = readPermissions(call);
        call.resolve(result(asked != null ? asked : permissions));
    }

    private JSObject result(String[] permissions) {
        JSObject granted = new JSObject();
        boolean all = true;
        for (String permission : permissions) {
            boolean isGranted = ContextCompat.checkSelfPermission(getContext(), permission)
                    == PackageManager.PERMISSION_GRANTED;
            granted.put(permission, isGranted);
            all &= isGranted;
        }
        return new JSObject().put("granted", granted).put("allGranted", all);
    }

    private static String[] readPermissions(PluginCall call) {
        JSONArray array = call.getData().optJSONArray("permissions");
        if (array == null || array.length() == 0) {
            return null;
        }
        String[] permissions = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            permissions[i] = array.optString(i);
        }
        return permissions;
    }
}
