/*
 * Storage for download task records: lookup by key, a query with SQL-style clauses that returns
 * one task, a full listing, and insert, update, delete and refresh of a task.
 */
package com.app.download;

import java.util.List;

public interface DownloadProvider {

    DownloadTask findTask(String key);

    DownloadTask queryTasks(String[] projection, String selection, String[] selectionArgs,
                                String groupBy, String having, String orderBy);
    
    List<DownloadTask> getAllTasks();

    void insertTask(DownloadTask task);

    void updateTask(DownloadTask task);

    void deleteTask(DownloadTask task);

    void refreshTask(DownloadTask task);
}
