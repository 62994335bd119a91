/*
 * Holds a device fingerprint string from a fingerprint library, in a singleton that is built on
 * first use. Construction gives the library a default config and turns on its logging, and
 * getFingerprint requests a value whenever none is stored.
 */
package com.velreren.youxi.common.utils;

import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate;
import com.velreren.security.fingerprint.wrapper.FpConfigure;
import com.velreren.youxi.common.app.AppManager;

public class FingerPrintHelper {

    String fingerprint; //设备FingerPrint指纹

    public static FingerPrintHelper getInstance() {
        return FingerPrintHelper.Holder.INSTANCE;
    }

    private static class Holder {
        private static final FingerPrintHelper INSTANCE = new FingerPrintHelper();
    }

    private FingerPrintHelper() {
        initFingerprint();
    }

    private void initFingerprint() {
        FpConfigure.Builder fpBuilder = new FpConfigure.Builder();
        FingerPrintDelegate.getInstance().setFpConfig(AppManager.getInstance().getContext(), fpBuilder.build());// 设置取设备指纹配置
        FingerPrintManager.getInstance().setIsDebug(true);//设置log开关
    }

    /**
     * Returns the field as it stands when the call ends, so it can still be null or empty if
     * onSuccess has not stored a value by then; a failure leaves it unset, and the next call
     * requests again.
     */
    public String getFingerprint() {
        if (CommonUtils.isNullOrEmpty(fingerprint)) {
            requestFingerprint();
        }
        return fingerprint;
    }

    public void requestFingerprint() {
        FingerPrintManager.getInstance()
                .getCachedFingerPrintOrDoRequest(AppManager.getInstance().getContext(), new Callback<String>() {
                    @Override
                    public void onSuccess(String dfp) {
                        setFingerprint(dfp);
                    }

                    @Override
                    public void onFailed(String msg) {
                    }
                });
    }

    public void setFingerprint(String dfp) {
        this.fingerprint = dfp;
    }
}
