/*
 * Runs the application's init request off the UI thread using the device's ANDROID_ID. On success
 * it stores the returned auth id under "AuthId" in the default shared preferences and downloads
 * banners. onPreExecute and onPostExecute run on the UI thread and drive the dialogs of the
 * AbstractListActivity passed in. After the request, onPostExecute either calls checkUpdate or
 * shows the error dialog, removes the installation id and sets the static flag
 * startNextActivityOnError.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.Installation;
import com.iss.mobile.congress.app2015.RequestHelper;

public class InitApplicationAsyncTask extends AsyncTask<String, Integer, Boolean> {

	private static final String TAG = "InitApplicationAsyncTask"; 
	
	protected ProgressDialog progressDialog;
	private AbstractListActivity activity;
	
	public InitApplicationAsyncTask(AbstractListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute(){
		Log.d(TAG, "onPreExecute");
		
		// PROGRESS_DIALOG stays up for the whole request and is removed in onPostExecute.
		activity.showDialog(AbstractListActivity.PROGRESS_DIALOG);
	}

	
	@Override
	protected void onPostExecute(Boolean result) {
		Log.d(TAG, "onPostExecute");
		
		activity.removeDialog(AbstractListActivity.PROGRESS_DIALOG);
		
		// On failure the stored installation id is removed, ERROR_DIALOG is shown and
		// startNextActivityOnError is set.
		if(result == false){
			activity.showDialog(AbstractListActivity.ERROR_DIALOG);
			Installation.removeId(CongressApplication.getAppContext());
			AbstractListActivity.startNextActivityOnError = true;
		}
		else
			activity.checkUpdate();
	}

	@Override
	protected void onCancelled() {
		Log.d(TAG, "onCancelled");
	}

	@Override
	protected Boolean doInBackground(String... params) {		
		
		// Stays false unless initApplicationRequest returns a non-null auth id; that id is the
		// only test of success.
		Boolean requestSuccessfull = false; 
				
	    String deviceID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	    
 		RequestHelper helper = new RequestHelper(CongressApplication.getAppContext());
		
		String authId = helper.initApplicationRequest(deviceID);
		
		if(authId != null){
			requestSuccessfull = true;
			
			Context context = CongressApplication.getAppContext();
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("AuthId", authId);
			// commit writes synchronously, which is acceptable here because doInBackground runs
			// off the UI thread.
			editor.commit();
			
			// Banners are fetched only after a successful init, and their outcome does not change
			// the returned flag.
			helper.downloadBanners();
		}
		
		return requestSuccessfull;
	}
}
