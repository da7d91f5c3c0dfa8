/*
 * Runs a content update on behalf of an AbstractListActivity. The update uses that activity's
 * dialogs, preferences and errorMessage field. doInBackground fetches the congress for
 * contentVersion, downloads the map, programme and banners, then requests sponsors, sessions and
 * each session's presentations. All of this happens inside one database transaction opened by
 * RequestHelper. A null list from any request sets errorMessage and returns false. The transaction
 * is marked successful only when every request returns a list, and it is closed in finally either
 * way.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.RequestHelper;
import com.iss.mobile.congress.app2015.parser.entities.Congress;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.parser.entities.Sponsor;

import java.util.ArrayList;
import java.util.List;

/**
* Task that updates the congress content in the background and restarts
* the main screen when done.
*/
public class UpdateContentAsyncTask extends AsyncTask<String, Integer, Boolean> {

   private static final String TAG = "UpdateContentAsyncTask";

   protected ProgressDialog progressDialog;

   /**
    * Supplies the dialogs, the preferences context and the errorMessage field that the failure
    * paths fill.
    */
   private AbstractListActivity activity;

   private String contentVersion;

   public UpdateContentAsyncTask(AbstractListActivity activity, String contentVersion) {
       this.activity = activity;
       this.contentVersion = contentVersion;
   }

   @Override
   protected void onPreExecute() {
       Log.d(TAG, "onPreExecute");
       // Swaps VERSION_CHECK for DOWNLOAD_PROGRESS and marks the application as updating for the
       // task's duration.
       activity.removeDialog(AbstractListActivity.VERSION_CHECK);
       activity.showDialog(AbstractListActivity.DOWNLOAD_PROGRESS);
       ApplicationSingleton.getInstance().setUpdating(true);
   }

   @Override
   protected void onPostExecute(Boolean result) {
       Log.d(TAG, "onPostExecute");

       // Cleared first, so the flag drops on both outcomes before any dialog or activity change.
       ApplicationSingleton.getInstance().setUpdating(false);
       activity.removeDialog(AbstractListActivity.DOWNLOAD_PROGRESS);
       // On failure it shows ERROR_DIALOG and sets a static flag on AbstractListActivity. On
       // success it restarts MainActivity in a new task.
       if (!result) {
           activity.showDialog(AbstractListActivity.ERROR_DIALOG);
           AbstractListActivity.startNextActivityOnError = true;
       } else {
           Intent i = new Intent(CongressApplication.getAppContext(), MainActivity.class);
           i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           activity.startActivity(i);
       }
   }

   @Override
   protected void onCancelled() {
       Log.d(TAG, "onCancelled");
   }

   @Override
   protected Boolean doInBackground(String... params) {
       RequestHelper helper = new RequestHelper(activity);
       try {
           // Everything up to the finally block runs inside this one transaction.
           helper.openDatabaseAndStartTransaction();

           Congress congress = helper.getCongress(Constants.CONGRESS_ID, contentVersion);
           Log.d(TAG, "doInBackground congress=" + congress);
           // The stored auth token, or null when no "AuthId" preference exists. It is passed
           // unchanged to each request.
           String token = PreferenceManager.getDefaultSharedPreferences(activity).
                   getString("AuthId", null);

           // The return values of these four calls are not checked. Only the sponsor, session and
           // presentation requests can end the task with false.
           helper.prepareDBForUpdate();

           helper.mapDownload();

           helper.programDownload();

           helper.downloadBanners();

           List<Sponsor> sponsorList = helper.getSponsors(token, congress.getId().toString());
           // A null list marks a failed request. The helper's error is copied to errorMessage
           // before returning false, so it is set when onPostExecute shows ERROR_DIALOG.
           if (sponsorList == null) {
               activity.errorMessage = helper.getError();
               return false;
           }

           // Sessions are copied into a fresh list; the copy is only logged and iterated below.
           List<Session> sessionList = new ArrayList<>();
           List<Session> tempList = helper.getSessions(token, congress.getId().toString());
           if (tempList == null) {
               activity.errorMessage = helper.getError();
               return false;
           }
           sessionList.addAll(tempList);
           Log.d(TAG, "doInBackground sessionList=" + sessionList);

           // Presentations are requested session by session. The first null stops the loop, leaves
           // later sessions unrequested, and skips setTransactionSuccessful. The lists returned
           // here are not kept.
           for (Session session : sessionList) {
               List<Presentation> presentationList = helper.getPresentations(token, session.getId().toString());
               if (presentationList == null) {
                   activity.errorMessage = helper.getError();
                   return false;
               }
           }
           // Reached only when every sponsor, session and presentation request returned a list.
           helper.deleteNotesForPresentation();
           helper.setTransactionSuccessful();
       } finally {
           // Runs on success, on an early return and on any exception, whether or not
           // setTransactionSuccessful was reached.
           helper.closeDatabaseAndEndTransaction();
       }
       // Reached only when no early return fired.
       return true;
   }


}
