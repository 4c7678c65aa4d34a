/*
 * Turns a download task into a string id.
 */
package com.app.download;

public interface DownloadTaskIDCreator {
	String createId(DownloadTask task);
}
