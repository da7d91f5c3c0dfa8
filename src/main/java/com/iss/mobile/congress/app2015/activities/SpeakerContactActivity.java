/*
 * Shows one speaker's rank, name, photo and details, taken from the speaker selected in
 * ApplicationSingleton, and opens SpeakerProfileActivity from the contact button. The speaker's
 * type decides the color scheme of the details panel.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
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

public class SpeakerContactActivity extends Activity {
    private People speaker;
    private View contactInfoButton;
    private TextView speakerRank;
    private TextView speakerName;
    private ImageView speakerPhoto;
    private TextView speakerInfo;
    private View speakerNameContainer;
    private View speakerInfoContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A speaker must be selected before this activity starts; if it is null, the setTitle call
        // below throws.
        speaker = ApplicationSingleton.getInstance().getSelectedSpeaker();
        setContentView(R.layout.activity_speaker_contact);
        setTitle(speaker.getFirstName()+" "+speaker.getLastName());
        contactInfoButton = findViewById(R.id.contact_info_btn);
        speakerRank = (TextView)findViewById(R.id.speaker_rank);
        speakerName = (TextView)findViewById(R.id.speaker_name);
        speakerPhoto = (ImageView)findViewById(R.id.speaker_big_photo);
        speakerInfo = (TextView)findViewById(R.id.speaker_info);
        speakerNameContainer = findViewById(R.id.speaker_name_container);
        speakerInfoContainer = findViewById(R.id.speaker_info_container);

        // Only TOP_SPEAKER gets the blue panel with white text; every other type falls to the
        // light grey panel with dark grey text.
        switch (People.PeopleType.type(speaker.getType())) {
            case TOP_SPEAKER:
                speakerInfoContainer.setBackgroundColor(Color.parseColor("#0000FF"));
                speakerInfo.setTextColor(Color.WHITE);
                break;
            default:
                speakerInfoContainer.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
                speakerInfo.setTextColor(Color.DKGRAY);
                break;
        }

        //Set speaker data
        speakerRank.setText(speaker.getRank());
        speakerName.setText(speaker.getFirstName()+" "+speaker.getLastName());
        // The photo is loaded into the view by the speaker's photo id.
        ImagesUtils.imageViewFromFile(speakerPhoto, speaker.getPhotoId());
        speakerInfo.setText(speaker.getDetails());

        //Подключение обработчиков событий
        contactInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent carries no extras; the speaker stays selected in
                // ApplicationSingleton.
                startActivity(new Intent(SpeakerContactActivity.this,SpeakerProfileActivity.class));
            }
        });
    }
}
