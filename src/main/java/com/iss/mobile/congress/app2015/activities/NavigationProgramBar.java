/*
 * A custom horizontal bar that inflates the program navigation layout and shows the main sponsor
 * banner. The banner is read from a file of a fixed name in the directory returned by
 * RequestHelper.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.RequestHelper;

import java.io.File;

public class NavigationProgramBar extends LinearLayout {
	public NavigationProgramBar(Context context) {
		super(context);
		setupView(context);
	}

	public NavigationProgramBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.navigation_program_bar,
				this);
		ImageView logo = (ImageView) findViewById(R.id.sponsorLogo);
		RequestHelper requestHelper = new RequestHelper(context);
		File pathName = requestHelper.getPathName();
		File logoFile = new File(pathName,Constants.SPONSOR_BANNER_MAIN_FILE_NAME );
		// The plain file path is parsed as a URI with no scheme, and setImageURI loads the image
		// from that path.
		Uri uri=Uri.parse(logoFile.toString());
	    logo.setImageURI(uri);
	}
}
