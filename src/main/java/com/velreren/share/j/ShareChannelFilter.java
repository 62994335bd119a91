/*
 * Builds ordered lists of share channel keys and drops those whose target app is missing. Each
 * get* method starts from a fixed key list and passes it to filterChannels, which walks the list
 * once and keeps or drops each key by that key's own rule. The *Filtered variants add a check only
 * on the two wechat keys, because the "qq", "qqzone" and "sina" checks run whatever validate says.
 * Install and version checks go through ShareUtils.
 */
package com.velreren.share.j;

import android.content.Context;

import com.velreren.share.helper.ShareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareChannelFilter {

    private static final int MAGIC_SEED = 553779201;

    /**
     * Arrays.asList returns a fixed-size view, so callers copy it into a new ArrayList with addAll
     * before handing on a list.
     */
    private static List<String> toList(String... list) {
        return Arrays.asList(list);
    }

    public static ArrayList<String> getBasicChannels(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(toList(
                "wechat",
                "qq",
                "sina"));
        // validate is false, so "wechat" always passes, while "qq" and "sina" still need their
        // apps to be installed.
        return filterChannels(context, false, result);
    }

    public static ArrayList<String> getBasicChannelsFiltered(Context context, boolean checkInstalled) {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(toList(
                "wechat",
                "qq",
                "sina"));
        return filterChannels(context, checkInstalled, result);
    }

    public static ArrayList<String> getPyqChannels(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(toList(
                "wechat",
                "wechat_pyq",
                "qq",
                "sina"));
        return filterChannels(context, false, result);
    }

    public static ArrayList<String> getPyqChannelsFiltered(Context context, boolean checkInstalled) {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(toList(
                "wechat",
                "wechat_pyq",
                "qq",
                "sina"));
        return filterChannels(context, checkInstalled, result);
    }

    /**
     * Example: with validate false, the QQ check returning false and the Weibo check returning
     * true, this yields [wechat, wechat_pyq, sina, copylink].
     */
    public static ArrayList<String> getAllChannels(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(toList(
                "wechat",
                "wechat_pyq",
                "qq",
                "qqzone",
                "sina",
                "copylink"
        ));
        return filterChannels(context, false, result);
    }

    public static ArrayList<String> getAllChannelsFiltered(Context context, boolean checkInstalled) {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(toList(
                "wechat",
                "wechat_pyq",
                "qq",
                "qqzone",
                "sina",
                "copylink"
        ));
        return filterChannels(context, checkInstalled, result);
    }

    /**
     * Returns a new list in input order. Unknown keys such as "xlwb" are dropped, a key that
     * appears twice is kept twice, and "paopao" and "copylink" pass without any check.
     */
    public static ArrayList<String> filterChannels(
            Context context,
            boolean validate,
            List<String> effectiveChannels) {
        ArrayList<String> result = new ArrayList<>();
        // Looked up once before the loop, so "qq" and "qqzone" share a single install check.
        boolean qqInstalled = isQqInstalled(context);


        for (String channel : effectiveChannels) {
            switch (channel) {
                case "wechat":
                    // With validate false the key is kept without asking ShareUtils.
                    if (!validate || isWechatAvailable(context)) {
                        result.add("wechat");
                    }
                    break;
                case "wechat_pyq":
                    if (!validate || isWechatPyqAvailable(context)) {
                        result.add("wechat_pyq");
                    }
                    break;
                case "paopao":
                    result.add("paopao");
                    break;
                case "sina":
                    if (isSinaInstalled(context)) {
                        result.add("sina");
                    }
                    break;
                case "qq":
                    if (qqInstalled) {
                        result.add("qq");
                    }
                    break;
                case "qqzone":
                    if (qqInstalled) {
                        result.add("qqzone");
                    }
                    break;
                case "copylink":
                    result.add("copylink");
                    break;
                default:
            }
        }
        return result;
    }

    public static boolean isQqInstalled(Context context) {
        return ShareUtils.isQqInstalled(context);
    }

    public static boolean isSinaInstalled(Context context) {
        return ShareUtils.isWeiboInstalled(context);
    }

    /**
     * "wechat_pyq" depends on a version check instead of the install check that "wechat" uses.
     */
    public static boolean isWechatPyqAvailable(Context context) {
        return checkWechatPyqSupported(context);
    }

    public static boolean isWechatAvailable(Context context) {
        return checkWechatInstalled(context);
    }

    public static boolean checkWechatInstalled(Context context) {
        return ShareUtils.isWechatInstalled(context);
    }

    private static boolean checkWechatPyqSupported(Context context) {
        return ShareUtils.isWechatVersionSupported(context);
    }
}
