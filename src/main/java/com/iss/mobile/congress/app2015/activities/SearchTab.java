/*
 * Runs a free-text search over congress sessions and presentations and lists the matches. Pressing
 * Enter with non-blank text starts a GetTask, which queries the database on a background thread
 * and passes the rows to setupListView. setupListView installs a SelectionAdapter and calls
 * onResume, which attaches the row-click and scroll listeners. The two jump images, fis and fip,
 * scroll to the session part or the presentation part of the list, using the first presentation
 * index held in ApplicationSingleton. The database adapter is opened in onCreate and closed in
 * onDestroy, under a lock that background searches also take. The search text, scroll position and
 * results are carried across configuration changes in a Searchbean.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

import java.util.List;

public class SearchTab extends AbstractListActivity {

	private static final String TAG = "SearchTab";

	/**
	 * Opened in onCreate and closed in onDestroy; it is also the lock object shared by
	 * closeAdapter and GetTask.doInBackground.
	 */
	private CongressDatabaseAdapter congressTableAdapter;
	EditText searchText;
	List<Object> searchList;
	/**
	 * ListView state saved in onPause and reapplied in onResume; it is cleared when a new search
	 * starts.
	 */
	Parcelable state;

	/**
	 * The running search, if any; it is cancelled and dropped on clear and in onStop.
	 */
	GetTask task;

	ImageView clearBtn;

	InputMethodManager mgr;

	/** The fis instance */
	static ImageView fis;

	/** The fip instance */
	 static ImageView fip;

	Activity act;

	/** Drawable backgrounds */
	 static Drawable drawable_background_active_papers,
			drawable_background_active_sessions,
			drawable_background_inactive_papers,
			drawable_background_inactive_sessions;

	public void closeAdapter() {
		Log.d(TAG, "closeAdapter");
		// Waits for a search that is querying through the adapter.
		synchronized (congressTableAdapter) {
			congressTableAdapter.close();
		}
	}
        
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		act = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.search_tab);

			
		congressTableAdapter = new CongressDatabaseAdapter(
				getApplicationContext());
		congressTableAdapter.open();
		mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		
		searchText = (EditText) findViewById(R.id.search_text);

		/* Drawable backgrounds */
		drawable_background_active_papers = CongressApplication.getAppContext().getResources().getDrawable(R.drawable.found_in_papers_active);
		drawable_background_active_sessions = CongressApplication.getAppContext().getResources().getDrawable(R.drawable.found_in_sessions_active);
		drawable_background_inactive_papers = CongressApplication.getAppContext().getResources().getDrawable(R.drawable.found_in_papers_inactive);
		drawable_background_inactive_sessions = CongressApplication.getAppContext().getResources().getDrawable(R.drawable.found_in_sessions_inactive);

		fis = (ImageView) findViewById(R.id.fis);
		fip = (ImageView) findViewById(R.id.fip);

		clearBtn = (ImageView) findViewById(R.id.search_clear);
		if (clearBtn != null) {
			// Resets the shared "SearchText" value whenever this screen is created with a clear
			// button.
			AppUtilManager.getInstance().setSharedValue("SearchText", null);
			clearBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (searchText != null) {
						// Clearing also removes the list adapter and cancels any running search,
						// which interrupts its thread and skips onPostExecute.
						searchText.setText(null);
						setListAdapter(null);
						searchText.clearFocus();
						if (task != null) {
							task.cancel(true);
							task = null;
						}
					}

					if (searchText.getText().toString().trim() != null
							&& searchText.getText().toString().trim().length() > 0) {
						mgr.hideSoftInputFromWindow(act
								.getCurrentFocus().getWindowToken(), 0);
					}
					fis.setVisibility(View.INVISIBLE);
					fip.setVisibility(View.INVISIBLE);
				}
			});
		}

		searchText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only a key-down Enter with non-blank text starts a search; returning false lets
				// the key event continue to be handled normally.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Perform action on key press
					if (searchText != null
							&& searchText.getText().toString().trim().length() > 0
							&& !"".equals(searchText.getText().toString().trim())) {
						
						// Reset before each search.
						ApplicationSingleton.getInstance().setFirstPresentationPosition(0);
						
						task = new GetTask();
						// The old results are removed while the progress dialog is shown.
						getListView().setAdapter(null);
						AppUtilManager.getInstance().setSharedValue("SearchText", searchText.getText().toString().trim());
						searchText.clearFocus();
						task.execute(searchText.getText()
								.toString().trim());
						// Drops the saved scroll state so new results are not restored to the
						// previous list's position in onResume.
						if (state != null) {
							state = null;
						}
	
					}
				}
				return false;
			}
		});

		searchText
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						if (hasFocus) {

							act.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

						} else {
							mgr.hideSoftInputFromWindow(
									searchText.getWindowToken(), 0);
						}

					}
				});
		
		// After a configuration change, this returns the Searchbean built in
		// onRetainNonConfigurationInstance; the previous text, results and first visible row are
		// restored without running the query again.
		Searchbean data = (Searchbean) getLastNonConfigurationInstance();

		if (data != null) {
			getListView().setAdapter(null);
			AppUtilManager.getInstance().setSharedValue("SearchText", data.text);
			searchText.setText(data.text);
			if (data.searchList != null) {
				setupListView(data.searchList);
				getListView().setSelection(data.index);

			}

		}
		

	}

	/* Keeps the search text, scroll position and results across configuration changes */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Index is the first visible row, later passed to setSelection on restore.
		Searchbean sb = new Searchbean(searchText.getText().toString().trim(),
				getListView().getFirstVisiblePosition(), searchList);
		return sb;
	}

	@Override
	public void startNextActivity() {

	}

	/* Async task in order to retrieve search results */

	private class GetTask extends AsyncTask<String, Void, List<Object>> {

		private final static String TAG = "SearchTab - GetTask";

		@Override
		protected void onPreExecute() {

			// PROGRESS_DIALOG stays up until onPostExecute removes it.
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected void onCancelled() {
			removeDialog(PROGRESS_DIALOG);
		}

		@Override
		protected void onPostExecute(List<Object> searchList) {

			// AsyncTask skips onPostExecute for a cancelled task, so cancelled searches never
			// replace the list; onCancelled removes their dialog.
			setupListView(searchList);
			removeDialog(PROGRESS_DIALOG);

		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Log.d(TAG, "doInBackground searching for " + params[0]);

			DatabaseHelper helper = new DatabaseHelper(congressTableAdapter);
			List<Object> list = null;
			if (params[0] != null) {
				try {
					// A cancel(true) interrupts this sleep; the interruption is only printed and
					// the query still runs.
					Thread.sleep(100);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				synchronized (congressTableAdapter) {
					// A search that outlived the screen finds the adapter closed and ends here.
					if (congressTableAdapter.getDatabase() == null) {
						return null;
					}
					list = helper.getSessionAndPresentationsBySearch(params[0]);
				}
				
				
				// The result list is trimmed so that its last element is dropped when there are
				// two or more: 5 rows become the first 4, one row is kept as it is, and zero rows
				// become null.
				if (list.size() > 1) {
					list = list.subList(0, list.size() - 1);
				} else if (list.size() != 1){
					list = null;
				}
			}

			return list;
		}
	}

	/**
	 * Plain holder returned by onRetainNonConfigurationInstance and read back in onCreate.
	 */
	class Searchbean {
		String text;
		int index;
		List<Object> searchList;

		public Searchbean(String text, int index, List<Object> searchList) {

			this.text = text;
			this.index = index;
			this.searchList = searchList;
		}

	}

	/* Setups a search list in the view */

	public void setupListView(List<Object> searchList) {

		// A null or empty result hides both jump images and empties the search box. Otherwise both
		// are shown with sessions marked active, the adapter is installed, and onResume is called
		// directly so that the list listeners are attached.
		this.searchList = searchList;
		if (searchList == null || searchList.isEmpty()) {
			if(fis != null && fip != null){
				 fis.setVisibility(View.GONE);
				 fip.setVisibility(View.GONE);
				 searchText.setText("");
			}
		} else {
			if(fis != null && fip != null){
				fis.setVisibility(View.VISIBLE);
				fis.setBackgroundDrawable(drawable_background_active_sessions);
				fip.setVisibility(View.VISIBLE);
			}
			setListAdapter(new SelectionAdapter(SearchTab.this, searchList,
					ApplicationSingleton.getInstance().getFirstPresentationPosition()));
			onResume();
		}
	}

	/**
	 * Shows each row as a numbered title plus its room name, with sessions and presentations in
	 * different blue tints.
	 */
	private static class SelectionAdapter extends BaseAdapter {

		private final static String TAG = "SearchTab - SelectionAdapter";

		public SelectionAdapter(Context context, List<Object> searchList,
				int firstSessionPosition) {
			inflater = LayoutInflater.from(context);
			this.searchList = searchList;
			
		}

		public int getCount() {
			return (searchList == null ? 0 : searchList.size());
		}

		public Object getItem(int position) {
			return (searchList == null ? null : searchList.get(position));
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() position=" + position + ", convertView="
					+ convertView);

			// A new row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.search_item, null);

			ViewHolder holder = new ViewHolder();

			holder.title = (TextView) view.findViewById(R.id.title);
			holder.room = (TextView) view
					.findViewById(R.id.room);

			view.setTag(holder);

			Object object = searchList.get(position);
			if (object != null && object instanceof Session) {
				Session session = (Session) object;
				// Each row opens its own database adapter just to look up the room, then closes
				// it, on the UI thread.
				CongressDatabaseAdapter cda = new CongressDatabaseAdapter(
						CongressApplication.getAppContext());
				cda.open();
				DatabaseHelper helper = new DatabaseHelper(cda);
				Room rooms = helper.getRoom(session.getRoomId().toString());
				Log.d(TAG, "room=" + rooms);
				cda.close();

				Log.d(TAG, "session=" + session);
				holder.title.setText(Html.fromHtml(session.getNumber() + ". " + session.getTitle()));
				holder.title.setTextColor(0xff0033ff);

				holder.room.setText(rooms.getRoom() + " ");

			} else if (object != null && object instanceof Presentation) {
				Presentation presentation = (Presentation) object;
				CongressDatabaseAdapter cda = new CongressDatabaseAdapter(
						CongressApplication.getAppContext());
				cda.open();
				DatabaseHelper helper = new DatabaseHelper(cda);
				Room rooms = helper.getRoom(presentation.getRoomId().toString());
				Log.d(TAG, "room=" + rooms);
				cda.close();

				Log.d(TAG, "presentation=" + presentation);

				holder.title.setText(Html.fromHtml(presentation.getNumber() + ". " + presentation.getTitle()));
				holder.title.setTextColor(0xff00ccff);

				holder.room.setText(rooms.getRoom() + " ");

			}
			return view;
		}

		static class ViewHolder {
			TextView title;
			TextView room;
		}

		private LayoutInflater inflater;
		private List<Object> searchList;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		if (congressTableAdapter != null) {
			closeAdapter();
		}
	}
	
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
		// Stopping the screen cancels a running search, so its results are never applied.
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}
	
	
	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Saves the list's scroll state for onResume.
		state = getListView().onSaveInstanceState();

	}
        
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		getListView().setScrollingCacheEnabled(false);
		// Listeners are attached only when results exist; setupListView calls this method again
		// after installing an adapter.
		if (getListAdapter() != null) {
			if (state != null && getListView() != null) {
				getListView().onRestoreInstanceState(state);
			}
			getListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Sessions open PresentationSelectionActivity and presentations open
							// PresentationDetailsActivity, each with the trimmed search text
							// passed as "Searchtext".
							Object object = ((SelectionAdapter) getListAdapter())
									.getItem(position);
							if (object instanceof Session) {
								Session session = (Session) object;
								Log.d(TAG, "selectedSession=" + session);
								ApplicationSingleton.getInstance()
										.setSelectedSession(session);
								Intent i = new Intent(SearchTab.this, PresentationSelectionActivity.class);
								i.putExtra("Searchtext", searchText.getText()
										.toString().trim());
								startActivity(i);
							} else if (object instanceof Presentation) {
								Presentation presentation = (Presentation) object;
								Log.d(TAG, "selectedPresentation="
										+ presentation);
								ApplicationSingleton.getInstance()
										.setSelectedPresentation(presentation);
								Intent i = new Intent(SearchTab.this,PresentationDetailsActivity.class);
								i.putExtra("Searchtext", searchText.getText()
										.toString().trim());
								startActivity(i);

							}
						}
					});

			getListView().setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					Log.d(TAG, "firstVisibleItem: " + String.valueOf(firstVisibleItem));
					// Marks the sessions image active while the top row comes before the first
					// presentation, and the papers image active once it reaches it. With the first
					// presentation at 4, a top row of 3 marks sessions and a top row of 4 marks
					// papers.
					if ((firstVisibleItem < ApplicationSingleton.getInstance().getFirstPresentationPosition())
							&& (fis != null)) {
						fip.setBackgroundDrawable(drawable_background_inactive_papers);
						fis.setBackgroundDrawable(drawable_background_active_sessions);
					}
					if ((firstVisibleItem + 1) > ApplicationSingleton.getInstance().getFirstPresentationPosition()) {
						fis.setBackgroundDrawable(drawable_background_inactive_sessions);
						fip.setBackgroundDrawable(drawable_background_active_papers);
					}
				}

			});
		}
		
		 fis.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	fip.setBackgroundDrawable(drawable_background_inactive_papers);
	            	fis.setBackgroundDrawable(drawable_background_active_sessions);
	            	// Jumps to row 0, where the sessions start.
	            	getListView().setSelection(0);
	            }
	        });
	        if(fip != null){
		        fip.setOnClickListener(new OnClickListener() {
		            public void onClick(View v) {
		            	fis.setBackgroundDrawable(drawable_background_inactive_sessions);
		            	fip.setBackgroundDrawable(drawable_background_active_papers);
		            	// Jumps to the stored first presentation index.
		            	getListView().setSelection(ApplicationSingleton.getInstance().getFirstPresentationPosition());
		            }
		        });
	        }
	        // Records this screen as tab 3 in TabBar's static field on every resume.
	        TabBar.selectedTab = 3;

	}

}
