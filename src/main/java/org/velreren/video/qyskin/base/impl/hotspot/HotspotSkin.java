/*
 * Holds hotspot-scope operation skins, several at once, each loaded from a JSON object under its
 * own id. loadFromJson stores every JSON field as id_key in configValues, also copies it into
 * hotspotValues when isAD is set, and then records the id so hasSkin can answer. Every string
 * lookup picks its map by dark mode: hotspotValues when ThemeManager reports dark mode,
 * configValues otherwise. A skin loaded without isAD therefore yields nulls in dark mode.
 * Drawables always come from the shared drawableCache, whatever the mode.
 */
package org.velreren.video.qyskin.base.impl.hotspot;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeManager;
import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

public class HotspotSkin extends BaseSkin {

    /**
     * Map read and written only in dark mode; loadFromJson fills it only when isAD is true.
     */
    private Map<String, String> hotspotValues = new ConcurrentHashMap<>(8);

    /**
     * Ids whose JSON parsed successfully; hasSkin reads this set.
     */
    private Set<String> skinIds = new HashSet<>(4);

    public HotspotSkin() {
        super(SkinType.TYPE_OPERATION, SkinScope.SCOPE_HOTSPOT);
    }

    public boolean hasSkin(String skinId){
        if(TextUtils.isEmpty(skinId)){
            return false;
        }
        return skinIds.contains(skinId);
    }

    /**
     * 获取skin中的某个值
     */
    @Nullable
    public String getSkinValue(String skinId, String tags){
        if(ThemeManager.isDarkMode(QyContext.getAppContext())){
            // Uses the same composite key as the other helpers, so skin 12 with tag bg reads
            // 12_bg.
            return hotspotValues.get(skinId + "_" + tags);
        }else{
            return configValues.get(skinId + "_" + tags);
        }
    }

    @Nullable
    public String getColor(@NonNull String skinId, @NonNull String key){
        // Goes through the dark-mode-aware getSkinColor override, so a found value carries a
        // leading #.
        return getSkinColor(skinId + "_" + key);
    }

    @Nullable
    public Drawable getDrawable(@NonNull String skinId, @NonNull String key){
        // Drawables are not split by mode, so both modes read the same entry.
        return drawableCache.get(skinId + "_" + key);
    }

    @Nullable
    public String getConfig(@NonNull String skinId, @NonNull String key) {
        return getSkinConfigValue(skinId + "_" + key);
    }

    /**
     * Writes only when the current entry is null or empty, so values already loaded from JSON are
     * kept. Only the map for the current mode is written.
     */
    public void putValue(String skinId, String key, String value){
        if(ThemeManager.isDarkMode(QyContext.getAppContext())){  //暗黑模式
            String curValue = hotspotValues.get(skinId + "_" + key);
            if(TextUtils.isEmpty(curValue)){
                hotspotValues.put(skinId + "_" + key, value);
            }

        }else{
            String curValue = configValues.get(skinId + "_" + key);
            if(TextUtils.isEmpty(curValue)){
                configValues.put(skinId + "_" + key, value);
            }
        }
    }
    @Override
    @Nullable
    public String getSkinColor(@NonNull String key) {
        // Picks the map by the current mode, then adds # the same way BaseSkin does.
        String value;
        if(ThemeManager.isDarkMode(QyContext.getAppContext())){   //暗黑模式
            value = hotspotValues.get(key);
        }else{
            value = configValues.get(key);
        }
        if (!TextUtils.isEmpty(value) && !value.startsWith("#")) {   //clr值加上#号
            value = "#" + value;
        }
        return value;
    }

    @Override
    @Nullable
    public String getSkinConfigValue(@NonNull String key) {
        if(ThemeManager.isDarkMode(QyContext.getAppContext())){  //暗黑模式
            return hotspotValues.get(key);
        }else{
            return configValues.get(key);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void loadFromJson(String id, String jsonString, boolean isAD) {
        // An empty id or JSON string stores nothing and registers no id.
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(jsonString)){
            return ;
        }

        //先从str转换成json
        try {
            // A malformed string throws here before anything is stored, so the id is not
            // registered and the error is only logged.
            JSONObject jsonObject = new JSONObject(jsonString);
            //便利所有的key
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                String value = jsonObject.optString(key);

                // configValues always receives the value, so light mode sees it even when isAD is
                // false.
                configValues.put(id + "_" + key, value);
                if(isAD) {  //暗黑模式，需要分开存储
                    hotspotValues.put(id + "_" + key, value);
                }
            }
            // The id is added only after all fields are stored.
            skinIds.add(id);
        } catch (JSONException e) {
            DebugLog.logError(TAG, "error=", e);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void loadSkin(ILoadSkinListener listener) {
        // Behaves as BaseSkin does and reports success immediately.
        super.loadSkin(listener);
    }

    private static final String TAG = "HotspotSkin";
}
