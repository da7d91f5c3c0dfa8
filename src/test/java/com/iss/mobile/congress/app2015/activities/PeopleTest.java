/*
 * Robolectric tests of the People tab: the speaker list and its cards and profiles, saving a
 * profile to the contacts, the participant list, and creating and editing my own profile with a
 * photo. start() opens the People screen that every test begins from. pickPhoto plays the gallery
 * and cropper by answering the app's activity requests with a picture it writes itself, optionally
 * rotating the form while cropping. stored() finds the profile the ContentServer received, and
 * backgroundOf reports which drawable resource a view's background was built from.
 */
package com.iss.mobile.congress.app2015.activities;

import static com.iss.mobile.congress.app2015.AppRunner.await;
import static com.iss.mobile.congress.app2015.AppRunner.click;
import static com.iss.mobile.congress.app2015.AppRunner.clickRow;
import static com.iss.mobile.congress.app2015.AppRunner.look;
import static com.iss.mobile.congress.app2015.AppRunner.row;
import static com.iss.mobile.congress.app2015.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.iss.mobile.congress.app2015.AppRunner;
import com.iss.mobile.congress.app2015.PhoneContacts;
import com.iss.mobile.congress.app2015.R;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * People screen opened before each test; every test starts from one of its buttons.
     */
    private PeopleMainActivity people;

    @Before
    public void start() throws Exception {
        people = click(AppRunner.home(), R.id.peopleTabBut, PeopleMainActivity.class);
    }

    @Test
    public void speakersListTopSpeakersFirstAndOpenTheirCardAndProfile() throws Exception {
        SpeakersActivity speakers = click(people, R.id.speakes_btn, SpeakersActivity.class);
        // Top speakers come first: row 0 gets the highlighted background, while row 2 has the
        // plain rounded one.
        View top = row(speakers, 0);
        look(speakers, "speakers");
        assertEquals("Maria Rossi", text(top, R.id.speaker_name));
        assertEquals("Congress President", text(top, R.id.speaker_rank));
        assertEquals(R.drawable.bg_rounded_blue, backgroundOf(top.findViewById(R.id.speaker_info_container)));
        assertEquals("Anna Berg", text(row(speakers, 2), R.id.speaker_name));
        assertEquals(R.drawable.shape_item_rounded, backgroundOf(row(speakers, 2).findViewById(R.id.speaker_info_container)));
        // Four speakers in all, with no header rows in this list.
        assertEquals(4, speakers.getListAdapter().getCount());

        SpeakerContactActivity card = clickRow(speakers, 1, SpeakerContactActivity.class);
        look(card, "speaker-card");
        assertEquals("John Smith", text(card, R.id.speaker_name));
        assertNotNull(card.<ImageView>findViewById(R.id.speaker_big_photo).getDrawable());
        SpeakerProfileActivity profile = click(card, R.id.contact_info_btn, SpeakerProfileActivity.class);
        look(profile, "speaker-profile");
        assertEquals("City University", text(profile, R.id.profile_company_field));
        // This speaker's profile shows the email field and hides the phone field.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_email_field).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_phone_field).getVisibility());
    }

    @Test
    public void aSpeakerWithoutAPhotoShowsNoneInAReusedRow() throws Exception {
        SpeakersActivity speakers = click(people, R.id.speakes_btn, SpeakersActivity.class);
        View reused = row(speakers, 0);
        assertNotNull(reused.<ImageView>findViewById(R.id.speaker_photo).getDrawable());
        // The adapter is handed row 0's view to reuse for the fourth speaker. That speaker has no
        // photo, so the row must clear the image left over from row 0.
        View novak = speakers.getListAdapter().getView(3, reused, speakers.getListView());
        assertEquals("Peter Novak", text(novak, R.id.speaker_name));
        assertNull(novak.<ImageView>findViewById(R.id.speaker_photo).getDrawable());
    }

    @Test
    public void aProfileIsSavedToTheContactsOnceAndMailedAsACard() throws Exception {
        // Registering PhoneContacts under the contacts authority makes the saved contact land in
        // contacts.data, where the test can read it.
        PhoneContacts contacts = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        SpeakersActivity speakers = click(people, R.id.speakes_btn, SpeakersActivity.class);
        SpeakerProfileActivity profile = click(clickRow(speakers, 1, SpeakerContactActivity.class),
                R.id.contact_info_btn, SpeakerProfileActivity.class);
        profile.findViewById(R.id.save_bc_btn).performClick();
        assertTrue(contacts.data.toString().contains("john.smith@example.org"));
        // A second save of the same profile is refused with the duplicate toast.
        profile.findViewById(R.id.save_bc_btn).performClick();
        assertEquals("Contact already exists!", ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.email_bc_btn).performClick();
        Intent mail = shadowOf(profile).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        // Uri.decode turns the mailto URI's escaped characters back into text, so the subject and
        // body can be compared as plain strings.
        assertTrue(Uri.decode(mail.getDataString()).contains("subject=John Smith"));
        assertTrue(Uri.decode(mail.getDataString()).contains("Institution: City University"));
    }

    @Test
    public void participantsAreListedFromAToZAndOpenTheirProfile() throws Exception {
        ParticipantsActivity participants = click(people, R.id.participants_btn, ParticipantsActivity.class);
        // Like the exhibitor list, participants mix letter headers with names: eight rows counting
        // the headers, and row 3 is the first name under "M".
        assertEquals("A", text(row(participants, 0), R.id.exhibitorNameHeader));
        look(participants, "participants");
        assertEquals("Adams", text(row(participants, 1), R.id.participant_last_name));
        assertEquals("M", text(row(participants, 2), R.id.exhibitorNameHeader));
        assertEquals(8, participants.getListAdapter().getCount());
        ParticipantProfileActivity profile = clickRow(participants, 3, ParticipantProfileActivity.class);
        look(profile, "participant-profile");
        assertEquals("Lea", text(profile, R.id.participant_first_name));
        assertEquals("Kidney Clinic", text(profile, R.id.profile_company_field));
        // Another participant's profile shows the bottom panel but no edit button.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.participant_bottom_panel).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.edit_profile_btn).getVisibility());
    }

    @Test
    public void myProfileIsCreatedWithAPhotoAndEditedLater() throws Exception {
        ParticipantsActivity participants = click(people, R.id.participants_btn, ParticipantsActivity.class);
        CreateEditProfileActivity form = click(participants, R.id.create_participant_btn, CreateEditProfileActivity.class);
        form.<EditText>findViewById(R.id.edit_last_name).setText("Doe");
        // With only the last name filled in, saving is refused and the form stays open.
        form.findViewById(R.id.save_and_view_btn).performClick();
        assertEquals("First name field is mandatory", ShadowToast.getTextOfLatestToast());

        form.<EditText>findViewById(R.id.edit_first_name).setText("Jane");
        form.<EditText>findViewById(R.id.company_edit).setText("Genome Lab");
        pickPhoto(form, false);
        look(form, "create-profile");
        form.findViewById(R.id.save_and_view_btn).performClick();
        // Saving goes through the server, so the test waits until the form starts the next screen.
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        ParticipantProfileActivity mine = AppRunner.next(form, ParticipantProfileActivity.class);
        look(mine, "my-profile");
        assertEquals("Jane", text(mine, R.id.participant_first_name));
        // My own profile, unlike another participant's, shows the edit button.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.edit_profile_btn).getVisibility());
        assertNotNull(mine.<ImageView>findViewById(R.id.participant_big_photo).getDrawable());
        assertEquals("Genome Lab", stored("Jane").get("company").getAsString());

        AppRunner.comeBack(participants);
        // Once my profile exists, the create button shows my name and opens my profile instead of
        // the form.
        assertEquals("Jane Doe", text(participants, R.id.create_participant_btn));
        ParticipantProfileActivity again = click(participants, R.id.create_participant_btn, ParticipantProfileActivity.class);
        CreateEditProfileActivity edit = click(again, R.id.edit_profile_btn, CreateEditProfileActivity.class);
        assertEquals("Jane", text(edit, R.id.edit_first_name));
        assertEquals("Genome Lab", text(edit, R.id.company_edit));
    }

    @Test
    public void myProfileKeepsANameOutsideLatin1() throws Exception {
        CreateEditProfileActivity form = newProfileForm("Łucja", "Żak");
        form.<EditText>findViewById(R.id.company_edit).setText("Gdańsk Genome Centre");
        form.findViewById(R.id.save_and_view_btn).performClick();
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        ParticipantProfileActivity mine = AppRunner.next(form, ParticipantProfileActivity.class);
        assertEquals("Łucja Żak", text(mine, R.id.participant_first_name) + " " + text(mine, R.id.participant_last_name));
        assertEquals("Gdańsk Genome Centre", text(mine, R.id.profile_company_field));
        // The server must have stored the last name unchanged, not only the app's screen.
        assertEquals("Żak", stored("Łucja").get("lastName").getAsString());
    }

    @Test
    public void aPhotoCroppedWhileThePhoneTurnsIsKept() throws Exception {
        // The cropper writes to the external storage, which the app crops with only when mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The form is recreated while cropping, and the typed first name must survive that.
        CreateEditProfileActivity form = pickPhoto(newProfileForm("Jane", "Doe"), true);
        assertEquals("Jane", text(form, R.id.edit_first_name));
    }

    @Test
    public void aFailedSendKeepsTheForm() throws Exception {
        CreateEditProfileActivity form = newProfileForm("Jane", "Doe");
        ContentServer.stop();
        // The server is restarted in finally so the server is running again even if the wait
        // fails.
        try {
            form.findViewById(R.id.save_and_view_btn).performClick();
            await(() -> "Sorry! Try again later...".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ContentServer.start();
        }
        // A failed send starts no screen and keeps what was typed.
        assertEquals(null, shadowOf(form).peekNextStartedActivity());
        assertEquals("Jane", text(form, R.id.edit_first_name));
    }

    /**
     * The gallery hands back a picture; a cropper, where the app asks for one, crops it into the
     * file the app names, maybe while the phone turns. Returns the form as it is then.
     */
    private static CreateEditProfileActivity pickPhoto(CreateEditProfileActivity form, boolean turnWhileCropping) throws Exception {
        // An 800 by 600 PNG in the cache directory stands in for the gallery picture.
        File picture = new File(form.getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        form.findViewById(R.id.add_photo_btn).performClick();
        ShadowActivity shadow = shadowOf(form);
        // The photo button must ask for a chooser; its result then carries the picture's file URI.
        Intent chooser = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A crop request follows only when the app asks for one; otherwise the picture is used as
        // returned.
        ShadowActivity.IntentForResult crop = shadow.peekNextStartedActivityForResult();
        if (crop != null && "com.android.camera.action.CROP".equals(crop.intent.getAction())) {
            // The cropper's output goes to the file the app named in EXTRA_OUTPUT, so the app can
            // read it back.
            Uri output = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            FileOutputStream cropped = new FileOutputStream(output.getPath());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, cropped);
            cropped.close();
            // Rotating gives a new form instance; the crop result is delivered to it with the
            // original request code, as happens when the phone turns during cropping.
            if (turnWhileCropping) {
                form = AppRunner.rotate(form);
                shadow = shadowOf(form);
                shadow.callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent());
            } else {
                shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            }
        }
        assertNotNull(form.<ImageView>findViewById(R.id.profile_photo).getDrawable());
        // Draining the started activities means the callers' later checks for a started screen see
        // only what comes after the photo.
        while (shadow.getNextStartedActivity() != null) {
            // The gallery and the cropper are done.
        }
        return form;
    }

    /**
     * People, participants, and the form for my new profile, filled with these names.
     */
    private CreateEditProfileActivity newProfileForm(String firstName, String lastName) {
        ParticipantsActivity participants = click(people, R.id.participants_btn, ParticipantsActivity.class);
        CreateEditProfileActivity form = click(participants, R.id.create_participant_btn, CreateEditProfileActivity.class);
        form.<EditText>findViewById(R.id.edit_first_name).setText(firstName);
        form.<EditText>findViewById(R.id.edit_last_name).setText(lastName);
        return form;
    }

    /**
     * The profile that the content server stored under this first name.
     */
    private static JsonObject stored(String firstName) throws Exception {
        // ContentServer.start() here is how the test reaches the server whose received profiles
        // are searched; the first profile with a matching first name is returned.
        for (JsonObject profile : ContentServer.start().profiles().values()) {
            if (profile.get("firstName").getAsString().equals(firstName)) {
                return profile;
            }
        }
        throw new AssertionError("the server stored no profile of " + firstName);
    }

    /**
     * Returns the resource id the view's background drawable was created from, so tests can
     * compare it with R.drawable values.
     */
    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
