/*
 * Shows the saved agenda for one conference day as a list grouped under time headers, and lets the
 * user move a day back or forward, open a presentation or edit a custom calendar event. onCreate
 * opens the database adapter and picks the day: the first session date, today if that lookup
 * fails, or a day passed in by the previous/next buttons. onResume builds the screen for that day
 * and starts GetPresentationsTask, which loads the day's items off the main thread and hands them
 * to PresentationSelectionAdapter. The adapter is closed either in onDestroy or, if the task is
 * still running, by the task when it is cancelled.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.api.APIFactory;
import com.iss.mobile.congress.app2015.api.calendar.CalendarAPI;
import com.iss.mobile.congress.app2015.api.calendar.CalendarUtils;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.myplan.MyPlanManager;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.view.model.PresentationPreview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyPlanTab extends AbstractListActivity {
	private static final String TAG = "MyPlanTab";
	private MyPlanManager planManager;
	private Dialog dialog;
	private CongressDatabaseAdapter congressTableAdapter;
	/** The loading task; while it runs, it is the one that closes the adapter. */
	private AsyncTask<?, ?, ?> loadTask;
	private Date date;	
	private CalendarAPI calendarAPI;
	/**
	 * The day this instance shows. onCreate assigns it and onResume reads it; the day buttons
	 * hand a moved copy to a new instance.
	 */
	private Calendar currentDate = null;
	
	private String currentDateString = null;
	Parcelable state;
	/**
	 * Saves the list's scroll state when the screen is left.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		state = getListView().onSaveInstanceState();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		
		// The custom title feature has to be requested before setContentView; the title bar layout
		// is applied later in initCustomTitleBar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_plan_tab);
		calendarAPI = APIFactory.getCalendarAPI(this);
		// The add-event dialog and custom title bar are only set up when a calendar is available,
		// so dialog stays null otherwise.
		if(CalendarUtils.isCalendarAvailable(getApplicationContext())) {
			if(dialog == null) {
				initMoreDialog();
			}
			initCustomTitleBar();
		}
			
		congressTableAdapter = new CongressDatabaseAdapter(this);
		congressTableAdapter.open();
		Bundle bundle = getIntent().getExtras();
		try{
			// Any failure from here on, whether the query, reading the cursor or parsing the
			// "yyyy-MM-dd" string, lands in the catch and falls back to today's date.
			Cursor cursor = congressTableAdapter.getFirstSessionDate();			
			startManagingCursor(cursor);
			String dateString = cursor.getString(0);
			cursor.moveToLast();							
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			date = formatter.parse(dateString);					
			//currentDate stores the state of the view, so that on onResume, 
			//we know what day to display. Don't remove this information!!!
			currentDate = Calendar.getInstance();
			currentDate.setTime(date);  						
			
		}
		catch(Exception ex){
			currentDate = Calendar.getInstance();	
		}
		// A day sent by the previous/next buttons wins over the first session date.
		if (bundle != null && bundle.getSerializable("currentDate") instanceof Calendar) {
			currentDate = (Calendar) bundle.getSerializable("currentDate");
		}
		
		// The bundle is null when no extras were passed, and the catch absorbs that case.
		try{
			bundle.putString("currentDate", currentDate.toString());							
		}catch(Exception ex){								
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Pairs with open() in onCreate. A task still loading is cancelled and closes the adapter
		// once its query is done.
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			congressTableAdapter.close();
		} else {
			loadTask.cancel(false);
		}
	}
	
	/**
	 * Builds the popup shown by the title bar's action button, anchored to the top-right corner of
	 * the window.
	 */
	private void initMoreDialog() {
  	  float scale = getResources().getDisplayMetrics().density;
  	  // Converts 25 dp to pixels, rounding to the nearest pixel. At density 2.0 this is 25 * 2.0 +
  	  // 0.5 = 50.5, which becomes 50 px.
  	  int viewTop = (int) (25 * scale + 0.5f);
        // initiate dialog
        dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.add_event_dialog);
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_custom_dialog);
        
        // sets top offset to 25 dp
        WindowManager.LayoutParams WMLP=dialog.getWindow().getAttributes();
        WMLP.y = viewTop; 
        dialog.getWindow().setAttributes(WMLP);
	}
	
	  /**
	   * Installs the custom title layout. When the calendar is available, its action icon shows
	   * the dialog and wires the dialog's add-event entry.
	   */
	  private void initCustomTitleBar(){
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);		
			
			TextView titleText = (TextView)	findViewById(R.id.title);
			titleText.setText("MY AGENDA");		
			
			
			ImageView actionBtn =  (ImageView)findViewById(R.id.action);
			if (null != actionBtn) {
			  actionBtn.setOnClickListener(new OnClickListener() {
			      @Override
			      public void onClick(View v) {
			      	// Availability is checked again at click time, because the calendar may have
			      	// gone away since onCreate.
			      	if(CalendarUtils.isCalendarAvailable(getApplicationContext())) {
				        dialog.show();
				        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
				        TextView addEvent = (TextView) dialog.findViewById(R.id.add_new_event);
			      	
				        if(null != addEvent) {
					        addEvent.setOnClickListener(new OnClickListener() {
					            @Override
					            public void onClick(View v) {					            	
					            	// Reads the screen's date at click time, so the event goes on
					            	// the day currently selected.
					            	calendarAPI.addEvent(currentDate.getTime());
					            }
					        });
				        }
				        
				      }
			      }
			  });
			}	 		
			
	  }
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		
		// Closes a dialog left open before the screen was paused, so it does not reappear over the
		// reloaded list.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// The plan manager is fetched again on every resume. The day's items are reloaded each
		// time, so changes made on other screens show up.
		planManager = APIFactory.getPlanManager(this);
		date = currentDate.getTime();
		currentDateString = Constants.formFormat.format(date);		
		TextView tv = (TextView) findViewById(R.id.conferenceDay);
		if (null != tv) {		
		    tv.setText(currentDateString);
		    tv.setGravity(Gravity.CENTER);
		}
		// Kept in loadTask so onDestroy can tell whether the task still owns closing the adapter.
		loadTask = new GetPresentationsTask().execute(currentDateString);
		ImageButton byDayPrevBtn = (ImageButton)findViewById(R.id.prevDay);
		// Each press starts a new MyPlanTab for the neighbouring day, stacked on top of this one.
		// Pressing back returns to this day.
		byDayPrevBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(MyPlanTab.this, MyPlanTab.class);
				
				// A copy moved back one day; this screen keeps its own day.
				Calendar previousDay = (Calendar) currentDate.clone();
				previousDay.add(Calendar.DATE, -1);
				i.putExtra("currentDate", previousDay);
				
				MyPlanTab.this.startActivity(i);
			}		
		});
		
		ImageButton byDayNextBtn = (ImageButton)findViewById(R.id.nextDay);
		byDayNextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(MyPlanTab.this, MyPlanTab.class);
				
				Calendar nextDay = (Calendar) currentDate.clone();
				nextDay.add(Calendar.DATE, 1);
				i.putExtra("currentDate", nextDay);
				
				MyPlanTab.this.startActivity(i);
			}		
		});

		// Rows that map to a stored presentation open its details through the shared
		// ApplicationSingleton selection. When getPresentationFromView returns null, the row is
		// treated as a custom calendar event and opened for editing.
		getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PresentationPreview selectedPresentationView = (PresentationPreview)((PresentationSelectionAdapter)MyPlanTab.this.getListAdapter()).getItem(position);
				Log.d(TAG,"selectedPresentationView="+selectedPresentationView );
				
				Presentation selectedPresentation = planManager.getPresentationFromView(selectedPresentationView);
				if (selectedPresentation != null) {
					ApplicationSingleton.getInstance().setSelectedPresentation(selectedPresentation);
					MyPlanTab.this.startNextActivity();					
				} else {
					Log.d(TAG, "Custom event clicked");
					CalendarUtils.editEvent(selectedPresentationView, MyPlanTab.this);
				}

			}
		});
	}

	@Override
	public void startNextActivity() {

		startActivity(new Intent(this, PresentationDetailsActivity.class));
		  
	}

	/**
	 * Loads the agenda for the date string given to execute() on a background thread, with a
	 * progress dialog shown around the load.
	 */
	private class GetPresentationsTask extends AsyncTask<String, Void, List<PresentationPreview>> {
		private static final String TAG = "MyPlanTab - GetPresentationsTask";
		private String date;
		
		@Override
		protected void onPreExecute() {
			// The id must match the removeDialog(PROGRESS_DIALOG) call in onPostExecute.
			MyPlanTab.this.showDialog(PROGRESS_DIALOG);
		}

		/**
		 * With cancel(false) from onDestroy, AsyncTask calls this instead of onPostExecute once
		 * doInBackground returns, so the adapter is closed only after the query is done.
		 */
		@Override
		protected void onCancelled() {
			congressTableAdapter.close();
		}

		@Override
		protected void onPostExecute(List<PresentationPreview> presentationList) {
			// Uses the date saved in doInBackground, so the adapter is labelled with the day that
			// was actually loaded.
			setListAdapter(new PresentationSelectionAdapter(MyPlanTab.this, presentationList, date ));
			MyPlanTab.this.removeDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<PresentationPreview> doInBackground(String... param) {
			Log.d(TAG , "doInBackground");
			// Stored for onPostExecute, which runs on the main thread after this returns.
			date = param[0];
	           
            List<PresentationPreview> planPresentations = null;
            try {
                planPresentations = planManager.showMyAgenda(param[0]);
            } catch(Exception ex) {
                planPresentations = new ArrayList<PresentationPreview>();
            }			

			return planPresentations;
		}

	}

	/**
	 * Renders the day's items. A row gets the header layout with a time range when its start/end
	 * differs from the previous row's, and the plain layout otherwise.
	 */
	private static class PresentationSelectionAdapter extends BaseAdapter {
		private static final String TAG = "MyPlanTab - PresentationSelectionAdapter";

		private LayoutInflater inflater;
		private List<PresentationPreview> presentationList;
		private String date;

		public PresentationSelectionAdapter(Context context, List<PresentationPreview> presentationList, String date  ) {
			inflater = LayoutInflater.from(context);
			this.presentationList = presentationList;
			this.date = date;
		}

		public int getCount() {
			// A null list counts as empty, so getCount returns 0 for it.
			return presentationList == null ? 0 : presentationList.size();
		}

		public Object getItem(int position) {
			return presentationList == null ? null : presentationList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new view is inflated for every row and convertView is ignored. Because of this, a
		 * recycled row built with the other layout is never reused.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);

			
			View v = null;
	        if (position == 0  || isNewGroup(position)) {
	                v = inflater.inflate(R.layout.presentation_select_item_time, parent, false);
	        } else {
	                v = inflater.inflate(R.layout.presentation_select_item, parent, false);
	        }

			// ViewHolder pattern
			ViewHolder holder = new ViewHolder();
			holder.time = (TextView)v.findViewById(R.id.presentation_select_item_time_block);
			holder.title = (TextView)v.findViewById(R.id.presentation_select_item_title);
			holder.room = (TextView)v.findViewById(R.id.presentation_select_item_room);
			
			v.setTag(holder);

			PresentationPreview presentation = presentationList.get(position);
			Log.d(TAG, "presentation=" + presentation);

			
			// Only the header layout contains the time view, so plain rows skip this block.
			if(null != holder.time) {
				
			      final int LEN = 6; //Cause: time format 00:00:00 		
			      // Times are expected as "HH:mm:ss" and cut to "HH:mm". For example, "09:30:00"
			      // and "10:15:00" become "09:30-10:15". If either string is 6 characters or
			      // shorter, the header is left blank.
			      if(presentation.getStart().length() > LEN
			      && presentation.getEnd().length() > LEN){
			          String timeFirst = presentation.getStart().substring(0, 5);
			          String timeSecond = presentation.getEnd().substring(0, 5);
			          holder.time.setText(timeFirst + "-" + timeSecond);
			       }else{
			    	   holder.time.setText("");
			       }			
			}
									
			holder.title.setText(Html.fromHtml(presentation.getTitle()));				
			holder.room.setText(presentation.getLocation());
			
			// If parsing fails, color stays 0, which is fully transparent.
			int color = 0;
			try{
				String colorString = "#FFF2F2F2";
				color = Color.parseColor(colorString);
			}
			catch(Exception ex) {
			}
				
			View colorBoxView = v.findViewById(R.id.color_box);
			if (null != colorBoxView) {			
				colorBoxView.setBackgroundColor(color);		
			}			
			return v;					
		}

		
		
		 /**
		  * Rows 09:00-10:00, 09:00-10:00 and 10:00-11:00 give headers at positions 0 and 2. A null
		  * start or end time on either row also counts as a new group.
		  */
		 private boolean isNewGroup(int position) {
		        if (position == 0) return true;
		        
		        PresentationPreview curr = presentationList.get(position);
		        String startTime1 = curr.getStart();
		        String endTime1 = curr.getEnd();
		        
		        PresentationPreview prev = presentationList.get(position - 1);
		        String startTime2 = prev.getStart();
		        String endTime2 = prev.getEnd();
		        
		        return !((startTime1 != null) && (startTime2 != null) && startTime1.equals(startTime2) && (endTime1 != null) && (endTime2 != null) && endTime1.equals(endTime2)); 
		    }
	
		
		static class ViewHolder {
			TextView time;
			TextView title;
			TextView room;			
		}
	}
	
    /**
     * Rebuilds the layout after a rotation or similar change, carrying over the list's scroll
     * position. It then calls onResume to rewire the buttons and reload the day.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigChanged");
		state = getListView().onSaveInstanceState();
        setContentView(R.layout.my_plan_tab);
		if(this.getListAdapter() != null) {
			getListView().onRestoreInstanceState(state);
		}  
		onResume();
    }    
}
