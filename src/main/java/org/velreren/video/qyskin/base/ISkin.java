package org.velreren.video.qyskin.base;

import android.graphics.drawable.Drawable;

import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

/**
 * A skin: colours, config values and images by key, for one scope.
 */
public interface ISkin {
    String getSkinId();

    boolean isEnable();

    String getSkinColor(String key);

    String getSkinConfigValue(String key);

    Drawable getSkinDrawable(String key);

    SkinScope getSkinScope();

    SkinType getSkinType();

    void loadSkin(ILoadSkinListener listener);
}
