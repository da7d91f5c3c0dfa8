/*
 * Shows the exhibitor selected elsewhere and held by ApplicationSingleton: the title, the name on
 * a blue rounded background, the stand, email and website, and a scrollable description. The
 * exhibitor must be set before this activity starts.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

public class ExhibitorDetailsActivity extends Activity {
	TextView exhibitorName;
	TextView exhibitorStand;
	TextView exhibitorEmail;
	TextView exhibitorUrl;
	TextView exhibitorDescription;

	private final String TAG = "ExhibitorDetailsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		Exhibitor exhibitor = ApplicationSingleton.getInstance().getSelectedExhibitor();

		setContentView(R.layout.activity_exhibitor_details);

		setTitle(exhibitor.getTitle());

		exhibitorName = (TextView) findViewById(R.id.exhibitor_name);
		
		// create a rounded rectangle for the exhibitor name view 
	    ShapeDrawable shape = new ShapeDrawable();
        // The eight radii are x and y pairs for the four corners; with null inset and inner radii
        // the shape is filled solid.
        float radius = 5;
        shape.setShape(new RoundRectShape(new float[] {
            radius, radius, radius, radius, radius, radius, radius, radius }, null, null));
        shape.getPaint().setColor(Color.BLUE);
       
        if(AppUtilManager.isTablet(this)) {
        	// Extra padding is added only on tablets, as decided by AppUtilManager.
        	shape.setPadding(10,10,10,10);
        }
        
        exhibitorName.setBackgroundDrawable(shape);

        exhibitorName.setText(exhibitor.getTitle());

        exhibitorStand = (TextView) findViewById(R.id.exhibitor_stand);
        // The stand is taken from the exhibitor's address field.
        exhibitorStand.setText(exhibitor.getAddress());
		
        exhibitorEmail = (TextView) findViewById(R.id.exhibitor_email);
        exhibitorEmail.setText(exhibitor.getEmail());
        
        exhibitorUrl = (TextView) findViewById(R.id.exhibitor_url);
        exhibitorUrl.setText(exhibitor.getUrl());
        
		exhibitorDescription = (TextView) findViewById(R.id.exhibitor_desc);
		// Lets a long description scroll inside its own TextView.
		exhibitorDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
		exhibitorDescription.setText(exhibitor.getDescription());
		
	}
}
