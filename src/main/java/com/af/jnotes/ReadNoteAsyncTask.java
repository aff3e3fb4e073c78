/*
 * Reads every note row from the database on a background thread and streams the rows into a new
 * TaskAdapter. onPreExecute runs on the UI thread and creates the helper, the adapter over this
 * task's own list and the layout manager. doInBackground then publishes one Task per row, and
 * onProgressUpdate appends each one to the list and refreshes the view. onPostExecute hides the
 * progress bar and hands the view, adapter and list to MainActivity.
 */
package com.af.jnotes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class ReadNoteAsyncTask extends AsyncTask<Void, Task, String> {

    private Context mContext;
    private MainActivity mainActivity;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TaskDbHelper mHelper;

    private TaskAdapter taskAdapter;
    /**
     * The adapter is built over this same list, so each Task appended in onProgressUpdate becomes
     * visible after notifyDataSetChanged.
     */
    private ArrayList<Task> taskList = new ArrayList<>();

    public ReadNoteAsyncTask(Context context, MainActivity mainActivity, RecyclerView recyclerView,
                             TaskAdapter taskAdapter, ProgressBar progressBar) {
        this.mContext = context;
        this.mainActivity = mainActivity;
        this.recyclerView = recyclerView;
        this.taskAdapter = taskAdapter;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        mHelper = new TaskDbHelper(mContext);

        // A fresh adapter replaces the one passed to the constructor, so each read starts from an
        // empty list.
        taskAdapter = new TaskAdapter(mContext, taskList);

        boolean isSwitched = true;

        int currView = mContext.getSharedPreferences("ViewMode", Context.MODE_PRIVATE).getInt("currentView", 0);

        if (currView == 0) {
            isSwitched = true;
        } else {
            // A new adapter starts in list mode, so toggling yields false and selects the 2-column
            // grid, e.g. for a stored value of 1 or any other nonzero value.
            isSwitched = taskAdapter.toggleItemViewType();
        }

        recyclerView.setLayoutManager(isSwitched ? new LinearLayoutManager(mContext) : new GridLayoutManager(mContext, 2));

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(taskAdapter);
    }

    @Override
    protected String doInBackground(Void... voids) {

        final SQLiteDatabase db = mHelper.getReadableDatabase();

        Cursor cursor = mHelper.getTaskAsync(db);

        while (cursor.moveToNext()) {
            // Each column is looked up by name on every row, using the names defined in
            // TaskContract.TaskEntry.
            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            String title = cursor.getString(cursor.getColumnIndex(TaskContract.TaskEntry.COL_TASK_TITLE));
            String desc = cursor.getString(cursor.getColumnIndex(TaskContract.TaskEntry.COL_TASK_DESC));
            int status = cursor.getInt(cursor.getColumnIndex(TaskContract.TaskEntry.COL_TASK_STATUS));
            String date = cursor.getString(cursor.getColumnIndex(TaskContract.TaskEntry.COL_TASK_DATE));
            Task task = new Task(id, title, desc, status, date);

            publishProgress(task);
        }

        cursor.close();
        mHelper.close();

        return "Read task complete";
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("RESULT", result);
        progressBar.setVisibility(View.GONE);

        // Set mainActivity variable
        mainActivity.setRecyclerView(recyclerView);
        mainActivity.setTaskAdapter(taskAdapter);
        mainActivity.setTaskList(taskList);
    }

    @Override
    protected void onProgressUpdate(Task... values) {
        // This runs on the UI thread, so adding to the list here does not race with the adapter
        // reading it.
        taskList.add(values[0]);
        taskAdapter.notifyDataSetChanged();
    }
}
