/*
 * Base activity for participant profile screens, with subclasses supplying the participant and the
 * text color. The shared click listeners either save the participant to the device contacts
 * through ContactsAPI or open a mail composer with the profile fields. initParticipantDescription
 * fills and colors the profile rows. Subclasses must call super.onCreate, because the save
 * listener uses the contactsAPI set there.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.api.APIFactory;
import com.iss.mobile.congress.app2015.api.contacts.ContactsAPI;
import com.iss.mobile.congress.app2015.parser.entities.People;

/**
 * Abstract class for Profile Activity
 *
 */

public abstract class ProfileActivity extends Activity {

	protected static final String TAG = "ProfileActivity";
	private ContactsAPI contactsAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactsAPI = APIFactory.getContactsAPI();
	}

	/**
	 * Duplicates are detected only by the "First Last" name string. A participant already present
	 * under that name gets a toast and is not added.
	 */
	protected View.OnClickListener saveBCOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			People participant = getParticipant();
			Log.d(TAG, "Participant: " + participant);

			if (!doesContactExist(participant.getFirstName() + " " + participant.getLastName())) {
				addParticipantToContacts(participant);
			} else {
				Toast.makeText(getApplicationContext(), "Contact already exists!", Toast.LENGTH_LONG).show();
			}
		}

	};

	/**
	 * Opens a mailto URI with no recipient, with the participant's name as the subject and the
	 * non-blank fields as the body. Both are URI-encoded so that spaces and newlines survive.
	 */
	protected View.OnClickListener emailBCOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			String subject = prepareSubject();
			String body = prepareBody();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri data = Uri.parse("mailto:?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));
			intent.setData(data);
			startActivity(intent);
		}
	};

	/**
	 * Abstract methods
	 */

	protected abstract People getParticipant();

	protected abstract int getDescriptionColor();

	/**
	 * Protected common methods
	 */

	protected void addDescriptionIfNeeded(StringBuilder sb, String label, String value, String spaces) {
		if (!isEmpty(value)) {
			sb.append(label).append(value).append(spaces);
		}
	}

	protected boolean isEmpty(String value) {
		// Whitespace-only counts as empty, so "  " gives true, and so does null.
		return value == null || value.trim().length() <= 0;
	}

	/**
	 * Private methods
	 */

	private boolean doesContactExist(String contactName) {
		return contactsAPI.doesContactExist(contactName);
	}

	private void addParticipantToContacts(People participant) {
		contactsAPI.addParticipantToContacts(participant);
	}

	/**
	 * Only non-blank fields appear. For example, only company "X" and email "a@b" give
	 * "Institution: X\nEmail: a@b\n". Facebook is shown on screen but is not part of this body.
	 */
	private String prepareBody() {
		People participant = getParticipant();
		StringBuilder sb = new StringBuilder();
		addDescriptionIfNeeded(sb, "Institution: ", participant.getCompany(), "\n");
		addDescriptionIfNeeded(sb, "Email: ", participant.getEmail(), "\n");
		addDescriptionIfNeeded(sb, "Phone: ", participant.getPhone(), "\n");
		addDescriptionIfNeeded(sb, "Website: ", participant.getWebsite(), "\n");
		addDescriptionIfNeeded(sb, "Twitter: ", participant.getTwitter(), "\n");
		addDescriptionIfNeeded(sb, "LinkedIn: ", participant.getLinkedIn(), "\n");
		addDescriptionIfNeeded(sb, "Blog: ", participant.getBlog(), "\n");
		return sb.toString();
	}

	private String prepareSubject() {
		People participant = getParticipant();
		return participant.getFirstName() + " " + participant.getLastName();
	}

	protected void initParticipantDescription() {
		People person = getParticipant();
		activateTextViewIfNeeded(R.id.profile_company_field, person.getCompany());
		activateTextViewIfNeeded(R.id.profile_email_field, person.getEmail());
		activateTextViewIfNeeded(R.id.profile_phone_field, person.getPhone());
		activateTextViewIfNeeded(R.id.profile_website_field, person.getWebsite());
		activateTextViewIfNeeded(R.id.profile_twitter_field, person.getTwitter());
		activateTextViewIfNeeded(R.id.profile_fb_field, person.getFacebook());
		activateTextViewIfNeeded(R.id.profile_linkedin_field, person.getLinkedIn());
		activateTextViewIfNeeded(R.id.profile_blog_field, person.getBlog());
	}

	/**
	 * Recolors every TextView in the field's parent row, its label included, whatever the text.
	 * The field is made visible and filled only for non-blank text. Otherwise its visibility is
	 * left as the layout set it.
	 */
	protected void activateTextViewIfNeeded(int viewId, String text) {
		TextView view = (TextView) findViewById(viewId);
		ViewGroup row = (ViewGroup) view.getParent();
		for (int itemPos = 0; itemPos < row.getChildCount(); itemPos++) {
			View v = row.getChildAt(itemPos);
			if (v instanceof TextView) {
				TextView textView = (TextView) v;
				textView.setTextColor(getDescriptionColor());
			}
		}
		if (!isEmpty(text)) {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

}
