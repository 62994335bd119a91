/*
 * Holds recommendation-scope operation skins, several at once under separate ids, each loaded from
 * JSON. loadFromJson stores each field as id_key in configValues, and also in recValues when isAD
 * is set. For each field it may add a blackStatusBar flag, and after all fields it derives filter,
 * search and segment colors from topMenuTextColor, filling only the keys the JSON left empty.
 * Lookups read recValues in dark mode and configValues otherwise, and colors come back with a
 * leading #. Whether the skin is enabled follows SkinManagerImpl.
 */
package org.velreren.video.qyskin.base.impl.recommend;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.bit.ColorUtil;
import com.velreren.switcher.SwitchCenter;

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
import org.velreren.video.qyskin.base.impl.manager.SkinManagerImpl;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

public class RecOperationSkin extends BaseSkin {
    private static final String TAG = "RecOperationSkin";

    /**
     * Dark-mode value map, filled by loadFromJson only when isAD is true and by putValue while in
     * dark mode.
     */
    private Map<String, String> recValues = new ConcurrentHashMap<>(8);

    /**
     * Ids whose JSON parsed successfully; hasSkin reads this set.
     */
    private Set<String> skinIds = new HashSet<>(4);

    public RecOperationSkin() {
        super(SkinType.TYPE_OPERATION, SkinScope.SCOPE_REC);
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
    public String getValue(String skinId, String tags){
        if(ThemeManager.isDarkMode(QyContext.getAppContext())){
            return recValues.get(skinId + "_" + tags);
        }else{
            return configValues.get(skinId + "_" + tags);
        }
    }

    @Nullable
    public String getColor(@NonNull String skinId, @NonNull String key){
        return getSkinColor(skinId + "_" + key);
    }

    @Nullable
    public Drawable getDrawable(@NonNull String skinId, @NonNull String key){
        return drawableCache.get(skinId + "_" + key);
    }

    @Nullable
    public String getConfig(@NonNull String skinId, @NonNull String key) {
        return getSkinConfigValue(skinId + "_" + key);
    }

    /**
     * Writes only when the current entry is null or empty, and only into the map for the current
     * mode.
     */
    public void putValue(String skinId, String key, String value){
        if(ThemeManager.isDarkMode(QyContext.getAppContext())){  //暗黑模式
            String curValue = recValues.get(skinId + "_" + key);
            if(TextUtils.isEmpty(curValue)){
                recValues.put(skinId + "_" + key, value);
            }
        }else{
            String curValue = configValues.get(skinId + "_" + key);
            if(TextUtils.isEmpty(curValue)){
                configValues.put(skinId + "_" + key, value);
            }
        }
    }

    @Override
    public String getSkinColor(@NonNull String key) {
        String value;
        if(ThemeManager.isDarkMode(QyContext.getAppContext())){   //暗黑模式
            value = recValues.get(key);
        }else{
            value = configValues.get(key);
        }
        return withHashPrefix(value);
    }

    /**
     * Null and empty values pass through unchanged; 80ffffff becomes #80ffffff, while #fff is kept
     * as it is.
     */
    private static String withHashPrefix(String value) {
        if (!TextUtils.isEmpty(value) && !value.startsWith("#")) {   //clr值加上#号
            value = "#" + value;
        }
        return value;
    }

    @Override
    public String getSkinConfigValue(@NonNull String key) {
        if(ThemeManager.isDarkMode(QyContext.getAppContext())){  //暗黑模式
            return recValues.get(key);
        }else{
            return configValues.get(key);
        }
    }

    @Override
    public boolean isEnable(){
        // Enabled exactly when SkinManagerImpl is, that is, when isPpsPackage is false.
        return SkinManagerImpl.getInstance().isEnable();
    }

    /**
     * Unlike putValue, this always targets configValues, whatever the mode.
     */
    public void putColorIfAbsent(String skinId, String key, String value){
        String curValue = configValues.get(skinId + "_" + key);
        if(TextUtils.isEmpty(curValue)){
            configValues.put(skinId + "_" + key, value);
        }
    }

    private void putHexColorIfAbsent(Map<String, String> target, String key, int value) {
        String curValue = target.get(key);
        if(TextUtils.isEmpty(curValue)){
            // Stored as eight lowercase hex digits without #, so 0xCCFFFFFF becomes ccffffff; %x
            // prints a negative int as unsigned, so the alpha byte is kept. getSkinColor adds the
            // # when the value is read.
            target.put(key, String.format("%08x", value));
        }
    }

    private void applyTopMenuColors(String skinId, boolean isAD) {
        // Read from configValues in both modes and given to ColorUtil.parseColor in its #-prefixed
        // form. If the value is absent or empty, nothing is derived.
        String topMenuColor = withHashPrefix(configValues.get(skinId + "_" + SkinColorKeys.TOP_MENU_TEXT_COLOR));
        if (TextUtils.isEmpty(topMenuColor)) {
            return;
        }
        // Filter and search text both get the result of ColorUtil.applyAlpha with 0.8, search line
        // gets 0.4 and segmentNav_p gets 0.3, all from the same base color.
        int filterTextcolorInt = ColorUtil.parseColor(topMenuColor);
        int searchTextcolorInt = ColorUtil.applyAlpha(filterTextcolorInt, 0.8f);
        int searchLinecolorInt = ColorUtil.applyAlpha(filterTextcolorInt, 0.4f);
        int segmentNav_p = ColorUtil.applyAlpha(filterTextcolorInt, 0.3f);

        // The JSON fields were stored first, so any of these keys given in the JSON keeps its own
        // value.
        putHexColorIfAbsent(configValues, skinId + "_" + SkinColorKeys.FILTER_TEXT_COLOR, searchTextcolorInt);
        putHexColorIfAbsent(configValues, skinId + "_" + SkinColorKeys.SEARCH_TEXT_COLOR, searchTextcolorInt);
        putHexColorIfAbsent(configValues, skinId + "_" + SkinColorKeys.SEARCH_LINE_COLOR, searchLinecolorInt);
        putHexColorIfAbsent(configValues, skinId + "_" + SkinColorKeys.SEGMENT_NAV_P, segmentNav_p);

        // Dark-mode lookups read recValues, which hold the skin's values only if isAD copied them.
        if (isAD) {
            putHexColorIfAbsent(recValues, skinId + "_" + SkinColorKeys.FILTER_TEXT_COLOR, searchTextcolorInt);
            putHexColorIfAbsent(recValues, skinId + "_" + SkinColorKeys.SEARCH_TEXT_COLOR, searchTextcolorInt);
            putHexColorIfAbsent(recValues, skinId + "_" + SkinColorKeys.SEARCH_LINE_COLOR,searchLinecolorInt);
            putHexColorIfAbsent(recValues, skinId + "_" + SkinColorKeys.SEGMENT_NAV_P, segmentNav_p);
        }
    }

    private void applyStatusBarStyle(String skinId, String currKey, String currValue) {
        // Adds blackStatusBar=1 only when is_colorLight is 1 and the remote switch
        // live_channel_status_bar_dark reads 1. The flag goes to configValues only, and a
        // blackStatusBar field later in the JSON overwrites it.
        if ("is_colorLight".equals(currKey)
                && "1".equals(currValue)
                && "1".equals(SwitchCenter.getReader().getValueForMQiyiAndroidTech("live_channel_status_bar_dark"))) {
            putColorIfAbsent(skinId, "blackStatusBar", "1");
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void loadFromJson(String id, String jsonString, boolean isAD) {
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
                String currKey = keys.next();
                String currValue = jsonObject.optString(currKey);

                configValues.put(id + "_" + currKey, currValue);
                if(isAD) {  //暗黑模式，需要分开存储
                    recValues.put(id + "_" + currKey, currValue);
                }
                // Called once per field, because the check looks at the current key and value.
                applyStatusBarStyle(id, currKey, currValue);
            }
            // Runs after the loop because topMenuTextColor may appear anywhere in the JSON, and so
            // that any derived keys the JSON supplies are already stored.
            applyTopMenuColors(id, isAD);
            skinIds.add(id);
        } catch (JSONException e) {
            DebugLog.logError(TAG, "error=", e);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void loadSkin(ILoadSkinListener listener) {
        // Reports success immediately; no loading work is done.
        if(listener != null){
            listener.onSuccess(this);
        }
    }
}
