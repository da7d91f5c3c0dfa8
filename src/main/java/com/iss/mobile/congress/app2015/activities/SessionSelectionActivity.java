/*
 * Lists the sessions for the congress and session type stored in ApplicationSingleton, grouped
 * into time slots, and opens the presentation list for the session tapped. onCreate opens a
 * CongressDatabaseAdapter and starts GetSessionsTask, which runs the query on a background thread
 * and installs a SessionSelectionAdapter on the main thread. The database adapter is closed either
 * by onDestroy or by the task's onCancelled, depending on whether the task has finished. The list
 * adapter compares each session with its neighbours: by date, start and end time to find time-slot
 * starts, and by session type id within a slot to pick row shapes, dividers and separators. The
 * scroll position is saved on pause and on configuration change, and restored on resume.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.parser.entities.SessionType;

import java.text.ParseException;
import java.util.List;

public class SessionSelectionActivity extends AbstractListActivity {
    private static final String TAG = "SessionSelectionActivity";
    private CongressDatabaseAdapter congressTableAdapter;
    /** The loading task; while it runs, it is the one that closes the adapter. */
    private AsyncTask<?, ?, ?> loadTask;
    /**
     * Scroll state of the list view. It is captured in onPause and onConfigurationChanged and
     * reapplied only once a list adapter has been set.
     */
    Parcelable state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // A session type must already be selected before this activity starts; if it is null, the
        // getSessionType call below throws.
        SessionType selectedSessionType = ApplicationSingleton.getInstance().getSelectedSessionType();
        Log.d(TAG, "selectedSessionType=" + selectedSessionType);
        setTitle(selectedSessionType.getSessionType());
        setContentView(R.layout.session_select);
        congressTableAdapter = new CongressDatabaseAdapter(this);
        // The opened adapter is shared, through this field, with the background query in
        // GetSessionsTask, so it must stay open until that task either delivers its result or is
        // cancelled.
        congressTableAdapter.open();
        loadTask = new GetSessionsTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // A task still loading is cancelled and closes the adapter once its query is done.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            congressTableAdapter.close();
        } else {
            // cancel(false) does not interrupt doInBackground. When the query returns, AsyncTask
            // calls onCancelled instead of onPostExecute, and onCancelled closes the adapter, so
            // the connection is not closed under a running query.
            loadTask.cancel(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        state = getListView().onSaveInstanceState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigChanged");
        // The state is read from the old list view before setContentView replaces the layout, then
        // applied to the new one. Calling onResume reattaches the click listener to the new list
        // view.
        state = getListView().onSaveInstanceState();
        setContentView(R.layout.session_select);
        if (getListAdapter() != null) {
            getListView().onRestoreInstanceState(state);
        }
        onResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (getListAdapter() != null) {
            getListView().onRestoreInstanceState(state);
        }
        // The listener is set on every resume, replacing any earlier one. Rows exist only after
        // onPostExecute has set the adapter, so the cast in the click handler sees a
        // SessionSelectionAdapter.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Session session = (Session) ((SessionSelectionAdapter) getListAdapter()).getItem(position);
                Log.d(TAG, "selectedSession=" + session);
                ApplicationSingleton.getInstance().setSelectedSession(session);
                startNextActivity();
            }
        });
    }

    @Override
    public void startNextActivity() {
        // The Intent carries no extras; the chosen session travels only through
        // ApplicationSingleton, which was set just before this call.
        Intent i = new Intent(this, PresentationSelectionActivity.class);
        startActivity(i);
    }

    private class GetSessionsTask extends AsyncTask<Void, Void, List<Session>> {
        private static final String TAG = "SessionSelectionActivity - GetSessionsTask";

        protected void onPreExecute() {
            // The dialog is removed in onPostExecute once the adapter is in place.
            showDialog(PROGRESS_DIALOG);
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread after doInBackground returns, when onDestroy has cancelled
            // the task; it takes over closing the adapter that onDestroy left open.
            congressTableAdapter.close();
        }

        protected void onPostExecute(final List<Session> sessions) {
            Log.d(TAG, "onPostExecute");
            // A null result gives an empty list, because the adapter reports a count of 0 for a
            // null list.
            setListAdapter(new SessionSelectionAdapter(SessionSelectionActivity.this, sessions));
            removeDialog(PROGRESS_DIALOG);
        }

        protected List<Session> doInBackground(final Void... args) {
            // Both the selected congress and the selected session type must be set. A null id
            // would throw at toString, because the query takes the congress id as a string.
            Long congressId = ApplicationSingleton.getInstance().getSelectedCongress().getId();
            String typeId = ApplicationSingleton.getInstance().getSelectedSessionType().getTypeId();
            Log.d(TAG, "doInBackground congressId=" + congressId + ", typeId=" + typeId);

            DatabaseHelper congressTableAdapter = new DatabaseHelper(
                    SessionSelectionActivity.this.congressTableAdapter);
            List<Session> sessions = congressTableAdapter.getSessionsByCongressAndSessionTypes(
                    congressId.toString(), typeId);
            return sessions;
        }
    }

    /**
     * List data adapter
     */
    private static class SessionSelectionAdapter extends BaseAdapter {
        private static final String TAG = "SessionSelectionActivity - SessionSelectionAdapter";
        /**
         * Row types used for recycling. A group start uses the layout with a time header; an
         * element uses the plain layout. getViewTypeCount reports both, so ListView only hands
         * back a convertView of the same type.
         */
        private static final int VIEW_TYPE_GROUP_START = 0;
        private static final int VIEW_TYPE_GROUP_ELEMENT = 1;
        private static final int VIEW_TYPE_COUNT = 2;
        private LayoutInflater inflater;
        private List<Session> sessionList;

        public SessionSelectionAdapter(final Context context, List<Session> sessionList) {
            inflater = LayoutInflater.from(context);
            this.sessionList = sessionList;
        }

        public int getCount() {
            // A null list is treated as empty.
            return sessionList == null ? 0 : sessionList.size();
        }

        public Object getItem(int position) {
            return sessionList == null ? null : sessionList.get(position);
        }

        public long getItemId(int position) {
            // Returns -1 for a null list or a null entry; otherwise it returns the session's own
            // id.
            return sessionList == null || sessionList.get(position) == null ? -1 : sessionList.get(position).getId();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);
            boolean isNewGroup = isNewGroup(position);
            boolean isNewType = isNewType(position);
            boolean isLastType = isLastType(position);
            final Session session = sessionList.get(position);
            Log.d(TAG, "Session: " + session);
            // Opens a separate database adapter with the application context for each bound row,
            // looks up the row's room, and closes it again. The session must have a room id, and
            // the lookup must return a room, or the room line below throws.
            CongressDatabaseAdapter cda = new CongressDatabaseAdapter(CongressApplication.getAppContext());
            cda.open();
            DatabaseHelper apiDatabaseAdapter = new DatabaseHelper(cda);
            Room rooms = apiDatabaseAdapter.getRoom(session.getRoomId().toString());
            Log.d(TAG, "room=" + rooms);
            cda.close();
            ViewHolder holder;
            if (convertView == null) {
                // Select view layout
                int viewType;
                // Position 0 is a group start, as isNewGroup also reports. This choice must match
                // getItemViewType so that a recycled view always has the right layout.
                if (position == 0) {
                    viewType = VIEW_TYPE_GROUP_START;
                } else if (isNewGroup) {
                    viewType = VIEW_TYPE_GROUP_START;
                } else {
                    viewType = VIEW_TYPE_GROUP_ELEMENT;
                }

                if (viewType == VIEW_TYPE_GROUP_START) {
                    // Group with time header layout
                    convertView = inflater.inflate(R.layout.session_select_item_time, parent, false);
                } else {
                    // Non-group layout
                    convertView = inflater.inflate(R.layout.session_select_item, parent, false);
                }

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.session_select_item_title);
                holder.room = (TextView) convertView.findViewById(R.id.session_select_item_room);
                // Null when the inflated layout has no such view; the time block below is filled
                // only when this view is found.
                holder.sessionTimeBlock = (TextView) convertView.findViewById(R.id.session_select_item_time_block);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set first level data
            holder.title.setText(Html.fromHtml(session.getNumber() + ". " + session.getTitle()));
            holder.room.setText(rooms.getRoom() + " ");

            if (holder.sessionTimeBlock != null) {
                String date = "";
                try {
                    // Reparses the stored date from wsFormat into formFormatWOYEAR. If parsing
                    // fails, the date stays empty and the text reads like ", 09:00 - 10:30". Times
                    // are cut to their first five characters, so "09:00:00" becomes "09:00"; a
                    // time shorter than five characters throws.
                    date = Constants.formFormatWOYEAR.format(Constants.wsFormat.parse(session.getDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String startTime = session.getStartTime();
                String endTime = session.getEndTime();
                holder.sessionTimeBlock.setText(date + ", " + startTime.substring(0, 5) + " - " +
                        endTime.substring(0, 5));
            }

            // Set session type color marker
            if (session.getColor() != null) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for a string it cannot read.
                int color = Color.parseColor(session.getColor());
                View colorBox = convertView.findViewById(R.id.color_box);
                if (colorBox != null) {
                    colorBox.setBackgroundColor(color);
                }
            }

            // Draw decorations
            View selectItem = convertView.findViewById(R.id.session_select_item_layout);
            View lineSeparator = convertView.findViewById(R.id.line_separator);
            // Reset to visible on every bind, because a recycled row may have had it hidden as the
            // last row of a type.
            if (lineSeparator != null) {
                lineSeparator.setVisibility(View.VISIBLE);
            }
            View divider = convertView.findViewById(R.id.divider);

            if (selectItem != null) {
                // Session type regions (per represented group)
                if (isNewType && !isLastType) {
                    selectItem.setBackgroundResource(R.drawable.shape_item_first);
                    // Show divider only if in the same group as previous
                    if (!isNewGroup && divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
                if (!isNewType && isLastType) {
                    selectItem.setBackgroundResource(R.drawable.shape_item_last);
                    // Hide last separator
                    if (lineSeparator != null) {
                        lineSeparator.setVisibility(View.GONE);
                    }
                }
                if (isNewType && isLastType) {
                    selectItem.setBackgroundResource(R.drawable.shape_item_rounded);
                    // Hide last separator
                    if (lineSeparator != null) {
                        lineSeparator.setVisibility(View.GONE);
                    }
                    // Show divider only if in the same group as previous
                    if (!isNewGroup && divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
                if (!isNewType && !isNewGroup) {
                    // Hide divider in the following group elements
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * Must agree with the layout choice in getView, or a recycled view could carry the wrong
         * layout.
         */
        public int getItemViewType(int position) {
            int viewType;
            if (position == 0) {
                viewType = VIEW_TYPE_GROUP_START;
            } else {
                boolean isNewGroup = isNewGroup(position);
                if (isNewGroup) {
                    viewType = VIEW_TYPE_GROUP_START;
                } else {
                    viewType = VIEW_TYPE_GROUP_ELEMENT;
                }
                Log.d(TAG, "getItemViewType position=" + position + ", viewType=" + viewType);
            }
            return viewType;
        }

        /**
         * Two sessions share a time slot only if the date, start time and end time are all equal.
         * A null in any of these fields counts as a new slot, and position 0 always starts one.
         */
        private boolean isNewGroup(int position) {
            if (position != 0) {
                Session sessionThis = sessionList.get(position);
                String dateThis = sessionThis.getDate();
                String startTimeThis = sessionThis.getStartTime();
                String endTimeThis = sessionThis.getEndTime();
                Session sessionPrev = sessionList.get(position - 1);
                String datePrev = sessionPrev.getDate();
                String startTimePrev = sessionPrev.getStartTime();
                String endTimePrev = sessionPrev.getEndTime();
                if (dateThis == null || datePrev == null || !dateThis.equals(datePrev)) {
                    return true;
                }
                if (startTimeThis == null || startTimePrev == null || !startTimeThis.equals(startTimePrev)) {
                    return true;
                }
                if (endTimeThis == null || endTimePrev == null || !endTimeThis.equals(endTimePrev)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        /**
         * Reports whether the row is the last of its time slot, by comparing it with the next row.
         * The final position always counts as last, and null fields count as a slot change.
         */
        private boolean isLastGroup(int position) {
            if (position != sessionList.size() - 1) {
                Session sessionThis = sessionList.get(position);
                String dateThis = sessionThis.getDate();
                String startTimeThis = sessionThis.getStartTime();
                String endTimeThis = sessionThis.getEndTime();
                Session sessionNext = sessionList.get(position + 1);
                String dateNext = sessionNext.getDate();
                String startTimeNext = sessionNext.getStartTime();
                String endTimeNext = sessionNext.getEndTime();
                if (dateThis == null || dateNext == null || !dateThis.equals(dateNext)) {
                    return true;
                }
                if (startTimeThis == null || startTimeNext == null || !startTimeThis.equals(startTimeNext)) {
                    return true;
                }
                if (endTimeThis == null || endTimeNext == null || !endTimeThis.equals(endTimeNext)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        /**
         * True at position 0 and at every slot start, so a type region never spans two slots.
         * Otherwise it compares the type id with the previous row; a null id counts as a change.
         */
        private boolean isNewType(int position) {
            if (position != 0 && !isNewGroup(position)) {
                Session sessionThis = sessionList.get(position);
                String sessionTypeThis = sessionThis.getSessionTypeId();
                Session sessionPrev = sessionList.get(position - 1);
                String sessionTypePrev = sessionPrev.getSessionTypeId();
                if (sessionTypeThis == null || sessionTypePrev == null || !sessionTypeThis.equals(sessionTypePrev)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        /**
         * Mirrors isNewType against the next row. The final row and the last row of a slot always
         * end their type region.
         */
        private boolean isLastType(int position) {
            if (position != sessionList.size() - 1 && !isLastGroup(position)) {
                Session sessionThis = sessionList.get(position);
                String sessionTypeThis = sessionThis.getSessionTypeId();
                Session sessionNext = sessionList.get(position + 1);
                String sessionTypeNext = sessionNext.getSessionTypeId();
                if (sessionTypeThis == null || sessionTypeNext == null || !sessionTypeThis.equals(sessionTypeNext)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        /**
         * Caches the row's text views in the view tag, so a recycled row skips findViewById.
         * sessionTimeBlock stays null for the plain layout.
         */
        static class ViewHolder {
            TextView title;
            TextView room;
            TextView sessionTimeBlock;
        }
    }

}
