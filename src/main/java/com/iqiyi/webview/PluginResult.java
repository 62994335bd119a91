package com.iqiyi.webview;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Result of a {@link PluginCall}.
 */
public class PluginResult {

    /**
     * JS Object holding the result of the plugin call.
     */
    private final JSObject data;

    public PluginResult() {
        this(new JSObject());
    }

    public JSObject getData() {
        return data;
    }

    public JSObject toJSObject() {
        JSObject ret = new JSObject();
        ret.put("pluginId", data.getString("pluginId"));
        ret.put("methodName", data.getString("methodName"));
        ret.put("success", data.getBoolean("success", false));
        ret.put("data", data.getJSObject("data"));
        ret.put("error", data.getJSObject("error"));
        return ret;
    }

    public PluginResult(JSObject data) {
        this.data = data;
    }

    PluginResult put(String name, Object value) {
        try {
            this.data.put(name, value);
        } catch (Exception ex) {

        }
        return this;
    }

    /**
     * Add a double to the result.
     * @param name the name of the data
     * @param value the data itself
     */
    public PluginResult putDouble(String name, double value) {
        return this.put(name, value);
    }

    /**
     * Add an integer to the result.
     * @param name the name of the data
     * @param value the data itself
     */
    public PluginResult putInt(String name, int value) {
        return this.put(name, value);
    }

    /**
     * Add a long to the result.
     * @param name the name of the data
     * @param value the data itself
     */
    public PluginResult putLong(String name, long value) {
        return this.put(name, value);
    }

    /**
     * Add a PluginResult to the result.
     * @param name the name of the data
     * @param value the data itself
     */
    public PluginResult putResult(String name, PluginResult value) {
        return this.put(name, value.getData());
    }

    /**
     * Add a generic object to the result.
     * @param name the name of the data
     * @param value the data itself
     */
    public PluginResult putValue(String name, Object value) {
        return this.put(name, value);
    }

    /**
     * Add a Date to the result.
     * @param name the name of the data
     * @param value the data itself
     */
    public PluginResult putDate(String name, Date value) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");// Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        return this.put(name, df.format(value));
    }

    /**
     * Add a boolean to the result.
     * @param name the name of the data
     * @param value the data itself
     */
    public PluginResult putBoolean(String name, boolean value) {
        return this.put(name, value);
    }

    @NonNull
    @Override
    public String toString() {
        return data.toString();
    }

}
