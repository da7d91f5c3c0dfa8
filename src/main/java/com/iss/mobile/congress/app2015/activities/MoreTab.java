/*
 * A menu screen with four image buttons for exhibitors, sponsors, the session type description and
 * feedback. Three of them start their activities directly. The sponsors button goes through this
 * class's PDFViewDelegate method startPDFViewExtern, which opens ProgramPDFActivity with
 * SPONSOR_PDF_TYPE under PDF_ATTRIBUTE. startPDFViewLocal, which opens SponsorsActivity, is not
 * called from within this class.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.util.PDFViewDelegate;

public class MoreTab extends Activity implements PDFViewDelegate {

	private static final String TAG = "MoreTab"; 
	
	ImageView exhibitors,sponsors,sessionTypeDescription,feedBack;
	
	/**
	 * The field initializer runs at construction, so the anonymous click listeners always see this
	 * activity as the context to start from.
	 */
	Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.more_tab);
	    setVisible(true);
		
	    exhibitors = (ImageView) findViewById(R.id.exhibitorsBtn);
	    exhibitors.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, ExhibitorsActivity.class));
				
			}
		});
	    
	    sponsors = (ImageView) findViewById(R.id.sponsorsBtn);
	    sponsors.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startPDFViewExtern();
				
			}
		});
	    
	    sessionTypeDescription = (ImageView) findViewById(R.id.sessionTypeDescBtn);
	    sessionTypeDescription.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, SessionTypeDescriptionActivity.class));
				
			}
		});
	    
	    feedBack = (ImageView) findViewById(R.id.feedBackBtn);
	    feedBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, FeedBackActivity.class));
				
			}
		});
	}
	
	@Override
	public void startPDFViewLocal() {
        // Opens the in-app SponsorsActivity instead of the external viewer; no button here calls
        // it.
        context.startActivity(new Intent(context, SponsorsActivity.class));		
	}

	@Override
	public void startPDFViewExtern() {
        Intent intent = new Intent(context, ProgramPDFActivity.class);
        // ProgramPDFActivity reads PDF_ATTRIBUTE to decide which document to show; here that is
        // the sponsor PDF.
        intent.putExtra(Constants.PDF_ATTRIBUTE, Constants.SPONSOR_PDF_TYPE);
        context.startActivity(intent);
		
	}
	
}
