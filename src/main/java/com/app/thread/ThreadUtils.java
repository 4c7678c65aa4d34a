/*
 * Runs submitted tasks one after another on a single background thread owned by a lazily created
 * shared instance; tasks never run concurrently, so a slow one delays all later ones.
 */
package com.app.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程：交给它的任务按顺序在一个工作线程上执行
 */
public class ThreadUtils {
    private static ThreadUtils instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface DealWithRunnable {
        void dealWith();
    }

    public static synchronized ThreadUtils getInstance() {
        if (instance == null) {
            instance = new ThreadUtils();
        }
        return instance;
    }

    public void execute(final DealWithRunnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runnable.dealWith();
            }
        });
    }
}
