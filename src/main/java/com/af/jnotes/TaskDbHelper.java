/*
 * Wraps SQLite access for notes and creates the schema on first open. Each write method opens a
 * writable database, runs one insert, update or delete, and closes it again. Edits and status
 * changes share the private update path keyed by row id, and title and description share one
 * ContentValues builder. Reads come in two forms: one note by id returned as a Task, or a cursor
 * over all rows from a database the caller supplies and keeps open.
 */
package com.af.jnotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.af.jnotes.TaskContract.TaskEntry;

/**
 * Opens the notes database and reads and writes the tasks table. The desc column is quoted where
 * it is named, because DESC is an SQL keyword.
 */
public class TaskDbHelper extends SQLiteOpenHelper {

    /**
     * Selection shared by reads, updates and deletes; the id goes in as a bound argument, so id 2
     * is passed as the string "2".
     */
    private static final String WHERE_ID = TaskEntry._ID + " = ?";

    public TaskDbHelper(Context context) {
        super(context, TaskContract.DB_NAME, null, TaskContract.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ids come from AUTOINCREMENT, so the first row of an empty table gets 1, and status falls
        // back to 0 (ongoing) when an insert leaves it out.
        db.execSQL("CREATE TABLE " + TaskEntry.TABLE + " ("
                + TaskEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TaskEntry.COL_TASK_TITLE + " TEXT, "
                + "\"" + TaskEntry.COL_TASK_DESC + "\" TEXT, "
                + TaskEntry.COL_TASK_STATUS + " INTEGER DEFAULT 0, "
                + TaskEntry.COL_TASK_DATE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    public void insertTask(String title, String desc, String date) {
        ContentValues values = noteValues(title, desc);
        values.put(TaskEntry.COL_TASK_STATUS, 0);
        values.put(TaskEntry.COL_TASK_DATE, date);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TaskEntry.TABLE, null, values);
        db.close();
    }

    /**
     * A cursor over every note. The caller closes it.
     */
    public Cursor getTaskAsync(SQLiteDatabase db) {
        // Runs on the database passed in and leaves it open, since the returned cursor still reads
        // from it.
        return db.query(TaskEntry.TABLE, null, null, null, null, null, null);
    }

    /**
     * The note with this id, or null when there is none.
     */
    public Task getTask(int id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TaskEntry.TABLE, null, WHERE_ID, new String[] { String.valueOf(id) },
                null, null, null);
        Task task = null;
        // Only the first matching row is read; with no match, task stays null and null is
        // returned.
        if (cursor.moveToFirst()) {
            task = new Task(id,
                    cursor.getString(cursor.getColumnIndex(TaskEntry.COL_TASK_TITLE)),
                    cursor.getString(cursor.getColumnIndex(TaskEntry.COL_TASK_DESC)),
                    cursor.getInt(cursor.getColumnIndex(TaskEntry.COL_TASK_STATUS)),
                    cursor.getString(cursor.getColumnIndex(TaskEntry.COL_TASK_DATE)));
        }
        cursor.close();
        db.close();
        return task;
    }

    public void updateTask(int id, String title, String desc) {
        update(id, noteValues(title, desc));
    }

    public void changeStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put(TaskEntry.COL_TASK_STATUS, status);
        update(id, values);
    }

    public void deleteTask(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TaskEntry.TABLE, WHERE_ID, new String[] { String.valueOf(id) });
        db.close();
    }

    private ContentValues noteValues(String title, String desc) {
        ContentValues values = new ContentValues();
        values.put(TaskEntry.COL_TASK_TITLE, title);
        // The key carries the same quotes as the column definition in onCreate.
        values.put("\"" + TaskEntry.COL_TASK_DESC + "\"", desc);
        return values;
    }

    private void update(int id, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.update(TaskEntry.TABLE, values, WHERE_ID, new String[] { String.valueOf(id) });
        db.close();
    }
}
