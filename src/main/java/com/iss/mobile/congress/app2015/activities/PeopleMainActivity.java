/*
 * Shows a menu screen without a title bar, whose two buttons start SpeakersActivity and
 * ParticipantsActivity. Each click launches the activity through an explicit intent built with the
 * application context; no data is passed and no state is kept here.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.iss.mobile.congress.app2015.R;

public class PeopleMainActivity extends Activity {
	private View speakersButton;
	private View participantsButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_people_main);

		speakersButton = findViewById ( R.id.speakes_btn );
		participantsButton = findViewById ( R.id.participants_btn );

		speakersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), SpeakersActivity.class);
				startActivity(i);
			}
		});


		participantsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ParticipantsActivity.class);
				startActivity(i);
			}
		});

	}

	
}
