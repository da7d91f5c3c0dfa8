/*
 * Has no layout of its own. Each time it resumes, it copies the map PDF from app storage to the
 * root of external storage and hands that copy to an external PDF viewer with ACTION_VIEW. Every
 * outcome then calls onBackPressed and finish: a successful hand-off, no viewer installed, no copy
 * made, or any exception. A toast is shown when no viewer is found or no copy was made; an
 * exception is only logged.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.RequestHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocationPlanActivity extends Activity {

	private static final String TAG = "LocationPlanActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Log.d(TAG, "onResume");

		try{
			
			RequestHelper requestHelper = new RequestHelper(this);
			
			File pdfFile = requestHelper.getFileByName(Constants.MAP_FILE_NAME);
			
			// The viewer receives a file Uri of the external copy, so a null result here means the
			// copy failed and leads to the "No PDF Map" branch.
			pdfFile = copyFileFromDataToSD(pdfFile);
			
			if(pdfFile != null){
				
				Uri path = Uri.fromFile(pdfFile); 
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(path, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				try {					
					startActivity(intent);
					// Once the viewer is started, this activity leaves the stack, so going back
					// from the viewer returns to the screen that opened the map.
					super.onBackPressed();
					finish();
				}  
				catch (ActivityNotFoundException e) {  
					super.onBackPressed();
					finish();
					Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();  
				}
			}
			else{
				super.onBackPressed();
				finish();
				Toast.makeText(this, "No PDF Map to view", Toast.LENGTH_SHORT).show();
			}
		} 
		catch (Exception ee){
			super.onBackPressed();
			finish();
			
			// String.valueOf turns a null exception message into the text "null" before it is
			// passed to Log.d.
			Log.d(TAG, String.valueOf(ee.getMessage()));
		}
	}

	// copies the map to external storage unless it is already there
	private File copyFileFromDataToSD(File f1){
    	// The target is always the external storage root under MAP_FILE_NAME, and it is returned
    	// even when no copy is needed.
    	File root = Environment.getExternalStorageDirectory();    	
    	File f2 = new File(root, Constants.MAP_FILE_NAME);
    	try{
	    	// An existing copy is reused only while it matches the map in app storage; a newer
	    	// map, or a copy cut short, is copied again.
	    	if(! f2.exists() || f2.lastModified() < f1.lastModified() || f2.length() != f1.length())
		    {
		        InputStream in = new FileInputStream(f1);
		        OutputStream out = new FileOutputStream(f2);
		        byte[] buf = new byte[1024];
		        int len;
		        // Copies in 1024-byte chunks until read signals the end of the stream.
		        while ((len = in.read(buf)) > 0){
		            out.write(buf, 0, len);
		        }
		        in.close();
		        out.close();	     
		    }
    	}catch (FileNotFoundException ex){
    		// A null return is how onResume learns that the copy failed. A null f1 instead throws
    		// a NullPointerException, which is not caught here and reaches the catch in onResume.
    		f2 = null;
    	}catch (IOException e){
    		f2 = null;
    	}
    	
    	return f2;
	}
	
}
