/*
 * The id of a task is the uppercase MD5 hex of its URL.
 */
package com.app.download;

public class MD5DownloadTaskIDCreator implements DownloadTaskIDCreator{

	@Override
	public String createId(DownloadTask task) {
		return MD5.digestHex(task.getUrl());
	}
	
}
