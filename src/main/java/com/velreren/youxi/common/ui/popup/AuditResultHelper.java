package com.velreren.youxi.common.ui.popup;

import android.app.Activity;

import com.lxj.xpopup.XPopup;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.db.bean.NotificationEntity;

/**
 * Shows the result of an approval over the screen on top; with no screen open nothing shows.
 */
public class AuditResultHelper {
    private static final AuditResultHelper INSTANCE = new AuditResultHelper();

    public static AuditResultHelper getInstance() {
        return INSTANCE;
    }

    public void showAuditResult(String resultText, boolean approved, NotificationEntity notification) {
        Activity activity = AppManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        new XPopup.Builder(activity)
                .hasShadowBg(false)
                .asCustom(new AuditResultPopup(activity, resultText, approved, activity, notification))
                .show();
    }
}
