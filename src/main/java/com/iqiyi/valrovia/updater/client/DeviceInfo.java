/*
 * Gathers the device's build properties, external storage state, supported ABIs and identifiers
 * once and turns them into a JSON string. Most fields are read from Build and Environment when the
 * object is created, and the constructor then fills the identifier fields. getInstance keeps the
 * first object it builds, so later calls get that same snapshot and their Context is not used.
 * toJson writes every field under a snake_case key.
 */
package com.iqiyi.valrovia.updater.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DeviceInfo {
  /**
   * Joins the kernel version property with the incremental build id, giving the form "kernel
   * (incremental)".
   */
  public final String osVersion = System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")";
  public final int apiLevel = Build.VERSION.SDK_INT;
  public final String device = Build.DEVICE;
  public final String model = Build.MODEL;
  public final String product = Build.PRODUCT;
  public final String fingerprint = Build.FINGERPRINT;
  public final String manufacturer = Build.MANUFACTURER;
  public final String buildTags = Build.TAGS;
  public final String sdcardState = Environment.getExternalStorageState();
  /**
   * On API 21 and up this uses the full SUPPORTED_ABIS list. Older devices get a two-element array
   * of the primary and secondary ABI instead.
   */
  public final String[] supportedAbis = apiLevel >= 21 ? Build.SUPPORTED_ABIS :
    new String[]{Build.CPU_ABI, Build.CPU_ABI2};
  public final String platform = "android";
  public final String imei;
  /**
   * These stay mutable because the constructor may overwrite them. "unknown" is what remains if no
   * value is found.
   */
  public String serialNo = "unknown";
  public String mac = "unknown";

  private static DeviceInfo INSTANCE;
  private DeviceInfo(Context context) {
    imei = getImei(context);
    mac = getMacAddress(context);
    // From API 9 on, Build.SERIAL is read directly. Older releases call the hidden
    // SystemProperties.get through reflection. Since that method is static, the receiver passed to
    // invoke is ignored, and any failure leaves "unknown".
    if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
      serialNo = Build.SERIAL;
    } else {
      try {
        Class<?> clazz = Class.forName("android.os.SystemProperties");
        Method getMethod = clazz.getMethod("get", String.class);
        serialNo = (String)getMethod.invoke(clazz, "ro.serialno");
      } catch (Exception e) {
        serialNo = "unknown";
      }
    }
  }

  /**
   * The object is built on the first call only. Later calls return the cached object whatever
   * Context they pass.
   */
  public static DeviceInfo getInstance(Context context) {
    if (INSTANCE == null) {
      INSTANCE = new DeviceInfo(context);
    }
    return INSTANCE;
  }

  public String toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("platform", platform);
      json.put("os_version", osVersion);
      json.put("api_level", apiLevel);
      json.put("device", device);
      json.put("model", model);
      json.put("product", product);
      json.put("manufacturer", manufacturer);
      json.put("fingerprint", fingerprint);
      json.put("build_tags", buildTags);
      json.put("sdcard_state", sdcardState);
      // The ABI array is copied into a List so the JSONArray collection constructor can take it.
      // If a put throws, the exception is swallowed and the string holds only the keys added
      // before it.
      List<String> abis = new ArrayList<String>(Arrays.asList(supportedAbis));
      json.put("support_abis", new JSONArray(abis));
      json.put("imei", imei);
      json.put("serial_no", serialNo);
      json.put("mac", mac);
    } catch (Exception ex) {
      // pass
    }
    return json.toString();
  }

  private static String getMacAddress(Context context) {
    return "00:00:00:00:00:00";
  }

  private static String getImei(Context context) {
    return "";
  }
}
