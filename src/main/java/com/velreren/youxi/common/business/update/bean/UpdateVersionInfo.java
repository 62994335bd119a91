package com.velreren.youxi.common.business.update.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;
import com.velreren.youxi.common.business.update.UpdateInfo;

/**
 * The update check's answer. upgrade tells what to do: NO_UPGRADE_SHOW shows nothing,
 * FORCE_UPGRADE allows no skipping, any other value offers the update.
 */
public class UpdateVersionInfo implements UpdateInfo, NotConfuseBean {
    public static final int NO_UPGRADE_SHOW = 0;
    public static final int FORCE_UPGRADE = 2;

    private int upgrade;
    private String version;
    private int versionCode;
    private String content;
    private String url;
    private String md5;

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public CharSequence getUpdateMessage() {
        return content;
    }

    @Override
    public boolean isForceUpdate() {
        return upgrade == FORCE_UPGRADE;
    }

    @Override
    public String getVersionName() {
        return version;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getDownLoadsUrl() {
        return url;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getApkName() {
        return null;
    }

    @Override
    public int[] getForceUpdateVersionCodes() {
        return null;
    }
}
