/*
 * Lists the session types of the selected congress under an added first entry for all types;
 * tapping an entry stores it in ApplicationSingleton and opens SessionSelectionActivity. onCreate
 * opens one database adapter and starts GetSessionTypeTask, which reads the types through it on a
 * worker thread. Whoever finishes last closes that adapter: onDestroy closes it once the task has
 * finished, and otherwise cancels the task so that onCancelled closes it. onPostExecute adds the
 * all-types entry and installs a SessionTypeAdapter.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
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
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.SessionType;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

import java.util.List;

/**
 * Activity to display the session types that the conference has stored in the DB.
 */
public class SessionByTypeActivity extends AbstractListActivity {

	private static final String TAG = "SessionByTypeActivity";

	/**
	 * Scroll position of the list, saved in onPause and onConfigurationChanged and restored in
	 * onResume.
	 */
	private Parcelable state;

	/**
	 * Stays open from onCreate until onDestroy or onCancelled, because the task reads through it.
	 */
	private CongressDatabaseAdapter congressTableAdapter;
	/** The loading task; while it runs, it is the one that closes the adapter. */
	private AsyncTask<?, ?, ?> loadTask;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.session_by_type);

		congressTableAdapter = new CongressDatabaseAdapter(this);
		congressTableAdapter.open();

		// The congress id is only logged by the task; getSessionTypes takes no arguments. A
		// congress must already be selected, or this line throws.
		loadTask = new GetSessionTypeTask().execute(ApplicationSingleton.getInstance().getSelectedCongress().getId().toString());
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		state = this.getListView().onSaveInstanceState();
		setContentView(R.layout.session_by_type);

		if (this.getListAdapter() != null) {
			this.getListView().onRestoreInstanceState(state);
		}
		// Called directly so the new list view from setContentView gets its click listener.
		onResume();
	}	

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");		
		super.onPause();
		state = this.getListView().onSaveInstanceState();		
	}		


	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");		
		super.onResume();

		if (this.getListAdapter() != null) {
			this.getListView().onRestoreInstanceState(state);
		}

		this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grab the item they just pressed and store it globally
				SessionType sessionType = (SessionType) ((SessionTypeAdapter)SessionByTypeActivity.this.getListAdapter()).getItem(position);
				Log.d(TAG, "selectedSessionType=" + sessionType);
				ApplicationSingleton.getInstance().setSelectedSessionType(sessionType);
				// Start the next activity
				SessionByTypeActivity.this.startNextActivity();				
			}
		});
	}		

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy");
		// Closes the adapter opened in onCreate, which the loading task reads through. A task
		// still loading is cancelled and closes the adapter once its query is done.
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			congressTableAdapter.close();
		} else {
			// cancel(false) does not interrupt the query; the task runs to the end and then calls
			// onCancelled in place of onPostExecute.
			loadTask.cancel(false);
		}
	}

	@Override
	public void startNextActivity() {
		startActivity(new Intent(this,
				SessionSelectionActivity.class));
	}		

	private class GetSessionTypeTask extends AsyncTask <String, Void, List<SessionType> > {
		private static final String TAG = "SessionByTypeActivity - GetSessionTypeTask";

		@Override
		protected void onPreExecute() {
			SessionByTypeActivity.this.showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected void onCancelled() {
			// Called on the UI thread only after doInBackground has returned, so closing the
			// adapter here cannot cut off a running query.
			congressTableAdapter.close();
		}

		@Override
		protected void onPostExecute(List<SessionType> result) {
			// Inserting at index 0 shifts every real type down by one, which is why getView treats
			// position 0 as special.
			result.add(0, new SessionType(null, null, Constants.ALL_SESSION_TYPES, -1, ""));

			SessionByTypeActivity.this.setListAdapter(new SessionTypeAdapter(SessionByTypeActivity.this, result));
			SessionByTypeActivity.this.removeDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<SessionType> doInBackground(String... params) {
			Log.d(TAG, "doInBackground congressId=" + params[0]);

			DatabaseHelper db = new DatabaseHelper(SessionByTypeActivity.this.congressTableAdapter);
			return db.getSessionTypes();        
		}
	}	


	// Adapter for holding the session types
	private static class SessionTypeAdapter extends BaseAdapter {

		private static final String TAG = "SessionByTypeActivity - SessionTypeAdapter";

		private LayoutInflater inflater;
		private List <SessionType> sessionTypeList;
		Context context;

		static class ViewHolder {
			TextView type;
		}

		public SessionTypeAdapter(Context context, List<SessionType> sessionTypeList) {
			this.inflater = LayoutInflater.from(context);
			this.sessionTypeList = sessionTypeList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return sessionTypeList == null ? 0 : sessionTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return	sessionTypeList == null ? null : sessionTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; the types' own ids are not used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);

			View rowView;
			ViewHolder holder;
			// Rows all share one layout, so recycled views and their holders are reused as they
			// are.
			if (convertView == null) {
				rowView = inflater.inflate(R.layout.session_by_type_item, null);				
				holder = new ViewHolder();
				holder.type = (TextView) rowView.findViewById(R.id.session_by_type_item);
				rowView.setTag(holder);
			} 
			else {
				rowView = convertView;
				holder = (ViewHolder) rowView.getTag();	
			}

			SessionType sessionType = sessionTypeList.get(position);
			Log.d(TAG, "sessionType=" + sessionType);

			// The added entry at position 0 keeps its case; real types are upper-cased, so
			// "poster" shows as "POSTER".
			if (position == 0) {
				holder.type.setText(Html.fromHtml(sessionType.getSessionType()));
			} else {
				holder.type.setText(Html.fromHtml(sessionType.getSessionType().toUpperCase()));
			}

			ShapeDrawable sd  = new ShapeDrawable();
			// Eight values give an x and y radius for each of the four corners, here 5 pixels
			// each.
			float[] outerR = new float[] {5,5,5,5,5,5,5,5};
			sd.setShape(new RoundRectShape(outerR, null, null));

			if (sessionType.getColor() != null) {
				// A non-null colour must be a string Color.parseColor accepts, such as "#RRGGBB";
				// a null colour falls back to the gray below.
				int color = Color.parseColor(sessionType.getColor());
				sd.getPaint().setColor(color);
			} else {
				// 0xFFF2F2F2 is ARGB: fully opaque, with red, green and blue each at 0xF2, a light
				// gray.
				sd.getPaint().setColor(0xFFF2F2F2); //default gray
			}

			// The drawable's padding becomes the row's padding, so tablets get 30 pixels on each
			// side and other devices 20.
			if(AppUtilManager.isTablet(context)){
				sd.setPadding(30, 30, 30, 30);
			}
			else{
				sd.setPadding(20, 20, 20, 20);
			}
			rowView.setBackgroundDrawable(sd);
			return rowView;
		}
	}
}
