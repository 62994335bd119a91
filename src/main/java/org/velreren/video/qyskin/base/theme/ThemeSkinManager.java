/*
 * Keeps the in-memory registry of theme skins keyed by id and restores it from SkinStorage once,
 * in init. After reloading, init looks up the skin id in use. If that skin is a VIP skin the
 * current user cannot use, it resets the stored id to -1; otherwise it registers a ThemeSkin for
 * it with the global SkinManager. addSkin and updateCurrentSkinInfo change both the in-memory
 * skins and the stored list.
 */
package org.velreren.video.qyskin.base.theme;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.qyskin.QYSkin;
import org.velreren.video.qyskin.base.ISkinManager;

public class ThemeSkinManager implements ISkinManager {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile ThemeSkinManager instance;

    private boolean initialized = false;
    /**
     * Filled by init and addSkin. Only init holds the lock while changing it.
     */
    private Map<String, QYSkin> skinsById = new HashMap<>(8);

    private ThemeSkinManager() {
        // no instance
    }

    public static ThemeSkinManager getInstance() {
        if (instance == null) {
            synchronized (ThemeSkinManager.class) {
                if (instance == null) {
                    instance = new ThemeSkinManager();
                }
            }
        }
        return instance;
    }

    public String getCurrentSkinId() {
        return SkinStorage.getSavedUsedSkinId();
    }

    @Nullable
    public QYSkin getCurrentSkin() {
        // Null when the stored id is -1 or names a skin not in the map, for example before init
        // has run.
        return getSkin(getCurrentSkinId());
    }

    @Nullable
    public QYSkin getSkin(String skinId) {
        if (TextUtils.isEmpty(skinId)) {
            return null;
        }
        return skinsById.get(skinId);
    }

    /**
     * Update current used skin if present.
     *
     * @param crc skin's crc
     * @param downloadUrl skin's download url
     * @param zipPath skin's zip file local path.
     */
    public void updateCurrentSkinInfo(String crc, String downloadUrl, String zipPath) {
        QYSkin currentSkin = getCurrentSkin();
        if (currentSkin != null) {
            currentSkin.setSkinCrc(crc);
            currentSkin.setDownloadUrl(downloadUrl);
            // The skin object in the map is edited in place. saveSingleSkin then replaces the
            // stored list with this skin alone, dropping the other saved skins.
            currentSkin.setSkinPath(zipPath);
            // save
            SkinStorage.saveSingleSkin(currentSkin);
        }
    }

    public void addSkin(QYSkin qySkin) {
        if (qySkin == null || TextUtils.isEmpty(qySkin.getSkinId())) {
            return;
        }
        // The map replaces an entry with the same id, but appendSkin adds to the stored list
        // without checking. A repeated id is therefore saved twice, and init later keeps the last
        // one.
        skinsById.put(qySkin.getSkinId(), qySkin);
        SkinStorage.appendSkin(qySkin);
    }

    @Override
    public synchronized void init() {
        // Runs at most once after a successful pass. When the feature is disabled, it returns
        // without setting initialized, so a later call checks again.
        if (!isEnable() || initialized) {
            return;
        }

        // reset cache
        skinsById.clear();

        // Entries that are null or have no id are skipped.
        List<QYSkin> savedSkins = SkinStorage.getSavedSkinList();
        if (savedSkins != null) {
            for (QYSkin skin : savedSkins) {
                if (skin != null) {
                    if (TextUtils.isEmpty(skin.getSkinId())) {
                        continue;
                    }
                    skinsById.put(skin.getSkinId(), skin);
                }
            }
        }

        QYSkin usedSkin = getSkin(getCurrentSkinId());
        if (usedSkin != null) {
            boolean isVipUser = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                    PassportExBean.obtain(107)
            );
            // A VIP skin for a user without VIP rights is cleared to -1 instead of being
            // registered.
            if (usedSkin.isVipSkin() && !isVipUser) {
                // 之前用过vip皮肤，但是vip权益到期了/未登陆
                SkinStorage.setUsedSkinId("-1");
            } else {
                // Only the skin in use is wrapped and handed to the global SkinManager; the others
                // stay in the map only.
                org.velreren.video.qyskin.SkinManager.getInstance().addSkin(new ThemeSkin(usedSkin));
            }
        }

        initialized = true;
    }

    @Override
    public boolean isEnable() {
        // PPS包不支持个性化换肤
        return !ApkInfoUtil.isPpsPackage(QyContext.getAppContext());
    }
}
