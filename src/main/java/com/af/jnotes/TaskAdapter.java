/*
 * Binds notes to list or grid rows in a RecyclerView and turns a tap on a row into an action menu.
 * The single flag isSwitchView decides both the row layout, through getItemViewType, and how much
 * of the description is requested, so it must be set before rows are bound. MainActivity and
 * ReadNoteAsyncTask set it through setItemViewType and toggleItemViewType. The menu actions either
 * open the edit screen or change the database through the helper, then ask MainActivity to reread
 * everything.
 */
package com.af.jnotes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder>{

    private static final int LIST_ITEM = 0;
    private static final int GRID_ITEM = 1;

    /**
     * The order matters: the dialog's tapped index maps 0 to edit, 1 to complete, 2 to ongoing and
     * 3 to delete.
     */
    private final String[] alertList = { "Open", "Complete", "Ongoing", "Delete" };

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView taskTitle;
        TextView taskDate;
        TextView taskDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            taskTitle = itemView.findViewById(R.id.task_title);
            taskDate = itemView.findViewById(R.id.task_date);
            taskDesc = itemView.findViewById(R.id.task_desc);
        }
    }

    private Context mContext;
    private ArrayList<Task> taskList;
    private TaskDbHelper mHelper;

    /**
     * true selects LIST_ITEM rows and false selects GRID_ITEM rows; every position gets the same
     * type.
     */
    boolean isSwitchView = true;

    /**
     * This is the position of the last bound row, starting below 0 so the first bound row counts
     * as moving down.
     */
    private int lastPosition = -1;

    public TaskAdapter(Context mContext, ArrayList<Task> taskList) {
        this.mContext = mContext;
        this.taskList = taskList;
        mHelper = new TaskDbHelper(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;

        if (viewType == LIST_ITEM) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_layout, null);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_layout, null);
        }

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String title = taskList.get(position).getTitle();

        String desc;
        if (isSwitchView) {
            // List rows pass 40 to getLimitDesc and grid rows pass 100.
            desc = taskList.get(position).getLimitDesc(40);
        } else {
            desc = taskList.get(position).getLimitDesc(100);
        }

        int status = taskList.get(position).getStatus();
        String date = taskList.get(position).getDate();

        // Binding a higher position than the previous one, as when scrolling down, plays
        // load_down_anim; a lower or equal one plays load_up_anim, e.g. position 5 after 7.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition)
                ? R.anim.load_down_anim : R.anim.load_up_anim);
        holder.itemView.startAnimation(animation);
        lastPosition = position;

        holder.taskTitle.setText(title);
        holder.taskDate.setText(date);
        holder.taskDesc.setText(desc);

        if (status == 1) {
            holder.taskTitle.setPaintFlags(holder.taskTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // The flag is cleared explicitly because a recycled holder may still carry the
            // strike-through from a completed note bound earlier.
            holder.taskTitle.setPaintFlags(holder.taskTitle.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Action");
                builder.setItems(alertList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        int id = taskList.get(position).getId();
                        switch (which) {
                            case 0: // Edit
                                // The note's id goes to AddActivity with request code 1, which
                                // MainActivity.onActivityResult handles.
                                Intent editIntent = new Intent(mContext, AddActivity.class);
                                editIntent.putExtra("id", id);
                                ((MainActivity) mContext).startActivityForResult(editIntent, 1);
                                break;
                            case 1: // Complete
                                // Status 1 is the value onBindViewHolder draws with a
                                // strike-through; the reread that follows rebinds the row with its
                                // new status.
                                mHelper.changeStatus(id, 1);
                                if (mContext instanceof MainActivity) {
                                    ((MainActivity) mContext).updateUI();
                                }
                                Toast.makeText(mContext, "Note status changed to completed", Toast.LENGTH_SHORT).show();
                                break;
                            case 2: // Ongoing
                                mHelper.changeStatus(id, 0);
                                if (mContext instanceof MainActivity) {
                                    ((MainActivity) mContext).updateUI();
                                }
                                Toast.makeText(mContext, "Note status changed to ongoing", Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // Delete
                                mHelper.deleteTask(id);
                                if (mContext instanceof MainActivity) {
                                    ((MainActivity) mContext).updateUI();
                                }
                                Toast.makeText(mContext, "Note deleted", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                        }
                    }
                });

                builder.create().show();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return isSwitchView ? LIST_ITEM : GRID_ITEM;
    }

    /**
     * This returns the new value: from the initial true, one call gives false, which is grid mode.
     */
    public boolean toggleItemViewType() {
        isSwitchView = !isSwitchView;
        return isSwitchView;
    }

    /**
     * Only 0 selects list mode; any other value, not just 1, selects grid.
     */
    public boolean setItemViewType(int id) {
        if (id == LIST_ITEM) {
            isSwitchView = true;
        } else {
            isSwitchView = false;
        }
        return isSwitchView;
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    /**
     * The current list object is refilled in place, so any other holder of that same list sees the
     * change.
     */
    public void updateData(ArrayList<Task> task) {
        taskList.clear();
        taskList.addAll(task);
        notifyDataSetChanged();
    }

    /**
     * The adapter is pointed at a new list rather than clearing the old one, so the full list
     * passed to the constructor, which MainActivity keeps for searching, stays intact.
     */
    public void setFilter(ArrayList<Task> newList) {
        taskList = new ArrayList<>();
        taskList.addAll(newList);
        notifyDataSetChanged();
    }
}
