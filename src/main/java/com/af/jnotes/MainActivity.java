/*
 * Shows the stored notes in a RecyclerView that switches between a list and a two-column grid, and
 * wires the toolbar actions for title search, layout switching and sample inserts. Loading goes
 * through ReadNoteAsyncTask, which builds a new adapter and, once finished, hands the view,
 * adapter and list back through the three setters; until then taskAdapter and taskList stay null.
 * The layout choice lives in the ViewMode preferences under currentView, 0 for list and any other
 * value for grid, and the read task reads it too. Changes from the adapter's menu, the add screen
 * and the sample insert all end in updateUI, which rereads the whole table.
 */
package com.af.jnotes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    private TaskDbHelper mHelper;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private TaskAdapter taskAdapter;
    /**
     * This holds the full list from the last completed read, and the search always filters from
     * it, not from what the adapter currently shows.
     */
    private ArrayList<Task> taskList;

    private FloatingActionButton mFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    private void initView() {
        mHelper = new TaskDbHelper(this);
        recyclerView = findViewById(R.id.task_list);

        mFab = findViewById(R.id.floatingActionButton);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddActivity.class);
                // Request code 1 is also used by the adapter's edit action, so both screens return
                // through onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        progressBar = findViewById(R.id.progressBar);

        // taskAdapter is still null on first start; the read task makes its own adapter and
        // returns it through setTaskAdapter.
        new ReadNoteAsyncTask(this, this, recyclerView, taskAdapter, progressBar).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The icon shows the mode currently in use: the list icon for 0 and the grid icon for any
        // other stored value.
        final MenuItem switchViewItem = menu.findItem(R.id.action_switch_view);

        // Check if current view is LinearLayoutManager or GridLayoutManager
        if (getCurrentView() == 0) {
            // LinearLayoutManager
            switchViewItem.setIcon(getResources().getDrawable(R.drawable.ic_view_list_white_24dp));
        } else {
            // GridLayoutManager
            switchViewItem.setIcon(getResources().getDrawable(R.drawable.ic_grid_on_white_24dp));
        }

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the first read has delivered the list there is nothing to filter yet.
                if (taskList == null) {
                    return false;
                }

                // Both sides are lowercased, so matching ignores case; an empty query matches
                // every title and restores the full list, e.g. typing "lor" keeps every sample
                // note.
                String userInput = newText.toLowerCase();
                ArrayList<Task> newList = new ArrayList<>();

                for (Task task : taskList) {
                    String title = task.getTitle().toLowerCase();
                    if (title.contains(userInput)) {
                        newList.add(task);
                    }
                }
                taskAdapter.setFilter(newList);

                return false;
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue;

        switch (item.getItemId()) {
            case R.id.action_switch_view:

                // Check if current view is LinearLayoutManager or GridLayoutManager
                if (getCurrentView() == 0) {
                    // LinearLayoutManager, change to GridLayoutManager
                    item.setIcon(getResources().getDrawable(R.drawable.ic_grid_on_white_24dp));
                    // apply() updates the in-memory preferences at once, so the updateUI call
                    // below already reads the new mode even while the disk write is pending.
                    setCurrentView(1);
                } else {
                    // GridLayoutManager, change to LinearLayoutManager
                    item.setIcon(getResources().getDrawable(R.drawable.ic_view_list_white_24dp));
                    setCurrentView(0);
                }

                // Update UI
                updateUI();

                returnValue = true;
                break;

            case R.id.action_dummy:
                // The task calls updateUI itself when it finishes, so no refresh is needed here.
                new DummyTask(this).execute();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    /**
     * Each call starts a fresh read task that sets a new adapter on the RecyclerView and, on
     * completion, replaces taskAdapter and taskList.
     */
    public void updateUI() {
        // Always redraw from database
        // Overwrite old instance of taskAdapter, taskList etc
        new ReadNoteAsyncTask(this, this, recyclerView, taskAdapter, progressBar).execute();
    }

    // Switches the layout without overwriting data stored in memory
    public void switchView() {
        // Check if taskAdapter is null meaning no data/instance was preload
        if (taskAdapter != null) {
            // If data/instance exist, data will not be overwrite, only change layout
            boolean isSwitchView = taskAdapter.setItemViewType(getCurrentView());

            // setItemViewType returns true only for 0, so 0 gives a vertical list and, e.g., 1
            // gives a 2-column grid; notifyDataSetChanged rebinds the rows with the new item
            // layout.
            recyclerView.setLayoutManager(isSwitchView ? new LinearLayoutManager(this) : new GridLayoutManager(this, 2));
            taskAdapter.notifyDataSetChanged();
        } else {
            // If data/instance does not exist, preload
            new ReadNoteAsyncTask(this, this, recyclerView, taskAdapter, progressBar).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Only a result whose UPDATE_UI extra is 1 triggers a reload; a missing extra defaults
            // to 0 and is ignored.
            int receiveMsg = data.getIntExtra("UPDATE_UI", 0);
            if (receiveMsg == 1) {
                updateUI();
            }
        }
    }

    /**
     * Defaults to 0, the list layout, when nothing has been stored yet.
     */
    public int getCurrentView() {
        SharedPreferences viewPref = getSharedPreferences("ViewMode", MODE_PRIVATE);
        return viewPref.getInt("currentView", 0);
    }

    public void setCurrentView(int currentView) {
        SharedPreferences viewPref = getSharedPreferences("ViewMode", MODE_PRIVATE);
        SharedPreferences.Editor viewEditor = viewPref.edit();
        viewEditor.putInt("currentView", currentView);
        viewEditor.apply();
    }

    /**
     * ReadNoteAsyncTask.onPostExecute calls this after a read completes, together with the two
     * setters below.
     */
    public void setRecyclerView(RecyclerView recViewAsync) {
        recyclerView = recViewAsync;
    }

    public void setTaskAdapter(TaskAdapter taskAdapterAsync) {
        taskAdapter = taskAdapterAsync;
    }

    public void setTaskList(ArrayList<Task> taskAsync) {
        taskList = taskAsync;
    }
}
