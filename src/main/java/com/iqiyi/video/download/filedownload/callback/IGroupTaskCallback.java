/*
 * Lifecycle callbacks for a group download (pending, start, progress, complete, error, abort),
 * each given that group's GroupTaskInfo snapshot.
 */
package com.iqiyi.video.download.filedownload.callback;

import com.iqiyi.video.download.filedownload.bean.GroupTaskInfo;

public interface IGroupTaskCallback {

    void onPending(GroupTaskInfo groupTaskInfo);

    void onStart(GroupTaskInfo groupTaskInfo);

    void onDownloading(GroupTaskInfo groupTaskInfo);

    void onComplete(GroupTaskInfo groupTaskInfo);

    void onError(GroupTaskInfo groupTaskInfo);

    void onAbort(GroupTaskInfo groupTaskInfo);
}
