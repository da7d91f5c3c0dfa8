/*
 * Lists the exhibitors of the category held in ApplicationSingleton, which must be non-null before
 * this screen starts; ExhibitorsByCategoryActivity sets it on item click. onCreate styles the
 * header, opens the database adapter and starts GetExhibitorsTask, which queries on a worker
 * thread and hands the list to ExhibitorSelectionAdapter. Tapping a row stores that exhibitor in
 * the singleton and opens ExhibitorDetailsActivity. The activity and task share
 * congressTableAdapter, and onDestroy or the task's onCancelled closes it depending on whether
 * loading has finished.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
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
import com.iss.mobile.congress.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorCategory;

import java.util.List;

/**
 * @see AbstractListActivity
 *
 */
public class ExhibitorSelectionActivity extends AbstractListActivity {
    private static final String TAG = "ExhibitorSelectionActivity";

    /**
     * Opened in onCreate before the task starts and read by the task on a worker thread, so it
     * must stay open until the query returns.
     */
    private CongressDatabaseAdapter congressTableAdapter;
    /** The loading task; while it runs, it is the one that closes the adapter. */
    private AsyncTask<?, ?, ?> loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Read before setContentView because it supplies both the window title and the header
        // text.
        ExhibitorCategory selectedExhibitorsCategory = ApplicationSingleton.getInstance().getSelectedExhibitorCategory();

        setContentView(R.layout.exhibitor_selection_activity);

        setTitle(selectedExhibitorsCategory.getName());

        Log.d(TAG, "selectedExhibitorsCategory=" + selectedExhibitorsCategory);

        TextView header = (TextView) findViewById(R.id.exhibitorCategorySelectionHeader);

        // Blue rounded header background: the eight radii are x/y pairs for the four corners, 5
        // pixels each, and the 15-pixel drawable padding becomes the TextView's padding once set
        // as background.
        ShapeDrawable rectShapeDrawable = new ShapeDrawable();

        // Get the corners radius.
        float[] radiusOfCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };

        // Create a shape.
        rectShapeDrawable.setShape(new RoundRectShape(radiusOfCorners, null, null));
        rectShapeDrawable.getPaint().setColor(Color.BLUE);
        rectShapeDrawable.setPadding(15, 15, 15, 15);
        header.setBackgroundDrawable(rectShapeDrawable);

        header.setText(selectedExhibitorsCategory.getName());
        // Must be open before execute, because doInBackground uses it immediately on another
        // thread.
        congressTableAdapter = new CongressDatabaseAdapter(this);
        congressTableAdapter.open();
        // Kept so onDestroy can tell whether the query is still running.
        loadTask = new GetExhibitorsTask().execute();

        getListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // A position is a direct list index because this adapter inserts no header
                        // rows; the singleton carries the choice to the details screen.
                        Exhibitor selectedExhibitor = (Exhibitor) ((ExhibitorSelectionAdapter) getListAdapter())
                                .getItem(position);

                        Log.d(TAG, "selectedExhibitor=" + selectedExhibitor);

                        ApplicationSingleton.getInstance().setSelectedExhibitor(selectedExhibitor);

                        startNextActivity();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        // A task still loading is cancelled and closes the adapter once its query is done.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            congressTableAdapter.close();
        } else {
            // cancel(false) does not interrupt the running query; once it returns, AsyncTask calls
            // onCancelled instead of onPostExecute, so the adapter is closed only after it is no
            // longer in use.
            loadTask.cancel(false);
        }
    }

    @Override
    public void startNextActivity() {
        startActivity(new Intent(this, ExhibitorDetailsActivity.class));
    }

    /**
     * Loads the exhibitors of the selected category off the UI thread while PROGRESS_DIALOG is
     * shown.
     */
    private class GetExhibitorsTask extends AsyncTask<Void, Void, List<Exhibitor>> {
        private static final String TAG = "ExhibitorSelectionActivity - GetExhibitorsTask";

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts; onPostExecute removes it with
            // the same id.
            showDialog(PROGRESS_DIALOG);
        }

        @Override
        protected void onCancelled() {
            // Runs on the UI thread after doInBackground returns, only when onDestroy cancelled
            // the task mid-load.
            congressTableAdapter.close();
        }

        @Override
        protected void onPostExecute(List<Exhibitor> exhibitors) {
            Log.d(TAG, "onPostExecute");

            // A null result still yields a usable adapter, which reports zero rows.
            setListAdapter(new ExhibitorSelectionAdapter(ExhibitorSelectionActivity.this, exhibitors));

            removeDialog(PROGRESS_DIALOG);
        }

        @Override
        protected List<Exhibitor> doInBackground(Void... args) {
            Log.d(TAG, "doInBackground");

            // Runs off the UI thread and reads the selected category from the singleton again
            // rather than reusing onCreate's local.
            DatabaseHelper dbHelper = new DatabaseHelper(congressTableAdapter);
            List<Exhibitor> exhibitors = dbHelper.getExhibitorsByCategoryId(ApplicationSingleton.getInstance()
                    .getSelectedExhibitorCategory().getCategoryId());

            return exhibitors;
        }
    }

    /**
     * Renders each exhibitor's short title in a rounded row; a null list acts as empty for
     * getCount, getItem and getItemId.
     */
    private static class ExhibitorSelectionAdapter extends BaseAdapter {
        private static final String TAG = "ExhibitorSelectionActivity - ExhibitorSelectionAdapter";

        private LayoutInflater inflater;
        private List<Exhibitor> exhibitorList;

        static class ViewHolder {
            TextView exhibitorItem;
        }

        public ExhibitorSelectionAdapter(Context context, List<Exhibitor> exhibitorList) {
            super();
            inflater = LayoutInflater.from(context);
            this.exhibitorList = exhibitorList;
        }

        @Override
        public int getCount() {
            return exhibitorList == null ? 0 : exhibitorList.size();
        }

        @Override
        public Object getItem(int position) {
            return exhibitorList == null ? null : exhibitorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Gives -1 for a missing list or a null entry, otherwise the exhibitor's database id,
            // which arrives as the id argument of onItemClick.
            return exhibitorList == null ? -1 : exhibitorList.get(position) == null ? -1 : exhibitorList.get(
                    position).getExhibitorId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);

            ViewHolder holder;

            // Inflate and find the TextView only for new rows; recycled rows carry their
            // ViewHolder in the tag, saving a lookup on each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.exhibitor_category_item, null);
                holder = new ViewHolder();

                holder.exhibitorItem = (TextView) convertView.findViewById(R.id.exhibitor_category_item);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // The list is used without a null check because the list view asks only for positions
            // below getCount, which is zero for a null list.
            Exhibitor exhibitor = exhibitorList.get(position);

            Log.d(TAG, "exhibitor=" + exhibitor);

            // Short titles are parsed as HTML, so markup in the data is rendered rather than shown
            // as text.
            holder.exhibitorItem.setText(Html.fromHtml(exhibitor.getShortTitle()));

            // A fresh background is built on each bind, so recycled rows never share one drawable
            // instance.
            ShapeDrawable rectShapeDrawable = new ShapeDrawable();

            // Get the corners radius.
            float[] radiusOfCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };

            // Create a shape.
            rectShapeDrawable.setShape(new RoundRectShape(radiusOfCorners, null, null));
            rectShapeDrawable.getPaint().setColor(Color.parseColor("#F2F2F2"));
            rectShapeDrawable.setPadding(15, 15, 15, 15);
            convertView.setBackgroundDrawable(rectShapeDrawable);

            return convertView;
        }

    }

}
