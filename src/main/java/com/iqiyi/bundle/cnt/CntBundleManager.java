/*
 * Singleton loader that asks the server for the CNT bundle list, groups the bundles by a scene-biz
 * key and downloads only those not already stored with the same or a newer version. The overall
 * state decides how fetch treats a caller. While waiting or downloading, callbacks are parked in
 * pendingCallbacks. They move onto a BundleGroup when the response creates that group. After
 * success they bind directly, and after failure they get an error. Each finished download goes
 * through CntFileCallback, which moves, unzips and stores the file info in preferences under
 * "CNT_" plus the bundle id. It then updates BundleTaskCounter for statistics and the bundle's
 * group for callbacks. On the next download that stored info is read back to skip unchanged
 * bundles.
 */
package com.iqiyi.bundle.cnt;

import android.content.Context;

import com.iqiyi.bundle.download.BundleDownloadHelper;
import com.iqiyi.bundle.download.DownloaderState;
import com.iqiyi.bundle.patch.PatchInfo;
import com.iqiyi.bundle.patch.PatchLoader;
import com.iqiyi.bundle.utils.BundleConstant;
import com.iqiyi.bundle.utils.BundleUtils;
import com.iqiyi.bundle.utils.CntBundlePingBack;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * buildRequest, parsePatches and isDownloadEnabled are not defined here and come from PatchLoader.
 */
public class CntBundleManager extends PatchLoader {

    /**
     * bundle类型
     */
    public final static String bundleType = "CNT";

    /**
     * 单例
     */
    private static CntBundleManager instance;

    /**
     * 平台代码
     */
    private String platformCode;

    /**
     * 不同group的总状态
     */
    private ConcurrentHashMap<String, BundleGroup> bundleGroups;

    /**
     * 下载完成前未处理的任务
     */
    private ConcurrentHashMap<String, FetchCNTBundleCallback> pendingCallbacks;

    /**
     * 总下载状态
     */
    private DownloaderState state;

    /**
     * 下载统计
     */
    private BundleTaskCounter counter;

    /**
     * 统计标识：0 为初始下载，1 为刷新
     */
    private String statsTag;

    /**
     * 返回单例实例
     *
     * @return CntBundleManager
     */
    public static CntBundleManager getInstance(Context context) {
        // The instance is created only on the first call, so later callers' contexts are ignored
        // and platformCode reflects the first context.
        if (instance == null) {
            instance = new CntBundleManager(context);
        }
        return instance;
    }

    /**
     * 构造方法
     */
    private CntBundleManager(Context context) {
        super();
        platformCode = PlatformUtil.getPlatformId(context);
        bundleGroups = new ConcurrentHashMap<>();
        pendingCallbacks = new ConcurrentHashMap<>();
        // Starting in WAITING means a fetch made before download runs is parked rather than
        // rejected.
        state = DownloaderState.WAITING;
        // A counter with total 0 stands until a response replaces it with the real bundle count.
        counter = new BundleTaskCounter(0);
        statsTag = "0";
    }

    /**
     * 结束所有挂起的回调
     *
     * @param errMsg
     */
    private void failPending(String errMsg) {
        // Every parked callback gets the same message; clearing afterwards keeps any of them from
        // being notified twice.
        for (FetchCNTBundleCallback callback : pendingCallbacks.values()) {
            callback.onError(errMsg);
        }
        pendingCallbacks.clear();
    }

    /**
     * 持久化CNT更新信息
     */
    private void saveBundleInfo(Context context, PatchInfo patchInfo) {
        try {
            // The unzip directory is the explode base path plus the base name of the stored file.
            // The returned path is set before saving, so the saved string includes it. If any step
            // throws, the info is not saved.
            String unzipPath = BundleConstant.BASE_EXPLODE_PATH
                + IoUtils.getBaseName(patchInfo.getDestPath());
            patchInfo.setUnzipPath(BundleUtils.unzip(patchInfo.getDestPath(), unzipPath));
            PreferenceUtils.putString(context, "CNT_" + patchInfo.getId(),
                patchInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<PatchInfo> queryPatches(String scene, String biz) {
        // Same key format as fetch and cancelFetch; the group's own ready list is returned, and an
        // empty list when no group exists.
        String key = scene + "-" + biz;
        BundleGroup group = bundleGroups.get(key);
        if (group != null) {
            return group.getBundles();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void download(final Context context) {
        // 接口开关没开时，直接返回失败
        if (!isDownloadEnabled(context)) {
            // Setting FAIL makes later fetch calls fail immediately instead of being parked.
            state = DownloaderState.FAIL;
            failPending("hot fix cloud switch is closed");
            return;
        }

        // 进行接口请求
        Request request = buildRequest(context, bundleType, platformCode);
        // DOWNLOADING is set before the request is sent, so fetch calls made during the request
        // are parked.
        state = DownloaderState.DOWNLOADING;
        final long fetchTime = System.currentTimeMillis();
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                // SUCCESS is set for any response, even one that yields no bundles; later fetches
                // then bind to a group or get "cannot find any target bundle".
                state = DownloaderState.SUCCESS;

                PatchInfo[] patches = parsePatches(response);
                if (patches == null) {
                    failPending("cannot find any target bundle");
                    return;
                }

                long bundleTime = System.currentTimeMillis();
                CntBundlePingBack.sendSuccess(bundleType, statsTag, "interface", bundleTime - fetchTime);

                // 获取需要下载的bundle
                counter = new BundleTaskCounter(patches.length);
                if (patches.length == 0) {
                    failPending("cannot find any target bundle");
                    return;
                }
                for (PatchInfo patchInfo : patches) {

                    String bundleGroup = BundleConstant.getBundleGroup(patchInfo.getId());
                    // Patches without a group get no BundleGroup and trigger no callbacks, but
                    // they are still downloaded and counted.
                    if (StringUtils.isEmpty(bundleGroup)) {
                        continue;
                    }

                    // An existing group registers the extra URL as waiting; a new group registers
                    // its first URL in its constructor.
                    if (bundleGroups.containsKey(bundleGroup)) {
                        bundleGroups.get(bundleGroup).markWaiting(patchInfo);
                    } else {
                        BundleGroup group = new BundleGroup(bundleGroup, patchInfo);
                        bundleGroups.put(bundleGroup, group);
                    }

                    // 有存在未完成的任务，挂回调
                    if (pendingCallbacks.containsKey(bundleGroup)) {
                        // The parked callback is bound as soon as the group exists and then
                        // removed from the map, so later patches of the same group do not rebind
                        // it.
                        bundleGroups.get(bundleGroup).bindCallback(pendingCallbacks.get(bundleGroup));
                        pendingCallbacks.remove(bundleGroup);
                    }
                }

                // 并发下载
                for (PatchInfo patchInfo : patches) {
                    // 判断是否已有相同版本下载
                    PatchInfo localBundle = new PatchInfo(PreferenceUtils.getString(context, "CNT_" + patchInfo.getId(), ""));
                    // Versions are compared as longs, and Long.parseLong throws
                    // NumberFormatException on non-numeric text. For example, server "12" against
                    // local "10" gives isNewer true and starts a download; equal versions with an
                    // existing file reuse the local copy.
                    boolean isNewer = Long.parseLong(patchInfo.getVersion()) > Long.parseLong(localBundle.getVersion());
                    boolean validFile = IoUtils.exists(localBundle.getDestPath());
                    if (!isNewer && validFile) {
                        // A reused bundle counts as a success. The group marks it only if the URL
                        // stored with it matches one registered from this response.
                        counter.recordSuccess(localBundle);

                        String bundleKey = BundleConstant.getBundleGroup(localBundle.getId());
                        if (bundleGroups.containsKey(bundleKey)) {
                            bundleGroups.get(bundleKey).markSuccess(localBundle);
                        }

                        // A reused zip is unzipped and saved again when no unzip directory is
                        // recorded or the recorded one is gone.
                        if (localBundle.getDestPath().endsWith(".zip")
                            && (StringUtils.isEmpty(localBundle.getUnzipPath())
                            || !IoUtils.exists(localBundle.getUnzipPath()))) {
                            saveBundleInfo(context, localBundle);
                        }
                        continue;
                    }

                    // 请求下载
                    FileDownloadObject cntObj = BundleDownloadHelper.buildDownloadObject(bundleType, patchInfo);
                    // Each patch gets its own callback, which later reports to both the counter
                    // and its group.
                    BundleDownloadHelper.download(context, cntObj, new CntFileCallback(context, patchInfo));
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // FAIL makes later fetches report the request error directly.
                state = DownloaderState.FAIL;
                CntBundlePingBack.sendFailure(bundleType, statsTag, "interface", null, null); // 目标bundle接口

                failPending("hot fix request error");
            }
        });

    }

    /**
     * CNT: 获取下载状态，如有下载完成的bundle会进行回调
     *
     * @param location 触发来源
     * @param type     触发类型
     * @param callback bundle下载完成/失败回调
     */
    public void fetch(String location, String type, final FetchCNTBundleCallback callback) {
        String key = location + "-" + type;

        // The key joins location and type with "-", the same format queryPatches uses for scene
        // and biz.
        switch (state) {
            case SUCCESS: {
                // 下载完成阶段，直接回调
                if (bundleGroups.containsKey(key)) {
                    // Binding replaces any callback already on that group; the replaced one is not
                    // notified.
                    bundleGroups.get(key).bindCallback(callback);
                } else {
                    callback.onError("cannot find any target bundle");
                }
                break;
            }

            case WAITING:
            case DOWNLOADING: {
                // 下载过程中，加入到挂起队列
                pendingCallbacks.put(key, callback);
                break;
            }

            case FAIL: {
                // 接口请求失败
                callback.onError("hot fix request error");
                break;
            }

            // Any other state binds only when the group exists, and otherwise leaves the callback
            // unanswered.
            default: {
                if (bundleGroups.containsKey(key)) {
                    bundleGroups.get(key).bindCallback(callback);
                }
                break;
            }
        }
    }

    /**
     * 主动更新
     *
     * @return 是否触发了更新
     */
    public boolean refresh(Context context) {
        if (BundleDownloadHelper.needRefresh(bundleType)) {
            // Groups and parked callbacks are dropped without notification before the new
            // download. Tag "1" marks statistics from this point as a refresh.
            bundleGroups.clear();
            pendingCallbacks.clear();
            state = DownloaderState.WAITING;
            statsTag = "1";
            download(context);
            return true;
        }

        return false;
    }

    /**
     * 取消回调
     *
     * @param location 请求来源标识
     * @param type     请求类型
     */
    public void cancelFetch(String location, String type) {
        String key = location + "-" + type;

        // Unbinding goes through bindCallback(null), which does nothing further because the check
        // skips a null callback.
        pendingCallbacks.remove(key);
        if (bundleGroups.containsKey(key)) {
            bundleGroups.get(key).bindCallback(null);
        }
    }

    /**
     * 下载统计
     */
    class BundleTaskCounter {

        /**
         * Fixed at construction; the tally is done once succeeded plus failed equals it.
         */
        private int total;
        private int succeeded;
        private int failed;
        private long startTime;
        private ArrayList<String> errorCodes;
        private ArrayList<PatchInfo> failedBundles;

        public BundleTaskCounter(int total) {
            this.succeeded = this.failed = 0;
            this.total = total;
            this.startTime = System.currentTimeMillis();
            this.errorCodes = new ArrayList<>();
            this.failedBundles = new ArrayList<>();
        }

        private void checkDone() {
            // For example, with total 3, two successes and one failure send a failure pingback
            // with one error code. Either way, any callbacks still parked then get an error.
            if (total == succeeded + failed) {
                if (failed > 0) {
                    CntBundlePingBack.sendFailure(bundleType, statsTag, "bundle", errorCodes, failedBundles); // bundle下载
                } else {
                    long bundleTime = System.currentTimeMillis();
                    CntBundlePingBack.sendSuccess(bundleType, statsTag, "bundle", bundleTime - startTime);
                }

                failPending("cannot find any target bundle");
            }
        }

        /**
         * Both recorders are synchronized on the counter, so outcomes reported from several
         * download threads are counted without lost updates.
         */
        public synchronized void recordFailure(String errorCode, PatchInfo patchInfo) {
            failed++;
            errorCodes.add(errorCode);
            failedBundles.add(patchInfo);

            checkDone();
        }

        public synchronized void recordSuccess(PatchInfo patchInfo) {
            succeeded++;
            checkDone();
        }
    }

    /**
     * CNT文件下载回调
     */
    class CntFileCallback implements FileDownloadCallback {

        private PatchInfo bundleInfo;
        private String bundleKey;
        /**
         * A weak reference keeps the callback from holding the context alive; get() returns null
         * once the context is collected.
         */
        WeakReference<Context> contextRef;

        public CntFileCallback(Context context, PatchInfo patchInfo) {
            this.contextRef = new WeakReference<>(context);
            bundleInfo = patchInfo;
            // The group key is derived from the bundle id the same way the response loop does, so
            // the callback finds the group that registered this URL.
            bundleKey = BundleConstant.getBundleGroup(patchInfo.getId());
        }

        @Override
        public void onStart(FileDownloadObject fileDownloadObject) {
            if (bundleGroups.containsKey(bundleKey)) {
                bundleGroups.get(bundleKey).markDownloading(bundleInfo);
            }
        }

        @Override
        public void onDownloading(FileDownloadObject fileDownloadObject) {
        }

        /**
         * 下载完成后处理文件：移动，解压，持久化bundle信息
         *
         * @param fileDownloadObject 文件下载结果
         */
        @Override
        public void onComplete(FileDownloadObject fileDownloadObject) {
            String fileName = bundleInfo.buildFileName(bundleType);
            // The file is expected at the temp path under the same name and is moved to the
            // download directory.
            File moveDest = new File(BundleConstant.DOWNLOAD_BASE_PATH + fileName);
            // 移动文件至下载目录
            if (IoUtils.moveFile(
                new File(BundleConstant.TEMP_BASE_PATH + fileName),
                moveDest, true)) {
                bundleInfo.setDestPath(moveDest.getAbsolutePath());

                if (fileName.endsWith(".zip")) {
                    String unzipPath = BundleUtils.unzip(moveDest.getAbsolutePath(),
                        BundleConstant.BASE_EXPLODE_PATH
                            + fileName.substring(0, fileName.length() - 4));
                    bundleInfo.setUnzipPath(unzipPath);
                }

                // 持久化bundle信息
                PreferenceUtils.putString(contextRef.get(), "CNT_" + bundleInfo.getId(),
                    bundleInfo.toString());

                // The counter is updated before the group, so the statistics are tallied before
                // any group callback fires.
                counter.recordSuccess(bundleInfo);
                if (bundleGroups.containsKey(bundleKey)) {
                    bundleGroups.get(bundleKey).markSuccess(bundleInfo);
                }
            } else {
                // A failed move counts as a download failure and reports the error to the group's
                // bound callback.
                counter.recordFailure("move file error", bundleInfo);
                if (bundleGroups.containsKey(bundleKey)) {
                    bundleGroups.get(bundleKey).markFailed(bundleInfo);
                }
            }

            // Unregistering after handling stops further events for this download object from
            // reaching this callback.
            FileDownloadAgent.unregisterFileDownloadCallback(fileDownloadObject.getId(), this);
        }

        @Override
        public void onError(FileDownloadObject fileDownloadObject) {
            // 统计下载失败
            counter.recordFailure(fileDownloadObject.getErrorCode(), bundleInfo);
            if (bundleGroups.containsKey(bundleKey)) {
                bundleGroups.get(bundleKey).markFailed(bundleInfo);
            }

            // 清除临时文件
            IoUtils.deleteFile(new File(fileDownloadObject.getDownloadPath() + bundleInfo.buildFileName(bundleType)));
            FileDownloadAgent.unregisterFileDownloadCallback(fileDownloadObject.getId(), this);
        }

        @Override
        public void onAbort(FileDownloadObject fileDownloadObject) {
        }
    }

}
