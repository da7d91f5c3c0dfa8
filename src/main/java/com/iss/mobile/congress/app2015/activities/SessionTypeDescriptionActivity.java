/*
 * Lists all session types read from the database, each row painted in its type's color. Tapping a
 * row stores that type in ApplicationSingleton and opens SessionSelectionActivity. The database
 * adapter opened in onCreate is used by GetSessionTypeDescriptionTask's background query.
 * onDestroy closes it if the task has finished; otherwise it cancels the task, and the task's
 * onCancelled closes it once the query returns.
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
import com.iss.mobile.congress.app2015.parser.entities.SessionType;

import java.util.List;

public class SessionTypeDescriptionActivity extends AbstractListActivity {
    private static final String TAG = "SessionTypeDescriptionActivity";
    private CongressDatabaseAdapter congressTableAdapter;
    /** The loading task; while it runs, it is the one that closes the adapter. */
    private AsyncTask<?, ?, ?> loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.presentation_select);
        congressTableAdapter = new CongressDatabaseAdapter(this);
        congressTableAdapter.open();

        loadTask = new GetSessionTypeDescriptionTask().execute();

        // Set once in onCreate, before any data arrives. Rows exist only after onPostExecute
        // installs the adapter, so the cast sees a SessionTypeDescriptionAdapter.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionType sessionType =
                        (SessionType) ((SessionTypeDescriptionAdapter) getListAdapter()).getItem(position);
                Log.d(TAG, "sessionType=" + sessionType);
                ApplicationSingleton.getInstance().setSelectedSessionType(sessionType);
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
            // With cancel(false) the query runs to completion, and onCancelled, not onPostExecute,
            // then closes the adapter.
            loadTask.cancel(false);
        }
    }


    @Override
    public void startNextActivity() {
        Intent i = new Intent(this, SessionSelectionActivity.class);
        startActivity(i);
    }

    private class GetSessionTypeDescriptionTask extends AsyncTask<String, Void, List<SessionType>> {
        private static final String TAG = "SessionTypeDescriptionActivity - GetSessionTypeDescriptionTask";

        protected void onPreExecute() {
            showDialog(PROGRESS_DIALOG);
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread after a cancelled doInBackground returns, and takes over the
            // close that onDestroy skipped.
            congressTableAdapter.close();
        }

        protected void onPostExecute(final List<SessionType> sessionTypes) {
            setListAdapter(new SessionTypeDescriptionAdapter(SessionTypeDescriptionActivity.this, sessionTypes));
            removeDialog(PROGRESS_DIALOG);
        }

        protected List<SessionType> doInBackground(final String... args) {
            // The congress id is only logged; getSessionTypes is called without any argument.
            Long congressId = ApplicationSingleton.getInstance().getSelectedCongress().getId();
            Log.d(TAG, "doInBackground congressId=" + congressId);

            DatabaseHelper congressTableAdapter = new DatabaseHelper(
                    SessionTypeDescriptionActivity.this.congressTableAdapter);
            List<SessionType> sessionTypes = congressTableAdapter.getSessionTypes();

            return sessionTypes;
        }
    }

    /**
     * List data adapter
     */
    private static class SessionTypeDescriptionAdapter extends BaseAdapter {
        private static final String TAG = "SessionTypeDescriptionActivity - SessionTypeDescriptionAdapter";
        private LayoutInflater inflater;
        private List<SessionType> sessionTypeList;

        public SessionTypeDescriptionAdapter(final Context context, List<SessionType> sessionTypeList) {
            inflater = LayoutInflater.from(context);
            this.sessionTypeList = sessionTypeList;
        }

        public int getCount() {
            // A null result from the query shows as an empty list.
            return sessionTypeList == null ? 0 : sessionTypeList.size();
        }

        public Object getItem(int position) {
            return sessionTypeList == null ? null : sessionTypeList.get(position);
        }

        public long getItemId(int position) {
            // Row ids are positions, not database ids.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the layout params on the item layout's root are
                // not applied.
                convertView = inflater.inflate(R.layout.session_type_description_item, null);

                holder = new ViewHolder();
                holder.sessionType = (TextView) convertView.findViewById(R.id.session_type);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set first level data
            SessionType sessionType = sessionTypeList.get(position);
            Log.d(TAG, "sessionType=" + sessionType);
            holder.sessionType.setText(sessionType.getSessionType());
            holder.description.setText(sessionType.getDescription());
            // A new drawable is built on every bind. The eight values are the x and y radii for
            // the four corners, all 5 pixels, with no inset and no inner shape.
            ShapeDrawable shape = new ShapeDrawable();
            float inner[] = {5, 5, 5, 5, 5, 5, 5, 5};
            shape.setShape(new RoundRectShape(inner, null, null));
            if (sessionType.getColor() != null) {
                int color = Color.parseColor(sessionType.getColor());
                shape.getPaint().setColor(color);
            } else {
                // Opaque light grey, used when the type has no color. A color string that
                // Color.parseColor cannot read throws.
                shape.getPaint().setColor(0xFFF2F2F2);
            }
            // A background drawable's padding becomes the view's padding, so the row content is
            // inset by 10 pixels on each side.
            shape.setPadding(10, 10, 10, 10);
            convertView.setBackgroundDrawable(shape);
            return convertView;
        }

        static class ViewHolder {
            TextView sessionType;
            TextView description;
        }
    }
}
