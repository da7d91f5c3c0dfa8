/*
 * Shows the profile of the speaker that ApplicationSingleton holds as selected, and feeds that
 * speaker to the ProfileActivity description setup. onCreate reads the speaker first. It then
 * fills the header with rank, name and photo. The speaker's type picks the header background and
 * the description color before the description is built. getParticipant and getDescriptionColor
 * hand the same speaker and color back to the base class.
 */
package com.iss.mobile.congress.app2015.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.parser.entities.People;
import com.iss.mobile.congress.app2015.util.ImagesUtils;

public class SpeakerProfileActivity extends ProfileActivity {

    private static final String TAG = "SpeakerProfileActivity";

    private View emailBCButton;
    private View saveBCButton;

    private View speakerInfoContainer;
    private TextView speakerRank;
    private TextView speakerName;
    private ImageView speakerPhoto;

    private People speaker;
    private int descriptionColor;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view work, because the title, the header, the switch and both overrides
        // all use this field.
        speaker = ApplicationSingleton.getInstance().getSelectedSpeaker();
        setContentView(R.layout.activity_speaker_profile);

        setTitle(speaker.getFirstName() + " " + speaker.getLastName());

        emailBCButton = findViewById(R.id.email_bc_btn);
        saveBCButton = findViewById(R.id.save_bc_btn);

        speakerRank = (TextView) findViewById(R.id.speaker_rank);
        speakerName = (TextView) findViewById(R.id.speaker_name);
        speakerPhoto = (ImageView) findViewById(R.id.speaker_big_photo);
        speakerInfoContainer = findViewById(R.id.speaker_info_container);

        // TOP_SPEAKER gets a blue header with white description text. Any other result of the type
        // lookup falls to default, which gives a light grey header with dark grey text.
        switch (People.PeopleType.type(speaker.getType())) {
            case TOP_SPEAKER:
                speakerInfoContainer.setBackgroundColor(Color.parseColor("#0000FF"));
                descriptionColor = Color.WHITE;
                break;
            default:
                speakerInfoContainer.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
                descriptionColor = Color.DKGRAY;
                break;
        }
        speakerRank.setText(speaker.getRank());

        speakerName.setText(speaker.getFirstName() + " " + speaker.getLastName());

        ImagesUtils.imageViewFromFile(speakerPhoto, speaker.getPhotoId());

        // Runs only after the switch has assigned descriptionColor, so getDescriptionColor already
        // returns the type-specific color while the description is set up.
        initParticipantDescription();

        saveBCButton.setOnClickListener(saveBCOnClickListener);
        emailBCButton.setOnClickListener(emailBCOnClickListener);
    }

    @Override
    protected void initParticipantDescription() {
        //need to invoke super method
        super.initParticipantDescription();
        // Fills the last-name field after the base class has set up its own fields.
        activateTextViewIfNeeded(R.id.profile_lastName_field, speaker.getLastName());
    }

    @Override
    protected People getParticipant() {
        return speaker;
    }

    @Override
    protected int getDescriptionColor() {
        return descriptionColor;
    }
}
