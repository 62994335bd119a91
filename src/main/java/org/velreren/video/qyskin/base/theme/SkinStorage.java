/*
 * Persists theme skins through SkinSpUtils: the skin list as JSON under SP_KEY_QY_SKIN_LIST and
 * the id of the skin in use under SP_KEY_QY_SKIN_USED. Each list change reads the stored list,
 * edits it in memory, and writes the whole list back.
 */
package org.velreren.video.qyskin.base.theme;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.video.qyskin.QYSkin;
import org.velreren.video.qyskin.utils.JsonUtils;
import org.velreren.video.qyskin.utils.SkinSpUtils;

public final class SkinStorage {

    private SkinStorage() {
        // no instance for utility class.
    }

    public static void removeSkin(String skinId) {
        if (TextUtils.isEmpty(skinId)) {
            return;
        }
        List<QYSkin> skins = getSavedSkinList();
        if (skins == null) {
            return;
        }
        for (Iterator<QYSkin> iterator = skins.iterator(); iterator.hasNext(); ) {
            QYSkin skin = iterator.next();
            if (skinId.equals(skin.getSkinId())) {
                iterator.remove();
            }
        }
        // Writes back even when no id matched; every entry with that id is dropped, not just the
        // first.
        SkinSpUtils.putValue("SP_KEY_QY_SKIN_LIST", JsonUtils.toJson(skins));
    }

    public static String getSavedUsedSkinId() {
        // -1 is the default when nothing is stored; ThemeSkinManager also writes -1 to clear a VIP
        // skin.
        return SkinSpUtils.getValue("SP_KEY_QY_SKIN_USED", "-1");
    }

    @Nullable
    public static List<QYSkin> getSavedSkinList() {
        String skinListString = SkinSpUtils.getValue("SP_KEY_QY_SKIN_LIST", "");
        List<QYSkin> skins = null;
        if (!TextUtils.isEmpty(skinListString)) {
            // Stays null when nothing is stored, so callers must handle null rather than an empty
            // list.
            skins = JsonUtils.fromJsonType(skinListString, new TypeToken<ArrayList<QYSkin>>() {}.getType());
        }
        return skins;
    }

    public static void saveSingleSkin(QYSkin skin) {
        if (skin == null) {
            return;
        }
        List<QYSkin> skins = new ArrayList<>();
        skins.add(skin);
        // Replaces the whole stored list with this one skin, dropping any others.
        SkinSpUtils.putValue("SP_KEY_QY_SKIN_LIST", JsonUtils.toJson(skins));
    }

    public static void setUsedSkinId(String skinId) {
        if (TextUtils.isEmpty(skinId)) {
            return;
        }
        // An empty id is ignored, which leaves the previous id stored.
        SkinSpUtils.putValue("SP_KEY_QY_SKIN_USED", skinId);
    }

    public static void appendSkin(QYSkin skin) {
        if (skin == null) {
            return;
        }
        List<QYSkin> skins = getSavedSkinList();
        if (skins == null) {
            skins = new ArrayList<>();
        }
        skins.add(skin);
        SkinSpUtils.putValue("SP_KEY_QY_SKIN_LIST", JsonUtils.toJson(skins));
    }
}
