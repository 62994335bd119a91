/*
 * Runs one update check in the background and reports the outcome on the main thread.
 * PriorityResourceManager activates it as a client, which starts the AsyncTask once on the thread
 * pool. doInBackground posts the app, optional host app, device, extra and tag data to the app's
 * update URL. onPostExecute then validates the reply before calling the ResultReceiver. The parsed
 * UpdateInfo is kept here, and UpdateChecker attaches the client and DownloadInfo to the same
 * object to match download events later.
 */
package com.iqiyi.valrovia.updater.client;

import android.os.AsyncTask;
import android.util.AndroidRuntimeException;

import com.iqiyi.valrovia.updater.base.PriorityResourceManager;
import com.iqiyi.valrovia.updater.download.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTask extends AsyncTask<Void, Void, String>
        implements PriorityResourceManager.Client {

    static final String TAG = "UpdateTask";

    AppInfo appInfo = null;
    AppInfo hostAppInfo = null;
    DeviceInfo deviceInfo = null;
    HashMap<String, String> extraInfo = null;
    String[] tags = null;

    private UpdateInfo updateInfo;
    DownloadInfo downloadInfo;
    InstallTask installTask;

    UpdateClient client;

    HashMap<Integer, Integer> requestPriority = new HashMap<Integer, Integer>();
    boolean active = false;
    boolean started = false;

    /**
     * Set by doInBackground on failure and read by onPostExecute, which runs after it on the main
     * thread.
     */
    HttpUtils.HttpException httpException = null;
    ResultReceiver resultReceiver;

    public UpdateTask(AppInfo app, AppInfo hostApp, DeviceInfo deviceInfo, HashMap<String, String> extraInfo, String[] tags, ResultReceiver resultReceiver) {

        this.appInfo = app;
        this.hostAppInfo = hostApp;
        this.extraInfo = extraInfo;
        this.deviceInfo = deviceInfo;
        this.tags = tags;
        this.resultReceiver = resultReceiver;
    }


    /**
     * Already serialized parts are spliced into a format string. With no host app, no extra info
     * and tags {"a"}, the body is {"sys_info": {...}, "pkg_info": {...},  "tags": ["a"] }. Extra
     * info adds "extra_info": {...}, before tags, and a host app adds host_app_info after
     * pkg_info.
     */
    @Override
    protected String doInBackground(Void... voids) {

        JSONArray tagsArray = new JSONArray();
        if (tags != null && tags.length > 0) {
            for (String s : tags) {
                tagsArray.put(s);
            }
        }

        String info = "";
        if (extraInfo != null) {
            JSONObject object = new JSONObject();
            for (String k : extraInfo.keySet()) {
                try {
                    object.put(k, extraInfo.get(k));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            info = String.format("\"extra_info\": %s, ", object.toString());
        }

        try {
            if (hostAppInfo == null) {
                String json = String.format("{\"sys_info\": %s, \"pkg_info\": %s, %s \"tags\": %s }", deviceInfo.toJson(), appInfo.toJsonString(), info, tagsArray.toString());
                return HttpUtils.postJson(appInfo.getUpdateUrl(), json);
            }else {
                String json = String.format("{\"sys_info\": %s, \"pkg_info\": %s,\"host_app_info\": %s, %s\"tags\": %s }", deviceInfo.toJson(), appInfo.toJsonString(), hostAppInfo.toJsonString(), info, tagsArray.toString());
                return HttpUtils.postJson(appInfo.getUpdateUrl(), json);
            }
        } catch (HttpUtils.HttpException e) {
            // An HTTP failure returns null and leaves the error for onPostExecute.
            httpException = e;
        }
        return null;
    }

    @Override
    public boolean active() {
        return active;
    }

    public UpdateClient getClient() {
        return client;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public InstallTask getInstallTask() {
        return installTask;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * The checks run in order. A nonzero server code is reported as is. A different package name
     * gives CODE_PACKAGE_MISMATCH. A higher version code stores the UpdateInfo and reports
     * completion. Anything else is code 1, so an installed 10 against a server 12 completes, while
     * 10 against 10 gives 1. A parse failure keeps CODE_UNKNOWN_ERROR. An exception after code is
     * set to 0 is not reported.
     */
    @Override
    protected void onPostExecute(String json) {
        int code = UpdateChecker.CODE_UNKNOWN_ERROR;

        if (httpException != null) {
            resultReceiver.OnError(this, httpException.getErrorCode(), httpException.getErrorMessage());
            return;
        }

        try {
            UpdateInfo info = new UpdateInfo(json);
            String s = "UpdateChecker: updateInfo: " + json;
            if (info.getCode() != 0) {
                code = info.getCode();
                throw new AndroidRuntimeException(info.getMessage());
            } else if (!appInfo.getPackageName().equals(info.getPackageName())) {
                code = UpdateChecker.CODE_PACKAGE_MISMATCH;
                throw new AndroidRuntimeException("Not same package");
            } else if (appInfo.getVersionCode() < info.getVersionCode()) {
                code = 0;
                updateInfo = info;
                String s2 = "UpdateChecker: New Version:" + info.getVersionName();
                resultReceiver.OnUpdateCheckComplete(this);
            } else {
                code = 1;
                throw new AndroidRuntimeException("UpdateChecker: None Newer Version");
            }
        }
        catch (Exception e) {
            if (code != 0)
                resultReceiver.OnError(this, code, e.toString());
        }
        String s1 = "UpdateChecker:Code: " + code;
    }

    @Override
    public Map<Integer, Integer> getRequestPriority() {
        return requestPriority;
    }

    public void setClient(UpdateClient client) {
        this.client = client;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setInstallTask(InstallTask installTask) {
        this.installTask = installTask;
    }

    /**
     * started guards the single execution an AsyncTask allows. The task runs on
     * THREAD_POOL_EXECUTOR the first time a call brings an active value different from the stored
     * flag.
     */
    @Override
    public void onActiveStatusChanged(int type, boolean active) {

        boolean changed = (active != this.active);

        if (changed && !started){
            started = true;
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Clears any earlier error before the background work starts.
     */
    @Override
    protected void onPreExecute() {
        httpException = null;
    }

    /**
     * Called on the main thread from onPostExecute.
     */
    interface ResultReceiver {

        void OnError(UpdateTask t, int code, String message);

        void OnUpdateCheckComplete(UpdateTask task);

    }
}
