/*
 * Downloads content updates from the server page by page on a background thread and writes them
 * into the local database. doInBackground builds one URL per page from the stored update date.
 * connect posts that URL with content and congress headers and returns the body as text. Gson
 * turns the text into an UpdateResponse, and each entity in its lists is stored one at a time. The
 * page count is read when the task is constructed. The database adapter is opened before the first
 * page and closed after the loop, including after an early stop.
 */
package com.iss.mobile.congress.app2015.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.activities.AbstractListActivity;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorCategory;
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

/**
 * The activity passed to the constructor supplies the context for the contentId header in connect,
 * so it must not be null when a page is fetched.
 */
public class DownloadContentService extends AsyncTask<Integer, Void, Void> {
    private static final String TAG = "DownloadContentService";
    private AbstractListActivity activity;
    Context context = CongressApplication.getAppContext();
    CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);
    Gson gson = new Gson();
    /**
     * These initializers run when the task is constructed, on the constructing thread, so the
     * shared values for pages and update size must already hold integer text then; otherwise
     * Integer.valueOf throws NumberFormatException.
     */
    int pages = Integer.valueOf(AppUtilManager.getInstance().getSharedValue(AppUtilManager.PAGES));
    int size = Integer.valueOf(AppUtilManager.getInstance().getSharedValue(AppUtilManager.UPDATE_SIZE_KEY));
    
    public DownloadContentService(AbstractListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected Void doInBackground(Integer... arg0) {
        Log.d(TAG, "doInBackground");

        String updDate = AppUtilManager.getUrlSuffixDate(context);
        // When the stored date suffix is the literal "new", the last page inserts its update
        // request; any other value updates the stored one.
        boolean createRequest = "new".equals(updDate);
        
        // Opened once for all pages, and every write below goes through this adapter.
        cda.open();

        Log.d(TAG, "Update Database Start!");

        Log.d(TAG, "pages: " + pages);

        // Pages are numbered from 1 to pages inclusive. With pages of 0 the loop never runs,
        // nothing is written and no update request is saved.
        for (int i = 1; i <= pages; i++) {
            // For example, with date suffix "new" and i of 2, the path ends in
            // "android/date/new/2/" followed by the partial update size.
            String urljson = AppUtilManager.URL + "android/date/" + updDate
                    + "/" + i + "/" + AppUtilManager.PARTIAL_UPDATE_SIZE;
            String resultjson = connect(urljson);
            Log.d(TAG, "Current page: " + i);
            // connect() returns null on any failure. Gson turns a null or empty string into a null
            // result, and a malformed body counts the same. A failed page ends the download before
            // the last page can save the update request, so the next update fetches it again.
            UpdateResponse umd;
            try {
                umd = gson.fromJson(resultjson, UpdateResponse.class);
            } catch (JsonParseException e) {
                umd = null;
            }
            if (umd == null) {
                break;
            }

            // The update request is saved only from the last page, before that page's entities are
            // written, and only when every page before it arrived.
            if (i == pages && umd != null) { // Save update request
                UpdateRequest ur = umd.getUpdateRequest();
                // The save happens inside the log argument, so removing this line would stop the
                // update request from being stored. createUpdateRequest counts as success when it
                // does not return -1, while updateUpdateRequest already gives a boolean.
                Log.d(TAG, "Saving updateRequest result :" + (createRequest ? cda.createUpdateRequest(ur) != -1 : cda.updateUpdateRequest(ur)));
            }

            if (umd != null) {

                // Entities are written in a fixed order: sessions, session types, presentations,
                // abstracts, sponsors, rooms, exhibitors, then exhibitor categories. Any list that
                // is absent from the page comes back null and is skipped.
                List<Session> listSession = umd.getSession();
                Log.d(TAG, "listSession = " + listSession);
                if (listSession != null) {
                    for (Session session : listSession) {
                        cda.updateSession(session);
                    }
                }
                List<SessionType> listSessionType = umd.getSessionType();
                Log.d(TAG, "listSessionType = " + listSessionType);
                if (listSessionType != null) {
                    for (SessionType sessionType : listSessionType) {
                        cda.updateSessionType(sessionType);
                    }
                }
                List<Presentation> listPresentation = umd.getPresentation();
                if (listPresentation != null) {
                    for (Presentation presentation : listPresentation) {
                        cda.updatePresentation(presentation);
                    }
                }
                List<Abstract> listAbstract = umd.getAbstract();
                Log.d(TAG, "listAbstract = " + listAbstract);
                if (listAbstract != null) {
                    for (Abstract abstrac : listAbstract) {
                        cda.updateAbstract(abstrac);
                    }
                }
                List<Sponsor> listSponsor = umd.getSponsors();
                Log.d(TAG, "listSponsor = " + listSponsor);
                if (listSponsor != null) {
                    for (Sponsor sponsor : listSponsor) {
                        cda.updateSponsor(sponsor);
                    }
                }
                List<Room> listRoom = umd.getRooms();
                Log.d(TAG, "listRoom = " + listRoom);
                if (listRoom != null) {
                    for (Room room : listRoom) {
                        cda.updateRoom(room);
                    }
                }
                List<Exhibitor> listExhibitor = umd.getExhibitors();
                Log.d(TAG, "listExhibitor = " + listExhibitor);
                if (listExhibitor != null) {

                    for (Exhibitor exhibitor : listExhibitor) {

                        cda.updateExhibitor(exhibitor);
                    }
                }
                List<ExhibitorCategory> listExhibitorCategory = umd
                        .getCategories();
                Log.d(TAG, "listExhibitorCategory = " + listExhibitorCategory);
                if (listExhibitorCategory != null) {
                    for (ExhibitorCategory exhibitorCat : listExhibitorCategory) {
                        cda.updateExhibitorCategory(exhibitorCat);
                    }
                }
            }
        }
        // Reached both after the last page and after a break on a failed page.
        cda.close();
        Log.d(TAG, "Update Database Finish!");
        return null;
    }

    /**
     * Reads the whole body into memory. Line endings are rewritten as "\n", so the result always
     * ends with one when non-empty. An IOException mid-read returns null, as a failed request does.
     */
    private static String convertStreamToString(InputStream is) {
        Runtime.getRuntime().gc();

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    
    /**
     * Posts to the given url with the contentId and congressId headers and returns the whole
     * response body as text. It returns null when the response has no entity, when any exception
     * occurs, or when reading the body runs out of memory.
     */
    public String connect(String url) {
        Log.d(TAG, "connect");
        MyHttpClient httpClient = new MyHttpClient();
        HttpPost httppost = new HttpPost(url);
        httppost.addHeader("contentId",
                AppUtilManager.getContentId(activity.getApplicationContext()));
        httppost.addHeader("congressId", String.valueOf(Constants.CONGRESS_ID));
        try {
            HttpResponse response = httpClient.execute(httppost);
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                InputStream instream = entity.getContent();
                String result = convertStreamToString(instream);
                instream.close();
                return result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }
    
}
