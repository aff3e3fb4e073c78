/*
 * Drives MainActivity under Robolectric and checks each user-visible feature against the database
 * the app uses. Tests seed notes through a TaskDbHelper on the same application context, start the
 * activity, and act through clicks, menus and dialogs. They then read results back from laid-out
 * list rows and from the helper. AsyncTask work runs inline by default so the first load completes
 * during setup, and queued main-looper tasks are drained with idle() after each action. Started
 * AddActivity instances are driven separately, and their results are fed back to MainActivity by
 * hand.
 */
package com.af.jnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs each feature of the app through MainActivity as Robolectric starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * 115 characters (40 plus 75), longer than both the 40-character list cut and the
     * 100-character grid cut, so each cut is visible in a row.
     */
    private static final String LONG_DESC = "0123456789012345678901234567890123456789"
            + "0123456789012345678901234567890123456789012345678901234567890123456789extra";

    private TaskDbHelper mHelper;

    @Before
    public void setUp() {
        // AsyncTask background work runs on the calling thread, so start() returns with the first
        // read already done.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        mHelper = new TaskDbHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the override so an executor set by one test does not carry into the next.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    @Test
    public void openShowsStoredNotes() {
        // Rows are expected in insertion order, with the progress bar hidden once loading ends.
        mHelper.insertTask("Buy milk", "Two litres", "01/Jan/2026");
        mHelper.insertTask("Call Bob", "About the trip", "02/Jan/2026");
        MainActivity activity = start();

        List<View> rows = rows(activity);
        assertEquals(2, rows.size());
        assertEquals("Buy milk", text(rows.get(0), R.id.task_title));
        assertEquals("01/Jan/2026", text(rows.get(0), R.id.task_date));
        assertEquals("Two litres", text(rows.get(0), R.id.task_desc));
        assertEquals("Call Bob", text(rows.get(1), R.id.task_title));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void addNoteFromFabAndBackSavesNothing() {
        MainActivity activity = start();
        activity.findViewById(R.id.floatingActionButton).performClick();
        // The add button opens AddActivity for a result without an id, which puts it in insert
        // mode.
        Intent intent = nextStartedFor(activity);
        assertFalse(intent.hasExtra("id"));

        RecyclerView.Adapter<?> loaded = ((RecyclerView) activity.findViewById(R.id.task_list)).getAdapter();
        AddActivity back = Robolectric.buildActivity(AddActivity.class, intent).setup().get();
        // Backing out sets no result, so MainActivity receives RESULT_CANCELED and must neither
        // reload nor replace the adapter instance.
        back.onBackPressed();
        returnResult(activity, intent, back);
        assertSame(loaded, ((RecyclerView) activity.findViewById(R.id.task_list)).getAdapter());
        assertEquals(0, rows(activity).size());

        activity.findViewById(R.id.floatingActionButton).performClick();
        save(activity, nextStartedFor(activity), "Groceries", "Eggs and bread");

        List<View> rows = rows(activity);
        assertEquals(1, rows.size());
        assertEquals("Groceries", text(rows.get(0), R.id.task_title));
        assertEquals("Eggs and bread", text(rows.get(0), R.id.task_desc));
        assertEquals(MyHelper.getDate("dd/MMM/yyyy"), text(rows.get(0), R.id.task_date));
        // Id 1 assumes the table starts empty for each test; a newly added note starts as ongoing.
        assertEquals(0, mHelper.getTask(1).getStatus());
    }

    @Test
    public void openEditsTheSameNote() {
        mHelper.insertTask("Draft", "First words", "01/Jan/2026");
        mHelper.insertTask("Other", "Stays", "01/Jan/2026");
        MainActivity activity = start();

        // Taps the second row, "Other", and picks the first action, edit; its id is 2 by insertion
        // order.
        chooseAction(activity, 1, 0);
        Intent intent = nextStartedFor(activity);
        assertEquals(2, intent.getIntExtra("id", 0));
        // A null title keeps what AddActivity loaded from the database, so only the description
        // changes.
        save(activity, intent, null, "Now longer");

        List<View> rows = rows(activity);
        assertEquals(2, rows.size());
        // Editing keeps the row in its place instead of moving it.
        assertEquals("Other", text(rows.get(1), R.id.task_title));
        assertEquals("Now longer", text(rows.get(1), R.id.task_desc));
        assertEquals("Draft", text(rows.get(0), R.id.task_title));
    }

    @Test
    public void completeThenOngoingTogglesStrikeThrough() {
        mHelper.insertTask("Task", "Desc", "01/Jan/2026");
        MainActivity activity = start();

        // Action 1 marks the note completed and action 2 marks it ongoing; the title's
        // strike-through follows the stored status.
        chooseAction(activity, 0, 1);
        assertEquals(1, mHelper.getTask(1).getStatus());
        assertTrue(struck(rows(activity).get(0)));
        assertEquals("Note status changed to completed", ShadowToast.getTextOfLatestToast());

        chooseAction(activity, 0, 2);
        assertEquals(0, mHelper.getTask(1).getStatus());
        assertFalse(struck(rows(activity).get(0)));
        assertEquals("Note status changed to ongoing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheNote() {
        mHelper.insertTask("Keep", "Desc", "01/Jan/2026");
        mHelper.insertTask("Drop", "Desc", "01/Jan/2026");
        MainActivity activity = start();

        // Action 3 deletes the tapped second row, which has id 2.
        chooseAction(activity, 1, 3);
        assertNull(mHelper.getTask(2));
        List<View> rows = rows(activity);
        assertEquals(1, rows.size());
        assertEquals("Keep", text(rows.get(0), R.id.task_title));
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersByTitleIgnoringCase() {
        mHelper.insertTask("Shopping list", "Desc", "01/Jan/2026");
        mHelper.insertTask("Work", "shop talk", "01/Jan/2026");
        List<Runnable> heldReads = new ArrayList<>();
        // Collecting the read instead of running it keeps the first load pending, so the query
        // below arrives before any notes are in the adapter.
        ShadowPausedAsyncTask.overrideExecutor(heldReads::add);
        MainActivity activity = start();
        SearchView searchView = (SearchView) menu(activity).findItem(R.id.action_search).getActionView();

        // Typing before the first read has finished filters nothing and keeps the app running.
        searchView.setQuery("w", false);
        // Releases the held load; idle then delivers its result on the main thread.
        heldReads.get(0).run();
        idle();
        // Both rows show, because the "w" typed during loading is not applied to the freshly
        // loaded list.
        assertEquals(2, rows(activity).size());

        // Expected to match only "Shopping list": the second note has "shop" only in its
        // description, which the filter does not look at.
        searchView.setQuery("SHOP", false);
        List<View> rows = rows(activity);
        assertEquals(1, rows.size());
        assertEquals("Shopping list", text(rows.get(0), R.id.task_title));

        // An empty query shows every note again.
        searchView.setQuery("", false);
        assertEquals(2, rows(activity).size());
    }

    @Test
    public void switchViewTogglesGridAndSurvivesRestart() {
        mHelper.insertTask("Long", LONG_DESC, "01/Jan/2026");
        MainActivity activity = start();
        // In list mode the row shows LONG_DESC cut to 40 characters.
        assertEquals(LONG_DESC.substring(0, 40), text(rows(activity).get(0), R.id.task_desc));

        clickMenu(activity, R.id.action_switch_view);
        assertEquals(1, activity.getCurrentView());
        assertGrid(activity);

        // A fresh activity comes up in grid mode, so the chosen view outlives the instance.
        MainActivity restarted = start();
        assertGrid(restarted);
        clickMenu(restarted, R.id.action_switch_view);
        assertEquals(0, restarted.getCurrentView());
        // Back in list mode, the test expects the list icon, a non-grid layout manager and the
        // 40-character cut.
        assertEquals(R.drawable.ic_view_list_white_24dp, iconOf(restarted));
        RecyclerView list = restarted.findViewById(R.id.task_list);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(LONG_DESC.substring(0, 40), text(rows(restarted).get(0), R.id.task_desc));
    }

    @Test
    public void sampleNotesMenuInsertsHundredNotes() {
        MainActivity activity = start();
        // The sample-notes item shows a progress dialog at once; idle lets the queued work run to
        // the end.
        menu(activity).performIdentifierAction(R.id.action_dummy, 0);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idle();

        // Progress reaches 100, the dialog closes, and the adapter holds the 100 new notes.
        assertEquals(100, dialog.getProgress());
        assertFalse(dialog.isShowing());
        RecyclerView list = activity.findViewById(R.id.task_list);
        assertEquals(100, list.getAdapter().getItemCount());
    }

    @Test
    public void switchViewAndUpdateDataKeepTheLoadedAdapter() {
        mHelper.insertTask("Stored", "Desc", "01/Jan/2026");
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.task_list);
        TaskAdapter adapter = (TaskAdapter) list.getAdapter();
        // Written after the load, so a list that shows this note must have re-read the database.
        mHelper.insertTask("Not read", "Desc", "01/Jan/2026");

        // Switching to grid through these methods directly must keep the same adapter and must not
        // reload, so only the first note shows.
        activity.setCurrentView(1);
        activity.switchView();
        idle();
        assertSame(adapter, list.getAdapter());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(1, rows(activity).size());

        // updateData replaces the adapter's contents with the given list, so the row shows a Task
        // that is not in the database.
        adapter.updateData(new ArrayList<>(Arrays.asList(new Task(9, "Given", "Shown", 0, "03/Jan/2026"))));
        assertEquals("Given", text(rows(activity).get(0), R.id.task_title));
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The options menu as the action bar holds it. */
    private static Menu menu(Activity activity) {
        // AppCompat's action bar is a Toolbar view, and its menu holds the inflated options items.
        View actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return ((android.support.v7.widget.Toolbar) actionBar).getMenu();
    }

    private static void clickMenu(Activity activity, int id) {
        menu(activity).performIdentifierAction(id, 0);
        idle();
    }

    private static int iconOf(Activity activity) {
        // Compares the drawable resource the menu icon was created from, which is how the grid and
        // list icons are told apart.
        return shadowOf(menu(activity).findItem(R.id.action_switch_view).getIcon()).getCreatedFromResId();
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as posted results and adapter updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertGrid(MainActivity activity) {
        assertEquals(R.drawable.ic_grid_on_white_24dp, iconOf(activity));
        RecyclerView list = activity.findViewById(R.id.task_list);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(LONG_DESC.substring(0, 100), text(rows(activity).get(0), R.id.task_desc));
    }

    /** Taps row index, then picks entry which of the "Action" menu. */
    private static void chooseAction(MainActivity activity, int index, int which) {
        rows(activity).get(index).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Entries as these tests use them: 0 edit, 1 completed, 2 ongoing, 3 delete.
        shadowOf(dialog).clickOnItem(which);
        idle();
    }

    private static Intent nextStartedFor(MainActivity activity) {
        ShadowActivity.IntentForResult started =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 1 is the one MainActivity is expected to use when starting AddActivity.
        assertEquals(1, started.requestCode);
        return started.intent;
    }

    /** Fills AddActivity (a null title keeps the shown one), saves and hands its result back. */
    private static void save(MainActivity activity, Intent intent, String title, String desc) {
        AddActivity add = Robolectric.buildActivity(AddActivity.class, intent).setup().get();
        if (title != null) {
            ((EditText) add.findViewById(R.id.edit_title)).setText(title);
        }
        ((EditText) add.findViewById(R.id.edit_desc)).setText(desc);
        add.findViewById(R.id.button_save).performClick();
        assertTrue(add.isFinishing());
        assertEquals(1, shadowOf(add).getResultIntent().getIntExtra("UPDATE_UI", 0));
        returnResult(activity, intent, add);
    }

    private static void returnResult(MainActivity activity, Intent intent, Activity finished) {
        // Delivers the finished activity's result code and intent to MainActivity as
        // onActivityResult; idle then runs any reload that starts.
        shadowOf(activity).receiveResult(intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    private static List<View> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.task_list);
        // No window lays the list out here, so it is measured and laid out by hand at 1080 by 4000
        // pixels. Only bound children exist, so rows that fall beyond that height would be
        // missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean struck(View row) {
        TextView title = row.findViewById(R.id.task_title);
        // Strike-through is read from the title's paint flags.
        return (title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

}
