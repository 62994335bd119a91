/*
 * Resolves the connector, history and api hosts for the SDK, choosing the source again on every
 * accessor call. When the service is not hotchat, when backup is not allowed, or in the demo
 * environment, hosts come from the preference host map, with any missing or empty entry set to "".
 * Otherwise a domain JSON stored in preferences is parsed once and cached in the static sDomain,
 * falling back to the host map. One instance is created lazily through a holder class.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.EnvironmentHelper;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainManager {
    public static final String HOST_CONNECTOR = "connector";
    public static final String HOST_HISTORY = "history";
    public static final String HOST_API = "api";

    private static DomainHosts sDomain;

    private static final String[] DEBUG_HOST_KEYS = new String[]{HOST_CONNECTOR, HOST_HISTORY, HOST_API};

    /**
     * No field is left null: each host is either its stored non-empty value or "".
     */
    private DomainHosts getDefaultDomain(Context context) {
        DomainHosts domain = new DomainHosts();
        Map<String, String> hostMap = HCPrefUtils.getHost(context);

        if(hostMap == null || hostMap.isEmpty()) {
            L.d("hostmap is empty");
            domain.connector = "";
            domain.history = "";
            domain.api = "";
        } else {
            if (hostMap.containsKey(HOST_API) && !TextUtils.isEmpty(hostMap.get(HOST_API))) {
                domain.api = hostMap.get(HOST_API);
            } else {
                domain.api = "";
                L.e("[DomainManager] HOST_API is empty");
            }

            if (hostMap.containsKey(HOST_CONNECTOR) && !TextUtils.isEmpty(hostMap.get(HOST_CONNECTOR))) {
                domain.connector = hostMap.get(HOST_CONNECTOR);
            } else {
                domain.connector = "";
                L.e("[DomainManager] HOST_CONNECTOR is empty");
            }

            if (hostMap.containsKey(HOST_HISTORY) && !TextUtils.isEmpty(hostMap.get(HOST_HISTORY))) {
                domain.history = hostMap.get(HOST_HISTORY);
            } else {
                domain.history = "";
                L.e("[DomainManager] HOST_HISTORY is empty");
            }
        }

        return domain;
    }

    private DomainHosts getDomain() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Context context = HCSDK.INSTANCE.getSDKContext();

        // In this branch the cache is rebuilt and overwritten on every call. A later permitted
        // call then finds sDomain set and returns these defaults instead of parsing the domain
        // JSON.
        if (!isPermit(config.isAllowBackup())) {
            sDomain = getDefaultDomain(context);
            return sDomain;
        }

        // The demo environment reads the defaults fresh each time and leaves the cache untouched.
        if (EnvironmentHelper.isDemo(context)) {
            return getDefaultDomain(context);
        }

        // Parsed only once. Changes to the stored domain JSON are not seen while sDomain is set.
        if (sDomain == null) {
            DomainHosts domain = parseJson(HCPrefUtils.getDomain(context));
            sDomain = (domain != null ? domain : getDefaultDomain(context));
        }

        return sDomain;
    }

    /**
     * Returns null for empty input or malformed JSON, so getDomain falls back to defaults. Missing
     * keys become "" through optString.
     */
    private DomainHosts parseJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                DomainHosts domain = new DomainHosts();
                JSONObject jsonObject = new JSONObject(json);
                domain.connector = jsonObject.optString("connector");
                domain.api = jsonObject.optString("api");
                domain.history = jsonObject.optString("history");
                return domain;
            }
        } catch (JSONException e) {
            L.w(e);
        }
        return null;
    }

    /**
     * if is not allowBackup ，force to use the default domain
     */
    private boolean isPermit(boolean isBackup) {
        // Both conditions must hold; either one false forces the default hosts.
        return isHotchat() && isBackup;
    }

    public boolean isHotchat() {
        return Business.hotchat.domain().equals(currentDomain());
    }

    /**
     *
     * @return current env
     */
    String currentDomain() {
        // Any exception while reading the config falls back to the paopao domain.
        try {
            return HCSDK.INSTANCE.getConfig().getServiceName();
        } catch (Exception e) {
            return Business.paopao.domain();
        }
    }

    private static class DomainHosts {
        private String connector;
        private String history;
        private String api;
    }

    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialization runs it once even across threads.
     */
    private static class DomainHolder {
        private static DomainManager instance = new DomainManager();
    }

    public static DomainManager getInstance() {
        return DomainHolder.instance;
    }

    public String connector() {
        return getDomain().connector;
    }

    public String history() {
        return getDomain().history;
    }

    public String api() {
        return getDomain().api;
    }

    /**
     * True only when the map is non-null and connector, history and api all map to non-empty
     * values.
     */
    private boolean isDebugHostValid(Map<String,String> hostMap){
        if(hostMap == null){
            return false;
        }
        for(String hostKey : DEBUG_HOST_KEYS){
            if(TextUtils.isEmpty(hostMap.get(hostKey))){
                return false;
            }
        }
        return true;
    }
}
