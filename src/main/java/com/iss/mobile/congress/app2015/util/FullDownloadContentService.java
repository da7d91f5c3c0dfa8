/*
 * Downloads the full congress content in one POST, parses the JSON with Gson into an
 * UpdateResponse, and writes every entity list into SQLite tables inside a single transaction.
 * Non-deleted file resources are also saved to disk. The task runs in a fixed order: onPreExecute
 * raises the updating flags and shows a dialog, then doInBackground connects, writes the lists and
 * commits only if every step passed. onPostExecute then clears the flags and either restarts the
 * app or moves on. Shared state is the database adapter cda, the progressHelper that background
 * work fills and onProgressUpdate reads, and the static AppUtilManager.isUpdating flag.
 */
package com.iss.mobile.congress.app2015.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils.InsertHelper;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.MyHttpClient;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.activities.AbstractListActivity;
import com.iss.mobile.congress.app2015.activities.MainActivity;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorCategory;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorsRelations;
import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.parser.entities.People;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.parser.entities.SessionType;
import com.iss.mobile.congress.app2015.parser.entities.Sponsor;
import com.iss.mobile.congress.app2015.parser.entities.UpdateRequest;
import com.iss.mobile.congress.app2015.parser.entities.UpdateResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.codehaus.jackson.JsonParseException;

/**
 * The Integer parameters are never read, and progress is published with no values, so the progress
 * bar depends entirely on progressHelper.
 */
public class FullDownloadContentService extends AsyncTask<Integer, Integer, Void> {
	private static final String TAG = "FullDownloadContentService";
	Context context = CongressApplication.getAppContext();
	/**
	 * One adapter is shared by every update method through getMDB(); doInBackground opens it and
	 * closes it in its finally block.
	 */
	CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);
	
	private AbstractListActivity activity;
	
	/**
	 * Created at the start of doInBackground, so it exists before the first publishProgress and
	 * the onProgressUpdate that reads it on the UI thread.
	 */
	DownloadProgressHelper progressHelper;

	/**
	 * Rows with this status are still written with the status stored; the only place it changes
	 * behaviour is that such files are not downloaded.
	 */
	private static final String DELETED_ENTITY = "deleted";
    
	public FullDownloadContentService(AbstractListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		Log.d(TAG, "doInBackground");
		// The date-based suffix is appended after "data/" to form the content request URL.
		String urlSuffix = AppUtilManager.getUrlSuffixDate(context);

		progressHelper = new DownloadProgressHelper();

		progressHelper.setStepTitle(activity.getString(R.string.ConectingToServer));

		try {
			String url = AppUtilManager.URL+"data/"+urlSuffix;
			UpdateResponse wrapper = connect(url);

			cda.open();
			// All writes below share this one transaction, so a failure anywhere leaves the tables
			// as they were before the download.
			cda.getDatabase().beginTransaction();
			cda.getDatabase().setLockingEnabled(false);

			// A null response means the request or the parse failed. Nothing is written, and it
			// takes the error path below like any other failure.
			if (wrapper == null) {
				throw new IOException("No content received");
			} else {
				// The step total is the sum of these list sizes, and each size() call needs its
				// list to be non-null at this point.
				progressHelper.addSteps(wrapper.getSession().size());
				progressHelper.addSteps(wrapper.getAbstract().size());
				progressHelper.addSteps(wrapper.getCategories().size());
				progressHelper.addSteps(wrapper.getExhibitors().size());
				progressHelper.addSteps(wrapper.getFiles().size());
				progressHelper.addSteps(wrapper.getPresentation().size());
				progressHelper.addSteps(wrapper.getSessionType().size());
				progressHelper.addSteps(wrapper.getRooms().size());
				progressHelper.addSteps(wrapper.getExhibitorsRelations().size());
				progressHelper.addSteps(wrapper.getPeople().size());
				
				
				progressHelper.setStepTitle(activity.getString(R.string.downloadabstracts));
				List<Abstract> listAbstract = wrapper.getAbstract();
				if (listAbstract != null) {
					updateAbstract(listAbstract);
				}
				// Clearing each list once it is written drops the wrapper's reference, so the
				// parsed objects can be collected while later lists are processed.
				wrapper.setAbstract(null);


				progressHelper.setStepTitle(activity.getString(R.string.downloadsession));
				List<Session> listSession = wrapper.getSession();
				if (listSession != null) {
					updateSession(listSession);
				}
				wrapper.setSession(null);

				
				// Session types are written one row at a time through the adapter instead of an
				// InsertHelper, and each row publishes progress.
				progressHelper.setStepTitle(activity.getString(R.string.ConectingToServer));
				List<SessionType> listType = wrapper.getSessionType();
				if (listType != null) {
					for (SessionType tp : listType) {
						cda.updateSessionType(tp);
						publishProgress();
					}
				}
				

				progressHelper.setStepTitle(activity.getString(R.string.downloadpresentation));
				List<Presentation> listPres = wrapper.getPresentation();
				if (listPres != null) {
					updatePresentation(listPres);
				}
				wrapper.setPresentation(null);



				progressHelper.setStepTitle(activity.getString(R.string.download_people));
				List<People> listPeople = wrapper.getPeople();
				if (listPeople != null) {
					updatePeople(listPeople);
				}
				wrapper.setPeople(null);
				
				
				
				progressHelper.setStepTitle(activity.getString(R.string.downloadsponsors));
				List<Sponsor> listSpons = wrapper.getSponsors();
				if (listSpons != null) {
					for (Sponsor s : listSpons) {
						cda.updateSponsor(s);
						publishProgress();
					}
				}

				 progressHelper.setStepTitle(activity.getString(R.string.ConectingToServer));
				 
				 // Rooms follow the same row-by-row pattern as session types and sponsors.
				 List<Room> listEvents = wrapper.getRooms();
				 if(listEvents != null){
					 for(Room room : listEvents) {
						 cda.updateRoom(room);
						 publishProgress();
					 }
				 }
				 

				progressHelper.setStepTitle(activity.getString(R.string.downloadexhibitors));
				List<Exhibitor> listEx = wrapper.getExhibitors();
				if (listEx != null) {
					updateExhibitor(listEx);
				}
				wrapper.setExhibitor(null);
				
				// Categories and relations are written after exhibitors and take no step title of
				// their own, so the exhibitor title stays on screen.
				List<ExhibitorCategory> listExhCat = wrapper.getCategories();
				if (listExhCat != null) {
					updateExhibitorCats(listExhCat);
				}
				wrapper.setCategories(null);
				
				List<ExhibitorsRelations> listExhRels = wrapper.getExhibitorsRelations();
				if(listExhRels != null){
					updateExhibitorRels(listExhRels);
				}
				wrapper.setExhibitorsRelations(null);

				
				progressHelper.setStepTitle(activity.getString(R.string.downloadfiles));
				List<File> listFiles = wrapper.getFiles();
				if (listFiles != null) {
					for (File fl : listFiles) {
						cda.updateFile(fl);
						// The file's row is stored whatever its status, but only files not marked
						// deleted are fetched. A fetch failure throws, which rolls back the whole
						// transaction, including rows already written.
						if (!DELETED_ENTITY.equals(fl.getStatus())) {
							downloadFile(fl);
						}
						publishProgress();
					}
				}
				// The update request row is written last, so it is committed only together with
				// the content it describes.
				UpdateRequest updateReq = wrapper.getUpdateRequest();
				updateRequest(updateReq);
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor edit = prefs.edit();
				// The congress title preference is committed here, before the transaction is
				// marked successful.
				edit.putString(Constants.CONGRESS_TITLE, "EXCG");
				edit.commit();
				
				// This line is reached only when every write and download succeeded; without it,
				// the endTransaction in finally discards all the writes.
				cda.getDatabase().setTransactionSuccessful();
			}

		} catch (Throwable e) {
			// Throwable also covers OutOfMemoryError from the large lists. After this block the
			// method returns normally, so onPostExecute still runs after a failure.
			Log.e(TAG, "error : ", e);

			// UPDATE_PROGRESS_DIALOG is the progress dialog opened by onProgressUpdate.
			activity.removeDialog(AbstractListActivity.UPDATE_PROGRESS_DIALOG);
			// Clears the static flag at once, so it does not wait for onPostExecute.
			synchronized (AppUtilManager.isUpdating) {
				AppUtilManager.isUpdating = false;
			}
			// doInBackground runs off the UI thread, so the toast has to be posted to it.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity,
							"An error occurred during downloading, please try again later.", Toast.LENGTH_LONG)
							.show();
				}
			});
		} finally {
			// Locking is restored before the transaction ends. endTransaction commits only if
			// setTransactionSuccessful was reached and otherwise rolls back.
			cda.getDatabase().setLockingEnabled(true);
			cda.getMDB().endTransaction();
			cda.close();
		}
		Log.d(TAG, "Update Database Finish!");
		return null;
	}

	/**
	 * Gson reads the whole stream and binds it to UpdateResponse, mapping the JSON fields onto the
	 * entity lists.
	 */
	private static UpdateResponse parseUpdateResponse(java.io.Reader jsonReader) throws JsonParseException, IOException {
		Gson gson = new Gson();
		return gson.fromJson(jsonReader, UpdateResponse.class);
	}

	/**
	 * Returns the parsed response, or null when the response has no entity, when any exception is
	 * thrown, or when memory runs out. The caller treats null as a failure.
	 */
	public UpdateResponse connect(String url) {
		Log.d(TAG, "connect");
		MyHttpClient httpClient = new MyHttpClient(context);
		HttpPost httppost = new HttpPost(url);
		httppost.addHeader("contentId", AppUtilManager.getContentId(activity.getApplicationContext()));
		
		httppost.addHeader("congressId", String.valueOf(Constants.CONGRESS_ID));
		
		httppost.addHeader("user-agent", AppUtilManager.getDeviceHeader(activity).getType());
		
		// Sends the stored profile id, or 0 when no profile id has been saved.
		httppost.addHeader("peopleId", String.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getLong(Constants.MY_PROFILE_ID_PREFERENCE,0)));
		
		HttpResponse response;
		InputStream content = null;
		java.io.Reader jsonReader;

		try {
			response = httpClient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				content = entity.getContent();
				jsonReader = new InputStreamReader(content);
				UpdateResponse wrapper = parseUpdateResponse(jsonReader);
				// The stream is closed only after Gson has consumed it, because parsing reads from
				// it lazily.
				content.close();
				jsonReader.close();
				return wrapper;
			}
		} catch (Exception e) {
			// Errors are printed and the method falls through to return null rather than
			// rethrowing.
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		
		// Runs on the UI thread after a success or a failure: it removes the download dialog and
		// clears both the persisted and the static updating flags.
		activity.removeDialog(AbstractListActivity.DOWNLOAD_PROGRESS);
		AppUtilManager.setUpdating(false, context);
		
		synchronized (AppUtilManager.isUpdating) {
        	AppUtilManager.isUpdating = false;
        }
		// The result of maxHeapSize is compared against ACCEPTABLE_HEAP_SIZE to decide whether to
		// restart the app or go on to the next activity.
		int sizeHeap = AppUtilManager.maxHeapSize();
		
		// On small heaps the app is restarted instead of continuing in the same process
		if(sizeHeap < ACCEPTABLE_HEAP_SIZE){
			Intent startActivity = new Intent(context, MainActivity.class);
			startActivity.putExtra("app_restarted", true);
			
			int mPendingIntentId = 123456;
    		// FLAG_CANCEL_CURRENT replaces any pending intent with the same request id, so a
    		// single restart is scheduled.
    		PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, startActivity, PendingIntent.FLAG_CANCEL_CURRENT);
    		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    		// The alarm fires MainActivity with the app_restarted extra 100 ms from now, and by
    		// then this process has killed itself.
    		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
    		android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			// On a large enough heap, the current activity continues in the same process.
			activity.startNextActivity();
		}
	}

	/**
	 * Threshold for onPostExecute: a maxHeapSize value below it triggers the restart path.
	 */
	private static int ACCEPTABLE_HEAP_SIZE = 48;
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Called once per stored row. It re-shows UPDATE_PROGRESS_DIALOG and refreshes its bar and
		// title from the shared helper.
		activity.showDialog(AbstractListActivity.UPDATE_PROGRESS_DIALOG);
		activity.updateProgressDialogBar(progressHelper.getStepPercentage(),
				progressHelper.getStepTitle());
	}
	
	/**
	 * Streams one resource to the path that AppUtilManager.getFilePath gives for the file,
	 * overwriting any existing file. Every failure is rethrown as a plain Exception so that
	 * doInBackground aborts and rolls back.
	 */
	public void downloadFile(File fl) throws Exception {
		String filePath = null;
		try {
			// The file's download URL is appended as further query text; for example "fileId=7"
			// gives URL + "resource?congressId=<id>&fileId=7".
			String urlSuffix = "?congressId=" + Constants.CONGRESS_ID + "&" + fl.getDownloadUrl();
			String raw = AppUtilManager.URL+"resource"+urlSuffix;

			filePath = AppUtilManager.getFilePath(fl);
			Log.d("FullDownloadService", "Downloading file to :"+filePath);
			OutputStream output = new FileOutputStream(filePath);
			
			HttpGet request = new HttpGet();
			MyHttpClient myHttp = new MyHttpClient(context);
			URI website = new URI(raw);
			request.setURI(website);
			HttpResponse response = myHttp.execute(request);
			InputStream is = response.getEntity().getContent();
			
			int read = 0;
			byte[] bytes = new byte[1024];
			long total = 0;
			// Copies the body in chunks of up to 1024 bytes until read returns -1 at end of
			// stream.
			while ((read = is.read(bytes)) != -1) {
				total += read;
				output.write(bytes, 0, read);
			}
			
			output.flush();
			output.close();
			is.close();

		} catch (Exception e) {
			Log.e("FullDownloadService", "error saving file : \t"+filePath, e);
			throw new Exception("File not downloaded, abort download");
		}
	}
	
	@Override
	protected void onPreExecute() {
		// Sets the persisted and the static updating flags before any background work starts, and
		// shows PROGRESS_DIALOG.
		AppUtilManager.setUpdating(true, context);
		activity.showDialog(AbstractListActivity.PROGRESS_DIALOG);
		synchronized (AppUtilManager.isUpdating) {
        	AppUtilManager.isUpdating = true;
        }
	}

	@Override
	protected void onCancelled() {
		// On cancel, only the persisted updating state is reset here.
		AppUtilManager.setUpdating(false, activity);
		super.onCancelled();
	}

	/**
	 * Upserts sessions through an InsertHelper on the Session table. Column indexes are looked up
	 * once, and prepareForReplace makes each execute an INSERT OR REPLACE, so a row with an
	 * existing _id is overwritten rather than duplicated.
	 */
	public boolean updateSession(List<Session> sessions) {

		InsertHelper ih = new InsertHelper(cda.getMDB(), "Session");
		final int colId = ih.getColumnIndex("_id");
		final int colNo = ih.getColumnIndex("Number");

		final int colSessionTypeId = ih.getColumnIndex("SessionTypeId");

		final int colRoomId = ih.getColumnIndex("RoomId");

		final int colTitle = ih.getColumnIndex("Title");

		final int colEndTime = ih.getColumnIndex("EndTime");
		final int colStartTime = ih.getColumnIndex("StartTime");

		final int colDate = ih.getColumnIndex("Date");

		final int colStatus = ih.getColumnIndex("Status");

		try {
			for (Session a : sessions) {

				// Must be called before binding each row, so that every execute uses replace
				// semantics.
				ih.prepareForReplace();

				ih.bind(colId, a.getSessionId());

				ih.bind(colNo, a.getNumber());

				ih.bind(colTitle, a.getTitle());

				ih.bind(colSessionTypeId, a.getSessionTypeId());

				ih.bind(colEndTime, a.getEndTime());

				ih.bind(colStartTime, a.getStartTime());

				ih.bind(colDate, a.getDate());

				ih.bind(colStatus, a.getStatus());

				ih.bind(colRoomId, a.getRoomId());

				ih.execute();

				publishProgress();
				// Deleted sessions are only logged; their row has already been written with that
				// status.
				if(DELETED_ENTITY.equals(a.getStatus())){
					Log.d(TAG, "Session status: " + a.getStatus());
				}
			}
			return true;
		} finally {
			// Closing in finally releases the compiled statement even when a bind or execute
			// throws.
			ih.close();
		}
	}
	
	/**
	 * Upserts people by _id with the same replace-per-row pattern, publishing progress once per
	 * row.
	 */
	public boolean updatePeople(List<People> objects) {
		Log.d(TAG, "updatePeople");
		InsertHelper ih = new InsertHelper(cda.getMDB(), "People");
		final int colId = ih.getColumnIndex("_id");
		final int colFirstname = ih.getColumnIndex("firstName");
		final int colLastname = ih.getColumnIndex("lastName");
		final int colRank = ih.getColumnIndex("rank");
		final int colPhotoId = ih.getColumnIndex("photoId");
		final int colDetails = ih.getColumnIndex("details");
		final int colTwitter = ih.getColumnIndex("twitter");
		final int colFacebook = ih.getColumnIndex("facebook");
		final int colWebsite = ih.getColumnIndex("website");
		final int colEmail = ih.getColumnIndex("email");
		final int colPhone = ih.getColumnIndex("phone");
		final int colLinkedIn = ih.getColumnIndex("linkedIn");
		final int colBlog = ih.getColumnIndex("blog");
		final int colCompany = ih.getColumnIndex("company");
		final int colType = ih.getColumnIndex("type");
		final int colStatus = ih.getColumnIndex("status");
		try {
			for (People obj : objects) {
				ih.prepareForReplace();
				ih.bind(colId, obj.getPeopleId());
				ih.bind(colFirstname, obj.getFirstName());
				ih.bind(colLastname, obj.getLastName());
				ih.bind(colRank, obj.getRank());
				ih.bind(colPhotoId, obj.getPhotoId());
				ih.bind(colDetails, obj.getDetails());
				ih.bind(colTwitter, obj.getTwitter());
				ih.bind(colFacebook, obj.getFacebook());
				ih.bind(colWebsite, obj.getWebsite());
				ih.bind(colEmail, obj.getEmail());
				ih.bind(colPhone, obj.getPhone());
				ih.bind(colLinkedIn, obj.getLinkedIn());
				ih.bind(colBlog, obj.getBlog());
				ih.bind(colStatus, obj.getStatus());
				ih.bind(colCompany, obj.getCompany());
				ih.bind(colType, obj.getType());
				ih.execute();
				publishProgress();
			}
			return true;
		} finally {
			ih.close();
		}
	}

	/**
	 * Upserts presentations by _id, storing each one's session id and start and end times.
	 */
	public boolean updatePresentation(List<Presentation> objects) {
		InsertHelper ih = new InsertHelper(cda.getMDB(), "Presentation");
		final int colId = ih.getColumnIndex("_id");
		final int colNo = ih.getColumnIndex("Number");
		final int colAuthor = ih.getColumnIndex("MainAuthor");
		final int colSession = ih.getColumnIndex("SessionId");
		final int colTitle = ih.getColumnIndex("Title");
		final int colStatus = ih.getColumnIndex("Status");
		final int colStart = ih.getColumnIndex("StartTime");
		final int colEnd = ih.getColumnIndex("EndTime");
		try {
			for (Presentation obj : objects) {
				ih.prepareForReplace();
				ih.bind(colId, obj.getPresentationId());
				ih.bind(colNo, obj.getNumber());
				ih.bind(colTitle, obj.getTitle());
				ih.bind(colStatus, obj.getStatus());
				ih.bind(colAuthor, obj.getMainAuthor());
				ih.bind(colSession, obj.getSessionId());
				ih.bind(colStart, obj.getStart());
				ih.bind(colEnd, obj.getEnd());
				ih.execute();
				publishProgress();
			}
			return true;
		} finally {
			ih.close();
		}
	}

	/**
	 * Upserts abstracts by _id, linking each one to its presentation by both id and number.
	 */
	public boolean updateAbstract(List<Abstract> objects) {
		InsertHelper ih = new InsertHelper(cda.getMDB(), "Abstract");
		final int colId = ih.getColumnIndex("_id");
		final int colBody = ih.getColumnIndex("Body");
		final int colKeyWords = ih.getColumnIndex("KeyWords");
		final int colAuthorBlock = ih.getColumnIndex("AuthorsBlock");
		final int colPresId = ih.getColumnIndex("PresentationId");
		final int colPresNo = ih.getColumnIndex("PresentationNumber");
		final int colStatus = ih.getColumnIndex("Status");
		final int colTitle = ih.getColumnIndex("Title");

		try {
			for (Abstract obj : objects) {
				ih.prepareForReplace();
				ih.bind(colId, obj.getAbstractId());
				ih.bind(colBody, obj.getBody());
				ih.bind(colKeyWords, obj.getKeyWords());
				
				ih.bind(colStatus, obj.getStatus());
				ih.bind(colAuthorBlock, obj.getAuthorBlock());
				ih.bind(colPresId, obj.getPresentationId());
				ih.bind(colPresNo, obj.getPresentationNumber());
				ih.bind(colTitle, obj.getTitle());
				ih.execute();
				publishProgress();
			}
			return true;
		} finally {
			ih.close();
		}
	}

	/**
	 * Upserts exhibitors by _id. The short-title column always gets a value, falling back to the
	 * title when the short title is null or blank.
	 */
	public boolean updateExhibitor(List<Exhibitor> objects) {
		InsertHelper ih = new InsertHelper(cda.getMDB(), "Exhibitor");
		final int colObjId = ih.getColumnIndex("_id");
		final int colAddress = ih.getColumnIndex("Address");
		final int colCatId = ih.getColumnIndex("CategoryId");
		final int colDesc = ih.getColumnIndex("Description");
		final int colSHT = ih.getColumnIndex("shor_title");
		final int colEmail = ih.getColumnIndex("Email");
		final int colTitle = ih.getColumnIndex("Title");
		final int colUrl = ih.getColumnIndex("Url");
		final int colState = ih.getColumnIndex("Status");
		try {
			for (Exhibitor obj : objects) {
				ih.prepareForReplace();
				ih.bind(colObjId, obj.getExhibitorId());
				// Fall back to the full title when no short title is given
				ih.bind(colSHT, (obj.getShortTitle() != null && !"".equals(obj.getShortTitle().trim()))? obj.getShortTitle() : obj.getTitle() );
				ih.bind(colAddress, obj.getAddress());
				ih.bind(colCatId, obj.getCategoryId());
				ih.bind(colDesc, obj.getDescription());
				ih.bind(colEmail, obj.getEmail());
				ih.bind(colTitle, obj.getTitle());
				ih.bind(colUrl, obj.getUrl());
				ih.bind(colState, obj.getStatus());
				ih.execute();
				publishProgress();
			}
			return true;
		} finally {
			ih.close();
		}
	}

	/**
	 * Upserts exhibitor categories by _id, with their name and status.
	 */
	public boolean updateExhibitorCats(List<ExhibitorCategory> objects) {
		InsertHelper ih = new InsertHelper(cda.getMDB(), "ExhibitorCategory");
		final int colObjId = ih.getColumnIndex("_id");
		final int colName = ih.getColumnIndex("Name");
		final int colState = ih.getColumnIndex("Status");
		try {
			for (ExhibitorCategory obj : objects) {
				ih.prepareForReplace();
				ih.bind(colObjId, obj.getCategoryId());
				ih.bind(colName, obj.getName());
				ih.bind(colState, obj.getStatus());
				ih.execute();
				publishProgress();
			}
			return true;
		} finally {
			ih.close();
		}
	}
	
	/**
	 * Upserts the category–exhibitor link rows by their relation id.
	 */
	public boolean updateExhibitorRels(List<ExhibitorsRelations> objects) {
		InsertHelper ih = new InsertHelper(cda.getMDB(), "ExhibitorRelations");
		final int relid = ih.getColumnIndex("_id");
		final int catid = ih.getColumnIndex("CategoryId");
		final int exhid = ih.getColumnIndex("ExhibitorId");
		final int colState = ih.getColumnIndex("Status");
		try {
			for (ExhibitorsRelations obj : objects) {
				ih.prepareForReplace();
				ih.bind(relid, obj.getRelationId());
				ih.bind(catid, obj.getCategoryId());
				ih.bind(exhid, obj.getExhibitorId());
				ih.bind(colState, obj.getStatus());
				ih.execute();
				publishProgress();
			}
			return true;
		} finally {
			ih.close();
		}
	}
	
	/**
	 * Writes a single UpdateRequest row, replacing any existing row with the same _id. It
	 * publishes no progress.
	 */
	public boolean updateRequest(UpdateRequest req) {
		InsertHelper ih = new InsertHelper(cda.getMDB(), "UpdateRequest");
		final int objId = ih.getColumnIndex("_id");
		final int modId = ih.getColumnIndex("ContentId");
		final int relid = ih.getColumnIndex("ModificationDate");
		final int congress = ih.getColumnIndex("Congress");
		try {
			ih.prepareForReplace();
			ih.bind(objId, req.getObjectId());
			ih.bind(modId, req.getContentId());
			ih.bind(relid, req.getModificationDate());
			ih.bind(congress, req.getCongress());
			ih.execute();
			
		} finally {
			ih.close();
		}
		return true;
	}
}
