/*
 * Patch metadata built from a JSON object or from JSON text, with defaults for missing keys: id,
 * sig, destPath and unzipPath become empty strings and version becomes "0". toString writes the
 * same six keys the constructors read, so its output can be parsed back by the String constructor.
 */
package com.iqiyi.bundle.patch;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class PatchInfo {

    private String id;

    private String version;

    private String sig;

    private String destPath;
    private String url;

    private String unzipPath;

    /**
     * url falls back to the "download" key when "url" is absent; optString without a default gives
     * an empty string, so url is never null here.
     */
    public PatchInfo(JSONObject object) {
        id = object.optString("id", "");
        version = object.optString("version", "0");
        sig = object.optString("sig", "");
        url = object.optString("url", object.optString("download"));
        destPath = object.optString("destPath","");
        unzipPath = object.optString("unzipPath","");
    }

    public PatchInfo(String info) {
        try {
            JSONObject object = new JSONObject(info);
            id = object.optString("id", "");
            version = object.optString("version", "0");
            sig = object.optString("sig", "");
            url = object.optString("url", object.optString("download"));
            destPath = object.optString("destPath","");
            unzipPath = object.optString("unzipPath","");
        } catch (JSONException e) {
            id = "";
            version = "0";
            sig = "";
            url = "";
        }
    }

    public String getDestPath() {
        return destPath;
    }

    public String getId() {
        return id;
    }

    /**
     * The extension runs from the last dot in url to the end, so type "CNT", id "7" and a url
     * ending in "p.zip" give "CNT_7.zip".
     */
    public String buildFileName(String type) {
        final String extension = url.substring(url.lastIndexOf("."));
        return type + "_" + id + extension;
    }

    public String getSig() {
        return sig;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    @Override
    public String toString() {
        final JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("version", version);
            object.put("sig", sig);
            object.put("url", url);
            object.put("destPath", destPath);
            object.put("unzipPath", unzipPath);
        } catch (JSONException e) {
            ExceptionUtils.logException(e);
        }
        return object.toString();
    }
}
