/*
 * Keeps one DownloadTask per DownloadInfo, registers those tasks with PriorityResourceManager and
 * passes task events on to the registered listeners. At construction it subscribes to
 * NetworkObserver and maps each network state to a value passed to
 * PriorityResourceManager.setPriority(2, ...). obtainTask creates or reuses a task and registers
 * it, while notifyFinished and removeTask unregister it. Non-Wi-Fi download requests go to an
 * optional handler and are refused when none is set.
 */
package com.iqiyi.valrovia.updater.download;

import android.content.Context;

import com.iqiyi.valrovia.updater.base.NetworkObserver;
import com.iqiyi.valrovia.updater.base.PriorityResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager {
  private static final String TAG = "DownloadManager";
  private static volatile DownloadManager INSTANCE;
  private final Context context;

  private final List<DownloadStatusListener> listeners = new ArrayList<DownloadStatusListener>();
  /**
   * Lookups here depend on how DownloadInfo implements equals and hashCode.
   */
  private final HashMap<DownloadInfo, DownloadTask> tasks =
      new HashMap<DownloadInfo, DownloadTask>();
  private NonWifiDownloadRequestHandler nonWifiHandler;

  private DownloadManager(Context context) {
    this.context = context.getApplicationContext();

    NetworkObserver.getInstance(this.context).addListener(new NetworkObserver.NetworkStateListener() {
      @Override
      public void onStateChanged(int navigationBarState) {
        // The mapping is: -1 gives -1, 0 or 1 gives 100, 2 to 4 gives 1, and any other state gives
        // Integer.MAX_VALUE. Every branch overwrites this starting value.
        int priority = Integer.MAX_VALUE;
        // Map the network state to the concurrent download priority
        switch (navigationBarState) {
          case -1:
            priority = -1;
            break;
          case 0:
          case 1:
            priority = 100;
            break;
          case 2:
          case 3:
          case 4:
            priority = 1;
            break;
          default:
            priority = Integer.MAX_VALUE;
        }
        PriorityResourceManager.getInstance(context).setPriority(2, priority);
      }
    });
  }

  public static DownloadManager getInstance(Context context) {
    if (INSTANCE == null) {
      synchronized (DownloadManager.class) {
        if (INSTANCE == null) {
          INSTANCE = new DownloadManager(context);
        }
      }
    }
    return INSTANCE;
  }

  public synchronized void addListener(DownloadStatusListener listener) {
    listeners.add(listener);
  }


  public synchronized DownloadTask getTask(DownloadInfo info) {
    return tasks.get(info);
  }


  /**
   * The field is copied once, so the null check and the call use the same handler even if
   * setNonWifiHandler runs in between. With no handler the result is false.
   */
  boolean requestNonWifiDownload(int networkType, String url, long totalSize,
      NonWifiDownloadRequestHandler.DownloadDelegate delegate) {
    NonWifiDownloadRequestHandler handler = nonWifiHandler;
    return handler != null && handler.handleNonWifiDownload(networkType, url,
        totalSize, delegate);
  }

  /**
   * The task is unregistered before any listener hears of it. Listeners run under this object's
   * lock while the list is being iterated, so callbacks must not add or remove listeners.
   */
  public synchronized void notifyFinished(DownloadTask task, int code, String msg) {
    if (task == null) {
      return;
    }
    PriorityResourceManager.getInstance(context).unregisterClient(task);
    for (DownloadStatusListener listener : listeners) {
      if (listener != null) {
        listener.onDownloadFinished(task, code, msg);
      }
    }
  }

  /**
   * Unlike the other notifiers, this one does not check task for null and passes it straight to
   * listeners.
   */
  public synchronized void notifyProgress(DownloadTask task, long loadedSize,
                                          long totalSize) {
    for (DownloadStatusListener listener : listeners) {
      if (listener != null) {
        listener.onProgress(task, loadedSize, totalSize);
      }
    }
  }

  public synchronized void notifyStatusChanged(DownloadTask task) {
    if (task == null) {
      return;
    }
    for (DownloadStatusListener listener : listeners) {
      if (listener != null) {
        listener.onDownloadStatusChanged(task);
      }
    }
  }

  public synchronized void removeListener(DownloadStatusListener listener) {
    listeners.remove(listener);
  }

  public void setNonWifiHandler(NonWifiDownloadRequestHandler handler) {
    nonWifiHandler = handler;
  }

  /**
   * A reused task is passed the new info through copyInfoTo. Registration happens on every call,
   * for a new task or a reused one.
   */
  public synchronized DownloadTask obtainTask(DownloadInfo info) {
    DownloadTask task = tasks.get(info);
    if (task == null) {
      task = new DownloadTask(context, info);
      tasks.put(info, task);
    } else {
      task.copyInfoTo(info);
    }
    PriorityResourceManager.getInstance(context).registerClient(task);
    return task;
  }

  /**
   * The task's own info is the removal key. The task is dropped from the map and unregistered
   * before it is paused.
   */
  public synchronized void removeTask(DownloadTask task) {
    if (task == null) {
      return;
    }
    DownloadTask t = tasks.remove(task.getTaskInfo());
    PriorityResourceManager.getInstance(context).unregisterClient(task);

    task.pause();
  }
}
