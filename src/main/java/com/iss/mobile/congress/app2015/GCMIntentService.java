/*
 * Handles GCM callbacks. onMessage takes the "data.payload" extra and posts a notification that
 * opens ProgramTab with that payload. onRegistered saves the registration id, reads an auth id
 * from the installation file, falling back to the "AuthId" preference, and sends both with the
 * congress id through RequestHelper.
 */
package com.iss.mobile.congress.app2015;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.iss.mobile.congress.app2015.activities.ProgramTab;

import java.io.File;
import java.io.IOException;

public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onError(Context context, String errorId) {
		Log.i("GCMBaseIntentService", "Received error: "	+ errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// getStringExtra gives null when the extra is absent, and that null is passed on as the
		// notification text.
		String payload = intent.getStringExtra("data.payload");
		
		Log.d("C2DM", "dmControl: payload = " + payload);
		
		createNotification(context, payload);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		String congressId = Constants.CONGRESS_ID.toString();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		// Reads the same default preferences that the editor above writes to.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		File file = new File(context.getFilesDir(), Constants.INSTALLATION);
		String authId = "";
		
		try {
			authId = Installation.readInstallationFile(file);
		} catch (IOException e) {
			e.printStackTrace();
			// Used only when the installation file can't be read; it defaults to an empty string.
			authId = settings.getString("AuthId", "");
		}
		
		// The id is stored before the server request, so it is kept even if registration fails.
		prefsPrivateEditor.putString("registrationId", registrationId);
		prefsPrivateEditor.commit();
			
		if (registrationId != null) {
			RequestHelper rq = new RequestHelper(context);
			rq.registerDevice(authId, registrationId, congressId);
			
			Log.w("REGISTER_DEVICE", "OK");
		} 
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("GCMBaseIntentService", "Device unregistered");		
	}
	
	public void createNotification(Context context, String payload) {  
        String ns = Context.NOTIFICATION_SERVICE;  
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns); 
  
        Notification notification = new Notification(R.drawable.logo_congress, "Message received", System.currentTimeMillis()); 
        // Removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
  
        CharSequence title = "New message";
        
        Intent intent = new Intent(context, ProgramTab.class);
        
        intent.putExtra("payload", payload);
        
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new message replace the extras of the
        // existing pending intent, so a tap opens the newest payload.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
  
        notification.setLatestEventInfo(context, title, payload, contentIntent); 
        // Id 0 every time, so each new notification replaces the previous one.
        mNotificationManager.notify(0, notification);  
    }
}
