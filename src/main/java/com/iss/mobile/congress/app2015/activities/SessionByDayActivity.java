/*
 * Shows the sessions of one day, grouped into time slots and, within a slot, into runs of the same
 * session type. onCreate picks the day: the first session date read from the database, or the
 * Calendar passed in the "currentDate" extra when there is one. onResume formats that day, labels
 * the screen and starts GetSessionsTask unless the list already holds that day. The task's result
 * goes into a SessionSelectionAdapter, which styles each row by comparing it with its neighbours.
 * The previous and next buttons start a fresh instance with a shifted copy of the day, and tapping
 * a row stores that session in ApplicationSingleton before opening the presentation list.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lists the sessions of one conference day, with buttons to move to the
 * previous or next day.
 */
public class SessionByDayActivity extends AbstractListActivity {

	private static final String TAG = "SessionByDayActivity";

	/* The day this instance shows; another day opens in a new instance */
	private Calendar currentDate = null;
	/**
	 * Holds the first session date parsed in onCreate; onResume overwrites it with the time of
	 * currentDate.
	 */
	private Date date;
	/**
	 * Formatted with Constants.formFormat, this string is shown as the label, passed to the query
	 * and compared with the adapter's date to decide whether to reload.
	 */
	private String currentDateString = null;

	/**
	 * Used only for the first-date lookup in onCreate; the background task and each adapter row
	 * open adapters of their own.
	 */
	private CongressDatabaseAdapter congressTableAdapter;

	/**
	 * Scroll position of the list, saved in onPause and onConfigurationChanged and restored only
	 * while the adapter still holds the same day.
	 */
	Parcelable state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate");
		setContentView(R.layout.session_by_day); 

		// The nowTitle view is hidden on this screen; onConfigurationChanged hides it again after
		// re-inflating the layout.
		TextView term = (TextView) findViewById(R.id.nowTitle);
		term.setVisibility(View.GONE);

		congressTableAdapter = new CongressDatabaseAdapter(this);
		congressTableAdapter.open();

		// Get the extras from the call to this activity
		Bundle extras = getIntent().getExtras();
		// Day requested by the previous/next buttons, if any
		Object requestedDate = extras == null ? null : extras.getSerializable("currentDate");
		// Any failure here, such as an empty cursor or a string that does not parse, falls back to
		// Calendar.getInstance(), the current date and time.
		try{
			// Go to the database, get the first session date
			Cursor dates = congressTableAdapter.getFirstSessionDate();
			// Grab the first date we get, since that's the day we'll start with
			String dateString = dates.getString(0);						
			dates.moveToLast();
			// The stored date must match this pattern: "2015-05-12" parses to midnight of that day
			// in the device's default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// Use the dateString extracted from the database to grab the date timestamp
			date = formatter.parse(dateString);	
			// This displays and maintains the current date
			currentDate = Calendar.getInstance();
			currentDate.setTime(date);
			if (extras != null) {
				extras.putString("currentDate", currentDate.toString());
			}

			dates.close();
		}
		catch(Exception e){
			currentDate = Calendar.getInstance();
		}
		finally{
			// Runs whether the lookup succeeded or not, so the adapter opened above is released on
			// every path.
			congressTableAdapter.close();
		}

		// Applied after the lookup, so a requested day always wins; with no extras, or with a
		// value that is not a Calendar, the first session date stays.
		if (requestedDate instanceof Calendar) {
			currentDate = (Calendar) requestedDate;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");	

		// Captured before leaving, so returning to this same day can restore the scroll position
		// instead of reloading.
		state = this.getListView().onSaveInstanceState();
		if (congressTableAdapter != null) {
			congressTableAdapter.close();
			congressTableAdapter = null;
		}
	}		

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);

		Log.d(TAG, "onConfigChanged");
		state = this.getListView().onSaveInstanceState();
		// Re-inflating creates new views, so the label, buttons and listeners must be bound again;
		// the explicit onResume call below does that.
		setContentView(R.layout.session_by_day);

		TextView term = (TextView) findViewById(R.id.nowTitle);
		term.setVisibility(View.GONE);

		if (this.getListAdapter() != null) {
			this.getListView().onRestoreInstanceState(state);
		}
		onResume();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume");	

		// Get the current date as a string
		date = currentDate.getTime();				// Convert calendar instance to date instance
		// This same string serves as the label, the query argument and the key compared with the
		// adapter's date.
		currentDateString = Constants.formFormat.format(date);	// Convert date instance to string

		TextView conferenceDate = (TextView) findViewById(R.id.conferenceDay);
		if (conferenceDate != null) {
			conferenceDate.setText(currentDateString);
			conferenceDate.setGravity(Gravity.CENTER);
		}
		// The list is reused only when the adapter already holds sessions for this exact day
		// string; otherwise a fresh query runs.
		if (this.getListAdapter() != null && currentDateString.equals(((SessionSelectionAdapter)this.getListAdapter()).date)) {
			this.getListView().onRestoreInstanceState(state);
		}
		else {
			new GetSessionsTask().execute(currentDateString);	
		}

		ImageButton byDayPrevBtn = (ImageButton) findViewById(R.id.prevDay);							
		byDayPrevBtn.setOnClickListener(new View.OnClickListener() {         
			public void onClick(View v) {  
				Intent myIntent = new Intent(SessionByDayActivity.this, SessionByDayActivity.class);
				try{
					// A copy moved back one day goes to the new instance, which adopts it in
					// onCreate; this screen keeps its own day.
					Calendar previousDay = (Calendar) currentDate.clone();
					previousDay.add(Calendar.DATE, -1); // Go back one day so that when we restart the activity we're on the previous day.
					// Calendar.add carries into the month, so going back one day from 1 June gives
					// 31 May.
					myIntent.putExtra("currentDate", previousDay);
					SessionByDayActivity.this.startActivity(myIntent);
				}
				catch (Exception e) {
					System.out.println("Got an IOException: " + e.getMessage());
				}
			}
		});

		ImageButton byDayNextBtn = (ImageButton) findViewById(R.id.nextDay);							
		byDayNextBtn.setOnClickListener(new View.OnClickListener() {         
			public void onClick(View v) {  					

				Intent myIntent = new Intent(SessionByDayActivity.this, SessionByDayActivity.class);

				// Increment the date by one day so that when we restart the activity we're on the next day.
				Calendar nextDay = (Calendar) currentDate.clone();
				// No bounds are checked, so days outside the conference open as well, and the
				// query simply returns whatever sessions exist for them.
				nextDay.add(Calendar.DATE, 1);
				// Passes the advanced copy, which the new instance takes over in onCreate.
				myIntent.putExtra("currentDate", nextDay);

				try {
					SessionByDayActivity.this.startActivity(myIntent);
				}
				catch (Exception e) {
					System.out.println(e.getStackTrace());
				}

			}
		});   		

		// The adapter's row order and the click position match, so getItem returns the session
		// that was tapped.
		this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Session session = (Session) ((SessionSelectionAdapter)SessionByDayActivity.this.getListAdapter()).getItem(position);
				Log.d(TAG, "selectedSession=" + session);
				// The choice is stored in the singleton before the next screen starts.
				ApplicationSingleton.getInstance().setSelectedSession(session);
				SessionByDayActivity.this.startNextActivity();						        	
			}
		});	
	}

	@Override
	public void startNextActivity() {
		startActivity(new Intent(this,	PresentationSelectionActivity.class));
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread to show and then remove the progress
	 * dialog; the query runs in doInBackground on a worker thread.
	 */
	private class GetSessionsTask extends AsyncTask <String, Void, List<Session> > {
		private static final String TAG = "SessionByDayActivity - GetSessionsTask";
		/**
		 * Set in doInBackground and handed to the adapter, so that onResume can tell which day the
		 * list holds.
		 */
		private String date;

		@Override
		protected void onPreExecute() {
			SessionByDayActivity.this.showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected void onPostExecute(List<Session> result) {
			SessionByDayActivity.this.setListAdapter(new SessionSelectionAdapter(SessionByDayActivity.this, result, this.date));
			SessionByDayActivity.this.removeDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<Session> doInBackground(String... params) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {e.printStackTrace();}
			this.date = params[0];
			// A congress must already be selected; this line is outside the try block, so a
			// missing selection throws here.
			Long congressId = ApplicationSingleton.getInstance().getSelectedCongress().getId();

			Log.d(TAG, "doInBackground congressId=" + congressId);

			// An adapter of the task's own, which onPause cannot close under the query.
			CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(CongressApplication.getAppContext());
			congressTableAdapter.open();

			try{
				DatabaseHelper db = new DatabaseHelper(congressTableAdapter);
				return db.getSessionsByCongressAndDate( congressId.toString() , params[0]);
			}
			catch (Exception e) {
				// A failed query yields an empty list, so the screen shows no rows instead of an
				// error.
				return new ArrayList<Session>();
			}
			finally{
				congressTableAdapter.close();
			}
		}					        		  
	}	

	// Adapter for holding the Session items
	private static class SessionSelectionAdapter extends BaseAdapter {
		/**
		 * Static, so it holds no reference to the activity; every row it draws depends only on the
		 * list and the neighbours of its position.
		 */
		private static final String TAG = "SessionByDayActivity - SessionSelectionAdapter";
		private LayoutInflater inflater;
		private List <Session> sessionList;
		/**
		 * Public so that onResume can compare it with the day currently on display.
		 */
		public String date;

		static class ViewHolder {
			TextView time;
			TextView title;
			TextView room;
			TextView type;
		}

		public SessionSelectionAdapter(Context context, List<Session> sessionList, String date) {
			this.inflater = LayoutInflater.from(context);
			this.sessionList = sessionList;
			this.date = date;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view shows no rows.
			return sessionList == null ? 0 : sessionList.size();
		}

		@Override
		public Object getItem(int position) {
			return sessionList == null ? null : sessionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns -1 for a null list or a null entry; otherwise the session's own id.
			return (sessionList == null || sessionList.get(position) == null) ? -1 : sessionList.get(position).getId();
		}

		/**
		 * A new row is inflated on each call and convertView is never reused, since a group's
		 * first row uses a different layout from the rows after it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);

			boolean isNewType = isNewType(position);
			boolean isLastType = isLastType(position);
			boolean isNewGroup = isNewGroup(position);
			View rowView;
			ViewHolder holder;

			// The first row of a time slot uses the layout that carries the time block; the rows
			// after it in the slot use the plain item layout.
			if (isNewGroup) {
				rowView = inflater.inflate(R.layout.session_by_day_item_time, null);				
			} else {
				rowView = inflater.inflate(R.layout.session_select_item, null);		
			}
			holder = new ViewHolder();
			holder.time = (TextView) rowView.findViewById(R.id.session_select_item_time_block);
			holder.title = (TextView) rowView.findViewById(R.id.session_select_item_title);
			holder.room = (TextView) rowView.findViewById(R.id.session_select_item_room);
			holder.type = (TextView) rowView.findViewById(R.id.session_select_item_type);

			// The type label appears only where a slot starts or the session type changes from the
			// row above.
			if (!isNewType && !isNewGroup) {
				holder.type.setVisibility(View.GONE);
			} else {
				holder.type.setVisibility(View.VISIBLE);
			}

			rowView.setTag(holder);

			Session session = sessionList.get(position);
			CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(CongressApplication.getAppContext());
			congressTableAdapter.open();
			DatabaseHelper db = new DatabaseHelper(congressTableAdapter);

			// Each row opens its own database adapter to look up the room; the room id must be
			// non-null, and the room found is used at once to set the text below.
			Room room = db.getRoom(session.getRoomId().toString());
			congressTableAdapter.close();

			Log.d(TAG, "session=" + session);

			if(holder.time != null) {
				// Keeps the first five characters of each time: "09:30:00" and "11:00:00" show as
				// "09:30 - 11:00". Both times must be at least five characters long.
				holder.time.setText(session.getStartTime().substring(0, 5) + " - " + session.getEndTime().substring(0, 5));
			}

			if (holder.type != null) {
				holder.type.setText(session.getSessionType());
			}
			// Tags inside the number or the title are rendered, not shown as text.
			holder.title.setText(Html.fromHtml(session.getNumber()+ ". " + session.getTitle())); // Convert the HTML
			holder.room.setText(room.getRoom() + " ");

			// A null or unparseable colour leaves the colour box transparent, because the
			// exception is swallowed.
			int color = Color.TRANSPARENT;
	        try {
	           color = Color.parseColor(session.getColor());
	        } catch (Exception e) {} 
	        View colorBox = rowView.findViewById(R.id.color_box);
	        if (colorBox != null) {
	        	colorBox.setBackgroundColor(color);
	        }

			View layout = rowView.findViewById(R.id.session_select_item_layout);
			View lineSeparator = rowView.findViewById(R.id.line_separator);

			// Made visible first, because the last-of-type branches below may hide it again.
			if (lineSeparator != null) {
				lineSeparator.setVisibility(View.VISIBLE);
			}
			
			View divider = rowView.findViewById(R.id.divider);

			// For a slot whose types run A, A, B: row 0 gets shape_item_first, row 1 gets
			// shape_item_last with its separator hidden, and row 2 is a single-row run, so it gets
			// shape_item_rounded, with the divider shown because it does not start a slot. Rows in
			// the middle of a run keep the layout's own background.
			if (layout != null) {
				if (isNewType && !isLastType) {
					layout.setBackgroundResource(R.drawable.shape_item_first);
					if (!isNewGroup && divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
				}
				if (!isNewType && isLastType) {
					layout.setBackgroundResource(R.drawable.shape_item_last);
					if (lineSeparator != null) {
						lineSeparator.setVisibility(View.GONE);
					}	
				}
				if (isNewType && isLastType) {
					layout.setBackgroundResource(R.drawable.shape_item_rounded);
					if (lineSeparator != null) {
						lineSeparator.setVisibility(View.GONE);
					}
					if (!isNewGroup && divider != null) {
						divider.setVisibility(View.VISIBLE);
					}	
				}
			}
			return rowView;
		}

		/**
		 * Returns true at position 0, or when the date, start time or end time differs from the
		 * previous row. A null in any of these fields on either row also counts as different, so
		 * it starts a new slot.
		 */
		private boolean isNewGroup(int position) {
			if (position == 0) {
				return true;
			}
			Session current = sessionList.get(position);
			String currentTime = current.getDate();
			String currentStartTime  = current.getStartTime();
			String currentEndTime = current.getEndTime();


			Session previous = sessionList.get(position - 1);
			String previousTime = previous.getDate();
			String previousStartTime  = previous.getStartTime();
			String previousEndTime  = previous.getEndTime();

			return !(currentTime != null && previousTime != null && currentTime.equals(previousTime) &&
					currentStartTime != null && previousStartTime != null && currentStartTime.equals(previousStartTime) &&
					currentEndTime != null && previousEndTime != null && currentEndTime.equals(previousEndTime));
		}

		/**
		 * Mirrors isNewGroup but compares the row with the next one; the last position always ends
		 * a slot.
		 */
		private boolean isLastGroup(int position) {
			if (position == sessionList.size() - 1) {
				return true;
			}
			Session current = sessionList.get(position);
			String currentTime = current.getDate();
			String currentStartTime  = current.getStartTime();
			String currentEndTime = current.getEndTime();


			Session next = sessionList.get(position + 1);
			String nextTime = next.getDate();
			String nextStartTime  = next.getStartTime();
			String nextEndTime  = next.getEndTime();

			return !(currentTime != null && nextTime != null && currentTime.equals(nextTime) &&
					currentStartTime != null && nextStartTime != null && currentStartTime.equals(nextStartTime) &&
					currentEndTime != null && nextEndTime != null && currentEndTime.equals(nextEndTime));
		}

		/**
		 * A run of one type starts at every new slot, or where the type id differs from the row
		 * above; a null id on either row also starts a run.
		 */
		private boolean isNewType(int position) {
			if (position == 0 || isNewGroup(position)) {
				return true;
			}
			Session current = sessionList.get(position);
			String currentTypeId = current.getSessionTypeId();

			Session previous = sessionList.get(position - 1);
			String previousTypeId = previous.getSessionTypeId();

			return !(currentTypeId != null && previousTypeId != null && currentTypeId.equals(previousTypeId));
		}

		/**
		 * Mirrors isNewType: a run ends at the last position, at the end of a slot, or where the
		 * next row has a different or null type id.
		 */
		private boolean isLastType(int position) {
			if (position == sessionList.size() - 1 || isLastGroup(position)) {
				return true;
			}
			Session current = sessionList.get(position);
			String currentTypeId = current.getSessionTypeId();

			Session next = sessionList.get(position + 1);
			String nextTypeId = next.getSessionTypeId();

			return !(currentTypeId != null && nextTypeId != null && currentTypeId.equals(nextTypeId));
		}
	}
}
