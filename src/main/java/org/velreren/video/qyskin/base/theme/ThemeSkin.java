/*
 * Loads a theme skin from its zip file and makes it the skin in use. loadSkin checks the id and
 * VIP rights, then either reuses an already loaded skin or hands the zip to ZipSkinFileUtils with
 * a ThemeSkinLoadCallback, which fills drawableCache and configValues and posts the outcome to
 * mainHandler. On success the posted task builds pressed-state selectors, sets loaded, and calls
 * applySkin, which stores the skin id and broadcasts the change.
 */
package org.velreren.video.qyskin.base.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.QYSkin;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.utils.ViewSkinUtils;
import org.velreren.video.qyskin.utils.ZipSkinFileUtils;

public class ThemeSkin extends BaseSkin {

    private static final String TAG = "ThemeSkin";

    /**
     * if the skin has been loaded or not
     */
    boolean loaded = false;

    /**
     * Bound to the main looper so that load results posted by the callback reach the listener on
     * the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    QYSkin skin;

    public ThemeSkin(@NonNull QYSkin skin) {
        super(SkinType.TYPE_THEME, SkinScope.SCOPE_ALL);
        this.skin = skin;
    }

    private void composeStateDrawable(@NonNull String key, @NonNull String normalRes, @NonNull String pressedRes) {
        Drawable normalDrawable = drawableCache.get(normalRes);
        Drawable pressedDrawable = drawableCache.get(pressedRes);
        // Both images must be cached. If either is missing, the key is left as it was, so a skin
        // without a pressed image gets no selector.
        if (normalDrawable == null || pressedDrawable == null) {
            return;
        }
        Drawable selector = ViewSkinUtils.createStateDrawable(normalDrawable, pressedDrawable);
        drawableCache.put(key, selector);
    }

    /**
     * Called by OnSkinLoadedRunnable after loading, when drawableCache holds the skin's images.
     * Each call maps a selector key to a normal and pressed pair, for example title_back_selector
     * from title_back and title_back_p.
     */
    final void applyTitleSelectors() {
        // back
        composeStateDrawable("title_back_selector", SkinResourceKeys.titleBack, SkinResourceKeys.titleBackPressed);
        // share
        composeStateDrawable("title_share_selector", SkinResourceKeys.topChannelShare, SkinResourceKeys.topChannelSharePressed);
        composeStateDrawable("title_scan_selector", SkinResourceKeys.scanHelp, SkinResourceKeys.scanHelpHighlight);
        composeStateDrawable("title_feedback_selector", SkinResourceKeys.feedbackHelp, SkinResourceKeys.feedbackHelpHighlight);
        composeStateDrawable("title_category_filter_selector", SkinResourceKeys.topCateLibMore, SkinResourceKeys.topCateLibMorePressed);
        composeStateDrawable("title_local_video_scan_selector", SkinResourceKeys.phoneSearchScanningNormal, SkinResourceKeys.phoneSearchScanningPressed);
        composeStateDrawable("title_video_delete_selector", SkinResourceKeys.phoneOfflineDeleteNormal, SkinResourceKeys.phoneOfflineDeletePressed);
        composeStateDrawable(SkinResourceKeys.titleMsgSelector, SkinResourceKeys.icoTopMsg, SkinResourceKeys.icoTopMsgFocused);
        composeStateDrawable(SkinResourceKeys.topHistorySelector, SkinResourceKeys.histroyRoot, SkinResourceKeys.histroyRootSelected);
        composeStateDrawable(SkinResourceKeys.topMoreSelector, SkinResourceKeys.moreRoot, SkinResourceKeys.moreRootSelected);
        composeStateDrawable(SkinResourceKeys.topLiveSelector, SkinResourceKeys.navLiveRoot, SkinResourceKeys.navLiveRootSelected);
        composeStateDrawable(SkinResourceKeys.topLiveFollowSelector, SkinResourceKeys.navFollowRoot, SkinResourceKeys.navFollowRootSelected);
        composeStateDrawable(SkinResourceKeys.topNavSelector, SkinResourceKeys.segmentNav, SkinResourceKeys.segmentNavPressed);
        composeStateDrawable(SkinResourceKeys.titleSkinSelector, SkinResourceKeys.themeSkinRight, SkinResourceKeys.themeSkinRightPressed);
        composeStateDrawable(SkinResourceKeys.titleMyScanSelector, SkinResourceKeys.myScan, SkinResourceKeys.myScanPressed);
    }

    private void sendSkinChangeBroadcast(Context context, String recentSkinId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("org.velreren.video.action.SKIN_CHANGE");
        intent.putExtra("SKIN_ID", recentSkinId);
        // The broadcast always goes out through the app context; the context passed in is only
        // checked for null. Receivers get the skin id in the SKIN_ID extra.
        QyContext.getAppContext().sendBroadcast(intent);
    }

    /**
     * Records the id first, then broadcasts it. Both steps run on every load, including reuse of
     * an already loaded skin.
     */
    final void applySkin(QYSkin skin) {
        String skinId = skin.getSkinId();
        // save used skin id
        SkinStorage.setUsedSkinId(skinId);
        sendSkinChangeBroadcast(QyContext.getAppContext(), skinId);
    }

    @Override
    public String getSkinId() {
        return skin.getSkinId();
    }

    @Override
    public boolean isEnable() {
        // Delegates to the manager, so this skin is disabled in the same builds where theme skins
        // are.
        return ThemeSkinManager.getInstance().isEnable();
    }

    @Override
    public void loadSkin(ILoadSkinListener listener) {
        if (skin == null || TextUtils.isEmpty(skin.getSkinId())) {
            if (listener != null) {
                listener.onError(new IllegalArgumentException("Invalid theme skin !"));
            }
            return;
        }
        // whether the current user may use vip skins
        boolean isVipUser = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(107)
        );
        // A VIP skin requested by a user without VIP rights fails before any file is read.
        if (skin.isVipSkin() && !isVipUser) {
            if (listener != null) {
                listener.onError(new IllegalStateException("Current user can not use vip skin !"));
            }
            return;
        }
        // An already loaded skin is applied again without re-reading the zip. On this path
        // onSuccess runs synchronously on the caller's thread, unlike the posted path below.
        if (loaded) {
            // apply skin
            applySkin(skin);
            // .. loaded success
            if (listener != null) {
                listener.onSuccess(this);
            }
            return;
        }

        // An unloaded skin is read asynchronously. The callback reports back through mainHandler,
        // and loaded stays false until the success task runs.
        ZipSkinFileUtils.loadZipFileAsync(skin.getSkinPath(), new ThemeSkinLoadCallback(this, listener));
    }
}
