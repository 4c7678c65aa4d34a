/*
 * Runs downloads for the whole process. startDownload records the task through the provider,
 * registers a DownloadOperator and an optional listener, and submits the operator to a fixed pool
 * sized by config.getMaxTasks(). The operator reports back through the package-private onTask
 * methods. Each of these methods saves the task's state through the provider and then calls the
 * listener. A task counts as active while it is a key in operators. Completion, cancel and failure
 * drop both map entries through finish, and pause keeps them. Map access is synchronized on the
 * manager, and listener calls happen outside removal locks in finish.
 */
package com.app.download;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载队列：每个任务由一个 DownloadOperator 在线程池里下载（同时最多 maxTasks 个），
 * 任务状态记在 DownloadProvider 里，状态变化告诉任务的 DownloadListener（在下载线程上）。
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final DownloadConfig config;
    private final ExecutorService executor;
    private final Map<DownloadTask, DownloadOperator> operators = new HashMap<>();
    private final Map<DownloadTask, DownloadListener> listeners = new HashMap<>();

    private DownloadManager() {
        // The config is created with this manager, and the provider is obtained through it on
        // every call.
        config = DownloadConfig.create(this);
        executor = Executors.newFixedThreadPool(config.getMaxTasks());
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public DownloadConfig getConfig() {
        return config;
    }

    /**
     * 任务已经在下载时不再重复下载
     */
    public synchronized void startDownload(DownloadTask task, DownloadListener listener) {
        if (operators.containsKey(task)) {
            return;
        }
        // A null listener leaves any listener already stored for this task in place.
        if (listener != null) {
            listeners.put(task, listener);
        }
        task.setState(DownloadTask.STATE_PREPARE);
        // The record is written before the operator exists, so the operator's later updateTask
        // calls find a row.
        provider().insertTask(task);
        DownloadOperator operator = new DownloadOperator(this, task);
        operators.put(task, operator);
        DownloadListener l = listeners.get(task);
        if (l != null) {
            // onTaskPre runs on the caller's thread while the manager lock is held.
            l.onTaskPre(task);
        }
        executor.execute(operator);
    }

    /**
     * 停止下载（如果还在下载）并删掉任务记录
     */
    public synchronized void removeTask(DownloadTask task) {
        DownloadOperator operator = operators.remove(task);
        listeners.remove(task);
        if (operator != null) {
            operator.cancel();
        }
        // The record is deleted even when the task was not active.
        provider().deleteTask(task);
    }

    void onTaskStart(DownloadTask task) {
        provider().updateTask(task);
        DownloadListener l = listener(task);
        if (l != null) {
            l.onTaskStart(task);
        }
    }

    void onTaskProgress(DownloadTask task) {
        provider().updateTask(task);
        DownloadListener l = listener(task);
        if (l != null) {
            l.onTaskRunning(task);
        }
    }

    void onTaskPause(DownloadTask task) {
        // Pause keeps the operator and listener registered, so startDownload ignores the task
        // until finish or removeTask drops it.
        task.setState(DownloadTask.STATE_PAUSED);
        provider().updateTask(task);
        DownloadListener l = listener(task);
        if (l != null) {
            l.onTaskStop(task);
        }
    }

    void onTaskInterrupted(DownloadTask task) {
        onTaskPause(task);
    }

    void onTaskCancel(DownloadTask task) {
        task.setState(DownloadTask.STATE_CANCELLED);
        DownloadListener l = finish(task);
        if (l != null) {
            l.onTaskCancel(task);
        }
    }

    void onTaskComplete(DownloadTask task) {
        task.setState(DownloadTask.STATE_COMPLETE);
        DownloadListener l = finish(task);
        if (l != null) {
            l.onTaskComplete(task);
        }
    }

    /**
     * 重试后仍然失败：对监听者来说和取消一样，任务结束
     */
    void onTaskFail(DownloadTask task) {
        task.setState(DownloadTask.STATE_FAILED);
        DownloadListener l = finish(task);
        if (l != null) {
            l.onTaskCancel(task);
        }
    }

    /**
     * Entries are removed under the lock, then the state is saved and the listener returned, so
     * callers notify without holding the lock.
     */
    private DownloadListener finish(DownloadTask task) {
        DownloadListener l;
        synchronized (this) {
            operators.remove(task);
            l = listeners.remove(task);
        }
        provider().updateTask(task);
        return l;
    }

    private synchronized DownloadListener listener(DownloadTask task) {
        return listeners.get(task);
    }

    private DownloadProvider provider() {
        return config.getProvider(this);
    }
}
