/*
 * Lets the user create or edit their own attendee profile and send it to the server. Each resume
 * reloads the stored profile from the local database and fills the form. A photo is picked through
 * a chooser, then cropped into a temporary file on external storage or, failing that, decoded and
 * shrunk directly. On save, the first and last names are checked and a SendProfileRequest is
 * posted in the background. An "OK" reply stores the returned person as the user's own record,
 * saves its id and photo locally, and opens the profile screen, while selectedPhoto and
 * tempPhotoFile survive recreation through the saved state.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.People;
import com.iss.mobile.congress.app2015.transport.Transport;
import com.iss.mobile.congress.app2015.transport.profile.SendProfileRequest;
import com.iss.mobile.congress.app2015.transport.profile.SendProfileResponse;
import com.iss.mobile.congress.app2015.util.AppUtilManager;
import com.iss.mobile.congress.app2015.util.Base64;
import com.iss.mobile.congress.app2015.util.ImagesUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CreateEditProfileActivity extends AbstractActivity {
  
  private static final String TAG = "CreateEditProfileActivity";

  /**
   * Request codes that onActivityResult switches on to tell the picker's reply from the cropper's.
   */
  private static final int SELECT_PHOTO = 100;
  private static final int CROP_PHOTO = 101;
  /**
   * Dialog id shared by showDialog and removeDialog in ProfileSender and matched in
   * onCreateDialog.
   */
  public static final int PROGRESS_DIALOG = 0;
  
  /**
   * Cropper output target, read back when CROP_PHOTO returns, so it is kept across recreation.
   */
  private File tempPhotoFile;


  private View addPhotoBtn;
  
  private ImageView photoView;
  private EditText firstNameView;
  private EditText lastNameView;
  private EditText detailsView;
  private EditText companyView;
  private EditText emailView;
  private EditText websiteView;
  private EditText twitterView;
  private EditText facebookView;
  private EditText blogView;
  private EditText linkedinView;
  private EditText phoneView;
  
  private View saveAndViewBtn;

  /**
   * Stored own profile, reloaded on every resume; null when none is stored, in which case a save
   * sends no people id.
   */
  private People myProfile;
  
  /**
   * Photo picked but not yet sent; a successful save clears it, and while set it wins over the
   * stored photo.
   */
  private Bitmap selectedPhoto;

  private DatabaseHelper helper;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    
    // Restored before the views exist; onResume then shows the restored photo over the stored one.
    if(savedInstanceState != null) {
      selectedPhoto = savedInstanceState.getParcelable("selectedPhoto");
      // The file that a crop still open writes into.
      tempPhotoFile = (File) savedInstanceState.getSerializable("tempPhotoFile");
    }
    
    
    setContentView(R.layout.activity_create_edit_profile);
    
    addPhotoBtn = findViewById(R.id.add_photo_btn);
    addPhotoBtn.setOnClickListener(addPhotoClickListener);
    
    saveAndViewBtn = findViewById(R.id.save_and_view_btn);
    saveAndViewBtn.setOnClickListener(saveAndViewClickListener);
    
    firstNameView = (EditText) findViewById(R.id.edit_first_name);
    lastNameView = (EditText) findViewById(R.id.edit_last_name);
    detailsView = (EditText) findViewById(R.id.about_me_edit);
    companyView = (EditText) findViewById(R.id.company_edit);
    emailView = (EditText) findViewById(R.id.email_edit);
    websiteView = (EditText) findViewById(R.id.website_edit);
    twitterView = (EditText) findViewById(R.id.twitter_edit);
    facebookView = (EditText) findViewById(R.id.facebook_edit);
    blogView = (EditText) findViewById(R.id.blog_edit);
    linkedinView = (EditText) findViewById(R.id.linkedin_edit);
    phoneView = (EditText) findViewById(R.id.phone_edit);
    
    photoView = (ImageView) findViewById(R.id.profile_photo);
    
    
  }

  
  @Override
  protected void onResume() {
    
    super.onResume();
    
    // Refills the form on every resume, including after returning from the picker or cropper;
    // empty stored values leave the field's current text untouched.
    fetchProfile(); 
    
    if(myProfile != null) {
      initViews();
    }
    
    if(selectedPhoto != null) {
      photoView.setImageBitmap(selectedPhoto);
    }
  }
  
  
  @Override
  public void onSaveInstanceState(Bundle toSave) {
    super.onSaveInstanceState(toSave);
    if(selectedPhoto != null) {
      toSave.putParcelable("selectedPhoto", selectedPhoto);
    }
    // Put even when null, so a restore without a started crop yields null.
    toSave.putSerializable("tempPhotoFile", tempPhotoFile);
  }

  /**
   * Opens the adapter, reads through a new DatabaseHelper, and closes the adapter in finally even
   * if reading throws.
   */
  private void fetchProfile() {

    CongressDatabaseAdapter congressDatabaseAdapter = new CongressDatabaseAdapter(
        getApplicationContext());

    congressDatabaseAdapter.open();
    try {
      helper = new DatabaseHelper(congressDatabaseAdapter);
      myProfile = helper.getMyProfile();
    } finally {
      congressDatabaseAdapter.close();
    }
    
    
  }

  /**
   * Asks any app that returns image content, through a chooser; the reply comes back under
   * SELECT_PHOTO.
   */
  private android.view.View.OnClickListener addPhotoClickListener = new android.view.View.OnClickListener() {
    
    @Override
    public void onClick(View v) {
      
      Intent photoPickerIntent = new Intent();
      photoPickerIntent.setType("image/*");
      photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

      startActivityForResult(Intent.createChooser(photoPickerIntent,
          "Complete action using"), SELECT_PHOTO);
      
    }
    
  };

  private android.view.View.OnClickListener saveAndViewClickListener = new android.view.View.OnClickListener() {
    
    @Override
    public void onClick(View v) {
      
      
      // First name is checked before last name, so at most one toast shows; a field holding only
      // spaces counts as empty.
      if (isEmpty(firstNameView)) { 
        Toast.makeText(getApplicationContext(), "First name field is mandatory",
            Toast.LENGTH_LONG).show(); 
      } else if (isEmpty(lastNameView)) { 
        Toast.makeText(getApplicationContext(),"Last name field is mandatory",
              Toast.LENGTH_LONG).show(); 
      } else {
          
        SendProfileRequest request = new SendProfileRequest();
        
        
        // With no stored profile the request carries no people id.
        if(myProfile != null) {
          request.setPeopleId(myProfile.getPeopleId());
        }
        
        // Blank fields are sent as null through getValueOfEditText, while other fields keep their
        // untrimmed text.
        request.setFirstName(getValueOfEditText(firstNameView));
        request.setLastName(getValueOfEditText(lastNameView));
        request.setDetails(getValueOfEditText(detailsView));
        request.setCompany(getValueOfEditText(companyView));
        request.setWebsite(getValueOfEditText(websiteView));
        request.setBlog(getValueOfEditText(blogView));
        request.setTwitter(getValueOfEditText(twitterView));
        request.setFacebook(getValueOfEditText(facebookView));
        request.setLinkedIn(getValueOfEditText(linkedinView));
        request.setPhone(getValueOfEditText(phoneView));
        request.setEmail(getValueOfEditText(emailView));
        
        if(selectedPhoto != null) { 
          // The photo is sent only when a new one was picked, as Base64 of the bitmap bytes with
          // flag 0.
          request.setPhoto(Base64.encodeToString(ImagesUtils.getBytesFromBitmap(selectedPhoto), 0));
        }
      
        // The upload runs off the UI thread; onPostExecute comes back on it and calls
        // updateSaveProfile.
        new ProfileSender(getApplicationContext()).execute(request);
        
      }
 
    }

    
  };

  
  /**
   * Stores the server's person record with the ME type weight, remembers its id in preferences,
   * and, when the reply has a photo, writes the picked bitmap to that photo's path and updates its
   * file record.
   */
  private void updateSaveProfile(People people, com.iss.mobile.congress.app2015.parser.entities.File photo) { 


    CongressDatabaseAdapter congressDatabaseAdapter = new CongressDatabaseAdapter(
        getApplicationContext());

    congressDatabaseAdapter.open();
    
    try {
    
      helper = new DatabaseHelper(congressDatabaseAdapter);
    
    
      people.setType(People.PeopleType.ME.getWeight());
      helper.updatePeople(people);
    
      saveMyProfileIdToPrefs(people.getPeopleId());
    
      if(photo != null) {
        // Must run before selectedPhoto is cleared, because saveImageLocal writes the bytes of
        // selectedPhoto.
        saveImageLocal(photo);
        // Cleared so later resumes show the stored file instead of the picked bitmap.
        selectedPhoto = null;
        congressDatabaseAdapter.updateFile(photo);
      }
    
    } finally {
      
      congressDatabaseAdapter.close();
      
    }
    

  }
  
  private void saveMyProfileIdToPrefs(long id) { 

    SharedPreferences settings = PreferenceManager
        .getDefaultSharedPreferences(getApplicationContext());
    SharedPreferences.Editor editor = settings.edit();
    editor.putLong(Constants.MY_PROFILE_ID_PREFERENCE, id);
    // commit writes synchronously before returning.
    editor.commit();

  } 
  
  
  /**
   * The path comes from the file entity through AppUtilManager; an IOException is only logged, so
   * the caller still updates the database record.
   */
  private void saveImageLocal(com.iss.mobile.congress.app2015.parser.entities.File imageEntity) { 
    
    try {
        String filePath = AppUtilManager.getFilePath(imageEntity);
        
        Log.d(TAG,"Uploading file to :" + filePath);
        
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        bos.write(ImagesUtils.getBytesFromBitmap(selectedPhoto));
        bos.flush();
        bos.close();

    } catch (IOException e) { 
      Log.e(TAG,"Error:",e);
    }
    
  }

  
  private void initViews() {
    
    setTextIfNotEmpty(firstNameView,myProfile.getFirstName());
    setTextIfNotEmpty(lastNameView,myProfile.getLastName());
    setTextIfNotEmpty(websiteView,myProfile.getWebsite());
    setTextIfNotEmpty(emailView,myProfile.getEmail());
    setTextIfNotEmpty(twitterView,myProfile.getTwitter());
    setTextIfNotEmpty(facebookView,myProfile.getFacebook());
    setTextIfNotEmpty(linkedinView,myProfile.getLinkedIn());
    setTextIfNotEmpty(blogView,myProfile.getBlog());
    setTextIfNotEmpty(phoneView,myProfile.getPhone());
    setTextIfNotEmpty(detailsView,myProfile.getDetails());
    setTextIfNotEmpty(companyView,myProfile.getCompany());
    
    // The stored photo is loaded by photo id only when no newly picked photo is waiting.
    if(selectedPhoto == null) {
      ImagesUtils.imageViewFromFile(photoView,myProfile.getPhotoId());
    }

  }
  
  private void setTextIfNotEmpty(EditText view, String text) {
    
    if(text != null && !"".equals(text) ){
      view.setText(text);
    }
    
  }
  
  private boolean isEmpty(EditText editText) { 
    // Trims first, so "  " counts as empty.
    return editText.getText().toString().trim().length() == 0; 
  } 

  
  private String getValueOfEditText(EditText view) { 
    // Returns the raw text, not the trimmed one.
    return isEmpty(view) ? null : view.getText().toString();
  }

  /**
   * React of the returned images selection 
   * if the SDCARD is mounted launches a croper
   * otherwise uploads the image without croping
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    switch (requestCode) {
      // When external storage is mounted the image goes to a cropper; if no app handles the crop
      // intent, ActivityNotFoundException falls back to using the image uncropped.
      case SELECT_PHOTO:
        
        if (resultCode == RESULT_OK) {
          
          Uri selectedImage = intent.getData();
          try {
            if(isSDCARDMounted()) {
              cropImage(selectedImage);
            } else {
              saveImageWithoutCrop(selectedImage);
            }
          } catch (ActivityNotFoundException e) {
            Log.d(TAG, "No activity for croping");
            saveImageWithoutCrop(selectedImage);
          }

        }
        
      break;
    case CROP_PHOTO:

      if (resultCode == RESULT_OK) {
        
        // Reads the cropper's output file, scaled by ImagesUtils to the photo width and height
        // constants.
        selectedPhoto = ImagesUtils.loadBitmap(tempPhotoFile.getAbsolutePath(), Constants.PHOTO_WIDTH, Constants.PHOTO_HEIGHT);
        
        photoView.setImageBitmap(selectedPhoto);
        photoView.invalidate();

      }
      
      break;
    default:
      break;
    }
  }
              
  private void saveImageWithoutCrop(Uri selectedImage) {
    try {
      InputStream imageStream = getContentResolver().openInputStream(selectedImage);
      selectedPhoto = BitmapFactory.decodeStream(imageStream);
      // Halved as ImagesUtils.loadBitmap does for a cropped photo, so that the photo stays small
      // enough to be kept in the saved state.
      while (selectedPhoto != null && selectedPhoto.getWidth() / 2 >= Constants.PHOTO_WIDTH && selectedPhoto.getHeight() / 2 >= Constants.PHOTO_HEIGHT) {
        // Halving stops once either half would drop below its limit; with limits of 200 each,
        // 1000x800 becomes 500x400, then 250x200, then stops because 125 < 200. A null decode
        // skips the loop.
        selectedPhoto = Bitmap.createScaledBitmap(selectedPhoto, selectedPhoto.getWidth() / 2, selectedPhoto.getHeight() / 2, true);
      }
      
      photoView.setImageBitmap(selectedPhoto);
      photoView.invalidate();
    } catch (FileNotFoundException e) {
      // The previous selectedPhoto is left unchanged.
      Log.e(TAG, "No photo returned");
    }
 
  } 
  
  private void cropImage( Uri imageURI ){
    // The 1:1 aspect gives a square crop; with return-data false the result is written to the
    // EXTRA_OUTPUT file instead of returned in the intent.
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(imageURI, "image/*");
    
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("scale", true);
    
    intent.putExtra("crop", "true");
    intent.putExtra("noFaceDetection", true); // lets not recognize faces
    

    intent.putExtra("return-data", false); //don't  return the data

    tempPhotoFile = createNewFile();
    
    try {
      // Creates the file when createNewFile found none to replace.
      tempPhotoFile.createNewFile();
    } catch (IOException e) {
      Log.e(CreateEditProfileActivity.TAG, e.getMessage());
    }
    
    Uri cropImageURI = Uri.fromFile(tempPhotoFile);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageURI);
      
    startActivityForResult(intent, CROP_PHOTO);

  }

  /**
   * Uses one fixed name on external storage, deleting and recreating an existing file so the
   * previous crop's output is cleared.
   */
  private File createNewFile() {
    
    File file = new File(Environment.getExternalStorageDirectory(), "temp_photo.png");
    if (file.exists()) {
        file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
           Log.d(TAG, "Failed to create file");
        }
    }

    return file;
  }
  
  private boolean isSDCARDMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }
  
  @Override
  protected Dialog onCreateDialog(int id) { 
    
    Dialog dialog = null;
    
    System.gc();
    
    switch (id) { 
      case PROGRESS_DIALOG:
      
        Log.d(TAG, "onCreateDialog() PROGRESS_DIALOG");
        
        // Reuses the existing progressDialog when set; it cannot be cancelled, so it stays until
        // onPostExecute removes it.
        if (progressDialog == null) {
          progressDialog = new ProgressDialog(CreateEditProfileActivity.this);
        }
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        dialog = progressDialog;
        
      break;
      default:
        dialog = null;
    }
  
    return dialog; 
  }  

  /**
   * Reads the timeouts and server address from resources in its constructor on the UI thread,
   * posts the request JSON in the background, and turns any exception into a null result.
   */
  private class ProfileSender extends AsyncTask<SendProfileRequest, Void, SendProfileResponse> {
    
    private static final String TAG = "ProfileSender";
    
    private String connectionTimeout;
    private String socketTimeout;

    private String url;

    Context context;
    
    private SendProfileRequest request;
    
    public ProfileSender(Context context) {
      
      this.context = context;
      connectionTimeout = context.getString(R.string.connection_timeout);
      socketTimeout = context.getString(R.string.socket_timeout);
      // The endpoint is the server address with "/content/upload/people" appended.
      url = new StringBuilder(context.getString(R.string.server_address))
        .append("/content/upload/people").toString();
      
    }

    @Override
    protected SendProfileResponse doInBackground(SendProfileRequest... requests) {
      
      request = requests[0];
      
      Transport transport = new Transport(url, connectionTimeout, socketTimeout);
      
      SendProfileResponse result = null;
      try {
        
        String responseString = transport.executeRequestString(request.toJSON());
        
        Log.d(TAG,"response" + responseString);
        
        result = responseToObj(responseString);
        
      } catch (Exception e) {
        Log.e(TAG, "Failed: ",e);
      }

      return result;
    }

    
    
    private SendProfileResponse responseToObj(String jsonResponse) throws JsonParseException, 
    JsonMappingException, IOException {

      ObjectMapper mapper = new ObjectMapper();
      // Ignores unknown properties, so extra fields in the reply do not make parsing fail.
      mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      return mapper.readValue(jsonResponse, SendProfileResponse.class);

    }

    @Override
    protected void onPreExecute() {
      
      showDialog(PROGRESS_DIALOG);
    }

    @Override
    protected void onPostExecute(SendProfileResponse response) {
      
      // Only a non-null reply with status "OK" counts as success; a failed send, a failed parse or
      // any other status shows the toast.
      if(response != null && "OK".equals(response.getStatus())) {

        updateSaveProfile(response.getPeople(),response.getPhoto());

        // The person is handed over through ApplicationSingleton, where the profile screen reads
        // the selected participant.
        ApplicationSingleton.getInstance().setSelectedParticipant(response.getPeople());
        startActivity(new Intent(context, ParticipantProfileActivity.class));

      } else { 
        Toast.makeText(getApplicationContext(), "Sorry! Try again later...", Toast.LENGTH_LONG).show();
      }
      
      // The dialog is removed on both paths.
      removeDialog(PROGRESS_DIALOG);
    }

  }
 }
