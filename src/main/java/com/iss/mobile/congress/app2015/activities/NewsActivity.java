/*
 * Lists news items read from the congress database and opens a detail screen for the one the user
 * taps. On first creation, GetNewsTask runs the query in the background behind a progress dialog
 * and then installs NewsSelectionAdapter. After a configuration change, the list and scroll
 * position are handed over through NewsBean, so the query is not run again. The database adapter
 * is opened in onCreate and closed in onDestroy, or by the task's onCancelled if it is still
 * loading.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.File;

import java.util.List;

public class NewsActivity extends AbstractListActivity {
	private static final String TAG = "NewsActivity";
	private CongressDatabaseAdapter congressTableAdapter;
	/** The loading task; while it runs, it is the one that closes the adapter. */
	private AsyncTask<?, ?, ?> loadTask;
	private File selectedNews = null;
	List<File> newsList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		congressTableAdapter = new CongressDatabaseAdapter(this);
		congressTableAdapter.open();
		
   		// Left empty; taps are handled by the listener each row sets on its title view in
   		// NewsSelectionAdapter.
   		getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					
			}
		});
   		// Non-null only when this instance replaces one torn down by a configuration change; it is
   		// the NewsBean returned by onRetainNonConfigurationInstance.
   		NewsBean data = (NewsBean) getLastNonConfigurationInstance();
   		
   		if (data != null) {
   			// Detaches the old adapter before the retained list is installed and the saved first
   			// visible row is selected.
   			getListView().setAdapter(null);
   			if (data.newsList != null) {   				
   			    setupNewsList(data.newsList);
			    getListView().setSelection(data.index);
   			}
   		} else {
			// No task is started on the retained path, so loadTask stays null and onDestroy closes
			// the adapter directly.
			loadTask = new GetNewsTask().execute();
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
	public void startNextActivity() {
		startActivity(new Intent(this, NewsDetailsActivity.class));
	}
	
	/**
	 * Keeps the list so onRetainNonConfigurationInstance can pass it to the next instance.
	 */
	public void setupNewsList(List<File> newsList) {
		this.newsList = newsList;
		setListAdapter(new NewsSelectionAdapter(this, newsList));
	}

	
	@Override
	public Object onRetainNonConfigurationInstance() {
		return new NewsBean( newsList, getListView().getFirstVisiblePosition(), null, null);
	}
	
	/**
	 * Carries the news list and first visible row across a configuration change; commentText is
	 * always null as built here.
	 */
	class NewsBean {
		List<File> newsList;
		int index;
		String commentText;

		public NewsBean( List<File> newsList, int index,
				String commentText, Integer ratingBar) {
			super();
			this.newsList = newsList;
			this.index = index;
			this.commentText = commentText;

		}
	}
	
	public File getSelectedNews() {
		return selectedNews;
	}

	public void setSelectedNews(File selectedNews) {
		this.selectedNews = selectedNews;
	}

	private class GetNewsTask extends AsyncTask<Void, Void, List<File>> {
		@Override
		protected void onPreExecute() {
			// The id must match the removeDialog(PROGRESS_DIALOG) call in onPostExecute.
			NewsActivity.this.showDialog(PROGRESS_DIALOG);
		}
		@Override
		protected List<File> doInBackground(Void... param) {
			DatabaseHelper dbHelper = new DatabaseHelper(congressTableAdapter); 
		    return dbHelper.getNews();
		}

		/**
		 * After cancel(false) in onDestroy, this runs in place of onPostExecute once the query
		 * finishes, and closes the adapter then.
		 */
		@Override
		protected void onCancelled() {
			congressTableAdapter.close();
		}

		@Override
		protected void onPostExecute(List<File> newsList) {
			setupNewsList(newsList);
			NewsActivity.this.removeDialog(PROGRESS_DIALOG);
		}

	}

	
	static class NewsSelectionAdapter extends BaseAdapter {
		private static final String TAG = "NewsINformation Activity - News Selection Activity";

		LayoutInflater inflater;
		List<File> fileList;
		private Context context; 
		

		public NewsSelectionAdapter(Context context, List<File> exhibitorList) {
			inflater = LayoutInflater.from(context);
			this.fileList = exhibitorList;
			this.context = context;
		}

		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		public Object getItem(int position) {
			return fileList == null ? null : fileList.get(position);
		}

		public long getItemId(int position) {
			// Returns the file's id, or -1 when there is no list or the entry is null.
			return fileList == null || fileList.get(position) == null ? -1 : fileList.get(position).getFileId();
		}

		/**
		 * Uses the ViewHolder pattern: a view is inflated only when ListView supplies none, and
		 * recycled views are reused with their saved holder.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);

			String newsItem = fileList.get(position).getDisplayTitle();
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the
			// convertView
			// supplied by ListView is null.
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_item, null);
				// Creates a ViewHolder and stores a reference to the child
				// view.
				holder = new ViewHolder();
				holder.newsItem = (TextView) convertView.findViewById(R.id.news_title_item);
				// Bind the data efficiently with the holder.				
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
				holder = (ViewHolder) convertView.getTag();
			}
												

			
			if (null != holder.newsItem) {
				// The listener is set again on every bind because it captures position. A recycled
				// row therefore opens the item it currently shows, passing it to
				// NewsDetailsActivity through ApplicationSingleton.
				holder.newsItem.setOnClickListener(
						new OnClickListener(){								
			
					
				    	@Override
				        public void onClick(View v) {
				          Context context = inflater.getContext();				
				          ApplicationSingleton.getInstance().setSelectedNews(fileList.get(position));
				          Intent i = new Intent(context, NewsDetailsActivity.class);
					      context.startActivity(i);  	
				        }					
					
				});
			}
			File file = fileList.get(position);
			Log.d(TAG, "exhibitor=" + file);

			holder.newsItem.setText(newsItem);

            ShapeDrawable sd = new ShapeDrawable();
            // Eight values give the x and y radius for each of the four corners, all 5 px.
            float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
    		sd.setShape(new RoundRectShape(outerR, null, null));    
    		// Opaque light grey in ARGB form.
    		int color = 0xFFF2F2F2;
			sd.getPaint().setColor(color);
			
			sd.setPadding(15, 15, 15, 15);
			convertView.setBackgroundDrawable(sd);				

			return convertView;
		}

		static class ViewHolder {
			TextView newsItem;
		}
	}
}
