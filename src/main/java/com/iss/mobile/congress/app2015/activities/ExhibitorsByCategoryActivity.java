/*
 * Lists all exhibitor categories and, on a tap, stores the chosen one in ApplicationSingleton
 * before opening ExhibitorSelectionActivity, which reads it back. onCreate styles the header,
 * opens the database adapter and starts GetCategoryTask, which queries off the UI thread, caches
 * the full list in the singleton and hands it to CategoryAdapter. The adapter field is shared with
 * the task; onDestroy closes it once loading is done, otherwise it cancels the task and leaves the
 * close to onCancelled. This mirrors ExhibitorSelectionActivity one level up.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorCategory;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorsByCategoryActivity extends AbstractListActivity {
    private final String TAG = "ExhibitorsByCategoryActivity";

    /**
     * Opened before the task starts and used by it on a worker thread, so it must not be closed
     * while the query runs.
     */
    private CongressDatabaseAdapter congressTableAdapter;
    /** The loading task; while it runs, it is the one that closes the adapter. */
    private AsyncTask<?, ?, ?> loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitors_by_category);
        TextView header = (TextView) findViewById(R.id.exhibitorCategoryHeader);

        // Blue rounded header background: eight radii as x/y pairs for four corners of 5 pixels,
        // with 10-pixel padding applied to the TextView.
        ShapeDrawable rectShapeDrawable = new ShapeDrawable();

        // Get the corners radius.
        float[] radiusOfCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };

        // Create a shape.
        rectShapeDrawable.setShape(new RoundRectShape(radiusOfCorners, null, null));

        rectShapeDrawable.getPaint().setColor(Color.BLUE);
        rectShapeDrawable.setPadding(10, 10, 10, 10);
        header.setBackgroundDrawable(rectShapeDrawable);

        // Opening before execute matters, because doInBackground uses the adapter at once.
        congressTableAdapter = new CongressDatabaseAdapter(this);
        congressTableAdapter.open();
        // Kept so onDestroy can tell whether loading is still in progress.
        loadTask = new GetCategoryTask().execute();

        getListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Positions are plain list indices since CategoryAdapter adds no header
                        // rows.
                        ExhibitorCategory selectedExhibitorCategory = (ExhibitorCategory) ((CategoryAdapter) getListAdapter())
                                .getItem(position);

                        Log.d(TAG, "SelectedExhibitorCategory=" + selectedExhibitorCategory);

                        // Must be set before startNextActivity: ExhibitorSelectionActivity reads
                        // this value in onCreate and again in its own loading task.
                        ApplicationSingleton.getInstance().setSelectedExhibitorCategory(selectedExhibitorCategory);

                        startNextActivity();
                    }
                });

    }

    @Override
    public void startNextActivity() {
        Intent intent = new Intent(this, ExhibitorSelectionActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");

        // A task still loading is cancelled and closes the adapter once its query is done.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            congressTableAdapter.close();
        } else {
            // cancel(false) lets the query finish; AsyncTask then calls onCancelled rather than
            // onPostExecute, so the close waits until the adapter is idle.
            loadTask.cancel(false);
        }
    }

    private class GetCategoryTask extends AsyncTask<Void, Void, List<ExhibitorCategory>> {
        private static final String TAG = "ExhibitorsByCategoryActivity - GetCategoryTask";

        @Override
        protected void onPreExecute() {
            // PROGRESS_DIALOG stays up until onPostExecute removes it with the same id.
            showDialog(PROGRESS_DIALOG);
        }

        @Override
        protected void onCancelled() {
            // Runs on the UI thread after doInBackground returns, only when the activity was
            // destroyed during loading.
            congressTableAdapter.close();
        }

        @Override
        protected void onPostExecute(List<ExhibitorCategory> exhibitorCategories) {
            // A null list gives an adapter with zero rows instead of failing.
            setListAdapter(new CategoryAdapter(ExhibitorsByCategoryActivity.this, exhibitorCategories));
            removeDialog(PROGRESS_DIALOG);
        }

        @Override
        protected List<ExhibitorCategory> doInBackground(Void... args) {
            Log.d(TAG, "doInBackground");

            // Runs on a worker thread against the shared adapter opened in onCreate.
            DatabaseHelper dbHelper = new DatabaseHelper(congressTableAdapter);

            List<ExhibitorCategory> exhibitorCategories = new ArrayList<ExhibitorCategory>();

            exhibitorCategories = dbHelper.getExhibitorsByCategory();

            //If the list is fetched properly then add it to the singleton
            if (exhibitorCategories != null) {
                // Written from the worker thread and only for a non-null result, so a failed query
                // leaves any earlier cached list in place.
                ApplicationSingleton.getInstance().setExhibitorCategories(exhibitorCategories);
            } else {
                exhibitorCategories = null;
            }

            // The result goes to onPostExecute on the UI thread, or is discarded if the task was
            // cancelled.
            return exhibitorCategories;
        }

    }

    /**
     * Shows each category name in a rounded row; a null list acts as empty for getCount and
     * getItem.
     */
    private static class CategoryAdapter extends BaseAdapter {
        private static final String TAG = "ExhibitorsByCategoryActivity - CategoryAdapter";

        private LayoutInflater inflater;
        private List<ExhibitorCategory> exhibitorCategoryList;

        static class ViewHolder {
            TextView category;
        }

        public CategoryAdapter(Context context, List<ExhibitorCategory> exhibitorCategoryList) {
            super();
            inflater = LayoutInflater.from(context);
            this.exhibitorCategoryList = exhibitorCategoryList;
        }

        @Override
        public int getCount() {
            return exhibitorCategoryList == null ? 0 : exhibitorCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return exhibitorCategoryList == null ? null : exhibitorCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions here, unlike the exhibitor adapter, which reports database
            // ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);

            ViewHolder holder;

            // New rows are inflated and their TextView cached in a ViewHolder tag; recycled rows
            // reuse it without another lookup.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.exhibitor_category_item, null);
                holder = new ViewHolder();

                holder.category = (TextView) convertView.findViewById(R.id.exhibitor_category_item);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Safe without a null check in practice because getCount is zero for a null list, so
            // no positions are requested.
            ExhibitorCategory exhibitorCategory = exhibitorCategoryList.get(position);

            Log.d(TAG, "exhibitorCategory=" + exhibitorCategory);

            // Category names are set as plain text, whereas exhibitor short titles are parsed as
            // HTML.
            holder.category.setText(exhibitorCategory.getName());

            // A new rounded background with 12-pixel padding is built for every bind, so recycled
            // rows never share a drawable.
            ShapeDrawable rectShapeDrawable = new ShapeDrawable();

            // Get the corners radius.
            float[] radiusOfCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };

            // Create a shape.
            rectShapeDrawable.setShape(new RoundRectShape(radiusOfCorners, null, null));
            rectShapeDrawable.getPaint().setColor(Color.parseColor("#F2F2F2"));
            rectShapeDrawable.setPadding(12, 12, 12, 12);
            convertView.setBackgroundDrawable(rectShapeDrawable);
            return convertView;
        }

    }
}
