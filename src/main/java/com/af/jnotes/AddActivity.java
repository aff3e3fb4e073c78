/*
 * Shows a form that is filled from the stored note when an id extra is present. Saving either
 * rewrites that row or inserts a new one through TaskDbHelper, then returns a result to the caller
 * and closes.
 */
package com.af.jnotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Adds a note, or edits the note whose id comes in the extra "id". Saving finishes with
 * RESULT_OK and UPDATE_UI = 1, so MainActivity reloads its list.
 */
public class AddActivity extends AppCompatActivity {

    private TaskDbHelper mHelper;
    private EditText mTitleText;
    private EditText mDescText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        mHelper = new TaskDbHelper(this);
        mTitleText = findViewById(R.id.edit_title);
        mDescText = findViewById(R.id.edit_desc);

        // The presence of the extra, not its value, decides edit mode, because getIntExtra's
        // fallback of 0 cannot tell a missing id apart from a real one.
        final boolean isEdit = getIntent().hasExtra("id");
        final int id = getIntent().getIntExtra("id", 0);
        if (isEdit) {
            Task task = mHelper.getTask(id);
            mTitleText.setText(task.getTitle());
            mDescText.setText(task.getDesc());
        }

        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = mTitleText.getText().toString();
                String desc = mDescText.getText().toString();
                if (isEdit) {
                    mHelper.updateTask(id, title, desc);
                } else {
                    // New notes are stamped with today's date in the pattern the list shows, and
                    // insertTask starts them with status 0.
                    mHelper.insertTask(title, desc, MyHelper.getDate("dd/MMM/yyyy"));
                }

                Intent result = new Intent();
                result.putExtra("UPDATE_UI", 1);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
