/*
 * Holds app IDs that are stored as ciphertext and decrypts each one on first request, using a key
 * taken from AppKeyProvider when the instance is built. The decrypted value is cached in a field,
 * which the setters can also fill directly.
 */
package com.velreren.youxi.common.utils;

import androidx.annotation.NonNull;

import com.iqiyi.common.AppKeyProvider;

public class AppIdConfig {

    private String cipherKey;

    private String weiXinAppId;

    private String miniAppId;

    public static AppIdConfig getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final AppIdConfig instance = new AppIdConfig();
    }


    public AppIdConfig() {
        this.cipherKey = AppKeyProvider.getInstance().getKey();
    }

    public String decryptConfig(@NonNull String temp) {
        // The same key string is passed as both the second and third arguments of
        // CipherUtil.decrypt.
        return CipherUtil.decrypt(temp, cipherKey, cipherKey);
    }

    public String getMiniAppId() {
        // A null or empty cached value triggers decryption, so setting an empty string leads to a
        // fresh decrypt on the next call.
        if (CommonUtils.isNullOrEmpty(miniAppId)) {
            miniAppId = getInstance().decryptConfig("DE0D208AC362A29E9C0EC6FA89D40B8E");
        }

        return miniAppId;
    }

    public String getWeiXinAppId() {
        if (CommonUtils.isNullOrEmpty(weiXinAppId)) {
            weiXinAppId = getInstance().decryptConfig("18807FBD5316F70E9C4FE25D6FDC78FE89B710164C9E2FC61EDD0675DED782E7");
        }
        return weiXinAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public void setWeiXinAppId(String weiXinAppId) {
        this.weiXinAppId = weiXinAppId;
    }

}
