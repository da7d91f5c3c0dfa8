/*
 * A custom horizontal bar that inflates the navigation bar layout into itself and shows a sponsor
 * logo, with both the background and the logo drawn partly transparent.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

public class NavigationBar  extends LinearLayout {

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int rating;

	public NavigationBar(Context context) {
		super(context);
		setupView(context);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}
	
	private void setupView(Context context) {
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    inflater.inflate(R.layout.navigation_bar, this);
	    
	    LinearLayout sb = (LinearLayout)findViewById(R.id.sponsor_background);
	    Drawable d = sb.getBackground();
	    // 205 of 255 leaves the background about 80% opaque. The logo below uses the same value.
	    d.setAlpha(205);
	    
	    ImageView logo = (ImageView)findViewById(R.id.sponsorLogo);
	    logo.setImageURI(AppUtilManager.getNavigationLogoUri(context));
	    logo.setAlpha(205);	     
	}
		
	public int getRating () {
		return rating;
	}
	
	public void setRating (int rating) {
		this.rating = rating;
	}
}
