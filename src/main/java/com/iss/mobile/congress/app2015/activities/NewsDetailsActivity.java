/*
 * Shows one news item: the item selected in the news list through ApplicationSingleton, with its
 * title on a rounded blue background and its body text read from the item's file into a scrollable
 * view.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

public class NewsDetailsActivity extends Activity{
    private final String TAG = "NewsDetailsActivity";

    TextView newsTitle;
    TextView newsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            Log.d(TAG, "onCreate");
            super.onCreate(savedInstanceState);

            // Set by the news list's row click before this activity is started; onCreate relies on
            // it being present.
            File selectedNews = ApplicationSingleton.getInstance().getSelectedNews();

            setContentView(R.layout.activity_news_details);
            setTitle(selectedNews.getDisplayTitle());
            
    		newsTitle = (TextView)findViewById(R.id.news_title);
    		ShapeDrawable sd = new ShapeDrawable();
        	float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        	sd.setShape(new RoundRectShape(outerR, null, null));
        	int color = 0xFF0000FF;
        	sd.getPaint().setColor(color);
        	// Padding is added only on tablets; on other devices the title sits flush inside its
        	// background.
        	if (AppUtilManager.isTablet(this)) {
        		sd.setPadding(10, 10, 10, 10);
        	}
        	newsTitle.setBackgroundDrawable(sd);
        	newsTitle.setText(selectedNews.getDisplayTitle());
            
        	newsText = (TextView)findViewById(R.id.news_text); 
        	// Lets the body scroll inside the TextView itself.
        	newsText.setMovementMethod(ScrollingMovementMethod.getInstance()); 
        	
        	// If the file cannot be read, the error is logged and the body keeps the layout's
        	// text.
        	try {
        		newsText.setText(AppUtilManager.getStringFromFile(AppUtilManager.getFilePath(selectedNews)));
        	} catch (Exception e){
        		Log.e(TAG, "File read exception",e);
        	}
    }
}
