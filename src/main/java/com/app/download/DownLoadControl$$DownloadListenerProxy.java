/*
 * Forwards Aria's start, running, completion and failure callbacks for download tasks to the
 * matching handler methods of a DownLoadControl. setListener must supply that controller before
 * any callback arrives, because each callback calls through it.
 */
package com.app.download;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

// Generated code.  Do not modify!
public final class DownLoadControl$$DownloadListenerProxy extends AptNormalTaskListener<com.arialyy.aria.core.task.DownloadTask> {
  private DownLoadControl obj;

  public void onTaskComplete(com.arialyy.aria.core.task.DownloadTask task) {
    obj.handleTaskComplete(task);
  }

  public void onTaskStart(com.arialyy.aria.core.task.DownloadTask task) {
    obj.handleTaskStart(task);
  }

  public void onTaskFail(com.arialyy.aria.core.task.DownloadTask task, Exception e) {
    obj.handleTaskFail(task,e);
  }

  public void onTaskRunning(com.arialyy.aria.core.task.DownloadTask task) {
    obj.handleTaskRunning(task);
  }

  /**
   * The cast throws ClassCastException for any object that is not a DownLoadControl.
   */
  public void setListener(Object obj) {
    this.obj = ((DownLoadControl)obj);
  }
}
