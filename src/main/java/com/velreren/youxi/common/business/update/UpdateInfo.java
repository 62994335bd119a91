/*
 * Describes an available app update: its message, forced flag, version name and code, download
 * URL, and optional MD5, APK name and force-update version codes.
 */
package com.velreren.youxi.common.business.update;

import androidx.annotation.Nullable;

public interface UpdateInfo {
    /**
     * @return 更新内容提示
     */
    CharSequence getUpdateMessage();

    /**
     * 是否强制更新
     * @return
     */
    boolean isForceUpdate();

    /**
     * 版本名称
     * @return
     */
    String getVersionName();

    /**
     * 版本号 / 代码
     * @return
     */
    int getVersionCode();

    String getDownLoadsUrl();

    @Nullable
    String getMd5();

    @Nullable
    String getApkName();

    @Nullable
    int[] getForceUpdateVersionCodes();
}
