/*
 * Holds the settings a Bridge exposes through getConfig: an app name, channel, model, platform,
 * debug and logging flags, and a map of per-plugin configuration sections keyed by the name
 * Plugin.getConfig looks up with its handle id. Instances come only from Builder, which collects
 * values and hands its fields to the private constructor; create gives a config with every
 * default.
 */
package com.iqiyi.webview;

import android.content.Context;

import androidx.annotation.Nullable;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewConfig {
    private final String name;
    private String channel;
    private Map<String, PluginConfigSection> sections;
    private boolean debugEnabled;
    private boolean loggingEnabled;
    private String model;
    private String platform;

    /**
     * Turns each top-level key of the plugin config into a section. A key whose value is not a
     * JSON object is skipped after printing the stack trace, and a null config yields an empty
     * map. For {"A":{"x":1},"B":2}, only A becomes a section.
     */
    private static Map<String, PluginConfigSection> parseSections(JSONObject pluginConfig) {
        Map<String, PluginConfigSection> _sections = new HashMap<>();
        if(pluginConfig == null) {
            return _sections;
        }
        Iterator<String> keys = pluginConfig.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                JSONObject section = pluginConfig.getJSONObject(key);
                _sections.put(key, new PluginConfigSection(section));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return _sections;
    }

    private String nonEmptyOrUnknown(@Nullable String str) {
        return StringUtils.isEmpty(str)? "unknown": str;
    }

    public static WebViewConfig create(Context ctx) {
        return new Builder(ctx).build();
    }

    public static class Builder {
        private Context context;
        private Map<String, PluginConfigSection> sections;
        private String name;
        private String channel;
        private boolean debugEnabled;
        private String model;
        private String platform;
        private boolean loggingEnabled;

        /**
         * Defaults are no sections, debug off and logging on; name, channel, model and platform
         * start null.
         */
        public Builder(Context ctx) {
            sections = new HashMap<>();
            debugEnabled = false;
            loggingEnabled = true;
            this.context = ctx;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Replaces the whole map, so sections added earlier with putSection are lost; call this
         * before putSection.
         */
        public Builder setSections(JSONObject pluginConfig) {
            sections = parseSections(pluginConfig);
            return this;
        }

        /**
         * A null config is ignored rather than stored as a null section.
         */
        public Builder putSection(String name, JSONObject config) {
            if(config != null) {
                this.sections.put(name, new PluginConfigSection(config));
            }
            return this;
        }

        public WebViewConfig build() {
            return new WebViewConfig(this);
        }

        public Builder setDebugEnabled(boolean enabled) {
            this.debugEnabled = enabled;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setLoggingEnabled(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }
    }

    private WebViewConfig(Builder builder) {
        // The builder's map is taken as is, not copied, so sections added through the same builder
        // after build also appear in this config.
        this.sections = builder.sections;
        // Only the name is normalised: null or empty becomes "unknown", while channel, model and
        // platform may stay null.
        this.name = nonEmptyOrUnknown(builder.name);
        this.channel = builder.channel;
        this.model = builder.model;
        this.platform = builder.platform;
        this.debugEnabled = builder.debugEnabled;
        this.loggingEnabled = builder.loggingEnabled;
    }

    public String getModel() {
        return model;
    }

    public String getPlatform() {
        return platform;
    }

    public String getName() {
        return name;
    }

    public String getChannel() {
        return channel;
    }

    public PluginConfigSection getSection(String name) {
        PluginConfigSection section = sections.get(name);
        // An unknown name yields a fresh empty section that is not stored, so puts made on it are
        // lost; call putSection to keep one.
        if(section == null) {
            return new PluginConfigSection(new JSONObject());
        }
        return section;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public void putSection(String name, PluginConfigSection config) {
        if(this.sections != null) {
            this.sections.put(name, config);
        }
    }
}
