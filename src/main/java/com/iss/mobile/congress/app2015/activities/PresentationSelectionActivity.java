/*
 * Shows the presentations of the session held in ApplicationSingleton. GetPresentationsTask loads
 * them on a worker thread, behind a progress dialog, through a database adapter opened in
 * onCreate. The loaded list is kept in a field so a configuration change can hand it, with the
 * first visible position, to the next instance instead of querying again. Tapping a row stores the
 * presentation in the singleton and opens PresentationDetailsActivity, forwarding any "Searchtext"
 * extra. The shared adapter is closed either by onDestroy or, if the task is still running, by the
 * task's onCancelled.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.content.Intent;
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
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;

import java.util.List;

public class PresentationSelectionActivity extends AbstractListActivity {

	private static final String TAG = "PresentationSelectionActivity";
	private CongressDatabaseAdapter congressTableAdapter;
	/** The loading task; while it runs, it is the one that closes the adapter. */
	private AsyncTask<?, ?, ?> loadTask;

	/**
	 * Null until the task delivers or a retained list is reused; onRetainNonConfigurationInstance
	 * passes it on unchanged, so a null here makes the next instance query again.
	 */
	List<Presentation> presentationList;
	/**
	 * List view state saved in onPause and applied in onResume, keeping the scroll position when
	 * returning from the details screen.
	 */
	Parcelable state;

	/**
	 * Carries the loaded list and the first visible position from one activity instance to the
	 * next across a configuration change.
	 */
	class PresentationBean{
		List<Presentation> presentationList;
		int index;

		public PresentationBean(List<Presentation> presentationList, int index) {
			super();
			this.presentationList = presentationList;
			this.index = index;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		Session selectedSession = ApplicationSingleton.getInstance().getSelectedSession();

		if(selectedSession!=null){
			// Session titles may contain HTML markup, which Html.fromHtml renders.
			this.setTitle(Html.fromHtml(selectedSession.getTitle()));
		}

		this.setContentView(R.layout.presentation_select);
		
		// Get a database adapter
		
		congressTableAdapter = new CongressDatabaseAdapter(this);
		congressTableAdapter.open();
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// This adapter's getItem returns the Presentation itself.
				Presentation selectedPresentation = (Presentation)((PresentationSelectionAdapter)getListAdapter()).getItem(position);

				Log.d(TAG, "selectedPresentation="+selectedPresentation);
				ApplicationSingleton.getInstance().setSelectedPresentation(selectedPresentation);
				startNextActivity();
			}
		});

		// After a configuration change, the list retained by onRetainNonConfigurationInstance is
		// reused instead of querying again, and the scroll index is restored. A list that was
		// still loading is queried again.
		PresentationBean data = (PresentationBean)getLastNonConfigurationInstance();
		if (data != null) {
			getListView().setAdapter(null);
			if (data.presentationList != null) {
				this.setupPresentations(data.presentationList);
				getListView().setSelection(data.index);
				return;
			}
		}

		// The argument is not read, because doInBackground takes the session id from the
		// singleton again. Without a selected session there is nothing to load.
		if (selectedSession != null) {
			loadTask = new GetPresentationsTask().execute(selectedSession.getId().toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// A task still loading is cancelled and closes the adapter once its query is done.
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			congressTableAdapter.close();
		} else {
			loadTask.cancel(false);
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		state = getListView().onSaveInstanceState();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();

		// The saved state only applies once a list adapter is set; before the first load finishes
		// there is nothing to restore.
		if((getListAdapter() != null)) {
			if (state != null && getListView()!= null) { 
				getListView().onRestoreInstanceState(state);
			}
		}
	}	

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The first visible position is the index that onCreate restores with setSelection; the
		// list is still null if the task had not finished.
		return new PresentationBean(presentationList, getListView().getFirstVisiblePosition());
	}

	public void setupPresentations(List<Presentation> presentationList){
		this.presentationList = presentationList;
		// Each call replaces the list adapter with a new one over the given list.
		setListAdapter(new PresentationSelectionAdapter(this, presentationList));
	}

	@Override
	public void startNextActivity() {
		Log.d(TAG, "startNextActivity Presentation Details");
		Intent i = new Intent( this, PresentationDetailsActivity.class );
		// Copies the "Searchtext" extra only when this activity was started with one.
		if(this.getIntent().getExtras()!=null&&this.getIntent().getExtras().getString("Searchtext")!=null){
			i.putExtra("Searchtext",this.getIntent().getExtras().getString("Searchtext"));
		}
		startActivity( i );
	}

	private class GetPresentationsTask extends AsyncTask<String, Void, List<Presentation>> {

		private static final String TAG = "PresentationSelectionActivity - GetPresentationsTask";

		@Override
		protected void onPreExecute() {
			// PROGRESS_DIALOG stays up until onPostExecute, which runs on the UI thread after the query.
			PresentationSelectionActivity.this.showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected void onCancelled() {
			congressTableAdapter.close();
		}

		@Override
		protected void onPostExecute(List<Presentation> presentationList) {
			// Runs on the UI thread, installing the list before the dialog is removed.
			PresentationSelectionActivity.this.setupPresentations(presentationList);
			PresentationSelectionActivity.this.removeDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<Presentation> doInBackground(String... args) {
			DatabaseHelper helper;

			// Runs on the worker thread and reads the session from the singleton; onCreate starts
			// the task only when that session was non-null.
			Long sessionId = ApplicationSingleton.getInstance().getSelectedSession().getId();
			Log.d(TAG, "doInBackground sessionId="+sessionId);

			helper = new DatabaseHelper(congressTableAdapter);

			return helper.getPresentationsBySessions(sessionId.toString());
		}
	}

	private static class PresentationSelectionAdapter extends BaseAdapter {
		private final static String TAG = "PresentationSelectionActivity - PresentationSelectionAdapter";

		private LayoutInflater inflater;
		private List<Presentation> presentationList;

		public PresentationSelectionAdapter(Context context, List<Presentation> presentationList) {
			inflater = LayoutInflater.from(context);
			this.presentationList = presentationList;
		}

		@Override
		public int getCount() {
			return presentationList == null ? 0 : presentationList.size();
		}

		@Override
		public Object getItem(int position) {
			return presentationList == null ? null : presentationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns -1 for a missing list or a null entry instead of throwing.
			return presentationList == null || presentationList.get(position) == null ? -1 : presentationList.get(position).getPresentationId();
		}

		/**
		 * Caches the two text views in the row's tag so a recycled row skips findViewById.
		 */
		static class ViewHolder {
			TextView title;
			TextView room;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() position="+position+", convertView="+convertView);

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.presentation_select_item, null);

				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.presentation_select_item_title);
				holder.room = (TextView) convertView.findViewById(R.id.presentation_select_item_room);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
 			// Opens a short-lived database adapter for each bound row to look up the
 			// presentation's room, and closes it before the view is filled.
 			CongressDatabaseAdapter cda = new CongressDatabaseAdapter( CongressApplication.getAppContext() );
			cda.open();
			DatabaseHelper roomHelper = new DatabaseHelper ( cda );
			Presentation presentation = presentationList.get(position);
                        Log.d(TAG, "presentation="+presentation);
			Room room = roomHelper.getRoom(presentation.getRoomId().toString());
			Log.d(TAG, "room="+room);
			cda.close();

			// Prefixes the title with the presentation number, e.g. "3. " followed by the title,
			// and renders any HTML in it.
			holder.title.setText(
				Html.fromHtml(String.valueOf(presentation.getNumber())+". "+presentation.getTitle())
			);

			// Times are cut to their first five characters, so a start of "09:30:00" shows as
			// "09:30"; when either time is empty, only the room name is shown.
			if(!"".equals(presentation.getStart())&& !"".equals(presentation.getEnd())){
				holder.room.setText(room.getRoom()+" "+presentation.getStart().substring(0,5)+" - "+presentation.getEnd().substring(0,5)+" ");
			}else{
				holder.room.setText(room.getRoom()+" ");
			}
		
			// The color string is parsed with Color.parseColor and applied only when the row
			// layout contains a color_box view.
			if(presentation.getColor() != null) {
				int color = Color.parseColor(presentation.getColor());
				View colorBox = convertView.findViewById(R.id.color_box);
				if(colorBox!=null) {
					colorBox.setBackgroundColor(color);
				}
			}

			return convertView;
		}
	}
}
