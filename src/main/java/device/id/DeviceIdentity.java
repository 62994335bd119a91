/*
 * Resolves one device id string, the qyid, and keeps it in an in-memory IdRecord on a lazily
 * created singleton. The lookup tries several sources in turn: the cached record, a JSON record
 * kept in preferences or an external file, a bare preference entry, a second preference file, and
 * a plain external id file. The first usable value wins. If none of these sources has a usable
 * value, DeviceIdManager supplies the id. The strings "" and "0" both count as missing throughout.
 */
package device.id;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.deviceid.DeviceIdManager;
import app.crypto.Md5Utils;
import app.device.DeviceUtil2;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.v2.common.CommonParams;
import org.velreren.video.v2.common.IqidStorage;

/**
 * 设备标识聚合器：集中管理 QYID、IMEI、MAC、OpenUDID 等身份信息。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DeviceIdentity {
    /**
     * Key in the "base_core_file" preferences that holds a bare qyid string; readQyid checks it
     * only after the JSON nodes record.
     */
    private static final String QYID_KEY = "qyid_v1";
    private static final String IMEI_KEY = "imei_v1";
    private static final String MAC_MD5_KEY = "md5_mac_v1x";
    private static final String OPENUDID_KEY = "openudid_v1";
    /**
     * Names both the preferences entry and the external file that hold the JSON form of IdRecord.
     */
    private static final String QYID_NODES_KEY = "qyid_nodes";
    private static final String DEVICE_IDS_KEY = "deviceIds";
    private static final boolean LOG_ENABLED = true;
    private static final boolean CACHE_ENABLED = true;
    /**
     * isValid treats this like an empty string, so a stored "0" never counts as an id.
     */
    private static final String EMPTY_VALUE = "0";
    /**
     * Shared by every call on the singleton; readQyid fills it and merges stored records into it.
     */
    private IdRecord record = new IdRecord();

    /**
     * Four id strings that start empty, serialized to and from a flat JSON object keyed qyid,
     * imei, macAddrMd5 and openUdid.
     */
    private static class IdRecord {
        String qyid = "";
        String imei = "";
        String macAddrMd5 = "";
        String openUdid = "";
        boolean hasAnyId() {
            return isValid(qyid) || isValid(imei)|| isValid(macAddrMd5) || isValid(openUdid);
        }

        /**
         * The qyid is taken from the source only when this one is empty, while the other three
         * fields are replaced unconditionally, even by empty values; a qyid of "0" is not empty,
         * so it is kept and readQyid moves on to its next source.
         */
        void mergeFrom(IdRecord source) {
            if (TextUtils.isEmpty(qyid)) qyid = source.qyid;
            imei = source.imei;
            macAddrMd5 = source.macAddrMd5;
            openUdid = source.openUdid;
        }

        @Override
        public String toString() {

            // These keys must match the ones read by the JSONObject constructor below, since
            // parseRecord rebuilds records from this text.
            JSONObject obj = new JSONObject();
            try {
                obj.put("qyid", qyid);
                obj.put("imei", imei);
                obj.put("macAddrMd5", macAddrMd5);
                obj.put("openUdid", openUdid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }

        IdRecord(){

        }

        /**
         * optString yields "" for a missing key, so a partial object gives empty fields rather
         * than an exception.
         */
        IdRecord(JSONObject obj) {
            qyid=obj.optString("qyid");
            imei=obj.optString("imei");
            macAddrMd5=obj.optString("macAddrMd5");
            openUdid=obj.optString("openUdid");

        }
    }


    private IdFileStore fileStore = null;

    /**
     * 静态内部类持有单例，延迟加载。
     */
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static DeviceIdentity INSTANCE = new DeviceIdentity();
    }

    private static DeviceIdentity getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DeviceIdentity() {

    }

    // ==================== 公开API ====================
    public static String getDeviceId(@NonNull Context context) {
        // Goes through the singleton so the in-memory record persists between calls.
        return getInstance().resolveDeviceId(context);
    }


    /**
     * Returns the stored qyid when readQyid finds one other than "" or "0". Otherwise it asks
     * DeviceIdManager and keeps that answer only in memory, without writing it to preferences or
     * files.
     */
    private String resolveDeviceId(Context context) {
        String cached = readQyid(context);
        if (!TextUtils.isEmpty(cached) && !TextUtils.equals(cached, "0")) {
            return cached;
        }

        record.qyid = DeviceIdManager.getDeviceId(context);
        return record.qyid;
    }

    // ==================== 核心身份逻辑 ====================
    private String resolveStoredIds(Context context) {
        boolean dirty = false;
        if (TextUtils.isEmpty(record.imei)) {
            record.imei = generateImei(context, false);
            dirty = true;
        }
        if (TextUtils.isEmpty(record.macAddrMd5)) {
            record.macAddrMd5 = generateMacMd5(context, false);
            dirty = true;
        }
        if (TextUtils.isEmpty(record.openUdid)) {
            record.openUdid = generateOpenUdid(context, false);
            dirty = true;
        }
        if (!record.hasAnyId()) {
            record.imei = generateImei(context, true);
            record.macAddrMd5 = generateMacMd5(context, true);
            record.openUdid = generateOpenUdid(context, true);
            dirty = true;
        }

        String resolved = "";
        if (isValid(record.imei)) {
            resolved = record.imei;
        } else if (isValid(record.macAddrMd5)) {
            resolved = record.macAddrMd5;
        } else if (isValid(record.openUdid)) {
            resolved = record.openUdid;
        }
        if (dirty)
            persistNodesRecord(context);

        return resolved;
    }


    private String readQyid(Context context) {
        //缓存已不为空
        if (isValid(record.qyid)) return record.qyid;

        //尝试从缓存文件读取
        IdRecord file = readNodesRecord(context);
        // Null means neither the preferences entry nor the external file held JSON with a valid
        // qyid.
        if (file != null) {
            record.mergeFrom(file);
            if (isValid(record.qyid)) return record.qyid;
        }

        //尝试从base文件读取
        String id = readBasePref(context, QYID_KEY);
        if (isValid(id)) {
            record.qyid = id;
            return id;
        }

        //尝试从默认文件读取
        id = readDefaultPref(context, "QIYI_QIYIID");
        if (isValid(id)) {
            record.qyid = id;
            return id;
        }

        //尝试从文件读取
        id = getFileStore().readId(context, IdFileStore.QYID_FILE);
        // Only emptiness is tested here, unlike the earlier checks, so a file holding "0" is
        // accepted and returned.
        if (!TextUtils.isEmpty(id)) {
            record.qyid = id;
            // Only this branch writes back: it stores the whole record as JSON under
            // QYID_NODES_KEY, so a later cold start stops at the readNodesRecord step.
            saveBasePref(context, QYID_NODES_KEY, record.toString());
            return id;
        }

        return "";
    }

    private String readImei(Context context) {
        String imei = readBasePref(context, IMEI_KEY);
        if (!TextUtils.isEmpty(imei)) return imei;
        imei = getFileStore().readId(context, IdFileStore.IMEI_FILE);
        if (!TextUtils.isEmpty(imei)) return imei;
        return "";
    }

    private String generateImei(Context context, boolean forceRefresh) {
        String imei = forceRefresh ? "" : readImei(context);
        if (!TextUtils.isEmpty(imei)) return imei;
        imei = DeviceUtil2.getImei(context);
        return TextUtils.isEmpty(imei) ? EMPTY_VALUE : imei;
    }

    private String readMacMd5(Context context) {
        String mac = readBasePref(context, MAC_MD5_KEY);
        if (!TextUtils.isEmpty(mac)) return mac;
        return getFileStore().readId(context, IdFileStore.MAC_MD5_FILE);
    }

    private String generateMacMd5(Context context, boolean forceRefresh) {
        String macMd5 = forceRefresh ? "" : readMacMd5(context);
        if (!TextUtils.isEmpty(macMd5)) return macMd5;
        String macAddress = DeviceUtil2.getMacAddress(context);

        macAddress = macAddress.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "").toUpperCase();
        macMd5 = "";
        if (!TextUtils.isEmpty(macAddress)) {
            macMd5 = Md5Utils.md5Hex(macAddress);
        }
        return TextUtils.isEmpty(macMd5) ? EMPTY_VALUE : macMd5;
    }

    private String readOpenUdid(Context context) {
        String openUdid = readBasePref(context, OPENUDID_KEY);
        if (!TextUtils.isEmpty(openUdid)) return openUdid;
        openUdid = getFileStore().readId(context, IdFileStore.OPENUDID_FILE);
        if (!TextUtils.isEmpty(openUdid)) ;
        return openUdid;
    }


    private String generateOpenUdid(Context context, boolean forceRefresh) {
        String openUdid = forceRefresh ? "" : readOpenUdid(context);
        if (!TextUtils.isEmpty(openUdid)) return openUdid;
        return CommonParams.getOpenUdid(context);
    }

    // ==================== 文件存储 ====================


    private IdRecord readNodesRecord(Context context) {
        // Try SharedPreferences first
        String spData = readBasePref(context, QYID_NODES_KEY);
        // The preferences copy wins. The external file with the same name is read only when the
        // preference value is missing, unparsable or lacks a valid qyid.
        IdRecord record = parseRecord(spData);
        if (record != null && isValid(record.qyid)) {
            return record;
        }

        // SP has no valid ids, try file as fallback
        String fileData = getFileStore().readId(context, QYID_NODES_KEY);
        record = parseRecord(fileData);
        if (record != null && isValid(record.qyid)) {
            return record;
        }
        return null;
    }

    /**
     * Rejects null, "" and "0".
     */
    private static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !TextUtils.equals(value, EMPTY_VALUE);
    }

    /**
     * Gives null for invalid text or malformed JSON, the exception being printed and swallowed. It
     * also gives null for a record whose qyid is invalid, so a caller gets either null or a record
     * with a usable qyid.
     */
    private IdRecord parseRecord(String data) {
        if (isValid(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                IdRecord result = new IdRecord(obj);
                if (isValid(result.qyid)) return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void persistNodesRecord(Context context) {
        String data = this.record.toString();
        saveBasePref(context, QYID_NODES_KEY, data);
        getFileStore().writeId(context, QYID_NODES_KEY, data);
    }

    private String readDefaultPref(Context context, String key) {
        return IqidStorage.getString(context, "default_sharePreference", key);
    }

    /**
     * Shared by saveBasePref and readBasePref, so both always address the same preferences file.
     */
    private String getPrefFileName(){
        return "base_core_file";
    }

    private void saveBasePref(Context context, String key, String value) {
        IqidStorage.putString(context, getPrefFileName(), key, value);
    }

    private String readBasePref(Context context, String key) {
        return IqidStorage.getString(context, getPrefFileName(), key);
    }


    /**
     * Created on the first file access and reused afterwards.
     */
    private IdFileStore getFileStore() {
        if (fileStore == null) {
            fileStore = new IdFileStore();
        }
        return fileStore;
    }

}
