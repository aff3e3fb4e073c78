/*
 * Names the SQLite database, its version 1, the tasks table and its columns; TaskEntry inherits
 * the _ID column name from BaseColumns, which the read task uses.
 */
package com.af.jnotes;

import android.provider.BaseColumns;

public class TaskContract {

    public static final String DB_NAME = "com.af.jnotes.db";
    public static final int DB_VERSION = 1;

    public class TaskEntry implements BaseColumns {
        public static final String TABLE = "tasks";
        public static final String COL_TASK_TITLE = "title";
        public static final String COL_TASK_DESC = "desc";
        public static final String COL_TASK_STATUS = "status";
        public static final String COL_TASK_DATE = "date";
    }
}
