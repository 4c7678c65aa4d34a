/*
 * Runs one Aria download for an app DownloadTask and copies Aria's callback data back onto that
 * task and an optional notification. The constructor registers this object with Aria, which routes
 * the annotated handle methods here. startDownload stores the task that the handlers update, picks
 * external storage or the app files directory, and queues the URL. Completion opens the file,
 * cancels the notification and unregisters. Failure marks the task failed, refreshes the
 * notification and shows a toast.
 */
package com.app.download;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.util.FileUtil;
import com.app.util.Util;
import com.app.widget.NotificationsManager;
import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;

import java.io.File;
import java.io.IOException;

public class DownLoadControl{
    private Context context;
    /**
     * The app-level task that the handlers update; only startDownload assigns it.
     */
    private DownloadTask task;
    private NotificationsManager notificationsManager = null;

    public DownLoadControl(Context context) {
        this.context = context;
        Aria.download(this).register();
    }


    public void startDownload(DownloadTask downloadTask) throws IOException{
        // A null URL turns the call into a no-op and leaves any previous task in place.
        if(downloadTask.getUrl() == null)return;
        task = downloadTask;

        // Zero or negative icon ids fall back to the notification icon from the app configuration.
        if(task.getNotificationIcon() <= 0){
            task.setNotificationIcon(RuntimeData.getInstance().getAppConfig().notificationIcon);
        }

        String downloadPath;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "download";
        }else{
            downloadPath = context.getFilesDir().getPath() + File.separator + "download";
        }
        String name = FileUtil.getFileName(downloadTask.getUrl());
        File file = new File(downloadPath,name);
        // Creates the folder if it is missing; throwing here stops before anything is queued with
        // Aria.
        if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
            throw new IOException("cannot create download folder");
        }
        Aria.download(this)
                .load(downloadTask.getUrl())     //读取下载地址
                .setFilePath(file.getAbsolutePath()) //设置文件保存的完整路径
                .create();   //启动下载

        //create downloaded notification
        if(task.isNotificationEnabled()  &&  notificationsManager == null){
            // The null check means a controller creates at most one NotificationsManager, on its
            // first notification-enabled task.
            notificationsManager = new NotificationsManager(context,0, -1);
        }
    }

    @Download.onTaskStart void handleTaskStart(com.arialyy.aria.core.task.DownloadTask task) {

    }

    @Download.onTaskRunning protected void handleTaskRunning(com.arialyy.aria.core.task.DownloadTask task) {
        this.task.setState(DownloadTask.STATE_RUNNING);
        // Aria's percent is kept in priority, and tag becomes the current size and the total size
        // joined by a slash, for the notification to show.
        this.task.setPriority(task.getPercent());
        this.task.setTag(task.getConvertCurrentProgress()+"/"+task.getConvertFileSize());
        this.task.setSpeed(task.getSpeed());
        if(notificationsManager != null) {
            notificationsManager.showDownloadNotification(this.task);
        }

        int p = task.getPercent();
        String speed = task.getConvertSpeed();
        long speed2 = task.getSpeed();

    }

    @Download.onTaskComplete void handleTaskComplete(com.arialyy.aria.core.task.DownloadTask task) {
        this.task.setState(DownloadTask.STATE_COMPLETE);
        Util.openFile(context,task.getFilePath());
        if(notificationsManager != null) {
            notificationsManager.cancelNotification(this.task);
        }
        // Unregistering stops Aria callbacks for this controller once the file is done.
        unregister();
    }

    @Download.onTaskFail void handleTaskFail(com.arialyy.aria.core.task.DownloadTask task, Exception e) {
        this.task.setState(DownloadTask.STATE_FAILED);
        if(notificationsManager != null) {
            notificationsManager.showDownloadNotification(this.task);
        }
        Toast.makeText(context,context.getString(R.string.update_fail), Toast.LENGTH_LONG).show();
    }


    public void unregister(){
        Aria.download(this).unRegister();
    }

}
