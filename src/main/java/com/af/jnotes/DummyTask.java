/*
 * Fills the notes database with 100 identical sample notes on a background thread while a
 * horizontal progress dialog counts them. onPreExecute runs first on the UI thread and creates the
 * database helper and the dialog, so doInBackground can insert through the helper and
 * onProgressUpdate can move the bar. onPostExecute closes the dialog and asks the activity to
 * reload.
 */
package com.af.jnotes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class DummyTask extends AsyncTask<Void, Integer, String> {

    private Context mContext;
    private ProgressDialog progressDialog;
    private TaskDbHelper mHelper;

    public DummyTask(Context context) {
        mContext = context;
    }

    @Override
    protected String doInBackground(Void... voids) {

        // The 100 iterations match setMax(100) in onPreExecute. Each iteration publishes the
        // count inserted so far, so the values run from 1 to 100.
        for (int x = 0; x < 100; x++) {
            String loremTitle = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nam id orci vitae mauris laoreet mollis.";
            String loremDesc = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nam id orci vitae mauris laoreet mollis. Aliquam lectus erat, tincidunt in tellus nec, imperdiet pulvinar nisl. Sed in laoreet nulla, sit amet imperdiet magna. Duis elementum ante sit amet dolor vehicula pretium. Donec sollicitudin, lacus nec varius tincidunt, magna orci placerat libero, ut auctor nibh dolor consectetur enim. Morbi posuere aliquet odio, vitae commodo eros eleifend nec. Phasellus eget ultrices ipsum. Sed semper interdum diam. Praesent vulputate erat nisi, et feugiat tortor blandit id. Pellentesque porta, diam id eleifend porta, neque leo maximus est, ac ullamcorper mi eros nec enim. In vulputate, est et rhoncus ullamcorper, massa turpis pulvinar lectus, et rutrum neque lorem et urna. Fusce ac lacus id mi volutpat feugiat. Phasellus lobortis efficitur erat at mollis. Vestibulum sed nulla blandit, tempor lacus in, ornare lorem.";
            // Each note gets the current date formatted with the pattern dd/MMM/yyyy, so the rows
            // of one run normally share the same date.
            String date = MyHelper.getDate("dd/MMM/yyyy");
            mHelper.insertTask(loremTitle, loremDesc, date);
            publishProgress(x + 1);
        }

        return "Insert Dummy Complete";
    }

    @Override
    protected void onPreExecute() {
        // The helper is created here rather than in the constructor, so it exists before
        // doInBackground runs; it uses the context passed to the constructor.
        mHelper = new TaskDbHelper(mContext);

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("Insert dummy in progress");
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
        // The result is only logged; it is the fixed completion message returned by
        // doInBackground.
        Log.d("RESULT", result);
        progressDialog.dismiss();

        // Only a MainActivity context triggers a reload. With any other context, the dialog is
        // dismissed and nothing else happens.
        if (mContext instanceof MainActivity) {
            ((MainActivity)mContext).updateUI();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is the count passed to publishProgress, e.g. 37 after the 37th insert, and is
        // shown against the maximum of 100.
        progressDialog.setProgress(values[0]);
    }
}
