/*
 * Stores download tasks in the SQLite database "download.db", version 1, with one row per task.
 * The row key is the id that the manager's id creator makes for the task. values turns a task into
 * a row, and read copies any columns the cursor has back onto a task object. Lookups return only
 * the first match. The single instance keeps the manager and context from its first getInstance
 * call.
 */
package com.app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 把下载任务记在 SQLite 表 download_task 里，一行一个任务，主键是下载 ID 生成器给的 ID。
 * 值都以参数传给 SQL。
 */
public class SqlLiteDownloadProvider implements DownloadProvider {
    private static final String TABLE = "download_task";
    private static SqlLiteDownloadProvider instance;
    private final DownloadManager manager;
    private final SQLiteOpenHelper helper;

    private SqlLiteDownloadProvider(DownloadManager manager, Context context) {
        this.manager = manager;
        // onCreate builds the table only when the database file is first created.
        this.helper = new SQLiteOpenHelper(context, "download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + DownloadTask.ID_COLUMN + " TEXT PRIMARY KEY, "
                        + DownloadTask.URL_COLUMN + " TEXT, "
                        + DownloadTask.FILE_PATH_COLUMN + " TEXT, "
                        + DownloadTask.CONTENT_TYPE_COLUMN + " TEXT, "
                        + DownloadTask.NAME_COLUMN + " TEXT, "
                        + DownloadTask.PROGRESS_COLUMN + " INTEGER, "
                        + DownloadTask.STATE_COLUMN + " INTEGER, "
                        + DownloadTask.TAG_COLUMN + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SqlLiteDownloadProvider getInstance(DownloadManager manager) {
        if (instance == null) {
            // RuntimeData must already hold a context. A manager passed on later calls is ignored.
            instance = new SqlLiteDownloadProvider(manager, RuntimeData.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public DownloadTask findTask(String key) {
        // The argument is compared with the id column, so it must be an id from the id creator;
        // the task's own key is stored in NAME_COLUMN.
        return queryTasks(null, DownloadTask.ID_COLUMN + "=?", new String[]{key}, null, null, null);
    }

    /**
     * 第一条符合条件的任务，没有时为 null
     */
    @Override
    public DownloadTask queryTasks(String[] projection, String selection, String[] selectionArgs,
                                   String groupBy, String having, String orderBy) {
        // Any selection values go in as selectionArgs; the cursor is closed in finally on every
        // path.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, groupBy, having, orderBy);
        try {
            // When several rows match, only the first is returned, in orderBy order when one is
            // given.
            return cursor.moveToFirst() ? read(cursor, new DownloadTask()) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public List<DownloadTask> getAllTasks() {
        List<DownloadTask> tasks = new ArrayList<>();
        // An empty table gives an empty list, never null.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                tasks.add(read(cursor, new DownloadTask()));
            }
        } finally {
            cursor.close();
        }
        return tasks;
    }

    @Override
    public void insertTask(DownloadTask task) {
        // Replacing on conflict means inserting a task whose id already has a row overwrites that
        // row, for example when a stored task is started again.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values(task), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void updateTask(DownloadTask task) {
        // If no row has this id, zero rows change and nothing is inserted.
        helper.getWritableDatabase().update(TABLE, values(task), DownloadTask.ID_COLUMN + "=?", new String[]{id(task)});
    }

    @Override
    public void deleteTask(DownloadTask task) {
        helper.getWritableDatabase().delete(TABLE, DownloadTask.ID_COLUMN + "=?", new String[]{id(task)});
    }

    /**
     * 用记录里的状态更新任务
     */
    @Override
    public void refreshTask(DownloadTask task) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, DownloadTask.ID_COLUMN + "=?",
                new String[]{id(task)}, null, null, null);
        try {
            // With no matching row, the task is left unchanged.
            if (cursor.moveToFirst()) {
                read(cursor, task);
            }
        } finally {
            cursor.close();
        }
    }

    private String id(DownloadTask task) {
        // Computed again on each call, so the id creator must give the same id for the same task
        // or updates and deletes miss the row.
        return manager.getConfig().getIdCreator().createId(task);
    }

    private ContentValues values(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put(DownloadTask.ID_COLUMN, id(task));
        values.put(DownloadTask.URL_COLUMN, task.getUrl());
        values.put(DownloadTask.FILE_PATH_COLUMN, task.getFilePath());
        values.put(DownloadTask.CONTENT_TYPE_COLUMN, task.getContentType());
        // The task key is stored in the name column.
        values.put(DownloadTask.NAME_COLUMN, task.getKey());
        // The progress column holds getRangeStart, which read restores with setRangeStart.
        values.put(DownloadTask.PROGRESS_COLUMN, task.getRangeStart());
        values.put(DownloadTask.STATE_COLUMN, task.getState());
        values.put(DownloadTask.TAG_COLUMN, task.getTag());
        return values;
    }

    private DownloadTask read(Cursor cursor, DownloadTask task) {
        int i;
        // Each column is read only if the cursor has it, so a narrow projection leaves other
        // fields as they were. The id column is never read back.
        if ((i = cursor.getColumnIndex(DownloadTask.URL_COLUMN)) >= 0) {
            task.setUrl(cursor.getString(i));
        }
        if ((i = cursor.getColumnIndex(DownloadTask.FILE_PATH_COLUMN)) >= 0) {
            task.setFilePath(cursor.getString(i));
        }
        if ((i = cursor.getColumnIndex(DownloadTask.CONTENT_TYPE_COLUMN)) >= 0) {
            task.setContentType(cursor.getString(i));
        }
        if ((i = cursor.getColumnIndex(DownloadTask.NAME_COLUMN)) >= 0) {
            task.setKey(cursor.getString(i));
        }
        if ((i = cursor.getColumnIndex(DownloadTask.PROGRESS_COLUMN)) >= 0) {
            task.setRangeStart(cursor.getLong(i));
        }
        if ((i = cursor.getColumnIndex(DownloadTask.STATE_COLUMN)) >= 0) {
            task.setState(cursor.getInt(i));
        }
        if ((i = cursor.getColumnIndex(DownloadTask.TAG_COLUMN)) >= 0) {
            task.setTag(cursor.getString(i));
        }
        return task;
    }
}
