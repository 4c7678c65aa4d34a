/*
 * A single callback, told when a download task changes.
 */
package com.app.download;

public interface DownloadObserver {
    public void onChanged(DownloadTask task);
}
