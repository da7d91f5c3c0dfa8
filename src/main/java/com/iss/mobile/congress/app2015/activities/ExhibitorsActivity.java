/*
 * Shows a menu of two image buttons leading to the exhibitor lists: one opens the alphabetical
 * list in ExhibitorsByNameActivity, the other the category list in ExhibitorsByCategoryActivity;
 * nothing is loaded or shared here.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.iss.mobile.congress.app2015.R;

public class ExhibitorsActivity extends Activity {
    private final String TAG = "ExhibitorsActivity";

    private ImageView exhibitorsByName;

    private ImageView exhibitorsByCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitors);

        exhibitorsByName = (ImageView) findViewById(R.id.exhibitor_a_z);
        exhibitorsByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ExhibitorsByNameActivity.class);
                startActivity(intent);
            }
        });
        
        exhibitorsByCategory = (ImageView) findViewById(R.id.exhibitor_by_category);
        // Picking a category there leads on to ExhibitorSelectionActivity, which reads the
        // category stored in ApplicationSingleton.
        exhibitorsByCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ExhibitorsByCategoryActivity.class);
                startActivity(intent);
            }
        });
    }

}
