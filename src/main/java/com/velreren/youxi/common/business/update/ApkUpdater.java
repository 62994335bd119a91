package com.velreren.youxi.common.business.update;

import android.app.Activity;
import android.content.Context;

import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.business.update.exception.UninitializedException;

/**
 * Offers an available update through its handler, over the screen on top.
 */
public class ApkUpdater {
    private static Context sContext;

    private final UpdateHandler handler;
    private final boolean checkEnabled;

    private ApkUpdater(Builder builder) {
        this.handler = builder.handler;
        this.checkEnabled = builder.checkEnabled;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Nothing happens when checking is off, there is no update, or no screen is open.
     */
    public void showUpdate(UpdateInfo info) {
        Activity top = AppManager.getInstance().getTopActivity();
        if (!checkEnabled || info == null || handler == null || top == null) {
            return;
        }
        handler.onUpdateAvailable(top, info);
    }

    /**
     * What the user sees when an update is available.
     */
    public interface UpdateHandler {
        void onUpdateAvailable(Activity activity, UpdateInfo info);
    }

    public static class Builder {
        private UpdateHandler handler;
        private boolean checkEnabled;

        public Builder setHandler(UpdateHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setCheckEnabled(boolean checkEnabled) {
            this.checkEnabled = checkEnabled;
            return this;
        }

        public ApkUpdater build() {
            if (sContext == null) {
                throw new UninitializedException();
            }
            return new ApkUpdater(this);
        }
    }
}
