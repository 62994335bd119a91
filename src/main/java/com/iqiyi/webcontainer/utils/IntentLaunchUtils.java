/*
 * Starts VIEW intents toward an app market details page or a given URI. FLAG_ACTIVITY_NEW_TASK is
 * added when the context is an Application, since starting an activity from a non-activity context
 * needs a new task. Launch failures are passed to ExceptionUtils.logException instead of reaching
 * the caller.
 */
package com.iqiyi.webcontainer.utils;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 作用: 打开应用商店详情页
 */
public class IntentLaunchUtils {
    /**
     * The first three constants join into the details URI with its package query; the prefixes and
     * DOWNLOAD join into a single boolean extra key.
     */
    static final String SCHEME_OPPO_MARKET = "oppomarket:";
    static final String DETAILS_PATH = "//details?";
    static final String PACKAGE_QUERY = "packagename=com.iqiyi.news";
    static final String EXTRA_PREFIX = "extra.";
    static final String KEY_PREFIX = "key.";
    static final String PRODUCT_DETAIL_PREFIX = "productdetail_";
    static final String START_PREFIX = "start_";
    static final String WITH_PREFIX = "with_";
    static final String DOWNLOAD = "download";

    /**
     * 跳转 oppo 商店详情页
     */
    public static void openOppoMarketDetail(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(SCHEME_OPPO_MARKET + DETAILS_PATH + PACKAGE_QUERY));
            intent.putExtra(EXTRA_PREFIX + KEY_PREFIX + PRODUCT_DETAIL_PREFIX + START_PREFIX + WITH_PREFIX + DOWNLOAD, true);
            if (context instanceof Application) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Only ActivityNotFoundException is caught here, for example when no installed app
            // handles the scheme.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * TYPE_START 0 starts a service and 1 starts an activity; any other value builds the intent
     * but sends nothing. A null context or uri does nothing, and a null packageName leaves the
     * intent unrestricted.
     */
    public static void startUriIntent(Context context, String uri, String packageName, int TYPE_START) {
        if (context != null && uri != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                if (context instanceof Application) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setPackage(packageName);
                if (TYPE_START == 0) {
                    context.startService(intent);
                } else if (TYPE_START == 1) {
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException | IllegalArgumentException | SecurityException | IllegalStateException e) {
                ExceptionUtils.logException(e);
            }
        }
    }
}
