/*
 * Fallback skin with the fixed id -1, the default type and a scope covering everything. Loading it
 * records -1 as the used skin id, sends a SKIN_CHANGE broadcast carrying that id, and then reports
 * success to the listener.
 */
package org.velreren.video.qyskin.base.impl;

import android.content.Context;
import android.content.Intent;

import org.velreren.context.QyContext;
import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.base.theme.SkinStorage;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

public class DefaultSkin extends BaseSkin {
    public static final String DEFAULT_ID = "-1";

    public DefaultSkin() {
        super(SkinType.TYPE_DEFAULT, SkinScope.SCOPE_ALL);
    }

    @Override
    public String getSkinId() {
        return DEFAULT_ID;
    }

    @Override
    public void loadSkin(ILoadSkinListener listener) {
        SkinStorage.setUsedSkinId("-1");
        //发送广播
        broadcastSkinChange(QyContext.getAppContext());
        if(listener != null){
            listener.onSuccess(this);
        }
    }

    private void broadcastSkinChange(Context context){
        // Without an app context the broadcast is skipped silently, but loadSkin still notifies
        // the listener afterwards.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("org.velreren.video.action.SKIN_CHANGE");
            intent.putExtra("SKIN_ID", DEFAULT_ID);
            context.sendBroadcast(intent);
        }
    }
}
