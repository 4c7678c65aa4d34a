package com.app.baseproduct.audio;

/**
 * 录音的回调（在主线程上）
 */
public interface IAudioRecoder {
    /**
     * 开始录音
     */
    void onRecordStart();

    /**
     * 录音结束，filePath 为录好的文件
     */
    void onRecordFinished(String filePath);

    /**
     * 录音文件写不进存储
     */
    void onStorageDenied();

    /**
     * 录音机准备好了（init 之后）
     */
    void onLoadingDone();
}
