/*
 * Runs one file download through an HCDN downloader task on a shared thread pool and reports its
 * progress and outcome back to the BaseTaskExecutor state machine. tryStart builds the native task
 * from the bean in createHcdnTask, applies network parameters through setNetModel, wraps it in a
 * CubeDownloadWorker and submits that worker to DownloadThreadPools.EXECUTOR. Native callbacks on
 * the worker set the volatile completed and errorOccurred flags, and each polling pass in
 * onRepeatExecute refreshes the bean's sizes and speed, then ends the parent with endSuccess or
 * endError once a flag is set. tryPause and tryAbort cancel the worker and interrupt its future,
 * and the worker's onCancelled and onPostExecute stop and destroy the native task.
 */
package com.iqiyi.video.download.filedownload.cube;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.engine.task.BaseTaskExecutor;
import com.iqiyi.video.download.engine.task.runnable.UnlimitedRetryTask;
import com.iqiyi.video.download.filedownload.FileDownloadManager;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPools;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import com.iqiyi.video.download.recom.db.task.RecomDBTaskManager;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.io.File;
import java.util.concurrent.Future;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class CubeDownloadTask extends BaseTaskExecutor<FileDownloadObject>{
    private static final String FILES_DIR = "files";
    public static final String WIFI_NAME = "wifi_name";
    /**
     * A null worker means no download is running: tryStart only starts one when it is null, and
     * tryPause and tryAbort return false when it is null.
     */
    public volatile CubeDownloadWorker worker;
    public volatile Future future;
    public volatile HCDNDownloaderTask hcdnTask;
    //成员变量
    private Context context;
    public RecomDBTaskManager dbTask;

    private String fileName;//调试log用的
    private static final String TAG = "CubeDownloadTask";
    /**
     * Shared by every task in the process; onPreExecuteError stores the creator's "cube_errorinfo"
     * text here through the synchronized setter.
     */
    private static volatile String lastErrorInfo;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final String EMPTY = "";


    public static final String P2P = "p2p";
    public static final String CDN_PARAM = "cdn_param";

    public CubeDownloadTask(Context context, FileDownloadObject bean, RecomDBTaskManager recomDBTaskManager){
        // The initial executor status is taken from the bean itself.
        this(context, bean, bean.getStatus(), recomDBTaskManager);
    }

    public CubeDownloadTask(Context context, FileDownloadObject bean, int status, RecomDBTaskManager recomDBTaskManager){
        super(bean, status);
        this.context = context;
        this.dbTask = recomDBTaskManager;
        // Copied once for log lines, so if createHcdnTask later fills in an empty bean file name,
        // this copy keeps the earlier value.
        this.fileName = bean.getFileName();
    }



    @Override
    protected boolean tryAbort() {
        DebugLog.d(TAG, fileName, " -- onAbort>>");
        if (null == worker) {
            return false;
        }
        // The worker is cancelled before the future is interrupted, and both fields are cleared so
        // a later tryStart builds a new worker.
        worker.cancelDownload();
        worker = null;

        if(future != null){
            future.cancel(true);
            future = null;
        }
        return true;
    }

    @Override
    protected boolean tryError(String errorCode, boolean deleteTaskFile) {
        DebugLog.d(TAG, fileName, " -- onEndError>>");
        // The code is kept on the shared bean, and clearing the worker lets tryStart run again for
        // a retry.
        getBean().setErrorCode(errorCode);

        worker = null;
        return true;
    }

    @Override
    protected boolean tryComplete() {
        DebugLog.d(TAG, fileName, " onEndSuccess");

        worker = null;
        return true;
    }

    @Override
    protected boolean tryPause() {
        DebugLog.d(TAG, fileName, " -- onPause>>");
        if (null == worker) {
            return false;
        }
        try {
            // cancel() has the same effect as abort's cancelDownload(), which only forwards to it.
            worker.cancel();
            worker = null;

            if(future != null){
                future.cancel(true);
                future = null;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public long getCompleteSize() {
        return getBean().getCompleteSize();
    }

    @Override
    protected boolean tryStart() {
        DebugLog.d(TAG, fileName, " -- onStart>>HCDN version = ", CubeModel.getCubeInitMessage());

        prepareStart();

        // A second tryStart while a worker exists starts nothing and returns false.
        if (null == worker) {
            hcdnTask = null;

            // This can return null when no creator is registered; the worker then fails in
            // onPreExecute with 8007 or 8004 instead of crashing here.
            hcdnTask = createHcdnTask(this.context, getBean());
            // When the network is OFF, neither branch runs and no network parameters are set on
            // the task.
            NetworkStatus netType = NetWorkTypeUtils.getNetworkStatus(context);
            if (netType == NetworkStatus.WIFI) {
                // 切到wifi网络
                setNetModel(TYPE_WIFI);

            } else if (netType != NetworkStatus.OFF) {
                // 切到手机网络
                setNetModel(TYPE_MOBILE);
            }

            worker = new CubeDownloadWorker(this.context, this, this.dbTask);
            // The task is attached before submit so that onPreExecute, running on the pool thread,
            // already sees it and callbacks are registered before start().
            worker.setTask(hcdnTask);

            // The future is kept so that pause and abort can interrupt the pool thread.
            future = DownloadThreadPools.EXECUTOR.submit(worker);
            return true;
        }
        return false;
    }

    private void prepareStart() {

    }

    public RecomDBTaskManager getDbTask() {
        return dbTask;
    }

    public Future getFuture() {
        return future;
    }

    public HCDNDownloaderTask getHcdnTask() {
        return hcdnTask;
    }

    public CubeDownloadWorker getWorker() {
        return worker;
    }

    public void setDbTask(RecomDBTaskManager dbTask) {
        this.dbTask = dbTask;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public void setHcdnTask(HCDNDownloaderTask hcdnTask) {
        this.hcdnTask = hcdnTask;
    }

    public void setWorker(CubeDownloadWorker worker) {
        this.worker = worker;
    }


    public static synchronized String getLastErrorInfo() {
        return lastErrorInfo;
    }

    protected static HCDNDownloaderTask createHcdnTask(Context context, FileDownloadObject fileDownloadObject) {
        HCDNDownloaderTask task;

        HCDNDownloaderCreator creator = FileDownloadManager.getInstance(context).getCreator();
        if(creator == null){
            DebugLog.v(TAG, "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }
        String url = fileDownloadObject.getDownloadUrl();
        String fid = fileDownloadObject.cubeFid();
        if(TextUtils.isEmpty(fid)){
            fid = getFileNameFromUrl(url);
        }
        DebugLog.d(TAG, "fid:", fid);

        if(TextUtils.isEmpty(fileDownloadObject.getFileName())){
            String fileName = getFileNameFromUrl(url);
            if(TextUtils.isEmpty(fileName)){
                fileName = fid;
            }
            fileDownloadObject.setFileName(fileName);
        }
        // The path is built only after the file name is filled in, so it never uses an empty name
        // when the URL or fid supplies one.
        String filePath = new File(fileDownloadObject.getSaveDir(), fileDownloadObject.getFileName()).getAbsolutePath();
        String userUuid = CubeModel.getQiyiIdOrDefault(context);
        String oldQypid = fid + "_" + PlatformUtil.getPingbackPlatform(QyContext.getAppContext());

        DebugLog.v(TAG, "创建非QSV离线任务");
        DebugLog.d(TAG,
                "\nfid = ", fid,
                "\nfilePath = ", filePath,
                "\nuserUuid = ", userUuid,
                "\nqypid = ", oldQypid);

        task = creator.createTaskByUrl(url, String.valueOf(fileDownloadObject.getFileSize()), filePath, userUuid, oldQypid, fid);

        if(task == null){
            DebugLog.v(TAG, "task为空！！");
        }else{
            DebugLog.d(TAG, "taskid= ", task.taskHandle, " hashcode =", task.hashCode());
        }

        return task;
    }




    /**
     * Returns the text after the last slash, or "" when the URL is empty, has no slash, has its
     * only slash at index 0, or ends with a slash. For example, "a/b/c.zip" gives "c.zip", "a/b/"
     * gives "", and "/c.zip" gives "".
     */
    private static String getFileNameFromUrl(String downloadUrl) {
        String fid = "";
        if(TextUtils.isEmpty(downloadUrl)){
            return fid;
        }
        int lastSlashIndex = downloadUrl.lastIndexOf('/');
        if (lastSlashIndex > 0 && lastSlashIndex != downloadUrl.length() - 1) {
            fid = downloadUrl.substring(lastSlashIndex+1);
        }
        return fid;
    }


    public static synchronized void setLastErrorInfo(String lastErrorInfo) {
        CubeDownloadTask.lastErrorInfo = lastErrorInfo;
    }

    /**
     * Runs on the pool thread as a repeating task and receives the native callbacks. It turns
     * asynchronous callback events into flags that the polling loop acts on.
     */
    protected static class CubeDownloadWorker extends UnlimitedRetryTask<FileDownloadObject> implements IHCDNDownloaderTaskCallBack {
        private HCDNDownloaderTask task;
        private Context context;
        private BaseTaskExecutor<FileDownloadObject> parent;
        /**
         * Written on the callback thread and read by the polling loop, so both flags are volatile.
         */
        private volatile boolean completed;
        private volatile boolean errorOccurred;
        private String errorCode;
        private RecomDBTaskManager dbTask;
        private File saveFile;
        private String taskName;
        private File downloadFile;

        public CubeDownloadWorker(Context context, CubeDownloadTask parent, RecomDBTaskManager dbTask) {
            this.context = context;
            this.parent = parent;
            this.dbTask = dbTask;

            // saveFile is used only for the existence check that detects completion, while
            // downloadFile is deleted on forced downloads and handed to the unzip check.
            saveFile = new File(getBean().getSaveDir(), getBean().getFileName());
            completed = false;
            errorOccurred = false;
            taskName = parent.fileName;

            downloadFile = new File(getBean().getDownloadPath());
        }

        @Override
        public long getRetryInterval(long currentInterval) {
            // Polls every 1000 ms whatever the previous interval was.
            return 1000;
        }

        /**
         * Stops the task before destroying it, and clears the field so a second call, for example
         * onPostExecute after onCancelled, does nothing.
         */
        private void releaseTask() {
            if (task != null) {
                task.stop(0);
                HCDNDownloaderCreator creator = FileDownloadManager.getInstance(context).getCreator();
                if(creator != null){
                    creator.destroyTask(task);
                }
                task = null;
            }
        }



        @Override
        public void OnComplete(HCDNDownloaderTask downloaderTask) {
            DebugLog.d(TAG, taskName, " cube callback onComplete");
            completed = true;
        }

        @Override
        public void OnError(HCDNDownloaderTask downloaderTask, int error) {
            DebugLog.v(TAG, taskName + " cube callback OnError() >>> ,error:" + error);
            // An error of -1 arriving after OnComplete is ignored, so the success still ends the
            // download.
            if(completed && error == -1){//回调还是OnError，然而Complete回调已经出现
                DebugLog.v(TAG, "onComplete&&OnError==-1");
                this.errorOccurred = false;
                return;
            }

            //其他的异常情况
            if (error == -9202) {
                DebugLog.v(TAG, "check qsv error 9202");
                getBean().setErrorCode("9202");
                parent.reportProgress(-1);
                return;
            }
            this.errorCode = String.valueOf(error);
            if (errorCode.equals("-8528")) {
                    DebugLog.v(TAG, "catch cube error -528" + ",send broadcast to my main");
            }
            String err_tv_id = "";
            String errShowMsg = "";
            // Reading the detail parameters may fail in the native layer; a failure is logged and
            // the numeric code is kept.
            try{
                if(task != null){
                    err_tv_id = task.getParam("CubeErrorMsg");
                    errShowMsg = task.getParam("ErrorShowMsg");
                }
            }catch(UnsatisfiedLinkError | NullPointerException e){
                ExceptionUtils.logThrowable(e);
            }
            // A non-empty "CubeErrorMsg" replaces the numeric code, and a show message is appended
            // after "__". For example, error -100 with an empty CubeErrorMsg and an ErrorShowMsg
            // of "x" gives "-100__x".
            if (!TextUtils.isEmpty(err_tv_id)) {
                errorCode = err_tv_id;
                DebugLog.d(TAG, "vpsErrorCode:", err_tv_id);
            }

            //用于记录报错信息
            if(!TextUtils.isEmpty(errShowMsg)){
                errorCode = errorCode + "__" +errShowMsg;
                DebugLog.d(TAG, "errorShowMsg:", errShowMsg);
            }

            DebugLog.d(TAG, "errorCode:", errorCode);

            // Set last, after errorCode is complete, so the next poll reports the final code.
            this.errorOccurred = true;
        }

        @Override
        public void OnProcess(HCDNDownloaderTask arg0, long arg1, long arg2) {
            DebugLog.d(TAG, taskName, " >>>cube callback OnProcess() >>> completeSize = ",
                    StringUtils.formatSize(arg2) + " totalSize = ",
                    StringUtils.formatSize(arg1)
            );
        }

        @Override
        public void OnStartTaskSuccess(HCDNDownloaderTask downloaderTask) {
            DebugLog.d(TAG, taskName, " >>>cube callback OnStartTaskSuccess()");
        }

        @Override
        public FileDownloadObject getBean() {
            // Delegates to the parent, so the worker and the task read and write one shared bean.
            return parent.getBean();
        }

        @Override
        public void onCancelled(FileDownloadObject result) {
            DebugLog.d(TAG, taskName, " onCancelled");
            releaseTask();
        }

        @Override
        public void onPostExecute(FileDownloadObject result) {
            DebugLog.d(TAG, taskName, " onPostExecute");
            releaseTask();
        }

        @Override
        public boolean onPreExecute(FileDownloadObject bean) {
            // Without a task the download cannot start: 8007 means no creator is registered and
            // 8004 means the creator returned no task. This code is the one onPreExecuteError
            // passes to endError.
            if (null == task) {
                DebugLog.d(TAG, taskName, " --任务创建失败");
                HCDNDownloaderCreator creator = FileDownloadManager.getInstance(context).getCreator();
                if (creator == null) {
                    errorCode = "8007";
                } else {
                    errorCode = "8004";
                }
                return false;
            }

            DebugLog.d(TAG, "file save dir:", bean.getSaveDir());

            String saveDir = bean.getSaveDir();
            File saveDirfile = new File(saveDir);
            if(!saveDirfile.exists()){
                try{
                    StorageUtils.createDirectory(context, null);
                    DebugLog.d(TAG, saveDirfile.getAbsolutePath(),
                            ",文件夹不存在，创建文件夹！result:", Boolean.FALSE);
                }catch(SecurityException se){
                    se.printStackTrace();
                    DebugLog.d(TAG,
                            saveDirfile.getAbsolutePath(),
                            "创建失败,原因 = ", se.getMessage());
                }
            }

            // Re-checked after the creation attempt, since creating the directory may have failed.
            boolean exist = saveDirfile.exists();
            boolean canWrite = saveDirfile.canWrite();
            DebugLog.d(TAG, saveDirfile.getAbsolutePath(), " 文件夹exist:",
                    exist,
                    "  canWrite:",
                    canWrite
            );

            // A directory that exists but cannot be written to is deleted, so that the downloader
            // library can create it again.
            if(exist && !canWrite){
                boolean delete = saveDirfile.delete();
                DebugLog.d(TAG,
                        saveDirfile.getAbsolutePath(),
                        "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", delete);
            }

            try{
                // The target file state is checked only for logging and does not affect the start.
                File targetFile = new File(bean.getSaveDir(), bean.getFileName());
                exist = targetFile.exists();
                canWrite = targetFile.canWrite();
                DebugLog.d(TAG, targetFile.getAbsolutePath(),
                        ",文件Exist:", exist,
                        ",CanWrite:", canWrite);
            }catch(SecurityException se){
                se.printStackTrace();
            }

            // A forced download deletes the earlier download file so the download starts over
            // instead of resuming.
            if(getBean().forceDownload()){
                boolean success = downloadFile.delete();
                DebugLog.v(TAG, taskName + " delete success:" + success);
            }

            // All parameters are set before task.start() so they apply to this run.
            applyTaskParams();

            applyTrafficParam();

            //设置user_agent
            applyUserAgent();


            boolean result = task.start();

            DebugLog.d(TAG, taskName, " >>> start result = ", result);
            DebugLog.d(TAG, taskName, " >>> startFinish");
            if (!result) {
                // A failed start is reported as 8005.
                errorCode = "8005";
            }

            return result;
        }

        @Override
        public void onPreExecuteError(FileDownloadObject bean) {
            // The do/while(false) lets each break skip to the shared ending, so endError and
            // releaseTask run on every path.
            do{

                HCDNDownloaderCreator creator = FileDownloadManager.getInstance(context).getCreator();
                if(creator == null){
                    break;
                }

                //错误信息含8813时统一报8006权限不足
                String lastErrorInfo = creator.getParam("cube_errorinfo");
                if(TextUtils.isEmpty(lastErrorInfo)){
                    break;
                }

                // Any error info containing "8813" is reported as 8006; other info keeps the
                // earlier code but is still saved.
                if(lastErrorInfo.contains("8813")){
                    DebugLog.d(TAG, taskName, ">>cube捕获权限不足");
                    this.errorCode = "8006";
                }
                
                setLastErrorInfo(lastErrorInfo);
                
            }while(false);

            parent.endError(errorCode, true);
            releaseTask();
        }

        @Override
        public boolean onRepeatExecute(FileDownloadObject bean) {
            // A failed progress update is only logged, and the flag checks below still run in this
            // pass.
            try {
                updateProgress(bean);
            } catch (SecurityException e) {
                ExceptionUtils.logException(e);
            } catch (NumberFormatException e) {
                ExceptionUtils.logException(e);
            }

            // The error flag is checked first, so if both flags are set the download ends as an
            // error.
            if (errorOccurred) {
                DebugLog.d(TAG, taskName, "download error，", ",errorCode:", errorCode);
                parent.endError(this.errorCode, true);
            } else if (this.completed) {
                DebugLog.d(TAG, taskName, " download success");
                // The unzip result is only logged; endSuccess runs either way.
                if (!DownloadUtils.checkUnzip(getBean(), downloadFile)) {
                    DownloadLogger.log(TAG, taskName, " unzip failed");
                } else {
                    DownloadLogger.log(TAG, taskName, " unzip success");
                }
                parent.endSuccess();
            }

            // Returns true once the download has ended in either way.
            return errorOccurred || completed;
        }

        public void updateProgress(FileDownloadObject fileDownloadObject) {
            long totalSize = task.getFileSize();
            // A size of 0 from the task is not taken, so a known bean size is never cleared.
            if (totalSize != 0 && totalSize != fileDownloadObject.getFileSize()) {
                fileDownloadObject.setFileSize(totalSize);
            }

            long downloadedSize = task.getDownloadSize();
            // A downloaded size of 0 or less leaves the previous complete size unchanged.
            if (downloadedSize > fileDownloadObject.getFileSize()) {
                fileDownloadObject.setCompleteSize(downloadedSize);
            } else if (downloadedSize > 0) {
                fileDownloadObject.setCompleteSize(downloadedSize);
            }

            // The speed is multiplied by 1024. For example, 300 becomes 307200.
            fileDownloadObject.setSpeed((task.getSpeed(1) * 1024));

            DebugLog.d(TAG, taskName,
                    " >>>downloading，进度:",
                    CubeModel.computePercent(downloadedSize, totalSize),
                    "%，速度:",
                    StringUtils.formatSize(fileDownloadObject.getSpeed()) + "/s");
            // Reported after the sizes are updated, so the parent sees this pass's values.
            parent.reportProgress(fileDownloadObject.getCompleteSize());

            //主动检查文件是否存在
            if (saveFile.exists() && fileDownloadObject.getCompleteSize() >= fileDownloadObject.getFileSize() &&
                    fileDownloadObject.getFileSize() != 0) {
                DebugLog.d(TAG, taskName, " check qsv exist");
                this.completed = true;
            }
        }

        private void applyTaskParams() {
            if(task != null){
                // For example, a biz type of 3 gives "downloader_3".
                String businsessParam = "downloader_" + getBean().getBizType();
                DebugLog.d(TAG, "SetParam: bussiness_side:  ", businsessParam);
                task.setParam("bussiness_side", businsessParam);

                int prority = getBean().getPrority();
                String priority_v2 = "normal";
                // Priority 10 maps to "high", 0 to "low", and any other value, such as 5, to
                // "normal".
                if(prority == 10){
                    priority_v2 = "high";
                }else if(prority == 0){
                    priority_v2 = "low";//默认normal
                }
                task.setParam("download_priority", priority_v2);

            }
        }

        private void applyTrafficParam() {
            // The traffic parameter is applied only on a mobile network and only when it is
            // non-empty.
            if(task != null && NetWorkTypeUtils.isMobileNetwork(context)){
                String param = CubeModel.getTrafficParams2();
                if(!TextUtils.isEmpty(param)){
                    DebugLog.d(TAG, "SetParam: direct_traffic: ", param);
                    task.setParam("direct_traffic", param);
                }
            }
        }

        private void applyUserAgent(){
            if(task != null){
                String userAgent = getBean().getUserAgent();
                if(!TextUtils.isEmpty(userAgent)){
                    DebugLog.d(TAG, "SetParam: user_agent: ", userAgent);
                    task.setParam("user_agent", userAgent);
                }
            }
        }

        public void setTask(HCDNDownloaderTask task2) {
            // Registering the worker here routes OnComplete, OnError and OnProcess to this
            // worker's flags.
            task = task2;
            if (task != null) {
                task.registerCallback(this);
            }
        }

        public void cancelDownload() {
            this.cancel();
        }

    }


    /**
     * Type 1 (wifi) sets the dispatch parameter and the device identifier as the wifi name. Type 2
     * (mobile) clears the wifi name and sets the dispatch parameter from EMPTY. Both paths set the
     * global "tf-status" to "-1", and any other type only logs.
     */
    public void setNetModel(int type) {
        String tf_status = "-1";
        if(type == 1){
            if (hcdnTask != null) {
                hcdnTask.setParam(CDN_PARAM, CubeModel.buildDispatchParam(""));
                hcdnTask.setParam(WIFI_NAME, CubeModel.getDeviceIdentifier(context));
            }
            CubeModel.setCubeParam("tf-status", "-1");

        }else if(type == 2){

            if (hcdnTask != null) {
                hcdnTask.setParam(WIFI_NAME, "");
            }
            CubeModel.getTrafficParams2();

            if (hcdnTask != null) {
                hcdnTask.setParam(CDN_PARAM, CubeModel.buildDispatchParam(EMPTY));
            }
            //设置tf_status状态
            if(TextUtils.isEmpty(EMPTY)){
                DebugLog.e(TAG, "DownloadTrafficHelperInDownloader.getTfStatus is empty");
                tf_status = "-1";
            }else{
                tf_status = EMPTY;
            }
            CubeModel.setCubeParam("tf-status", tf_status);

        }
        DebugLog.d(TAG, "setNetModel>>net_type = ", type,
                "; tf-status:", tf_status
        );
    }
}
