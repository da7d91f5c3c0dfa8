package com.iss.mobile.congress.app2015.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.R;

/**
 * This is the sub-class to display the hybrid view NOW activity
 * 
 */
public class NowTabletActivity extends NowTab {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before super.onCreate calls setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

	    // The layout exists only after super.onCreate, so hiding the bar and title must follow it.
	    NavigationBar navBar = (NavigationBar)findViewById(R.id.navBar);
	    navBar.setVisibility(View.GONE);
	    TextView title = (TextView)findViewById(R.id.nowTitle);
	    title.setVisibility(View.GONE);
	  }
	  
	@Override
	public Class getCurrentActivity(){
		return NowTabletActivity.class;
	}
}
