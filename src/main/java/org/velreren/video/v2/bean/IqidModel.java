package org.velreren.video.v2.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device facts sent to the id service to get the IQID. toString gives them as JSON, which is
 * the request body before encoding; fields left null are left out.
 */
public class IqidModel {
    public String iqid;
    public String localIqid;
    public String imei;
    public String androidId;
    public String imsi;
    public String macAddress;
    public String bluetoothAddress;
    public String product;
    public String displayRom;
    public String totalMemory;
    public String sensors;
    public String board;
    public String cpuInfo;
    public String brand;
    public String resolution;
    public String manufacturer;
    public String hardware;
    public String totalSdCard;
    public String cpuAbi;
    public String timeZone;
    public String channel;
    public String buildSerial;
    public String openUdid;
    public String model;
    public String pkgName;
    public String gaid;
    public String oaid;
    public String qyid;
    public String qyidv2;
    public String fakeQyid;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("iqid", iqid).put("local_iqid", localIqid).put("imei", imei)
                    .put("android_id", androidId).put("imsi", imsi).put("mac", macAddress)
                    .put("bt_mac", bluetoothAddress).put("product", product).put("display_rom", displayRom)
                    .put("total_memory", totalMemory).put("sensors", sensors).put("board", board)
                    .put("cpu_info", cpuInfo).put("brand", brand).put("resolution", resolution)
                    .put("manufacturer", manufacturer).put("hardware", hardware)
                    .put("total_sdcard", totalSdCard).put("cpu_abi", cpuAbi).put("time_zone", timeZone)
                    .put("channel", channel).put("serial", buildSerial).put("openudid", openUdid)
                    .put("model", model).put("pkg", pkgName).put("gaid", gaid).put("oaid", oaid)
                    .put("qyid", qyid).put("qyidv2", qyidv2).put("fake_qyid", fakeQyid);
        } catch (JSONException e) {
            // only thrown for non-finite numbers, which strings are not
        }
        return json.toString();
    }
}
