/*
 * Base skin that keeps two string-keyed maps shared with its subclasses: drawableCache for images
 * and configValues for color and configuration strings, both ConcurrentHashMaps. Lookups read
 * those maps directly, and color strings get a leading # on the way out. Skins are ordered by the
 * ordinal of their SkinType. loadSkin here only reports success to the listener, so a subclass
 * that needs real loading work has to override it.
 */
package org.velreren.video.qyskin.base;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

public abstract class BaseSkin implements ISkin, Comparable<BaseSkin> {

    /**
     * Public so subclasses can fill them directly; HotspotSkin and RecOperationSkin key their
     * entries as skinId_key.
     */
    public Map<String, Drawable> drawableCache = new ConcurrentHashMap<>(8);
    public Map<String, String> configValues = new ConcurrentHashMap<>(8);

    protected SkinType skinType;            //所属类型的皮肤
    protected SkinScope skinScope;          //生效范围
    public BaseSkin(@NonNull SkinType skinType, SkinScope skinScope) {
        this.skinType = skinType;
        this.skinScope = skinScope;
    }

    @Override
    public String getSkinId() {
        // A base skin has no id; DefaultSkin overrides this to return its fixed id.
        return null;
    }

    @Override
    public int compareTo(@NonNull BaseSkin o) {
        // Orders by the difference of SkinType ordinals, so ordinals 1 and 3 give -2 and this skin
        // sorts first. A skin with a type sorts before one without, including a null argument, and
        // two typeless skins compare equal.
        if(skinType != null && o != null && o.getSkinType() != null){
            return skinType.ordinal() - o.getSkinType().ordinal();
        }else if(skinType != null){
            return -1;
        }else if(o != null && o.getSkinType() != null){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public boolean isEnable(){
        return true;
    }

    @Override
    @Nullable
    public String getSkinColor(@NonNull String key){
        // A null or empty key gives an empty string, but a missing entry gives null. A stored
        // value such as ff0000 comes back as #ff0000, and a value already starting with # is
        // returned unchanged.
        if(TextUtils.isEmpty(key)){
            return "";
        }
        String value = configValues.get(key);
        if(!TextUtils.isEmpty(value) && !value.startsWith("#")){   //clr值加上#号
            value = "#" + value;
        }
        return value;
    }

    @Override
    @Nullable
    public String getSkinConfigValue(@NonNull String key){
        return configValues.get(key);
    }

    @Override
    @Nullable
    public Drawable getSkinDrawable(@NonNull String key){
        return drawableCache.get(key);
    }

    @Override
    public SkinScope getSkinScope() {
        return skinScope;
    }

    @Override
    public SkinType getSkinType() {
        return skinType;
    }

    @SuppressWarnings("unused")
    @Override
    public void loadSkin(ILoadSkinListener listener) {
        // No loading is done here: a non-null listener is told of success at once, and a null
        // listener is ignored.
        if(listener != null){
            listener.onSuccess(this);
        }
    }
}
