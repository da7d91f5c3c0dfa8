/*
 * Shows the content-version prompt on its host list activity and passes progress values to the
 * activity's bar. In onPreExecute it copies the version into the activity and shows VERSION_CHECK.
 * doInBackground always returns true, so the error branch in onPostExecute is not reached.
 */
package com.iss.mobile.congress.app2015.activities;

import android.os.AsyncTask;
import android.util.Log;

public class CheckVersionAsyncTask extends AsyncTask<String, Integer, Boolean>{

	private static final String TAG = "CheckVersionAsyncTask";
	private AbstractListActivity activity;
	private String contentVersion;
	
	public CheckVersionAsyncTask(AbstractListActivity activity, String contentVersion){
		this.activity = activity;
		this.contentVersion = contentVersion;
	}

	protected void onPreExecute(){
		Log.d(TAG,"onPreExecute");
		
		activity.contentVersion = this.contentVersion;
		activity.showDialog(AbstractListActivity.VERSION_CHECK);
	}
	
	protected void onPostExecute(Boolean result){
		Log.d(TAG,"onPostExecute result="+result);
		
		if(!result){
	 	    activity.showDialog(AbstractListActivity.ERROR_DIALOG);
			// Setting this after showDialog still takes effect, because the flag is read only when
			// OK is pressed.
			AbstractListActivity.startNextActivityOnError = true;
		}
		
	}
	
	protected void onCancelled(){
		Log.d(TAG,"onCancelled");
	}
	
	protected void onProgressUpdate(Integer... values){
		// Only the first value is used, as a percentage on the activity's bar.
		activity.updateProgressDialogBar(values[0]);
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		return true;
	}
	
}
