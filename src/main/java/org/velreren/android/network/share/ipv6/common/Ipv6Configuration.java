/*
 * A single shared instance holds the IPv6 settings: the switch, connect timeout, fail-rate
 * threshold and the set of hosts that prefer IPv6. init wires in storage and network once, then
 * applies any configuration saved earlier. requestConfig fetches from the server, and onSuccess
 * saves a response only when its upstamp is newer than the applied one; it never applies it. A
 * saved response takes effect only when loadFromStorage runs again, and init runs that just once
 * per instance. parseConfig applies at most one configuration per instance, guarded by the loaded
 * flag.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.network.share.ipv6.common.util.JsonUtils;

/**
 * IPv6 configuration: switch, connect timeout, fail rate and the hosts that prefer IPv6.
 */
public class Ipv6Configuration implements INetworkCallback {
    private final String logTag = "IPv6Configuration";
    private final String CONFIG_KEY = "key_network_ipv6_configuration_info";
    private Context context;
    private IStorage storage;
    private INetwork network;
    private int connTimeout = 0;
    private double failRate = 0;
    private boolean ipv6Enabled = false;
    /**
     * parseConfig replaces this set with the parsed domains, which can be null.
     */
    private Set<String> ipv6Domains = new HashSet<>(); // hosts that try IPv6 first
    private static Ipv6Configuration instance = null;
    private Ipv6Configuration() {};
    /**
     * Stays 0 until a configuration is applied, so any server response with a positive upstamp
     * gets saved.
     */
    private long updateStamp = 0;
    private AtomicBoolean loaded = new AtomicBoolean(false);

    private Set<String> parseDomains(JSONArray jsonArray) {
        // Returns null, not an empty set, for a missing or empty array.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        Set<String> domainSet = new HashSet<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            domainSet.add(jsonArray.optString(i));
        }
        return domainSet;
    }

    /**
     * Creates the shared instance on first use, checking again inside the class lock.
     */
    public static Ipv6Configuration getInstance() {
        if (instance == null) {
            synchronized (Ipv6Configuration.class) {
                if (instance == null) {
                    instance = new Ipv6Configuration();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the saved configuration from storage.
     */
    private void loadFromStorage() {
        if (storage == null) {
            return;
        }
        String content = storage.read(CONFIG_KEY);
        IPv6Log.log(logTag, content);
        // The default storage returns "" for a missing key, so an empty value and an absent one
        // both stop here.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(content);
            // The stored text is the whole server response, so parseConfig finds the settings
            // under content.ipv6.
            parseConfig(root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveToStorage(JSONObject root) {
        if (root == null || storage == null) {
            return;
        }
        storage.save(CONFIG_KEY, root.toString());
    }

    /**
     * IPv6 connect timeout.
     */
    public int getConnTimeout() {
        return connTimeout;
    }

    public Set<String> getIpv6Domains() {
        return ipv6Domains;
    }

    public double getFailRate() {
        return failRate;
    }

    /**
     * Initializes only once; missing storage or network fall back to the defaults.
     */
    public void init(Builder builder) {
        // A non-null context marks initialization as done, so later calls are ignored even with a
        // different builder.
        if (context != null) {
            return;
        }
        context = builder.context;
        if (builder.storage == null) {
            storage = new SharedPrefsStorage(context);
        } else {
            storage = builder.storage;
        }
        if (builder.network == null) {
            network = new HttpNetwork(context);
        } else {
            network = builder.network;
        }
        // A saved configuration is applied here, before any server fetch, and this blocks later
        // parseConfig calls in this instance.
        loadFromStorage();
    }

    public boolean isIpv6Enabled() {
        return ipv6Enabled;
    }


    /**
     * Requests the configuration from the server.
     */
    public void requestConfig() {
        if (network == null) {
            return;
        }
        network.fetch(ApiUrls.IPV6_URL, this);
    }

    /**
     * Applies a configuration, only the first one that gets through.
     */
    public void parseConfig(JSONObject root) {
        // Once one configuration is applied, all later ones are ignored.
        if (root == null || loaded.get()) {
            return;
        }
        JSONObject content = JsonUtils.getJsonObject(root, "content");
        if (content == null) {
            return;
        }
        JSONObject ipv6Obj = JsonUtils.getJsonObject(content, "ipv6");
        if (ipv6Obj == null) {
            return;
        }
        // Only the value 1 enables IPv6. A missing key or any other value disables it.
        boolean ipv6Enabled = JsonUtils.getInt(ipv6Obj, "ipv6", 0) == 1;
        int connTimeout = JsonUtils.getInt(ipv6Obj, "ipv6_conn_timeout", 0);
        double failRate = JsonUtils.getDouble(ipv6Obj, "ipv6_fail_rate", 0);
        Set<String> ipv6Domains = parseDomains(JsonUtils.getJsonArray(ipv6Obj, "ipv6_domains"));
        long upstamp = JsonUtils.getLong(ipv6Obj, "upstamp", 0);

        // All five settings are assigned in one block, and loaded is set last.
        synchronized (Ipv6Configuration.this) {
            this.ipv6Enabled = ipv6Enabled;
            this.connTimeout = connTimeout;
            this.failRate = failRate;
            this.ipv6Domains = ipv6Domains;
            updateStamp = upstamp;
            loaded.set(true);
        }
    }

    @Override
    public void onFail(Exception e) {
        e.printStackTrace();
    }

    // saves the server configuration when it is newer than the current one
    @Override
    public void onSuccess(String data) {
        try {
            JSONObject root = new JSONObject(data);
            // A missing code reads as -1, so only responses with an explicit 0 are considered.
            int code = JsonUtils.getInt(root, "code", -1);
            if (code != 0) {
                return;
            }
            JSONObject content = JsonUtils.getJsonObject(root, "content");
            if (content == null) {
                return;
            }
            JSONObject ipv6Obj = JsonUtils.getJsonObject(content, "ipv6");
            if (ipv6Obj == null) {
                return;
            }
            long newUpstamp = JsonUtils.getLong(ipv6Obj, "upstamp", 0);
            // Example: with updateStamp 100, an upstamp of 120 is saved but 100 is not. The full
            // root is saved so a later load can parse it.
            if (newUpstamp > updateStamp) {
                saveToStorage(root);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * init reads these fields directly. Any left null fall back to defaults, and each setter
     * returns the builder for chaining.
     */
    public static class Builder {
        private IStorage storage = null;
        private INetwork network = null;
        private Context context = null;
        public Builder setStorage(IStorage storage) {
            this.storage = storage;
            return this;
        }
        public Builder setNetwork(INetwork network) {
            this.network = network;
            return this;
        }
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }
}
