/*
 * Holds VIP-scope operation colors for several sub-scopes in one skin. loadConfig parses a scope's
 * JSON object into the inherited configValues map under scope_key names and records the scope as
 * loaded. getScopedColor reads those entries back through getSkinColor with the same prefix, so it
 * finds values only after loadConfig has run for that scope. loadSkin does no work and reports
 * success at once.
 */
package org.velreren.video.qyskin.base.vip;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.base.impl.manager.SkinManagerImpl;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

public class VipOperationSkin extends BaseSkin {
    private static final String TAG = "VipOperationSkin";

    /**
     * Scopes whose JSON parsed. A scope is added even if its object had no keys.
     */
    private Set<String> loadedScopes = new HashSet<>(4);

    public VipOperationSkin() {
        super(SkinType.TYPE_OPERATION, SkinScope.SCOPE_VIP);
    }

    public boolean isScopeLoaded(String scopeKey) {
        if (TextUtils.isEmpty(scopeKey)) {
            return false;
        }
        return loadedScopes.contains(scopeKey);
    }

    /**
     * 获取指定scope下的皮肤颜色
     */
    public String getScopedColor(@NonNull String scope, @NonNull String key) {
        // Builds the same key loadConfig wrote; for example, scope home and key status_text_color
        // read home_status_text_color.
        return super.getSkinColor(scope + '_' + key);
    }

    /**
     * 加载指定scope的vip皮肤配置
     */
    public void loadConfig(String scope, String value){
        if (!TextUtils.isEmpty(scope) && !TextUtils.isEmpty(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                Iterator<String> keys = obj.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    String v = obj.optString(key);
                    //配置渐变色-格式：top_bg_color:####;####
                    if (SkinColorKeys.TOP_BG_COLOR.equals(key) && !TextUtils.isEmpty(v)) {
                        // Example: "#FFF;#000" gives start #FFF and end #000. "#FFF" or "#FFF;"
                        // (split drops trailing empties) gives #FFF for both. Three or more parts
                        // set neither, and top_bg_color itself is never stored.
                        String[] colors = v.split(";");
                        if (colors != null && colors.length == 1) {
                            configValues.put(scope + "_" + SkinColorKeys.TOP_BG_COLOR_START, colors[0]);
                            configValues.put(scope + "_" + SkinColorKeys.TOP_BG_COLOR_END, colors[0]);
                        } else if (colors != null && colors.length == 2) {
                            configValues.put(scope + "_" + SkinColorKeys.TOP_BG_COLOR_START, colors[0]);
                            configValues.put(scope + "_" + SkinColorKeys.TOP_BG_COLOR_END, colors[1]);
                        }
                        continue;
                    }
                    // An empty top_bg_color value skips the split branch and lands here as an
                    // empty entry.
                    configValues.put(scope + "_" + key, v);
                }
                // Reached only when the JSON parsed; a malformed value is logged and leaves the
                // scope unmarked.
                loadedScopes.add(scope);
            } catch (JSONException e) {
                DebugLog.logError(TAG, "error=", e);
            }
        }
    }

    @Override
    public boolean isEnable() {
        return SkinManagerImpl.getInstance().isEnable();
    }

    @Override
    public void loadSkin(ILoadSkinListener listener) {
        if (listener != null) {
            listener.onSuccess(this);
        }
    }
}
