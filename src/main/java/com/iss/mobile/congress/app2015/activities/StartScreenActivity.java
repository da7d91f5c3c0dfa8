/*
 * Start screen with four image buttons; each starts its own activity: ProgramTab, NowTab,
 * ExhibitorsActivity or VenueInformationActivity. The title bar is removed before the layout is
 * set. The lifecycle overrides otherwise only log.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.iss.mobile.congress.app2015.R;

public class StartScreenActivity extends Activity {

    private static final String TAG = "StartScreenActivity";

    /**
     * Holds the activity itself so the anonymous listeners can start activities with it; inside
     * them, this would be the listener.
     */
    Context context = this;
    
    View startScreenContainer;
    
    ImageView program;
    ImageView whatsOn;
    ImageView exhibitors;
    ImageView venueInformation;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	Log.d(TAG, "onCreate");
    	
    	// Must come before setContentView; Android throws AndroidRuntimeException if a window
    	// feature is requested after content is added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    
         setContentView(R.layout.activity_start_screen);
         
         program = (ImageView) findViewById(R.id.programBtn);
         // Button.OnClickListener is View.OnClickListener inherited through Button, so it works on
         // an ImageView.
         program.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,ProgramTab.class));
			}
        	 
         });
        
         whatsOn = (ImageView) findViewById(R.id.whatOnBtn);
         whatsOn.setOnClickListener(new Button.OnClickListener(){
        	
        	@Override
        	public void onClick(View v){
        		Intent it=new Intent(context,NowTab.class);
        		context.startActivity(it);
        	}
        	 
         });
         
         exhibitors = (ImageView) findViewById(R.id.exhibitorsBtn);
         exhibitors.setOnClickListener(new Button.OnClickListener(){
         	
         	@Override
         	public void onClick(View v){
         		context.startActivity(new Intent(context,ExhibitorsActivity.class));
         	}
          	 
         });
         
         venueInformation = (ImageView) findViewById(R.id.venueInformationBtn);
         venueInformation.setOnClickListener(new Button.OnClickListener(){
          	
          	@Override
          	public void onClick(View v){
          		context.startActivity(new Intent(context,VenueInformationActivity.class));
          	}
           	 
          });

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        
    
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }
	
	 @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }
	    
    /**
     * Android calls this only for configuration changes the manifest declares as handled;
     * otherwise the activity is recreated. The direct onResume call here only logs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        onResume();
    }
}
