/*
 * Program tab screen with two image buttons. One opens sessions by day and the other sessions by
 * type.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.R;


/**
 * An activity shown when user selects the 'Program' tab
 */
public class ProgramTab extends Activity {

  private static final String TAG = "ProgramTab";

  LinearLayout sponsor;
  /**
   * Taken from CongressApplication when the activity object is constructed, before onCreate runs.
   */
  Context context = CongressApplication.getAppContext();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.d(TAG, "onCreate");
    setContentView(R.layout.program_tab);

    ImageView byDayBtn = (ImageView) findViewById(R.id.sessionByDayBtn);
    byDayBtn.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        Intent intent = new Intent(ProgramTab.this, SessionByDayActivity.class);
        // Passes whatsOn as false, so SessionByDayActivity gets an explicit value for this flag
        // when it opens from this tab.
        intent.putExtra("whatsOn", false);
        startActivity(intent);
      }
    });

    ImageView byTypeBtn = (ImageView) findViewById(R.id.sessionByTypeBtn);
    byTypeBtn.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        Intent intent = new Intent(ProgramTab.this, SessionByTypeActivity.class);
        startActivity(intent);
      }
    });
  }

}
