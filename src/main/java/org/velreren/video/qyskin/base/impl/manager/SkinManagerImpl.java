/*
 * Process-wide singleton whose first init, while enabled, loads a stored VIP suggestion config
 * into a VipOperationSkin with id vip_suggest and registers that skin with SkinManager. The
 * manager counts as enabled when ApkInfoUtil.isPpsPackage is false for the app context.
 */
package org.velreren.video.qyskin.base.impl.manager;

import android.text.TextUtils;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.qyskin.SkinManager;
import org.velreren.video.qyskin.base.ISkinManager;
import org.velreren.video.qyskin.base.vip.VipOperationSkin;
import org.velreren.video.qyskin.base.vip.VipSuggestStore;

public class SkinManagerImpl implements ISkinManager {
    private boolean initialized;
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static SkinManagerImpl instance;

    public static SkinManagerImpl getInstance(){
        if(instance == null){
            synchronized (SkinManagerImpl.class){
                if(instance == null){
                    instance = new SkinManagerImpl();
                }
            }
        }
        return instance;
    }

    private SkinManagerImpl(){
        initialized = false;
    }

    @Override
    public synchronized void init() {
        // Because init is synchronized and checks this flag, its work runs at most once. When
        // disabled it returns without setting the flag, so a later call checks again.
        if(!isEnable() || initialized){
            return ;
        }

        //读取本地的vip-suggest值
        loadVipSuggest();

        // Set even when no suggestion was stored, so later calls do not read storage again.
        initialized = true;
    }

    private void loadVipSuggest() {
        String config = VipSuggestStore.getSuggestSkin(QyContext.getAppContext());
        if(TextUtils.isEmpty(config)){
            return ;
        }

        VipOperationSkin skin = new VipOperationSkin();
        skin.loadConfig("vip_suggest", config);
        SkinManager.getInstance().addSkin(skin);
    }

    @Override
    public boolean isEnable() {
        return !ApkInfoUtil.isPpsPackage(QyContext.getAppContext());
    }
}
