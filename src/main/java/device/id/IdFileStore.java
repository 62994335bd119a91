/*
 * Reads and writes id strings in hidden folders under the public Downloads directory, guarded by
 * runtime storage permission checks. Reads try three places in order: plain files in
 * Downloads/.ids, then encoded files in Downloads/.secIds, then encoded files in
 * Downloads/.<package name>/.secIds. The first non-empty value is returned. Encoded files are
 * named by the MD5 hex of the logical name plus ".cfg", and their content passes through
 * StringEncoder. Writes go only to the package-specific encoded folder, and are skipped when write
 * permission is missing or StorageHelper reports writes as restricted.
 */
package device.id;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;

import app.crypto.Md5Utils;
import app.crypto.StringEncoder;
import app.device.DeviceFileStore;
import app.device.StorageHelper;

import java.io.File;

/**
 * 设备 ID 的文件存储处理器。
 * 这个类负责两种存储方式：
 * - 普通文件：存储在 /Download/.ids/
 * - 加密文件：存储在 /Download/.secIds/ 或 /Download/.包名/.secIds/
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class IdFileStore {
    // 文件名常量
     static final String QYID_FILE = "qyid_v1.txt";

     static final String IMEI_FILE = "imei_v1.txt";

     static final String MAC_MD5_FILE = "md5_mac_v1x.txt";

     static final String OPENUDID_FILE = "openudid_v1.txt";


    // 存储目录路径（相对于 /Download/）
    private static final String IDS_DIR = ".ids";
    /**
     * Appears both directly under Downloads and inside the hidden per-package folder.
     */
    private static final String SECURE_IDS_DIR = ".secIds";

    /**
     * Reads from Downloads/.<package name>/.secIds, for example Downloads/.com.example.app/.secIds
     * for package com.example.app, the same folder writeSecureFile writes to.
     */
    private String readSecureFile(Context context, String filename){
        File downloads = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloads == null) {
            return "";
        }

        File ids = new File(downloads, "."+context.getPackageName() + "/" + SECURE_IDS_DIR);
        if (!ids.exists()) {
            return "";
        }


        // Readers and the writer must hash the same logical string to meet, so "qyid_v1.txt" and
        // "qyid_nodes" map to two fixed, different .cfg names.
        String safeName = Md5Utils.md5Hex(filename) + ".cfg";
        String encoded = DeviceFileStore.readFile(context, new File(ids, safeName));
        // Decoding is skipped for empty content, and an empty decoded result is folded into "".
        if (!TextUtils.isEmpty(encoded)) {
            encoded = StringEncoder.decode(encoded);
        }
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        return encoded;
    }

    /**
     * Plain file first, then the shared encoded folder; "" when both are empty.
     */
    private String readAnyIdFile(Context context, String filename) {
        // 首先尝试普通文件存储
        String id = readIdsFile(context, filename);
        if (TextUtils.isEmpty(id)) {
            // 普通文件读取失败，尝试加密文件
            id = readSecureIdsFile(context, filename);
        }
        return id;
    }

    /**
     * 从普通文件读取 ID。
     * 存储路径：/Download/.ids/filename
     */
    private String readIdsFile(Context context, String filename) {
        File downloads = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloads == null) {
            return "";
        }
        // Plain files keep the logical name as is, for example Downloads/.ids/qyid_v1.txt, and are
        // returned without decoding.
        File ids = new File(downloads, IDS_DIR);
        if (!ids.exists()) {
            return "";
        }
        String id = DeviceFileStore.readFile(context, new File(ids, filename));
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return id;
    }



    /**
     * 从加密文件读取 ID。
     * 存储路径：/Download/.secIds/MD5(filename).cfg
     * 文件内容读取后解密。
     */
    private String readSecureIdsFile(Context context, String filename) {
        File downloads = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloads == null) {
            return "";
        }
        // This folder sits directly under Downloads with no package folder; the hashing and
        // decoding are the same as in readSecureFile.
        File secureDir = new File(downloads, SECURE_IDS_DIR);
        if (!secureDir.exists()) {
            return "";
        }
        // 加密文件名：MD5(filename).cfg
        String hashedName = Md5Utils.md5Hex(filename) + ".cfg";
        File encryptedFile = new File(secureDir, hashedName);
        String encoded = DeviceFileStore.readFile(context, encryptedFile);
        if (!TextUtils.isEmpty(encoded)) {
            // 解密文件内容
            encoded = StringEncoder.decode(encoded);
        }
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        return encoded;
    }

    /**
     * 写入加密文件。
     * 内容会先加密，再保存到 /Download/.包名/.secIds/
     */
    private void writeSecureFile(Context context, String filename, String content) {
        // Returns silently when StorageHelper reports external writes as restricted, so nothing is
        // created or changed.
        if (StorageHelper.isWriteRestricted()) {
            // 受限时不写入外部存储
            return;
        }
        File downloads = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloads == null) {
            return;
        }
        File secureDir = new File(downloads, "."+context.getPackageName()+"/"+SECURE_IDS_DIR);
        // Creates the hidden package folder and .secIds together when they are absent.
        if (!secureDir.exists()) {
            secureDir.mkdirs();
        }
        // 内容加密
        String encoded = StringEncoder.encode(content);
        // An empty encoding writes nothing, leaving any existing file unchanged.
        if (TextUtils.isEmpty(encoded)) {
            return;
        }
        // 文件名取 MD5 哈希
        String hashedName = Md5Utils.md5Hex(filename) + ".cfg";
        File encryptedFile = new File(secureDir, hashedName);
        DeviceFileStore.writeFile(context, encryptedFile, encoded);
    }


    /**
     * 读取 ID：先读普通文件和 /Download/.secIds/，再读 /Download/.包名/.secIds/。
     */
    public String readId(Context context, String filename) {
        // 首先检查存储权限
        if (!hasExternalStoragePermission(context)) {
            // 没有存储权限
            return "";
        }
        // 尝试两种文件存储方式
        String id = readAnyIdFile(context, filename);
        // Each location yields "" rather than null on failure, so callers can test the result with
        // TextUtils.isEmpty. Without read permission, "" comes back before any file is touched.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = readSecureFile(context, filename);
        return id;
    }

    /**
     * 写入 ID（仅加密存储）。
     */
    public void writeId(Context context, String filename, String content) {
        // Requires WRITE_EXTERNAL_STORAGE to be granted. Because only the package folder is
        // written, readId reaches the value at its third location, unless an earlier location
        // holds one for the same name.
        if (!hasStoragePermission(context)) {
            // 没有存储权限
            return;
        }
        writeSecureFile(context, filename, content);
    }

    /**
     * 检查存储权限（用于读取操作）。
     */
    private boolean hasExternalStoragePermission(Context context) {
        int permission;
        // READ_EXTERNAL_STORAGE exists only from API 16 (JELLY_BEAN), so older releases check the
        // write permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permission = ContextCompat.checkSelfPermission(context,
                    "android.permission.READ_EXTERNAL_STORAGE");
        } else {
            permission = ContextCompat.checkSelfPermission(context,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查存储权限（用于写入操作）。
     */
    private boolean hasStoragePermission(Context context) {
        int permission = ContextCompat.checkSelfPermission(context,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        return permission == PackageManager.PERMISSION_GRANTED;
    }


}
