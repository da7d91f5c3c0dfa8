/*
 * Shows the sessions of one conference day as a list, loaded from the database on a background
 * task. In "what's on" mode, when that day is today, the list scrolls to the session running now
 * or to the next one to start. The day is kept in the static currentDate, which every instance
 * shares. The previous and next buttons shift it by one day and start a fresh instance, and onStop
 * finishes the old one. onResume reloads only when the adapter's date differs from the shown day;
 * otherwise it restores the scroll position saved in onPause. The adapter groups consecutive
 * sessions that have identical date and times, and within a group it groups them by session type,
 * picking row layout and background shape from those boundaries.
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
import com.iss.mobile.congress.app2015.util.AppUtilManager;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity that displays list of sessions that are happening now
 */
public class NowTab extends AbstractListActivity {
	
	private static final String TAG = "NowTab";
	
	private String currentDateString = null;
	/**
	 * Boxed so that a "whatsOn" extra of the wrong kind or a missing one can surface as null in
	 * onCreate and be reset to true; it gates the auto-scroll in onPostExecute.
	 */
	private Boolean whatsOn = true;
	/**
	 * Static, so the shown day carries over to the instance started by a day button and is shared
	 * with subclasses; getCurrentDate and setCurrentDate expose it to other classes.
	 */
	public static Calendar currentDate = null;
	
	/**
	 * Opened at the start of each GetSessionsTask.doInBackground call and closed in its finally
	 * block.
	 */
	private CongressDatabaseAdapter congressTableAdapter;
	/**
	 * List scroll state saved in onPause and onConfigurationChanged, and restored when the loaded
	 * list is reused.
	 */
	Parcelable state;

	private boolean tabBar = false;
	
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate");

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
    	setContentView(R.layout.session_by_day);
        whatsOn = (Boolean) extras.get("whatsOn");
    }else{
    	setContentView(R.layout.session_by_day);
    }
       	
    // Only the first creation in the process sets the day to now; later instances keep whatever
    // day the buttons moved it to.
    if(currentDate == null){
    	currentDate = Calendar.getInstance();
    }

    // An extra present but stored under another key, or holding null, leaves whatsOn null after
    // the cast above, so the mode falls back to "what's on".
    if(whatsOn == null){
    	whatsOn = true;
    }
  }
  
  /**
   * Finishing on stop means leaving this screen, including through a day button, removes this
   * instance instead of keeping it behind the new one.
   */
  protected void onStop(){
	  Log.d(TAG, "onStop");
	  super.onStop();
	  //kill this activity instance
	  finish();
  }
  
  protected void onDestroy(){
	  super.onDestroy();
	  Log.d(TAG, "onDestroy");
  }
  
  protected void onPause(){
	  super.onPause();
	  Log.d(TAG, "onPause");
	  state = this.getListView().onSaveInstanceState();
  }
  
  @Override 
  public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  Log.d(TAG, "onConfigChanged");
	    // Taken before setContentView replaces the views, so the scroll position can be put back
	    // on the new list below.
	    NowTab.this.state = this.getListView().onSaveInstanceState();
      
    if(tabBar && AppUtilManager.isTablet(this)){
    	//for tablet only: hide navigation bar and title
  	    setContentView(R.layout.session_by_day);
  	    NavigationBar navBar = (NavigationBar)findViewById(R.id.navBar);
  	    navBar.setVisibility(View.GONE);
  	    TextView title = (TextView)findViewById(R.id.nowTitle);
  	    title.setVisibility(View.GONE);
  	  }else{
  	    setContentView(R.layout.session_by_day);
  	  }

	    if(this.getListAdapter() != null){
			  this.getListView().onRestoreInstanceState(state);
	    }
	    // Called by hand to rebind the day label, the buttons and the item listener to the freshly
	    // inflated views; it reuses the adapter when its date matches and starts a new load
	    // otherwise.
	    this.onResume();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    Log.d(TAG, "onResume");
    TabBar.selectedTab = 1;
    // The formatted day serves three roles: the label text, the query key for GetSessionsTask, and
    // the value compared with the adapter's date below.
    currentDateString = Constants.formFormat.format(currentDate.getTime());
    TextView day = (TextView)findViewById(R.id.conferenceDay);
    if (day != null) {
      day.setText(currentDateString);
      day.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    } 
    
    // Returning to the same day keeps the loaded rows and only restores the scroll; a different
    // day, or no adapter yet, starts a new GetSessionsTask.
    if(getListAdapter() != null && currentDateString.equals(((SessionSelectionAdapter)getListAdapter()).date)) {
  	  this.getListView().onRestoreInstanceState(state);
    } else {
  	  new GetSessionsTask().execute(currentDateString);
    }

    ImageButton byDayPrevBtn = (ImageButton)findViewById(R.id.prevDay);
    byDayPrevBtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), getCurrentActivity());
			// The shared static date is shifted before the new instance starts; its onCreate keeps
			// the non-null date and its onResume loads that day. Calendar.add rolls over month and
			// year, so one day back from the 1st of a month gives the last day of the previous
			// month.
			currentDate.add(Calendar.DAY_OF_MONTH, -1);
			intent.putExtra("currentDate", currentDate);
			startActivity(intent);		
		}
	  });

    ImageButton byDayNextBtn = (ImageButton)findViewById(R.id.nextDay);
    byDayNextBtn.setOnClickListener(new View.OnClickListener() {
 	  		
 		@Override
 		public void onClick(View v) {
 			Intent intent = new Intent(getApplicationContext(), getCurrentActivity());
 			// Same as the previous-day button, one day forward.
 			currentDate.add(Calendar.DAY_OF_MONTH, 1);
 			intent.putExtra("currentDate", currentDate);
 			startActivity(intent);			
 		}
   });
  
  this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	      // The clicked Session is stored in ApplicationSingleton, not in the intent, before
	      // PresentationSelectionActivity starts.
	      Session selectedSession = (Session)getListAdapter().getItem(position);
	      Log.d(TAG, "selectedSession=" + selectedSession);
	      ApplicationSingleton.getInstance().setSelectedSession(selectedSession);
	      startNextActivity();
	    }
	  });
  }

  @Override
  public void startNextActivity() {
	  startActivity(new Intent(this, PresentationSelectionActivity.class));
  }
  
  /**
   * Subclasses override this so the day buttons restart their own class, as NowTabletActivity
   * does.
   */
  public Class getCurrentActivity(){
	  return NowTab.class;
  }
  
  public static Calendar getCurrentDate() {
		return currentDate;
	}

	public static void setCurrentDate(Calendar currentDate) {
		NowTab.currentDate = currentDate;
	}

/**
 * Adapter for one day's sessions; date records the day the list belongs to, for the reuse check in
 * onResume.
 */
private static class SessionSelectionAdapter extends BaseAdapter {
	
	private static final String TAG = "NowTab - SessionSelectionAdapter";
	private LayoutInflater inflater;

	private List<Session> sessionList;
	public String date;

	public SessionSelectionAdapter(Context context, List<Session> sessionList, String date) {
		this.inflater = LayoutInflater.from(context);
		this.sessionList = sessionList;
		this.date = date;
	}
		
	@Override
	public int getCount() {
		// A null list gives zero rows, so a load that returned null shows an empty list.
		return sessionList == null ? 0 : sessionList.size();
	}

	@Override
	public Object getItem(int position) {
		return sessionList == null ? null : sessionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return sessionList == null || sessionList.get(position) == null ? -1 : sessionList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);
		
		ViewHolder holder;
		
		boolean isNewType = isNewType(position);
		boolean isLastType = isLastType(position);
		
		boolean isNewGroup = isNewGroup(position);
		
		// A new row is inflated on every call and convertView is never reused, because the layout
		// depends on whether the row starts a group. Group-start rows use the layout with the time
		// block, the others the plain item layout.
		if (isNewGroup){
			convertView = inflater.inflate(R.layout.session_by_day_item_time, null);
		}else{
			convertView = inflater.inflate(R.layout.session_select_item, null);
		}
		
        holder = new ViewHolder();
        holder.time = (TextView)convertView.findViewById(R.id.session_select_item_time_block);
        holder.title = (TextView)convertView.findViewById(R.id.session_select_item_title);
        holder.room = (TextView)convertView.findViewById(R.id.session_select_item_room);
        holder.type = (TextView)convertView.findViewById(R.id.session_select_item_type);
        // The type label shows only on the first row of each run of one session type.
        if (isNewType){
        	holder.type.setVisibility(View.VISIBLE);
        }else{
        	holder.type.setVisibility(View.GONE);
        }
        convertView.setTag(holder);
	      
	    // Bind data
	    CongressDatabaseAdapter cda =  new CongressDatabaseAdapter(CongressApplication.getAppContext());
	    // A database connection is opened and closed for every row drawn, only to look up the room
	    // by the session's roomId.
	    cda.open();
	    DatabaseHelper databaseHelper = new DatabaseHelper(cda);
	    final Session session = sessionList.get(position);
	    Log.d(TAG, "session=" + session);
	    Room room = databaseHelper.getRoom(session.getRoomId().toString());
	    Log.d(TAG, "room=" + room);
	    cda.close();
	    
	    // Only the group-start layout has a time view, hence the null check. substring(0, 5) keeps
	    // the first five characters of each time, so "09:30:00" and "11:00:00" give "09:30 -
	    // 11:00".
	    if (holder.time != null){
	    	holder.time.setText(session.getStartTime().substring(0, 5) + " - " + session.getEndTime().substring(0, 5));
	    }

	    if (holder.type != null){
	    	holder.type.setText(session.getSessionType());
	    }
	    
	    holder.title.setText(Html.fromHtml(session.getNumber() + ". " + session.getTitle()));
	    holder.room.setText(room.getRoom());
	    
	    // A missing or unparsable colour leaves colorInt at 0, which is fully transparent, so the
	    // colour box then shows nothing.
	    int colorInt = 0;
	    
	    try{
	    	colorInt = Color.parseColor(session.getColor());
	    }catch(Exception e){
	    	
	    }
	    
	  //colorize color_box
	    View colorBox = convertView.findViewById(R.id.color_box);
	    if (colorBox != null){
	    	colorBox.setBackgroundColor(colorInt);
	    }
	  //end colorize color_box
	    
	  //set background
	  View selectItemView = convertView.findViewById(R.id.session_select_item_layout);
	  
	  View lineSeparatorView = convertView.findViewById(R.id.line_separator);
	  if (lineSeparatorView != null){
		  lineSeparatorView.setVisibility(View.VISIBLE);
	  }
	  
	  View dividerView = convertView.findViewById(R.id.divider);
	  
	  // Rows with types A, A, B in one group trace as follows. Row 0 is new and not last, so it
	  // gets shape_item_first. Row 1 is not new and is last, so it gets shape_item_last. Row 2 is
	  // both, so it gets shape_item_rounded. A row in the middle of a run keeps the layout's
	  // default background.
	  if (selectItemView != null){
	      if(isNewType && !isLastType){
				selectItemView.setBackgroundResource(R.drawable.shape_item_first);
				if (!isNewGroup && dividerView != null){
					dividerView.setVisibility(View.VISIBLE);
				}
			}
		  if(!isNewType && isLastType){
				selectItemView.setBackgroundResource(R.drawable.shape_item_last);
				if (lineSeparatorView != null){
					lineSeparatorView.setVisibility(View.GONE);
				}
			}
		  if(isNewType && isLastType){
				selectItemView.setBackgroundResource(R.drawable.shape_item_rounded);
				if (lineSeparatorView != null){
					lineSeparatorView.setVisibility(View.GONE);
				}
				if (!isNewGroup && dividerView != null){
					dividerView.setVisibility(View.VISIBLE);
				}
			}
	  }
	  //end set background
	    
	    return convertView;
	}
	
	/**
	 * True at position 0, or when the date, start time or end time differs from the previous row
	 * or is null on either side; for example, 10:00–11:00 followed by 10:00–12:00 starts a new
	 * group.
	 */
	private boolean isNewGroup(int position){
		boolean isNewGroup = true;
		
		if (position != 0){
			//other than first group

			Session thisSession = sessionList.get(position);
			String thisDate = thisSession.getDate();
			String thisStartTime = thisSession.getStartTime();
			String thisEndTime = thisSession.getEndTime();

			Session prevSession = sessionList.get(position - 1);
			String prevDate = prevSession.getDate();
			String prevStartTime = prevSession.getStartTime();
			String prevEndTime = prevSession.getEndTime();
			
			if (thisDate != null && prevDate != null){
				if (thisDate.equals(prevDate)){
					//in one day
					if (thisStartTime != null && prevStartTime != null){
						
						if (thisStartTime.equals(prevStartTime)){
					
							if (thisEndTime != null && prevEndTime != null){
								
								if (thisEndTime.equals(prevEndTime)){
									
									isNewGroup = false;
									
								}
							}
						}
					}

				}
			}
			
		}

		return isNewGroup;
	}
	
	/**
	 * Mirror of isNewGroup that compares with the next row; true for the last position. The local
	 * keeps the name isNewGroup but holds whether the row ends its group.
	 */
	private boolean isLastGroup(int position){
		boolean isNewGroup = true;
		
		if (position != sessionList.size() - 1){
			//other than last item

			Session thisSession = sessionList.get(position);
			String thisDate = thisSession.getDate();
			String thisStartTime = thisSession.getStartTime();
			String thisEndTime = thisSession.getEndTime();

			Session nextSession = sessionList.get(position + 1);
			String nextDate = nextSession.getDate();
			String nextStartTime = nextSession.getStartTime();
			String nextEndTime = nextSession.getEndTime();
			
			if (thisDate != null && nextDate != null){
				if (thisDate.equals(nextDate)){
					//in one day
					if (thisStartTime != null && nextStartTime != null){
						
						if (thisStartTime.equals(nextStartTime)){
					
							if (thisEndTime != null && nextEndTime != null){
								
								if (thisEndTime.equals(nextEndTime)){
									
									isNewGroup = false;
									
								}
							}
						}
					}

				}
			}
			
		}

		return isNewGroup;
	}

	private boolean isNewType(int position){
		boolean isNewType = true;
		
		// A type run always restarts at a group start, even when the previous row had the same
		// type id.
		if (position != 0 && (!isNewGroup(position))){
			
			Session thisSession = sessionList.get(position);
			String thisSessionType = thisSession.getSessionTypeId();

			Session prevSession = sessionList.get(position - 1);
			String prevSessionType = prevSession.getSessionTypeId();
			
			if (thisSessionType != null && prevSessionType != null){
				if (thisSessionType.equals(prevSessionType)){
					//same type
					isNewType = false;
				}

			}
			
		}

		return isNewType;
	}
	
	private boolean isLastType(int position){
		boolean isLastType = true;
		
		// Mirror of isNewType looking forward: the last row, and the last row of a group, always
		// end their type run.
		if (position != sessionList.size() - 1 && (!isLastGroup(position))){
			
			Session thisSession = sessionList.get(position);
			String thisSessionType = thisSession.getSessionTypeId();

			Session nextSession = sessionList.get(position + 1);
			String nextSessionType = nextSession.getSessionTypeId();
			
			if (thisSessionType != null && nextSessionType != null){
				if (thisSessionType.equals(nextSessionType)){
					//same type
					isLastType = false;
				}

			}
			
		}

		return isLastType;
	}

	static class ViewHolder {
	    TextView time;
	    TextView title;
	    TextView room;
	    TextView type;
	}
	}



/**
 * Loads one day's sessions off the main thread, installs them as the list adapter, and then picks
 * the row to scroll to.
 */
private class GetSessionsTask extends AsyncTask<String, Void, List<Session>> {
  
  private static final String TAG = "NowTab - GetSessionsTask";
  /**
   * Copied from the query argument so the adapter built in onPostExecute records which day it
   * holds.
   */
  private String date;
  
  @Override
	protected void onPreExecute() {		
	  // PROGRESS_DIALOG stays up until onPostExecute removes it.
	  showDialog(PROGRESS_DIALOG);
	}
  
  @Override
  protected void onPostExecute(List<Session> sessionList) {
	  
	  setListAdapter(new SessionSelectionAdapter(NowTab.this, sessionList, date));
	  // Auto-scroll only in "what's on" mode and only when the shown day is today.
	  // A null list skips it, and the adapter then shows zero rows.
	  if(whatsOn &&
			  Constants.formFormat.format(currentDate.getTime()).equals(Constants.formFormat.format(new Date())) &&
			  sessionList != null){
	    //detect current session
	    	//get current time
	    	boolean hasOngoingPres = false;
	    	// Formatting now and parsing it back with the same formatter keeps only the fields
	    	// formatterTime holds, so it compares like the session times parsed below.
	    	String currentTimeString = Constants.formatterTime.format(new Date());
	        int index = 0;
	        
	        try {
	                Date currentTime = Constants.formatterTime.parse(currentTimeString);
	                // The first session with start ≤ now ≤ end wins; failing that, the first one
	                // starting later. At 10:15, rows 09:00–10:00 and 10:30–11:00 give index 1.
	                // When every session has ended, index stays 0.
	                for(int i = 0; i < sessionList.size(); i++){
	                	Session session = sessionList.get(i);
		                Date sesStartTime = Constants.formatterTime.parse(session.getStartTime());
		                Date sesEndTime = Constants.formatterTime.parse(session.getEndTime());		                
		                if((sesStartTime.before(currentTime) ||
		                		sesStartTime.equals(currentTime)) &&
		                		(sesEndTime.after(currentTime) || 
		                		sesEndTime.equals(currentTime))){
		                	index = i;
		                	hasOngoingPres = true;
		                	break;
		                }else if(!hasOngoingPres){
		                	if(sesStartTime.after(currentTime)){			                		
		                		index = i;
		                		break;
		                	}
		                }
	                }
	        } catch (ParseException e) {
	        }
	        // When a time fails to parse, the scan stops with index still 0, since index is set
	        // only just before a break; the list then opens at the top.
	        setSelection(index);
	  }
	  
	  removeDialog(PROGRESS_DIALOG);
  }
  
  @Override
  protected List<Session> doInBackground(String... params) {
    // A selected congress must exist here; its id becomes the query key with the date.
    Long congressId = ApplicationSingleton.getInstance().getSelectedCongress().getId();
    Log.d(TAG, "doInBackground congressId=" + congressId);
    date = params[0];
    
    try {
		  // A fixed one-second pause before the query, so the progress dialog stays up for at
		  // least that long.
		  Thread.sleep(1000);
		  
	      congressTableAdapter =  new CongressDatabaseAdapter(CongressApplication.getAppContext());
	      congressTableAdapter.open();
	      DatabaseHelper databaseHelper = new DatabaseHelper(congressTableAdapter);

		  return databaseHelper.getSessionsByCongressAndDate(congressId.toString(), params[0]);
    } catch (InterruptedException e) {
		  e.printStackTrace();
    }finally{
    	// Runs after the return statement too, so the connection is closed on success and on
    	// interrupt.
    	congressTableAdapter.close();
    }
    
    // Reached only after an interrupt; onPostExecute then builds an adapter with zero rows and
    // skips the scroll.
    return null;
  }
}
}
