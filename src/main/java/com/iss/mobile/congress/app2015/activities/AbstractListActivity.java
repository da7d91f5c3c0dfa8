/*
 * Base list activity that owns the app's managed dialogs and its content-update flow. checkUpdate
 * registers with GCM and, when AppUtilManager.isUpdating is false, starts
 * CheckContentUpdateService. Choosing Yes on the VERSION_CHECK prompt calls startUpdate, which
 * shows a spinner and runs FullDownloadContentService; choosing No hands control to the subclass's
 * startNextActivity. Background tasks report progress through updateProgressDialogBar, which
 * writes to the shared progressDialog field. initApplication starts InitApplicationAsyncTask only
 * when Installation is not yet initialized.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.Installation;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.util.AppUtilManager;
import com.iss.mobile.congress.app2015.util.CheckContentUpdateService;
import com.iss.mobile.congress.app2015.util.CustomProgressDialog;
import com.iss.mobile.congress.app2015.util.FullDownloadContentService;

public abstract class AbstractListActivity extends ListActivity {
	private static final String TAG = "AbstractListActivity";
	public static final int PROGRESS_DIALOG = 0;
	protected static final int PROGRESS_DIALOG_BAR = 1;
	public static final int ERROR_DIALOG = 2;
	public static final int DOWNLOAD_PROGRESS = 3;
	public static final int VERSION_CHECK = 4;
	public static final int UPDATE_PROGRESS_DIALOG = 5;
	/**
	 * Static, so every instance shares it; CheckVersionAsyncTask sets it, and the error dialog's
	 * OK button clears it.
	 */
	public static boolean startNextActivityOnError = false;
	protected ProgressDialog progressDialog;
	/**
	 * Written by CheckVersionAsyncTask just before it shows the VERSION_CHECK prompt.
	 */
	protected String contentVersion = "0";
	
	protected String errorMessage;
    
	
	
	@Override
	public void startManagingCursor(Cursor c) {
		// On Honeycomb and later the call is dropped, so the activity never manages the cursor and
		// callers must close it; older versions delegate to super.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.startManagingCursor(c);
		}
	}
	
	/** Callback for creating dialogs that are managed (saved and restored) for you  */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only a request to the VM to collect garbage before a dialog is built.
		System.gc();
		switch(id) {
		// indeterminate dialog without percentage
		case PROGRESS_DIALOG:
			Log.d(TAG,"onCreateDialog() PROGRESS_DIALOG");
			// Reuses any ProgressDialog already in the field, even one created for another id, and
			// restyles it as an indeterminate spinner.
			if(null == progressDialog)
			{
			    progressDialog = new ProgressDialog(this);
			}
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
            dialog = progressDialog;
            break;
        // determinate dialog with percentage
		case PROGRESS_DIALOG_BAR:
			Log.d(TAG,"onCreateDialog() PROGRESS_DIALOG_BAR");
			
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			
			dialog = progressDialog;
			break;
		//error dialog to show connection or stream errors
 	    case ERROR_DIALOG:
		    Log.d(TAG,"onCreateDialog() CONNECTION_ERROR_DIALOG message="+errorMessage+", startNextActivityOnError="+startNextActivityOnError);
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	    // The text is fixed; errorMessage appears only in the log line above.
	    	    builder.setMessage("An error as occurred.Please try again later!")
	    	           .setCancelable(true)
	    	           .setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
	    	               public void onClick(DialogInterface dialog, int id) {
	    	                    dialog.cancel();
	    	                    
	    	                    removeDialog(ERROR_DIALOG);
	    	                    
	    	                    // When a task has set the flag, pressing OK also continues to the
	    	                    // next screen.
	    	                    if(startNextActivityOnError) {
	    	                    	startNextActivityOnError = false;
	    	                       startNextActivity();
	    	                    }
	    	               }
	    	           });
	    	    dialog = builder.create();
	    	    break;
 	    case DOWNLOAD_PROGRESS:
 	    	progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(Constants.DOWNLOAD_MESSAGE);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setTitle("Downloading");
            dialog = progressDialog;
            break;
 	    
 	   case VERSION_CHECK:
 		  AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
 		   dialogBuilder.setMessage(Constants.UPDATE_MESSAGE)
     	           .setCancelable(false)
     	           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
     	               public void onClick(DialogInterface dialog, int id) {
     	            	  // Yes starts the download; startUpdate itself removes this prompt.
     	            	  startUpdate();
     	               	
     	               }
     	           })
     	           .setNegativeButton("No", new DialogInterface.OnClickListener() {
     	               public void onClick(DialogInterface dialog, int id) {
     	                    dialog.cancel();
     	                   // No skips the update and moves straight on.
     	                   startNextActivity();
     	               }
     	           });
     	    dialogBuilder.setTitle("Update Content");
     	    dialogBuilder.setIcon(R.drawable.congress_app);
     	     dialog = dialogBuilder.create();
     	    
     	    break;
 	   case UPDATE_PROGRESS_DIALOG:
 		        progressDialog = new CustomProgressDialog(this, 0,8);
 	            progressDialog.setMessage(getString(R.string.loading));
 	            progressDialog.setCancelable(false);
 	            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
 	           
 			    dialog = progressDialog;
 			    break;
		default:
			dialog = null;
		}
		
		return dialog;

	}
	
	/**
	 * Subclasses decide where the flow continues after an error or a declined update.
	 */
	public abstract void startNextActivity();
	
	/**
	 * Callback for preparing a dialog for display.
	 * Called every time before a managed dialog is shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		case PROGRESS_DIALOG_BAR:
		    // Resets the cached bar to 0 before each showing.
		    progressDialog.setProgress(0);
		    break;
		default:
		}
	}
	
	/** update the progress bar message and value
	 * @param total Set the current progress to this value
	 */
	public void updateProgressDialogBar(int total, String dayname){
    	// The label is set before the value, so updateProgressDialogBar(40, "Day 2") shows that
    	// label at 40.
    	progressDialog.setMessage(dayname);
    	updateProgressDialogBar(total);
    }
	
	
	public void updateProgressDialogBar(int total){
    	// Requires a progress dialog to exist already; the field is null until one of the progress
    	// ids has been created.
    	progressDialog.setProgress(total);

    	// At 100 or more, UPDATE_PROGRESS_DIALOG is removed.
    	if (total >= 100){
    		removeDialog(UPDATE_PROGRESS_DIALOG); 
                
    	}
    }
	
	public void startUpdate(){
		// The prompt is removed first, so only the spinner stays on screen while the download task
		// runs.
		removeDialog(VERSION_CHECK);
		showDialog(PROGRESS_DIALOG);
		try{
		    FullDownloadContentService downloadContent = new FullDownloadContentService(this);
			downloadContent.execute(0);
		}catch(Exception e)
		{
			// Exceptions from creating or starting the task are printed and not rethrown.
			e.printStackTrace();
		}
	}
	
	//use for write application initialitation
	public boolean initApplication(){
		boolean asyncTaskRunning = false;
		
		// Returns true only when the init task was launched, so callers know the work continues in
		// the background.
		if (!Installation.isInitialized()){
			InitApplicationAsyncTask  initApplicationAsyncTask = new InitApplicationAsyncTask(this);
			initApplicationAsyncTask.execute();
			
			asyncTaskRunning = true;
		}
		return asyncTaskRunning;
	}
	
	public boolean registerDevice(){
		GCMRegistrar.register(this, Constants.C2DM_SENDER);
		// Always returns true; the result of the registration is not checked here.
		return true;
	}
	
	public void checkUpdate(){
		this.registerDevice();
		
		// The flag is tested inside a block synchronized on AppUtilManager.isUpdating, and a
		// content check starts only when no update is flagged.
		synchronized(AppUtilManager.isUpdating) {
			if(!AppUtilManager.isUpdating)
			{
				CheckContentUpdateService checkasync = new CheckContentUpdateService(this);
			    checkasync.execute();
			}
		}
		
	
	}
	
}
