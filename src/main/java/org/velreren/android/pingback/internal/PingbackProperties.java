/*
 * Keeps the report URLs and the version strings read from the app's manifest metadata. init reads
 * the metadata once, using double-checked locking on a volatile flag, and copies the "pb_sdk_v"
 * and "pb_version_name" entries into sdkVersion and versionName. setHost rewrites the HTTP and
 * HTTPS URLs and derives the bare host name from the HTTP URL. Until setHost receives a non-empty
 * value, both URLs use the default host and getHost2 returns null.
 */
package org.velreren.android.pingback.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidException;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.net.URI;

import org.velreren.android.pingback.internal.logger.PingbackLogger;

/**
 * 通过 AppInfo 中的 MetaData 获取版本号，并保存上报域名。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PingbackProperties {
    static private final String monitorTag = PingbackDefaults.logTagPrefix + "PingbackProperties";

    private static final String DEFAULT_HOST = "collector.example";
    private static final String DEFAULT_HTTPS_URL = "https://" + DEFAULT_HOST;
    private static final String DEFAULT_HTTP_URL = "http://" + DEFAULT_HOST;

    private static volatile boolean initialized = false;
    private static volatile String sdkVersion = "-1";
    private static volatile String versionName = ".unknown";

    private static String httpUrl = DEFAULT_HTTP_URL;
    private static String httpsUrl = DEFAULT_HTTPS_URL;

    private static String host;

    private PingbackProperties() {

    }

    @NonNull
    public static String getHttpUrl() {
        return httpUrl;
    }

    public static String getHttpsUrl() {
        return httpsUrl;
    }

    public static String getHost2() {
        return host;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void init(@NonNull Context context) {
        loadMetaData(context);
    }

    public static boolean hasCustomHost() {
        // Returns true once setHost has changed httpUrl away from the default; an HTTPS-only
        // change cannot happen without one to httpUrl.
        return !DEFAULT_HTTP_URL.equals(getHttpUrl());
    }

    private static void loadMetaData(@NonNull Context context) {
        if (!initialized) {
            synchronized (PingbackProperties.class) {
                if (!initialized) {
                    Bundle data = readAppMetaData(context);
                    if (data != null) {
                        // When a key is missing, Bundle.get returns null and String.valueOf turns
                        // it into the text "null", so the "-1" and ".unknown" defaults are
                        // replaced whenever metadata exists.
                        sdkVersion = String.valueOf(data.get("pb_sdk_v"));
                        versionName = String.valueOf(data.get("pb_version_name"));
                    }
                }
                // Set even when the metadata could not be read, so a failed read is not tried
                // again on a later init.
                initialized = true;
            }
        }
    }

    public static void setHost(@NonNull String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        if (!host.contains("://")) {
            httpUrl = "http://" + host;
            httpsUrl = "https://" + host;
        } else if (host.startsWith("http")) {
            httpUrl = host;
            httpsUrl = host.replace("http://", "https://");
        } else {
            httpUrl = host;
            httpsUrl = host;
        }

        try {
            // A value that does not parse as a URI is only logged, and host keeps its previous
            // value; a URI without a host part yields null.
            PingbackProperties.host = new URI(httpUrl).getHost();
        } catch (Throwable t) {
            PingbackLogger.error(monitorTag, t);
        }
    }

    private static Bundle readAppMetaData(@NonNull Context context) {
        ApplicationInfo info = null;

        // Any AndroidException or RuntimeException, or a missing PackageManager, leads to a null
        // result, and loadMetaData then keeps the default versions.
        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                info = pm.getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (AndroidException | RuntimeException e) {
                PingbackLogger.error(monitorTag, e);
            }
        }

        if (info != null) {
            return info.metaData;
        }

        return null;
    }
}
