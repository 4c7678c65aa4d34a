/*
 * Downloads one task's URL on a worker thread into a file under the configured path and reports
 * start, progress, pause, cancel, completion and failure to the DownloadManager. run loops over
 * attempts. Each attempt opens the file at the task's resume offset, asks for the rest with a
 * Range header and streams into the file. Other threads call pause, resume and cancel, which set
 * volatile flags; resume wakes the worker waiting on this object's monitor. IO failures retry the
 * same URL up to the configured count, then switch to the next fallback URL, and the task fails
 * once no fallback remains.
 */
package com.app.download;

import android.text.TextUtils;

import com.app.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadOperator implements Runnable {
    private volatile boolean paused;
    private volatile boolean cancelled;
    private DownloadManager manager;
    private DownloadTask task;
    private String filePath;
    private int retryCount;

    /**
     * Progress and speed are reported only once more than 102400 bytes have been written since the
     * last report.
     */
    private final static long speedUpdateThreshold = 1024 * 100;


    DownloadOperator(DownloadManager manager, DownloadTask task) {
        this.manager = manager;
        this.task = task;
        this.retryCount = 0;
    }


    void pause() {
        if (paused) {
            return;
        }
        paused = true;
    }

    void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        // notify needs the monitor held. The worker rechecks paused under the same lock before
        // waiting, so a resume that lands between its check and its wait is not lost.
        synchronized (this) {
            notify();
        }
    }

    void cancel() {
        cancelled = true;
        // Waking a paused worker lets it reach the cancelled check and leave the read loop.
        resume();
    }


    @Override
    public void run() {
        InputStream is = null;

        while(true) {
            RandomAccessFile saveFile = null;
            HttpURLConnection connection = null;
            try {
                saveFile = openRandomAccessFile();
                connection = openConnection();

                connection.connect();
                // A 200 reply instead of 206 means the server ignored Range and is sending the
                // whole file, so writing restarts at offset 0.
                if (task.getRangeStart() != 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    saveFile.seek(0);
                    task.setRangeStart(0);
                }

                task.setFilePath(filePath);
                // downloadedBytes holds the total content length, captured on the first response;
                // it is -1 when the server sends no length.
                if (task.getDownloadedBytes() == 0) {
                    task.setDownloadedBytes(connection.getContentLength());
                }

                if (TextUtils.isEmpty(task.getContentType())) {
                    task.setContentType(connection.getContentType());
                }
                task.setState(DownloadTask.STATE_RUNNING);
                manager.onTaskStart(task);

                is = connection.getInputStream();
                byte[] buffer = new byte[1024 * 10];
                int len;
                // last counts the bytes now in the file, starting from the resume offset.
                long last = task.getRangeStart();  //成功下载的字节数
                long lastUpdate = System.currentTimeMillis();
                while (!cancelled && ((len = is.read(buffer)) != -1)) {
                    // Pause is checked after each read, so the buffer already read is written once
                    // the worker resumes; an interrupt is reported and the worker waits again
                    // while still paused.
                    while (paused) {
                        manager.onTaskPause(task);
                        synchronized (this) {
                            try {
                                if (paused) {
                                    wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                manager.onTaskInterrupted(task);
                            }
                        }
                    }
                    saveFile.write(buffer, 0, len);
                    last = last + len;
                    if ((last - task.getRangeStart()) > speedUpdateThreshold) { // 控制速度刷新次数
                        long nowTime = System.currentTimeMillis();
                        long time = nowTime - lastUpdate;

                        // Example: 204800 bytes in 500 ms gives 1000*204800/500 = 409600 bytes per
                        // second; Math.max with 1 prevents division by zero.
                        long speed = 1000 * (last - task.getRangeStart()) / Math.max(time, 1);// 每秒字节数

                        lastUpdate = nowTime;
                        task.setSpeed(speed);
                        // rangeStart moves forward only at reports, so a later attempt resumes
                        // from the last reported offset.
                        task.setRangeStart(last);
                        manager.onTaskProgress(task);
                    }
                }
                // The final report covers the bytes written since the last threshold report,
                // however few.
                long time = System.currentTimeMillis() - lastUpdate;
                long speed = 1000 * (last - task.getRangeStart()) / Math.max(time, 1);// 每秒字节数
                task.setRangeStart(last);

                lastUpdate = System.currentTimeMillis();
                task.setSpeed(speed);
                manager.onTaskProgress(task);

                // A cancelled task still gets its final progress report before onTaskCancel.
                if (cancelled) {
                    manager.onTaskCancel(task);
                } else {
                    manager.onTaskComplete(task);
                }
                try {
                    saveFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            } catch (IOException e) {
                if (saveFile != null) {
                    try {
                        saveFile.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                e.printStackTrace();
                // With retryTimes 2 the counter goes 0, 1, 2, 3, so a URL gets four attempts
                // before nextUrl replaces it and the counter resets.
                if (retryCount <= manager.getConfig().getRetryTimes()) {
                    retryCount++;
                } else {
                    // nextUrl also replaces task.url, so the next pass connects to the fallback;
                    // an empty result means the list is used up.
                    if (!TextUtils.isEmpty(task.nextUrl())) {
                        retryCount = 0;
                    } else {
                        manager.onTaskFail(task);
                        return;
                    }
                }
            } finally {
                // finally closes the stream and disconnects on every path, including the returns
                // inside try.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * The file name is taken from the current task URL, so a fallback URL with another name writes
     * to another file.
     */
    private RandomAccessFile openRandomAccessFile() throws IOException {
        String name = FileUtil.getFileName(task.getUrl());
        File file = new File(manager.getConfig().getDownloadPath(), name);
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create download folder");
        }

        if (file.exists()) {

        } else {

        }
        filePath = file.getAbsolutePath();
        // "rw" mode keeps the existing bytes, so a resume can seek past them instead of
        // truncating.
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        if(task.getRangeStart() != 0){
            randomAccessFile.seek(task.getRangeStart());
        }
        return randomAccessFile;
    }

    private HttpURLConnection openConnection() throws IOException {
        URL url = new URL(task.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        connection.setUseCaches(true);
        if(task.getRangeStart() != 0){
            // Example: rangeStart 5000 sends "Range: bytes=5000-" to ask for everything from that
            // byte on.
            connection.setRequestProperty("Range","bytes="+task.getRangeStart() + "-");
        }
        return connection;
    }
}
