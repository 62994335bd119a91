/*
 * Keeps the cloud-controlled switches that decide which pingbacks may be reported, along with two
 * storage preference strings, all in static state. requestSwitch fetches the remote config at most
 * once per process, parseContent extracts its "content" object, and applyConfig fills switchRules
 * and writes the JSON to a cache file. applyStatsConfig passes the flush and idle minutes to
 * PingbackConfig. The first isAllowed call loads the cached JSON on a background executor and
 * applies it without writing it back. setEnabled(true) must come first: while it is false,
 * isAllowed always returns false and applyConfig ignores every config.
 */
package org.velreren.android.pingback;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.executor.PingbackExecutor;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.util.StringUtils;
import org.velreren.android.pingback.deviceinfo.DeviceInfoUtils;
import org.velreren.android.pingback.deviceinfo.PingbackFileUtils;

public class CloudControlManager {
    private static final String TAG = "PingbackManager.CloudControlManager";
    private static final String SWITCH_URL = "http://iface2.example/fusion/3.0/switch/ext";
    private static final String PINGBACK_KEY = "pingback";
    private static final String STORAGE_PREFER_KEY = "storage_prefer";
    private static final String USE_MMKV_KEY = "use_mmkv";
    private static final String CONTROL_CONTENT_KEY = "pingback_ctrl";
    private static final String CLOUD_CONTROL_FILE_NAME = "pb_cloud_control";
    /**
     * Only these keys are read from a config, and any other key in the JSON is ignored;
     * "backtrace" is the one isBacktraceAllowed checks.
     */
    private static final String[] SWITCH_KEYS = {
            "startupexit_pbcldctr",
            "player_pbcldctr",
            "act_pbcldctr",
            "ins_pbcldctr",
            "qos_pbcldctr",
            "evt_pbcldctr",
            "backtrace"
    };

    /**
     * Rules are only added or replaced, never removed, so a later config that lacks a key leaves
     * the earlier rule for that key in force.
     */
    private static final HashMap<String, SwitchRule> switchRules = new HashMap<>(SWITCH_KEYS.length);
    private static String storagePrefer = "";
    private static String useMmkv = "";
    private static boolean loaded = false;
    private static boolean loading = false;
    private static boolean enabled = false;
    private static boolean switchEnabled = true;
    /**
     * Set before the platform id check in requestSwitch, so an empty id still uses up the single
     * request attempt.
     */
    private static boolean requested = false;

    private CloudControlManager() {
        // nothing
    }

    /**
     * A null content is written as an empty string, and nothing is written when no cache directory
     * is available.
     */
    private static void writeCache(String content) {
        File file = getCacheFile();
        if (file != null) {
            PingbackFileUtils.writeFile(content == null ? "" : content, file);
        }
    }

    @Nullable
    private static File getCacheFile() {
        File dir = PingbackFileUtils.getCacheDir(AppContextHolder.getAppContext());
        return dir != null ? new File(dir, CLOUD_CONTROL_FILE_NAME) : null;
    }

    @Nullable
    private static Set<String> parseRuleSet(@NonNull JSONObject target, String key) {
        final String ruleContent = target.optString(key);
        if (TextUtils.isEmpty(ruleContent)) {
            return null;
        }
        return new HashSet<>(Arrays.asList(ruleContent.split(",")));
    }

    public static String getStoragePrefer() {
        return storagePrefer;
    }

    public static String getUseMmkv() {
        return useMmkv;
    }

    /**
     * Lookups can miss until the async cache load finishes, so early calls may return false even
     * when the cache allows the target. For example, with "evt_pbcldctr" set to "x,y",
     * isAllowed("evt_pbcldctr", "y") is true and "z" is false.
     */
    static boolean isAllowed(String key, String target) {
        if (key == null || target == null || !enabled) {
            return false;
        }

        // The loading flag keeps repeated calls from starting a second cache read while one is
        // running.
        if (!loaded && !loading) {
            loadCacheAsync();
        }

        final SwitchRule rule = switchRules.get(key);
        return rule != null && rule.matches(target);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void loadCacheAsync() {
        loading = true;

        PingbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String content = null;

                File file = getCacheFile();
                if (file != null) {
                    content = PingbackFileUtils.readFile(file);
                }

                if (!TextUtils.isEmpty(content)) {
                    try {
                        // save is false because the content came from the cache file, so there is
                        // no need to write it back.
                        applyConfig(new JSONObject(content), false);
                    } catch (JSONException e) {
                        PingbackLogger.warnException(TAG, e);
                    }
                }

                // Set even when the file is missing or its JSON fails to parse, so the cache is
                // read at most once and never retried.
                CloudControlManager.loaded = true;
                CloudControlManager.loading = false;
            }
        });
    }

    static boolean isBacktraceAllowed(String pingbackName) {
        return isAllowed("backtrace", pingbackName);
    }

    private static class SwitchRule {
        final String key;
        final Set<String> values;

        SwitchRule(String key, @Nullable Set<String> values) {
            this.key = key;
            this.values = values;
        }

        /**
         * Exact, case-sensitive membership; a rule with no values matches nothing.
         */
        boolean matches(String target) {
            return values != null && values.contains(target);
        }
    }

    /**
     * loaded is set here as well, so a network config applied first stops isAllowed from starting
     * the cache load. A null or empty target with save clears the cache file but keeps the rules
     * already in memory.
     */
    private static void applyConfig(JSONObject target, boolean save) {
        if (!enabled) {
            return;
        }
        loaded = true;

        if (target != null && target.length() > 0) {
            for (String key : SWITCH_KEYS) {
                final Set<String> values = parseRuleSet(target, key);
                if (values != null && !values.isEmpty()) {
                    switchRules.put(key, new SwitchRule(key, values));
                }
            }

            // Overwritten by every non-empty config; a config without the key resets the value to
            // "".
            storagePrefer = target.optString(STORAGE_PREFER_KEY, "");
            useMmkv = target.optString(USE_MMKV_KEY, "");

            if (save) {
                writeCache(target.toString());
            }
        } else {
            if (save) {
                writeCache("");
            }
        }
    }

    /**
     * The default of -1 marks a missing key, and only positive values are applied:
     * sid_hot_interval 30 sets 30 flush minutes, while 0 changes nothing.
     */
    private static void applyStatsConfig(JSONObject target) {
        if (target == null) {
            return;
        }
        final int hotInterval = target.optInt("sid_hot_interval", -1);
        if (hotInterval > 0) {
            PingbackConfig.setFlushMinutes(hotInterval);
        }
        final int idleMinutes = target.optInt("sid_total", -1);
        if (idleMinutes > 0) {
            PingbackConfig.setIdleMinutes(idleMinutes);
        }
    }

    /**
     * Accepts two shapes. In a wrapped response, the control object sits under pingback_ctrl and
     * the stats sit under pingback; otherwise the response itself is the control object and no
     * stats are applied. response must not be null.
     */
    static void applyResponse(JSONObject response) {
        if (response.has(CONTROL_CONTENT_KEY)) {
            if (enabled) {
                applyConfig(response.optJSONObject(CONTROL_CONTENT_KEY), true);
            }
            applyStatsConfig(response.optJSONObject(PINGBACK_KEY));
        } else {
            if (enabled) {
                applyConfig(response, true);
            }
        }
    }

    @Nullable
    private static JSONObject parseContent(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            final JSONObject json = new JSONObject(response);
            return json.optJSONObject("content");
        } catch (JSONException e) {
            PingbackLogger.error(TAG, e);
        }

        return null;
    }

    /**
     * Does nothing when requests are switched off or a request was already made. The GET asks for
     * both the control and pingback sections, and common params are not added automatically.
     */
    static void requestSwitch() {
        if (!switchEnabled) {
            return;
        }
        if (requested) {
            return;
        }
        requested = true;

        final ParameterDelegate parameterDelegate = PingbackManager2.getManager().getParameterDelegate();
        final String pid = parameterDelegate.platformId();
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        new HttpRequest.Builder<String>()
                .setMethod(HttpRequest.Method.GET)
                .setUrl(SWITCH_URL)
                .addFormParam("content", CONTROL_CONTENT_KEY + "," + PINGBACK_KEY)
                .addFormParam("platform_id", parameterDelegate.platformId())
                .addFormParam("qyid", parameterDelegate.u())
                .addFormParam("app_k", parameterDelegate.mkey())
                .addFormParam("app_v", parameterDelegate.v())
                .addFormParam("dev_os", Build.VERSION.RELEASE)
                .addFormParam("dev_ua", StringUtils.encode(DeviceInfoUtils.getDeviceModel()))
                .setAutoAddCommonParams(false)
                .setGenericType(String.class)
                .build()
                .send(new INetworkCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        final JSONObject content = parseContent(response);
                        if (content != null) {
                            if (enabled) {
                                // enabled is checked again here because it may have changed
                                // between sending the request and receiving the response.
                                applyConfig(content.optJSONObject(CONTROL_CONTENT_KEY), true);
                            }
                            applyStatsConfig(content.optJSONObject(PINGBACK_KEY));
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        if (e != null) {
                            PingbackLogger.error(TAG, e);
                        } else {
                            PingbackLogger.warn(TAG, "Failed to request Switch.");
                        }
                    }
                });
    }

    /**
     * Only affects later requestSwitch calls; an earlier request is neither cancelled nor
     * repeated.
     */
    public static void setSwitchEnabled(boolean enabled) {
        switchEnabled = enabled;
    }

    public static void setEnabled(boolean enabled) {
        CloudControlManager.enabled = enabled;
    }
}
