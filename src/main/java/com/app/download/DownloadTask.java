/*
 * A serializable record of one download: the URL and its fallbacks, the local file, content type,
 * progress, speed, state and notification settings. The column constants and the power-of-two
 * state values are shared with storage and the download classes. Equality and hashing turn on the
 * URL, and ids are assigned lazily from a counter shared by all tasks.
 */
package com.app.download;

import java.io.Serializable;
import java.util.List;

public class DownloadTask implements Serializable {

	private static final long serialVersionUID = -4490292293662105870L;
	public final static String ID_COLUMN = "_id";
	public final static String URL_COLUMN = "a";
	public final static String FILE_PATH_COLUMN = "b";
	public final static String CONTENT_TYPE_COLUMN = "c";
	public final static String NAME_COLUMN = "d";
	public final static String PROGRESS_COLUMN = "e";
	public final static String STATE_COLUMN = "f";
	public final static String TAG_COLUMN = "g";

	/**
	 * Each state is a distinct bit value, though a task's state field holds only one at a time.
	 */
	public final static int STATE_PREPARE = 1; //等待下载
	public final static int STATE_RUNNING = 2; //正在下载
	public final static int STATE_PAUSED = 4; //暂停下载
	public final static int STATE_CANCELLED = 8; //取消下载
	public final static int STATE_COMPLETE = 16; //下载完成
	public final static int STATE_FAILED = 32;  //下载失败

	private String name;
	private String key;
	private String url; //下载地址
	private String contentType;
	private String filePath; //本地文件路径
	private String tag; //备注：显示进度/大小

	private long rangeStart;   // 起始偏移
	private long downloadedBytes; // 文件总字节数
	private long speed; //下载速度
	private int state; //任务状态
	private int taskId = -1; //任务ID，为-1时自动分配
	private int priority = 0; //下载进度
	private int notificationIcon = -1; //通知栏显示图标
	private boolean notificationEnabled = false;  //是否启用通知栏
	private List<String> urlList; //备用url
	private String alias; //任务别名
	private boolean completed = false;

	/**
	 * The first task to ask for an id gets 0, the next gets 1, and so on.
	 */
	private static int idCounter = -1;
	public DownloadTask() {
		rangeStart = 0;
		downloadedBytes = 0;
		// A new task starts at offset 0 in the prepare state.
		state = STATE_PREPARE;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof DownloadTask)) {
			return false;
		}

		DownloadTask task = (DownloadTask) o;
		boolean sameUrl = url == null ? task.url == null : url.equals(task.url);
		// Without a key or file path only the URLs are compared; both branches need equal URLs,
		// which keeps equals consistent with the URL-only hashCode.
		if (key == null || filePath == null) {
			return sameUrl;
		}

		return key.equals(task.key) && sameUrl
				&& filePath.equals(task.filePath);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(long rangeStart) {
		this.rangeStart = rangeStart;
	}


	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}


	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}


	public int getTaskId() {
		// -1 means unassigned; the id is taken on the first call and stays fixed after that.
		if(taskId == -1){
			idCounter++;
			taskId = idCounter;
		}
		return taskId;
	}


	public boolean isNotificationEnabled() {
		return notificationEnabled;
	}

	public void setNotificationEnabled(boolean notificationEnabled) {
		this.notificationEnabled = notificationEnabled;
	}


	public List<String> getUrlList() {
		return urlList;
	}
	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
		// The caller's list is consumed at once: its last entry becomes url and is removed from
		// the list.
		nextUrl();
	}

	/**
	 * Takes fallbacks from the end. With [a, b, c], calls return c, b and a, then an empty string
	 * while url stays a.
	 */
	public String nextUrl(){
		String url = "";
		if(this.urlList != null && this.urlList.size() > 0){
			int index = this.urlList.size() - 1;
			url = this.urlList.get(index);
			this.urlList.remove(index);
			this.url = url;
		}
		return url;
	}

	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}


	public int getNotificationIcon() {
		return notificationIcon;
	}

	public void setNotificationIcon(int notificationIcon) {
		this.notificationIcon = notificationIcon;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}


	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
