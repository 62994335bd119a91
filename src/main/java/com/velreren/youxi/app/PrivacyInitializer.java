/*
 * Installs the app's privacy logic into PrivacyApi. Context and main-process checks come from
 * QyContext, and cache intervals per capability come from PrivacyApi.getCacheTtl. The license
 * check answers true for every call. YouXiApplication calls initPrivacy first in
 * initAfterUserAgree, before its own PrivacyApi.isLicensed check.
 */
package com.velreren.youxi.app;

import android.content.Context;

import com.velreren.baselib.privacy.IPrivacyLogic;
import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.context.QyContext;

public class PrivacyInitializer {

    private static final long INVALID_INTERVAL = -1;
    private static final long ZERO_INTERVAL = 0;
    private static long cachedIntervalOne = -2;
    private static long cachedIntervalTwo = -2;
    private static long cachedIntervalThree = -2;
    private static boolean privacyLicensed;
    private static final String TAG = "d";

    /**
     * The private constructor blocks instantiation; the class is used only through the static
     * initPrivacy.
     */
    private PrivacyInitializer() {
    }

    public static void initPrivacy() {
        // The logic is registered before PrivacyApi.isLicensed() is called, so that call sees it.
        PrivacyApi.setLogic(new IPrivacyLogic() {
            @Override
            public Context getContext() {
                return QyContext.getAppContext();
            }

            @Override
            public long getInterval(int capability) {
                // The interval is delegated back to PrivacyApi.getCacheTtl for every capability.
                return PrivacyApi.getCacheTtl(capability);
            }

            @Override
            public boolean isMainProcess(Context context) {
                return QyContext.isMainProcess(context);
            }

            @Override
            public boolean isLicensed() {
                return true;
            }
        });
        PrivacyApi.isLicensed();
    }


}
