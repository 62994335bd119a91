/*
 * Lazily created singleton that prepares the patch bundle directories and passes work to the
 * registered patch loaders. The first getInstance call sets BundleFileUtils' shared download, use
 * and unzip paths under the "bundle" storage directory, reconciles them with the app version, and
 * then registers the CNT loader. Later calls reuse that instance and ignore their context.
 */
package com.iqiyi.bundle;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.bundle.cnt.CntBundleManager;
import com.iqiyi.bundle.patch.PatchInfo;
import com.iqiyi.bundle.patch.PatchLoader;
import com.iqiyi.bundle.util.BundleFileUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.PreferenceUtils;

public class BundleManager {

    public static final String dirName = "bundle";
    private static BundleManager instance;

    private HashMap<String, PatchLoader> loaders = new HashMap<>();

    private BundleManager() {
    }

    /**
     * Synchronized so that concurrent first calls build and initialize only one instance.
     */
    public static synchronized BundleManager getInstance(Context context) {
        if (instance == null) {
            instance = new BundleManager();
            instance.initDirs(context);
        }
        return instance;
    }

    private void initDirs(Context context) {
        final File root = StorageUtils.getStorageDir(context, dirName);
        BundleFileUtils.downloadDir = root.getAbsolutePath() + "/download/";
        BundleFileUtils.useDir = root.getAbsolutePath() + "/use/";
        BundleFileUtils.unzipDir = root.getAbsolutePath() + "/unzip/";
        IoUtils.createDir(BundleFileUtils.downloadDir);
        IoUtils.createDir(BundleFileUtils.useDir);

        // The unzip directory is created only after the version check, because a version change
        // deletes it.
        checkAppVersion(context);
        IoUtils.createDir(BundleFileUtils.unzipDir);

        initCnt(context);
    }

    private void checkAppVersion(Context context) {
        final String appCurrent = AppUtils.getVersionName(context);
        // The stored version defaults to "0", so on a first run the comparison normally differs
        // and every bundle directory is cleared before the current version is recorded. When the
        // version is unchanged, files downloaded in an earlier run are moved into the use
        // directory.
        final String oldVersion = PreferenceUtils.getString(context, "bundle_app_version", "0");
        //版本不一样，需要删除所有文件；版本一样，下载文件夹的文件放到使用文件夹中
        if (!TextUtils.equals(appCurrent, oldVersion)) {
            BundleFileUtils.deleteDir(new File(BundleFileUtils.downloadDir));
            BundleFileUtils.deleteDir(new File(BundleFileUtils.useDir));
            IoUtils.deleteFile(new File(BundleFileUtils.unzipDir));
            PreferenceUtils.putString(context, "bundle_app_version", appCurrent, true);
        } else {
            BundleFileUtils.moveFiles(BundleFileUtils.downloadDir, BundleFileUtils.useDir);
        }
    }

    private void initCnt(Context context) {
        PatchLoader cntPluginBundleManager = CntBundleManager.getInstance(context);
        loaders.put("CNT", cntPluginBundleManager);
    }

    public List<PatchInfo> queryPatches(String scene, String biz) {
        // Returns the answer of the first non-null loader found and skips the rest; with only CNT
        // registered, that is the CNT result. With no loader, an empty list is returned.
        for (String key : loaders.keySet()) {
            PatchLoader loader = loaders.get(key);
            if (loader != null) {
                return loader.queryPatches(scene, biz);
            }
        }
        return new ArrayList<>();
    }

    public void downloadPatches(Context context) {
        // Low-end devices skip every download.
        if (DeviceUtil.isLowEndDevice(context)) {
            return;
        }
        for (String key : loaders.keySet()) {
            PatchLoader loader = loaders.get(key);
            if (loader != null) {
                //开始下载
                loader.download(context);
            }
        }
    }
}
