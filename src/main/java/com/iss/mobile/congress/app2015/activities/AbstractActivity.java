/*
 * Base activity that builds and reuses managed dialogs: an indeterminate spinner, a horizontal
 * progress bar, and an alert showing errorMessage. Subclasses call showDialog with one of the ids.
 * onCreateDialog builds the dialog once, and onPrepareDialog sets the bar back to zero before each
 * showing. updateProgressDialogBar then writes values into the shared progressDialog field.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.iss.mobile.congress.app2015.R;

public abstract class AbstractActivity extends Activity {
	private static final String TAG = "AbstractActivity";
	protected static final int PROGRESS_DIALOG = 0;
	protected static final int PROGRESS_DIALOG_BAR = 1;
	protected static final int ERROR_DIALOG = 2;
	/**
	 * Holds the progress dialog created most recently; both progress ids overwrite it, so updates
	 * reach whichever one was built last.
	 */
	protected ProgressDialog progressDialog;
	
	/**
	 * Read only when ERROR_DIALOG is built, so set it before the first showDialog(ERROR_DIALOG);
	 * the cached alert keeps its old text until removed.
	 */
	protected String errorMessage;
	protected boolean startNextActivityOnError = false;
    

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case PROGRESS_DIALOG:
			Log.d(TAG,"onCreateDialog() PROGRESS_DIALOG");
			
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
            dialog = progressDialog;
            break;
		case PROGRESS_DIALOG_BAR:
			Log.d(TAG,"onCreateDialog() PROGRESS_DIALOG_BAR");
			
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			
			dialog = progressDialog;
			break;
 	    case ERROR_DIALOG:
		    Log.d(TAG,"onCreateDialog() CONNECTION_ERROR_DIALOG message="+errorMessage+", startNextActivityOnError="+startNextActivityOnError);
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	    builder.setMessage(errorMessage)
	    	           .setCancelable(true)
	    	           .setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
	    	               public void onClick(DialogInterface dialog, int id) {
	    	                    dialog.cancel();
	    	                    
	    	                    // Discarding the cached alert makes the next showDialog rebuild it
	    	                    // with the current errorMessage.
	    	                    removeDialog(ERROR_DIALOG);
	    	                    
	    	                    if(startNextActivityOnError) {
	    	                    	// Cleared so the flag affects only one OK press.
	    	                    	startNextActivityOnError = false;
	    	                       // TODO start next Activity
	    	                    }
	    	               }
	    	           });
	    	    dialog = builder.create();
	    	    break;
		// Unknown ids yield null, which the framework treats as no dialog.
		default:
			dialog = null;
		}
		return dialog;
	}
	
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		case PROGRESS_DIALOG_BAR:
		    // Runs before every showing of the bar, so reusing the cached dialog starts from 0
		    // instead of its last value.
		    progressDialog.setProgress(0);
		    break;
		default:
		}
	}
	
	/**
	 * Requires that a progress dialog has already been created, because progressDialog is null
	 * until then.
	 */
	public void updateProgressDialogBar(int total){
		Log.d(TAG,"updateProgressDialogBar() total="+total);
    	progressDialog.setProgress(total);

    	// A value of 100 or more, for example 100, removes the dialog registered under
    	// PROGRESS_DIALOG.
    	if (total >= 100){
    		removeDialog(PROGRESS_DIALOG); 
                
    	}
    }
}
