/*
 * Shows the profile of a participant chosen elsewhere. onCreate inflates the layout, finds the
 * name, photo and button views, and attaches click listeners. onResume reads the selected
 * participant from ApplicationSingleton each time the screen returns and fills the title, photo,
 * names and description. getParticipant and getDescriptionColor give ProfileActivity this screen's
 * participant and a dark-grey text colour. For a participant whose type is not ME's weight, the
 * business-card panel is shown and the edit button hidden.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.parser.entities.People;
import com.iss.mobile.congress.app2015.util.ImagesUtils;

/**
 * Use this activity to see a participant profile (other than your own)
 *
 */

public class ParticipantProfileActivity extends ProfileActivity {
	
  private static final String TAG = "ParticipantProfileActivity";

  private View bottomPannel;
  private View editProfileButton;
  private View emailBCButton;
  private View saveBCButton;
  
  /**
   * Set in onResume before initParticipantDescription runs, because that method and getParticipant
   * read it.
   */
  private People participant;
  
  private TextView participantFName;
  private TextView participantLName;
  
  private ImageView participantPhoto;
	  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  setContentView(R.layout.activity_participant_profile);
	  
	  bottomPannel = findViewById(R.id.participant_bottom_panel);
	  emailBCButton = findViewById(R.id.email_bc_btn);
	  emailBCButton.setOnClickListener(emailBCOnClickListener);

	  saveBCButton = findViewById(R.id.save_bc_btn);
	  saveBCButton.setOnClickListener(saveBCOnClickListener);

	  editProfileButton = findViewById(R.id.edit_profile_btn);
	  editProfileButton.setOnClickListener(editProfileClickListener);
	  
	  participantFName = (TextView) findViewById(R.id.participant_first_name);
	  participantLName = (TextView) findViewById(R.id.participant_last_name);
	  
	  participantPhoto = (ImageView) findViewById(R.id.participant_big_photo);
	  
  }
  
  @Override
  protected void onResume(){
	  super.onResume();
	  
	  // Re-read on every resume, so coming back after another participant was selected shows the
	  // new one.
	  participant = ApplicationSingleton.getInstance().getSelectedParticipant();
	  this.setTitle(participant.getFirstName() + " " + participant.getLastName());
	  
	  ImagesUtils.imageViewFromFile(participantPhoto, participant.getPhotoId());
	  
	  initParticipantDescription();
	  
	  participantFName.setText(participant.getFirstName());
	  participantLName.setText(participant.getLastName());

	  // Only this branch changes the panel and edit button; for the ME type both keep the
	  // visibility set in the layout.
	  if (participant.getType() != People.PeopleType.ME.getWeight()){
		  bottomPannel.setVisibility(View.VISIBLE);
		  editProfileButton.setVisibility(View.GONE);
	  }
  }

  @Override
	protected void initParticipantDescription(){
		// The details text and dark-grey colour are applied after the parent call, so they are the
		// values left on these views.
		super.initParticipantDescription();
		
		TextView profile_description = (TextView)findViewById(R.id.profile_description);
		profile_description.setVisibility(View.VISIBLE);
		profile_description.setText(participant.getDetails());
		profile_description.setTextColor(getDescriptionColor());

		TextView profile_about_label = (TextView)findViewById(R.id.profile_about_label);
		profile_about_label.setTextColor(getDescriptionColor());

	}
  
  @Override
  protected People getParticipant(){
	  return participant;
  }
  
  @Override
  protected int getDescriptionColor(){
	  return Color.DKGRAY;
  }
  
  private View.OnClickListener editProfileClickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Opens the edit screen without passing the participant in the intent.
		startActivity(new Intent(ParticipantProfileActivity.this.getApplicationContext(), CreateEditProfileActivity.class));
	}
};
}
