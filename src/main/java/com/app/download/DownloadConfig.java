/*
 * Holds the download settings: target directory, concurrent task limit, retry count, record
 * provider and task id creator. The private constructor fills in defaults: the storage download
 * folder, two tasks, two retries and an MD5 id creator. Builder overwrites fields on one shared
 * instance. The provider is created lazily from the manager when none was set.
 */
package com.app.download;

import android.content.Context;
import android.os.Environment;

import com.app.model.RuntimeData;

import java.io.File;

public class DownloadConfig {
    private String downloadPath;  //下载地址
    private int maxTasks;  //最大同时下载数
    private int retryTimes; //失败重连次数
    private DownloadProvider provider; //下载记录存储提供者
    private DownloadTaskIDCreator idCreator; //下载ID生成器

    public String getDownloadPath() {
        return downloadPath;
    }


    public int getMaxTasks() {
        return maxTasks;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * The first call with no provider set fixes the SQLite-backed instance for this config, and
     * later calls ignore their manager argument.
     */
    public DownloadProvider getProvider(DownloadManager manager) {
        if (provider == null) {
            provider = SqlLiteDownloadProvider.getInstance(manager);
        }
        return provider;
    }

    public DownloadTaskIDCreator getIdCreator() {
        return idCreator;
    }

    public static class Builder {
        private DownloadConfig config;

        public Builder(Context context) {
            config = new DownloadConfig();
        }

        /**
         * Returns the same instance every time, so setters called after build still change configs
         * already handed out.
         */
        public DownloadConfig build() {
            return config;
        }

        //下载地址
        public Builder setDownloadPath(String downloadPath) {
            config.downloadPath = downloadPath;
            return this;
        }

        //最大同时下载数
        public Builder setMaxTasks(int maxTasks) {
            config.maxTasks = maxTasks;
            return this;
        }

        //失败重连次数
        public Builder setRetryTimes(int retryTimes) {
            config.retryTimes = retryTimes;
            return this;
        }

        //下载记录存储提供者
        public Builder setProvider(DownloadProvider provider) {
            config.provider = provider;
            return this;
        }

        //下载ID生成器
        public Builder setIdCreator(DownloadTaskIDCreator idCreator) {
            config.idCreator = idCreator;
            return this;
        }
    }


    private DownloadConfig() {

        // External storage is used only when it is mounted; otherwise the folder goes under the
        // app's private files directory.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "download";
        }else{
            downloadPath = RuntimeData.getInstance().getContext().getFilesDir().getPath() + File.separator + "download";
        }
        maxTasks = 2;
        retryTimes = 2;
        idCreator = new MD5DownloadTaskIDCreator();
    }


    public static DownloadConfig create(DownloadManager manager) {
        return new DownloadConfig();
    }
}
