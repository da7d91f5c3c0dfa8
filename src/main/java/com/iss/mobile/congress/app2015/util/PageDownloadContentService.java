/*
 * Downloads one page of congress content from the server and writes it into the local database,
 * one AsyncTask per page. connect posts to the page URL and returns the body as text.
 * doInBackground parses that text with Gson into an UpdateResponse and stores every entity list it
 * holds. All page tasks share the static counter, the pageFailed flag and one database adapter.
 * onPreExecute counts a task in and onPostExecute counts it out, and the task that brings the
 * count back to zero closes the progress dialog and starts the next screen.
 */
package com.iss.mobile.congress.app2015.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.activities.AbstractListActivity;
import com.iss.mobile.congress.app2015.activities.StartScreenActivity;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorCategory;
import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.parser.entities.SessionType;
import com.iss.mobile.congress.app2015.parser.entities.Sponsor;
import com.iss.mobile.congress.app2015.parser.entities.UpdateRequest;
import com.iss.mobile.congress.app2015.parser.entities.UpdateResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public class PageDownloadContentService extends AsyncTask<Integer, Integer, Boolean> {

	private static final String TAG = "PageDownloadContentService";
	/**
	 * Number of page tasks whose onPreExecute has run but whose onPostExecute has not yet run.
	 * Both methods change it, and reaching zero marks the end of the whole batch.
	 */
	private static Long counter = Long.valueOf(0);
	/**
	 * Set when a page fails, so that the last page does not save the update request and the next
	 * update fetches the content again. Pages started in order with execute() run one after
	 * another, so a failed page is known before the last one runs. Cleared when the last page task
	 * finishes.
	 */
	private static boolean pageFailed = false;

	static Context context = CongressApplication.getAppContext();
	/**
	 * One adapter shared by every task. doInBackground locks on it, so page writes never overlap,
	 * and each write opens and closes it.
	 */
	static CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);

	Activity act = new StartScreenActivity();

	private AbstractListActivity activity;
	Gson gson = new Gson();
	/**
	 * Read each time a task is constructed. pages is the number of the last page, the only one
	 * allowed to save the update request. A stored value that is not numeric makes Integer.valueOf
	 * throw NumberFormatException, so construction fails.
	 */
	int pages = Integer.valueOf(AppUtilManager.getInstance().getSharedValue(AppUtilManager.PAGES));
	int size = Integer.valueOf(AppUtilManager.getInstance().getSharedValue(AppUtilManager.UPDATE_SIZE_KEY));

	/**
	 * The activity gets the dialog removal and the startNextActivity call, and supplies the
	 * context for the contentId header.
	 */
	public PageDownloadContentService(AbstractListActivity activity) {
		this.activity = activity;
	}

	protected synchronized void onPreExecute() {
		Log.d(TAG, "onPreExecute");
		counter++;
		Log.d(TAG, "Counter: " + counter);

	}

	/**
	 * params[0] is the page number and any further values are ignored. Returns true only when the
	 * page body parsed into a response; the database writes themselves don't affect the result.
	 */
	protected Boolean doInBackground(Integer... params) {
		Log.d(TAG, "doInBackground");

		if (params == null || params.length == 0) {
			throw new IllegalArgumentException("Wrong page argument!!");
		}

		String dateStr = AppUtilManager.getUrlSuffixDate(context);

		UpdateResponse updateResponse;
		int i = params[0];

		// When the date suffix is "new", the last page inserts the update request with
		// createUpdateRequest; otherwise it updates the stored one.
		boolean isNew = "new".equals(dateStr);

		// For suffix "new" and page 3 this gives "android/date/new/3/" followed by
		// PARTIAL_UPDATE_SIZE, appended to AppUtilManager.URL.
		String endpoint = "android/date/"
				+ dateStr
				+ "/" + i + "/" + AppUtilManager.PARTIAL_UPDATE_SIZE;
		String url = AppUtilManager.URL + endpoint;

		String result;
		result = connect(url);

		// connect returns null on any failure, which Gson turns into a null response, and a
		// malformed body counts the same. The database is then left untouched and the task
		// returns false.
		try {
			updateResponse = gson.fromJson(result, UpdateResponse.class);
		} catch (JsonParseException e) {
			updateResponse = null;
		}
		if (updateResponse == null) {
			pageFailed = true;
		}
		Log.d(TAG, "updateResponse = " + updateResponse);
		if (updateResponse != null) {
			Log.d(TAG, "Thread page : \t " + i + "\t. Finished Loading, Waiting for db!!!!!");
			synchronized (cda) {
				try {
					Log.d(TAG, "Thread page : \t " + i + "\t. Saving DB!!!");
					cda.open();
					// The last page carries the update request to store
					if (i == pages && !pageFailed) {
						UpdateRequest ur = updateResponse.getUpdateRequest();

						long res;
						if (isNew) {
							res = cda.createUpdateRequest(ur);
							// The save result is only logged; a failed save still lets the task
							// return true.
							Log.d(TAG, "Saving updateRequest result :" + (res != -1));
						}
						else {
							boolean bool = cda.updateUpdateRequest(ur);
							Log.d(TAG, "Saving updateRequest result :" + bool);
						}
					}

					// Every list is null-checked, so a page missing an entity type skips it and
					// writes the rest.
					List<Session> listSession = updateResponse.getSession();
					Log.d(TAG, "listSession = " + listSession);
					if (listSession != null) {
						for (final Session s : listSession) {
							cda.updateSession(s);
						}
					}

					List<SessionType> listSessionType = updateResponse.getSessionType();
					Log.d(TAG, "listSessionType = " + listSessionType);
					if (listSessionType != null) {
						for (final SessionType s : listSessionType) {
							cda.updateSessionType(s);
						}
					}

					List<Presentation> listPresentation = updateResponse.getPresentation();
					if (listPresentation != null) {
						for (final Presentation p : listPresentation) {
							cda.updatePresentation(p);
						}
					}

					List<Abstract> listAbstract = updateResponse.getAbstract();
					Log.d(TAG, "listAbstract = " + listAbstract);
					if (listAbstract != null) {
						for (final Abstract a : listAbstract) {
							cda.updateAbstract(a);
						}
					}

					List<Sponsor> listSponsor = updateResponse.getSponsors();
					Log.d(TAG, "listSponsor = " + listSponsor);
					if (listSponsor != null) {
						for (final Sponsor s : listSponsor) {
							cda.updateSponsor(s);
						}
					}

					List<Room> listRoom = updateResponse.getRooms();
					Log.d(TAG, "listRoom = " + listRoom);
					if (listRoom != null) {
						for (final Room r : listRoom) {
							cda.updateRoom(r);
						}
					}

					List<Exhibitor> listExhibitor = updateResponse.getExhibitors();
					Log.d(TAG, "listExhibitor = " + listExhibitor);
					if (listExhibitor != null) {
						for (final Exhibitor e : listExhibitor) {
							cda.updateExhibitor(e);
						}
					}

					List<File> listfiles = updateResponse.getFiles();
					Log.d(TAG, "listfiles = " + listfiles);
					if (listfiles != null) {
						for (final File f : listfiles) {
							cda.updateFile(f);
						}
					}

					List<ExhibitorCategory> listExhibitorCategory = updateResponse.getCategories();
					Log.d(TAG, "listExhibitorCategory = " + listExhibitorCategory);
					if (listExhibitorCategory != null) {
						for (final ExhibitorCategory ec : listExhibitorCategory) {
							cda.updateExhibitorCategory(ec);
						}
					}

					Log.d(TAG, "Thread page : \t " + i + "\t finished downloading. Finished Saving DB!!!");

				} finally {
					// Closing in finally keeps the shared adapter closed for the next task even
					// when a write throws; the exception still ends this task.
					cda.close();
				}
			}
		}
		Log.d(TAG, "Update Database Finish!");

		return updateResponse != null;
	}

	/**
	 * Runs on the main thread. The result is only logged, so a failed page still counts down and
	 * does not block the move to the next screen.
	 */
	protected synchronized void onPostExecute(Boolean result) {
		Log.d(TAG, "onPostExecute result=" + result);

		counter--;

		// The last finished page task closes the dialog and moves on
		if (counter == 0) {
			// Resets the flag so the next batch of page tasks starts with no recorded failure.
			pageFailed = false;
			activity.removeDialog(AbstractListActivity.DOWNLOAD_PROGRESS);
			activity.startNextActivity();
		}

	}

	/**
	 * Reads the whole stream line by line with the platform default charset and joins the lines
	 * with "\n", so "a\r\nb" becomes "a\nb\n". Returns null on a read error and closes the stream
	 * in every case.
	 */
	private static String convertStreamToString(InputStream is) {

		Runtime.getRuntime().gc();

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so every line, including the last, ends with a
				// single "\n". A read error returns null, as a failed request does.
				sb.append(line + "\n");
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			try {
				is.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Sends a POST with no body, carrying the contentId and congressId headers. Returns the
	 * response text, or null when the response has no entity, any exception is thrown, or memory
	 * runs out while reading.
	 */
	public String connect(String url) {

		Log.d(TAG, "connect");

		MyHttpClient httpClient = new MyHttpClient();
		HttpPost httppost = new HttpPost(url);
		httppost.addHeader("contentId", AppUtilManager.getContentId(activity.getApplicationContext()));
		httppost.addHeader("congressId", String.valueOf(Constants.CONGRESS_ID));

		try {

			HttpResponse response = httpClient.execute(httppost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				InputStream instream = entity.getContent();
				String res = convertStreamToString(instream);
				instream.close();
				return res;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}
}
