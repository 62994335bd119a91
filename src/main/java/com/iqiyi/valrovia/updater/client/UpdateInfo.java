/*
 * Parses an update-check response into read-only fields. A nonzero "code" marks an error: only
 * "msg" is kept and every other field keeps its default. On success, package fields are copied
 * from the required "pkgInfo" object when their keys exist, an optional "patch" object becomes a
 * Patch, and "type" replaces the default "normal". clearPatch throws the patch away, and
 * PatchCache then leaves the base version out of its marker name.
 */
package com.iqiyi.valrovia.updater.client;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
  private int code, versionCode;
  private String message;
  private String versionName;
  private String packageName;
  private int fileSize;
  private String releaseNote;
  private String checksum;
  private String installerUrl;
  private Collection<String> signatures;
  private Patch patch = null;
  private String updateType = "normal";

  /**
   * The fields use opt* getters, so a missing key yields "" or 0 instead of throwing.
   */
  public static class Patch {
    public final String cdnUrl;
    public final String checksum;
    public final int fileSize;
    public final String baseFileChecksum;
    public final int baseVersionCode;

    Patch(JSONObject patchObj) throws JSONException {
      cdnUrl = patchObj.optString("cdn_url");
      checksum = patchObj.optString("checksum");
      fileSize = patchObj.optInt("fileSize");
      baseFileChecksum = patchObj.optString("baseFileChecksum");
      baseVersionCode = patchObj.optInt("baseVersionCode");
    }
  }

  public String getChecksum() {
    return checksum;
  }
  public int getCode() {
    return code;
  }
  public String getMessage() {
    return message;
  }
  public int getFileSize() {
    return fileSize;
  }
  public String getInstallerUrl() {
    return installerUrl;
  }
  public String getPackageName() {
    return packageName;
  }
  public Patch getPatch() {
    return patch;
  }
  public String getReleaseNote() {
    return releaseNote;
  }
  public Collection<String> getSignatures() {
    return signatures;
  }
  public String getType() {
    return updateType;
  }
  public int getVersionCode() {
    return versionCode;
  }
  public String getVersionName() {
    return versionName;
  }

  public void clearPatch() {
    patch = null;
  }

  /**
   * Throws JSONException if the text is not JSON, if "code" is missing or not an integer, or if
   * "msg" is missing on error. On success it also throws if "pkgInfo" is missing. Keys in pkgInfo
   * are checked with has, but a present key of the wrong type still throws.
   */
  public UpdateInfo(String jsonStr) throws JSONException {
    JSONObject json = new JSONObject(jsonStr);
    code = json.getInt("code");
    if (code != 0) {
      message = json.getString("msg");
      return;
    }
    JSONObject pkgInfoObj = json.getJSONObject("pkgInfo");
    if (pkgInfoObj.has("versionName")) {
      versionName = pkgInfoObj.getString("versionName");
    }
    if (pkgInfoObj.has("versionCode")) {
      versionCode = pkgInfoObj.getInt("versionCode");
    }
    if (pkgInfoObj.has("packageName")) {
      packageName = pkgInfoObj.getString("packageName");
    }
    if (pkgInfoObj.has("installerURL")) {
      installerUrl = pkgInfoObj.getString("installerURL");
    }
    if (pkgInfoObj.has("fileSize")) {
      fileSize = pkgInfoObj.getInt("fileSize");
    }
    if (pkgInfoObj.has("releaseNote")) {
      releaseNote = pkgInfoObj.getString("releaseNote");
    }
    if (pkgInfoObj.has("checksum")) {
      checksum = pkgInfoObj.getString("checksum");
    }
    // After a successful parse this list exists even when it is empty. On the error path it stays
    // null.
    signatures = new ArrayList<String>();
    if (pkgInfoObj.has("signatures")) {
      JSONArray array = pkgInfoObj.getJSONArray("signatures");
      for (int i = 0; i < array.length(); i++) {
        signatures.add(array.getString(i));
      }
    }
    if (json.has("patch")) {
      // Any failure here, including "patch" not being an object, is swallowed. Patch then stays
      // null and the rest of the response is kept.
      try {
        JSONObject patchObj = json.getJSONObject("patch");
        patch = new Patch(patchObj);
      } catch (Throwable ex) {
        // pass
      }
    }
    if (json.has("type")) {
      updateType = json.getString("type");
    }
  }

  public String toJson() {
    JSONObject json = new JSONObject();
    return json.toString();
  }
}
