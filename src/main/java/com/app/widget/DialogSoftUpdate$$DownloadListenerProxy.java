/*
 * Forwards Aria's running, complete and fail callbacks to DialogSoftUpdate's updateProgress,
 * onDownloadComplete and onDownloadFail; setListener must store the target first, since each
 * callback dereferences it.
 */
package com.app.widget;

import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

/**
 * Set Listener To Target Object
 */
public final class DialogSoftUpdate$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {

    private DialogSoftUpdate obj;

    @Override public void setListener(Object obj) {
        this.obj = (DialogSoftUpdate) obj;
    }


    @Override public void onTaskComplete(DownloadTask task) {
        obj.onDownloadComplete(task);
    }

    @Override public void onTaskFail(DownloadTask task, Exception e) {
        obj.onDownloadFail(task,e);
    }

    @Override public void onTaskRunning(DownloadTask task) {
        obj.updateProgress(task);
    }

}
