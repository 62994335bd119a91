/*
 * Coordinates skinning: skins are stored per scope in skinStore, views are recorded per page and
 * scope in viewRegistry, and a scope's current skin is whatever skinStore.peekTop returns. Binding
 * or applying to a view registers it and applies that skin at once. loadSkin loads the scope's
 * skin and, on success, passes it to viewRegistry.notifyScope before calling the caller's
 * listener. init runs once: it initializes the theme manager and then the implementation manager,
 * loads SCOPE_ALL and marks the init task completed in TaskManager.
 */
package org.velreren.video.qyskin;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.base.ISkinManager;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.impl.hotspot.HotspotSkin;
import org.velreren.video.qyskin.base.impl.manager.SkinManagerImpl;
import org.velreren.video.qyskin.base.impl.recommend.RecOperationSkin;
import org.velreren.video.qyskin.base.theme.ThemeSkinManager;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.manager.SkinQueueRegistry;
import org.velreren.video.qyskin.manager.SkinViewRegistry;

public class SkinManager {

    public static final String TAG = "QYSkinManager";

    private static volatile SkinManager instance;

    /* view manager */
    private SkinViewRegistry viewRegistry = new SkinViewRegistry();

    /* queue manager */
    private SkinQueueRegistry skinStore = new SkinQueueRegistry();

    /* skin managers */
    private List<ISkinManager> skinManagers = new ArrayList<>();

    private boolean initialized = false;
    private boolean enabled = false;

    /**
     * List order fixes init order: the theme manager is initialized before the implementation
     * manager.
     */
    private SkinManager() {
        skinManagers.add(ThemeSkinManager.getInstance());
        skinManagers.add(SkinManagerImpl.getInstance());
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * 递归遍历ViewTree，将 view 分别注册到 ViewRegistry，并应用相应皮肤
     *
     * @param page 页面名
     * @param view 节点view
     */
    private void applyRecursively(String page, View view, @NonNull SkinScope scope, BaseSkin skin) {
        // A view implementing ISkinView is registered and skinned, but its children are not
        // visited even if it is a ViewGroup; with a null skin, views are still registered and only
        // apply is skipped.
        if (view instanceof ISkinView) {
            viewRegistry.registerForScope(page, (ISkinView) view, scope);
            if (skin != null) {
                ((ISkinView) view).apply(skin);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                applyRecursively(page, parent.getChildAt(i), scope, skin);
            }
        }
    }

    /**
     * add skin
     */
    public void addSkin(BaseSkin skin) {
        // Null skins and those whose isEnable is false never reach the store.
        if (skin == null || !skin.isEnable()) {
            return;
        }

        skinStore.register(skin);
    }

    /**
     * load skin by scope
     */
    public void loadSkin(@NonNull final SkinScope scope, final ILoadSkinListener listener) {
        // With no skin for the scope, this returns without calling the listener at all.
        final BaseSkin newSkin = skinStore.peekTop(scope);
        if (newSkin == null) {
            return;
        }
        newSkin.loadSkin(new ILoadSkinListener() {
            @Override
            public void onSuccess(BaseSkin skin) {
                viewRegistry.notifyScope(scope, skin);
                if (listener != null) {
                    listener.onSuccess(skin);
                }
            }

            @Override
            public void onError(Exception exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }
        });
    }

    /**
     * load all scopes' skin
     */
    public void loadAllSkins(ILoadSkinListener listener) {
        // The same listener may be called once for each scope that has a skin, and not at all for
        // scopes without one.
        SkinScope[] scopes = SkinScope.values();
        for (SkinScope scope : scopes) {
            loadSkin(scope, listener);
        }
    }

    /**
     * When the scope's top skin is a HotspotSkin without this tagId, the theme-type skin is tried,
     * then the default-type skin if there is no theme one; a top skin of another class, or null,
     * is returned as it is.
     */
    public BaseSkin getHotspotSkin(String tagId) {
        BaseSkin skin = SkinManager.getInstance().getSkin(SkinScope.SCOPE_HOTSPOT);
        if (skin instanceof HotspotSkin) {
            if (!((HotspotSkin) skin).hasSkin(tagId)) {
                skin = SkinManager.getInstance().getSkinOfType(SkinScope.SCOPE_HOTSPOT, SkinType.TYPE_THEME);
            }
            if (skin == null) {
                skin = SkinManager.getInstance().getSkinOfType(SkinScope.SCOPE_HOTSPOT, SkinType.TYPE_DEFAULT);
            }
        }
        return skin;
    }

    /**
     * 获取推荐频道皮肤
     */
    public BaseSkin getRecSkin(String tagId) {
        // Same fallback chain as getHotspotSkin, for the recommendation scope and
        // RecOperationSkin.
        BaseSkin skin = SkinManager.getInstance().getSkin(SkinScope.SCOPE_REC);
        if (skin instanceof RecOperationSkin) {
            if (!((RecOperationSkin) skin).hasSkin(tagId)) {
                skin = SkinManager.getInstance().getSkinOfType(SkinScope.SCOPE_REC, SkinType.TYPE_THEME);
            }
            if (skin == null) {
                skin = SkinManager.getInstance().getSkinOfType(SkinScope.SCOPE_REC, SkinType.TYPE_DEFAULT);
            }
        }
        return skin;
    }

    public BaseSkin getSkin(@NonNull SkinScope scope) {
        return skinStore.peekTop(scope);
    }

    public BaseSkin getSkinOfType(@NonNull SkinScope scope, @NonNull SkinType type) {
        return skinStore.get(scope, type);
    }

    /**
     * The synchronized flag check makes repeated or concurrent calls run setup once; the flag is
     * set only after loadSkin has been called, so an exception from a manager's init leaves it
     * false and a later call retries.
     */
    public synchronized void init(ILoadSkinListener listener) {
        if (initialized) {
            return;
        }

        for (ISkinManager manager : skinManagers) {
            manager.init();
        }
        loadSkin(SkinScope.SCOPE_ALL, listener);

        initialized = true;
        TaskManager.getInstance().markTaskCompleted(R.id.task_init_skin_completed);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSkinSupported() {
        return true;
    }

    public void bindView(String page, ISkinView view) {
        bindView(page, view, SkinScope.SCOPE_ALL);
    }

    /**
     * The view is registered even when null or when no skin exists yet; apply runs only when both
     * are present.
     */
    public void bindView(String page, ISkinView view, @NonNull SkinScope scope) {
        viewRegistry.registerForScope(page, view, scope);
        BaseSkin skin = skinStore.peekTop(scope);
        if (view != null && skin != null) {
            view.apply(skin);
        }
    }

    public void applyToView(String page, View view) {
        applyToViewInScope(page, view, SkinScope.SCOPE_ALL);
    }

    /**
     * The skin is read once, and that same skin is applied to the whole subtree.
     */
    public void applyToViewInScope(String page, View view, @NonNull SkinScope scope) {
        BaseSkin skin = skinStore.peekTop(scope);
        applyRecursively(page, view, scope, skin);
    }

    public void setSkinType(@NonNull SkinType type) {
        setSkinType(type, SkinScope.SCOPE_ALL);
    }

    /**
     * Works by calling skinStore.unregister with this type and scope; no skin is added or loaded
     * here.
     */
    public void setSkinType(@NonNull SkinType type, @NonNull SkinScope scope) {
        skinStore.unregister(type, scope);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void unbindView(String page) {
        unbindView(page, SkinScope.SCOPE_ALL);
    }

    /**
     * Only the registry entry for the page and scope is removed; views keep whatever skin was
     * already applied.
     */
    public void unbindView(String page, @NonNull SkinScope scope) {
        viewRegistry.unregisterForScope(page, scope);
    }
}
