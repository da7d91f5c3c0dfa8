/*
 * Shows venue files from the congress database as a list, opens a file's PDF when its title is
 * tapped, and opens a venue feedback form from each row's button. onCreate opens the database
 * adapter and then either rebuilds from a retained VenueInformationBean or starts GetVenuesTask,
 * whose onPostExecute installs a VenueSelectionAdapter. That adapter registers itself as the
 * shared FeedbackHelper's delegate, so it supplies the venue the form refers to.
 * onRetainNonConfigurationInstance saves the list, scroll position and any open form. onDestroy
 * closes the database adapter unless a load is running, in which case the cancelled task closes
 * it.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.transport.feedback.FeedbackBean;
import com.iss.mobile.congress.app2015.util.PDFViewDelegate;
import com.iss.mobile.congress.app2015.util.feedback.FeedbackDelegate;
import com.iss.mobile.congress.app2015.util.feedback.FeedbackHelper;

import java.util.List;

public class VenueInformationActivity extends AbstractListActivity implements PDFViewDelegate {

    private static final String TAG = "VenueInformationActivity";

    /**
     * Opened in onCreate and queried on a background thread by GetVenuesTask through
     * DatabaseHelper.
     */
    private CongressDatabaseAdapter congressTableAdapter;
    /** The loading task; while it runs, it is the one that closes the adapter. */
    private AsyncTask<?, ?, ?> loadTask;
    /**
     * Must be set through setSelectedVenue before startPDFViewLocal or startPDFViewExtern runs,
     * since both read its file id.
     */
    private File selectedVenue = null;
    private FeedbackHelper feedBackHelper;
    /**
     * Holds the last list given to setupVenueList and stays null until a load finishes. It is
     * retained across configuration changes, where a null value makes the next instance reload.
     */
    List<File> venueList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_information);

        // Opened before any GetVenuesTask starts, because doInBackground queries through this
        // adapter.
        congressTableAdapter = new CongressDatabaseAdapter(this);
        congressTableAdapter.open();

        // Created before the list adapter exists, because each VenueSelectionAdapter sets itself
        // as this helper's delegate.
        feedBackHelper = new FeedbackHelper(this);
        
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
            }
            
        });

        // Non-null only when the activity is recreated after a configuration change, holding the
        // bean from onRetainNonConfigurationInstance.
        VenueInformationBean data = (VenueInformationBean) getLastNonConfigurationInstance();
        if(data != null) {
            // reset adapter because we lost contact with the outer class
            getListView().setAdapter(null);
            if(data.venueList != null) {
                setupVenueList(data.venueList);
                // index is the first visible position at save time, so the list reopens scrolled
                // to the same top row.
                getListView().setSelection(data.index);
            } else {
                // The old instance was still loading, and its task ended with it.
                loadTask = new GetVenuesTask().execute();
            }
            // Both values are null unless the form was showing when state was saved.
            if(data.commentText != null || data.ratingBar != null) {
                // setup dlg, for the venue that the form was opened for
                ((VenueSelectionAdapter) getListAdapter()).feedbackTargetId = data.feedbackTargetId;
                // Uses the activity's requested orientation. The typed comment and rating are then
                // put back into the reopened form.
                feedBackHelper.showFeedbackForm(this, getRequestedOrientation(), false);
                feedBackHelper.commentText.setText(data.commentText);
                feedBackHelper.raitingBar.setRate(data.ratingBar);
            }
        }else {
            loadTask = new GetVenuesTask().execute();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");

        // Closes the adapter opened in onCreate. A task still loading is cancelled and closes the
        // adapter once its query is done.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            congressTableAdapter.close();
        } else {
            // cancel(false) does not stop a running query. Once doInBackground returns,
            // onCancelled runs instead of onPostExecute, so no list is installed on the destroyed
            // activity.
            loadTask.cancel(false);
        }
    }

    /**
     * Task for getting top level venues.
     */
    private class GetVenuesTask extends AsyncTask<Void, Void, List<File>> {

        @Override
        protected void onPreExecute() {
            // PROGRESS_DIALOG stays up while the query runs and is removed in onPostExecute.
            showDialog(PROGRESS_DIALOG);
        }

        @Override
        protected List<File> doInBackground(Void... params) {
            // Runs off the UI thread and reads through the adapter shared with the activity.
            DatabaseHelper helper = new DatabaseHelper(congressTableAdapter);

            return helper.getVenues();
        }

        @Override
        protected void onCancelled() {
            // This is the only close when onDestroy found the task still running.
            congressTableAdapter.close();
        }

        /**
         * Runs on the UI thread only for a task that was not cancelled. A null result gives an
         * empty list, because getCount treats null as zero.
         */
        protected void onPostExecute(List<File> result) {

            setupVenueList(result);
            removeDialog(PROGRESS_DIALOG);
        }
    }

    public void startNextActivity() {
		// unused method as there is no next activity
	}



    /**
     * Each call builds a new adapter, and that adapter replaces the previous one as the feedback
     * helper's delegate.
     */
    public void setupVenueList(List<File> venueList) {
        this.venueList = venueList;
        VenueSelectionAdapter adapter = new VenueSelectionAdapter(this, venueList, feedBackHelper);
        setListAdapter(adapter);
    }

    /**
     * Static, so it holds no hidden reference to the activity. The context passed in must be an
     * Activity, because showFeedbackForm casts it.
     */
    static class VenueSelectionAdapter extends BaseAdapter implements FeedbackDelegate {

        private static final String TAG = "VenueINformation Activity - Venue Selection Activity";

        private LayoutInflater inflater;
        private Context context;

        List<File> fileList;
        FeedbackHelper feedbackHelper;
        /**
         * Set from the tapped row's parent id in showFeedbackForm, or restored by onCreate, and
         * reported through getFeedbackTargetId.
         */
        private long feedbackTargetId;

        public VenueSelectionAdapter(Context context, List<File> fileList, FeedbackHelper feedbackHelper) {
            inflater = LayoutInflater.from(context);

            this.fileList = fileList;
            this.feedbackHelper = feedbackHelper;
            this.feedbackHelper.setDelegate(this);
            this.context = context;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList == null ? null : fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns -1 when the list is null or the entry at that position is null.
            return fileList != null && fileList.get(position) != null ? fileList.get(position).getFileId() : -1L;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);
            // The list is read without a null check; the ListView only asks for positions below
            // getCount.
            String fileName = fileList.get(position).getDisplayTitle();

            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered. The holder keeps the
            // looked-up child views so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.venue_item, null);

                holder = new ViewHolder();
                holder.exhibitorItem = (TextView) convertView.findViewById(R.id.news_title_item);

                convertView.setTag(holder);

                // get the feedback button
                holder.button = (ImageView) convertView.findViewById(R.id.add_remove_feedback);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(holder.exhibitorItem != null) {
            	// Listeners are reattached on every call and capture the current position, so a
            	// recycled row never acts on the position it showed before.
            	holder.exhibitorItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The context is taken from the helper at click time and used to start
                    	// ProgramPDFActivity.
                    	Context ctx = feedbackHelper.getContext();

                        long fileId = fileList.get(position).getFileId();

                        Intent intent = new Intent(ctx, ProgramPDFActivity.class);
                        // The file id travels under the same extra key that startPDFViewExtern
                        // uses.
                        intent.putExtra(Constants.PDF_ATTRIBUTE_FILE_ID, fileId);

                        ctx.startActivity(intent);
                    }
                });
            }


            // set a click listener on the button
            if(holder.button != null) {
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final and captured here, so the form targets this row's
                        // entry.
                        showFeedbackForm(position);
                    }
                });
            }

            // now populate the title for this exiithor
            final File exhibitor = fileList.get(position);

            Log.d(TAG, "exhibitor=" + exhibitor);

            holder.exhibitorItem.setText(fileName);

            // now set the background and rounded corners, etc

            ShapeDrawable shape = new ShapeDrawable();
            // Eight values give an x and y radius for each of the four corners, here 5 px each.
            // The null inner shape makes the fill solid.
            float[] radii = new float[] { 5, 5, 5, 5, 5, 5, 5, 5};

            shape.setShape(new RoundRectShape(radii, null, null));

            // ARGB value with alpha ff, so the row background is fully opaque.
            int background = 0xfff2f2f2;
            shape.getPaint().setColor(background);
            // Adds 15 px of padding on every side of the row content.
            shape.setPadding(15, 15, 15, 15);

            convertView.setBackgroundDrawable(shape);

            return convertView;
        }

        public void showFeedbackForm(int position) {
            File feedbackElement = fileList.get(position);
            // The feedback target is the entry's parent id, not its file id.
            feedbackTargetId = feedbackElement.getParentId();

            // Reads the orientation from the system configuration, whereas restoring in onCreate
            // passes the activity's requested orientation.
            int orientation = Resources.getSystem().getConfiguration().orientation;
            feedbackHelper.showFeedbackForm((Activity)context, orientation, false);
        }

        @Override
        public FeedbackBean.FeedbackType getFeedbackType() {
            return FeedbackBean.FeedbackType.VENUE;
        }

        @Override
        public long getFeedbackTargetId() {
            return feedbackTargetId;
        }

        @Override
        public String getFeedbackTargetText() {
            // Every row returns the same resource text.
            return context.getString(R.string.feedback_text);
        }

        static class ViewHolder {
            TextView exhibitorItem;
            ImageView button;
        }

    }

	@Override
	public void startPDFViewLocal() {
		// call the venue details activity with this file id as intent param
		Intent intent = new Intent(this, VenueDetailsActivity.class);
		// Throws if selectedVenue was never set.
		intent.putExtra(Constants.PDF_ATTRIBUTE_FILE_ID, selectedVenue.getFileId());
		startActivity(intent);
	}

	@Override
	public void startPDFViewExtern() {
		Intent intent = new Intent(this, ProgramPDFActivity.class);
		intent.putExtra(Constants.PDF_ATTRIBUTE_FILE_ID, selectedVenue.getFileId());
		startActivity(intent);
	}

	public File getSelectedVenue() {
		return selectedVenue;
	}

	public void setSelectedVenue(File selectedVenue) {
		this.selectedVenue = selectedVenue;
	}

	public FeedbackHelper getFeedBackHelper() {
		return feedBackHelper;
	}

	public void setFeedBackHelper(FeedbackHelper feedBackHelper) {
		this.feedBackHelper = feedBackHelper;
    }

    /**
     * State carried across a configuration change. Null commentText and ratingBar mean the
     * feedback dialog was not showing; feedbackTargetId is then unused.
     */
    class VenueInformationBean {
        int index;
        List<File> venueList;
        String commentText;
        Integer ratingBar;
        long feedbackTargetId;

        /**
         * feedbackTargetId is not a constructor argument and is assigned afterwards only when the
         * form was showing.
         */
        public VenueInformationBean(List<File> venueList, int index, String commentText, Integer ratingBar){
            this.venueList = venueList;
            this.index = index;
            this.commentText = commentText;
            this.ratingBar = ratingBar;
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {

        VenueInformationBean bean;
        // if the feedback dialog is on show, we need to dismiss it and keep any info we have stored in.

        if(feedBackHelper != null && feedBackHelper.getFeedbackDialog().isShowing()) {
            feedBackHelper.getFeedbackDialog().dismiss();
            bean = new VenueInformationBean(venueList, getListView().getFirstVisiblePosition(), feedBackHelper.commentText.getText().toString().trim(), feedBackHelper.raitingBar.getRate());
            // The id comes from the helper's current delegate, the list adapter, so onCreate can
            // hand it to the new adapter.
            bean.feedbackTargetId = feedBackHelper.getDelegate().getFeedbackTargetId();
        }else {
            // Null comment and rating tell onCreate that no form needs reopening.
            bean = new VenueInformationBean(venueList, getListView().getFirstVisiblePosition(), null, null);
        }

        // Returned even while venueList is still null, which makes the next instance start a new
        // load.
        return bean;
    }
}
