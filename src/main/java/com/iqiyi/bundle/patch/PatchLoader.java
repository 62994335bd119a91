/*
 * Base for patch sources. Subclasses supply download and queryPatches, while this class builds the
 * GET request to the hotfix endpoint, reads a stored download switch, and parses a server reply
 * into PatchInfo objects. A reply is accepted only with an integer code of 0 and a patches array.
 */
package com.iqiyi.bundle.patch;

import android.content.Context;

import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Request;

public abstract class PatchLoader {
    public abstract void download(Context context);

    /**
     * BundleManager passes its scene and biz arguments in as type and platformId.
     */
    public abstract List<PatchInfo> queryPatches(String type, String platformId);

    /**
     * Sends type and platform_id with the app version, device model, OS release and an id as query
     * parameters, and expects a String body.
     */
    public Request buildRequest(Context context, String type, String platformId) {
        final Request.Builder<String> builder = new Request.Builder<>();
        builder.method(Request.Method.GET);
        builder.url("https://hotfix.example/fusion/3.0/hotfix/common");
        builder.addParam("type", type);
        builder.addParam("platform_id", platformId);
        builder.addParam("app_v", AppUtils.getVersionName(context));
        builder.addParam("dev_ua", DeviceUtil.getManufacturerModel());
        builder.addParam("dev_os", DeviceUtil.getOsRelease());
        // The id is read with QyContext's application context, not the context argument.
        builder.addParam("qyid", QyContext.getQiyiId(QyContext.getAppContext()));
        return builder.build(String.class);
    }


    public boolean isDownloadEnabled(Context context) {
        // The switch defaults to 1 when it was never stored, so downloads start enabled; only the
        // exact value 1 enables them, and 0 or 2 would disable them.
        int enable = PreferenceUtils.getInt(context, "sp_key_bundle_download_switch", 1);
        return enable == 1;
    }

    /**
     * Returns null on malformed JSON, a missing patches array, or any code other than 0, where a missing code counts as -1;
     * otherwise an array with one entry per patch.
     */
    public PatchInfo[] parsePatches(String body) {
        try {
            JSONObject json = new JSONObject(body);
            int code = json.optInt("code", -1);
            PatchInfo[] patches = null;
            if (code == 0) {
                JSONArray patchesArray = json.optJSONArray("patches");
                if (patchesArray == null) {
                    return null;
                }
                patches = new PatchInfo[patchesArray.length()];
                for (int i = 0; i < patchesArray.length(); i++) {
                    // Each element is read as a JSON object, PatchInfo fills in defaults for its
                    // missing keys, and the result keeps the array's order.
                    PatchInfo p = new PatchInfo(patchesArray.optJSONObject(i));
                    patches[i] = p;
                }
            }
            return patches;
        } catch (JSONException e) {
            ExceptionUtils.logException(e);
        }
        return null;
    }
}
