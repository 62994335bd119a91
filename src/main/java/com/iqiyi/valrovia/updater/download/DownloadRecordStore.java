/*
 * Saves each download task's state as a JSON string in a private SharedPreferences file, keyed by
 * the task's URL, so the task can be restored later. saveRecord writes with apply, and
 * restoreRecord reads the stored string and passes it to the task. A null task, or one with an
 * empty URL, is ignored both ways.
 */
package com.iqiyi.valrovia.updater.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DownloadRecordStore {
  static final String TAG = "UpdateChecker";
  private final Context context;
  private final SharedPreferences preferences;
  private static volatile DownloadRecordStore INSTANCE;
  private DownloadRecordStore(Context context) {
    this.context = context.getApplicationContext();
    preferences = this.context.getSharedPreferences("falcon_download", Context.MODE_PRIVATE);
  }

  public static DownloadRecordStore getInstance(Context context) {
    if (INSTANCE == null) {
      synchronized (DownloadRecordStore.class) {
        if (INSTANCE == null) {
          INSTANCE = new DownloadRecordStore(context);
        }
      }
    }
    return INSTANCE;
  }

  public void saveRecord(DownloadTask task) {
    if (task == null || TextUtils.isEmpty(task.getUrl())) {
      return;
    }
    String json = task.toJsonString();
    String logMessage = "updateRecord: " + json;
    // apply updates memory at once and writes to disk in the background. A later save for the same
    // URL overwrites this one.
    preferences.edit().putString(task.getUrl(), json).apply();
  }

  public void restoreRecord(DownloadTask task) {
    if (task == null || TextUtils.isEmpty(task.getUrl())) {
      return;
    }
    // A URL with no saved record still reaches restoreFromJson, carrying this default.
    String json = preferences.getString(task.getUrl(), "");
    String logMessage = "updateTask: " + json;
    task.restoreFromJson(json);
  }
}
