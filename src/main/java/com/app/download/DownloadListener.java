/*
 * Callbacks for each lifecycle state of a DownloadTask, from waiting, preparing and resuming
 * through running, stopping, cancelling and completion.
 */
package com.app.download;

public interface DownloadListener {
    //Task state
    void onTaskWait(DownloadTask task);

    void onTaskPre(DownloadTask task);

    void onTaskResume(DownloadTask task);

    void onTaskStart(DownloadTask task);

    void onTaskRunning(DownloadTask task);

    void onTaskStop(DownloadTask task);

    void onTaskCancel(DownloadTask task);

    void onTaskComplete(DownloadTask task);
}
