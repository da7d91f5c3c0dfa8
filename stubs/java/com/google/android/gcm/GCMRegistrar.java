package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's registrar (served nowhere here) that also plays Google's
 * push service: registering hands the app a registration id, the same one for as long as the app
 * is installed, and a message reaches the app as the push service sends it.
 */
public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String REGISTRATION_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Registers the app for push: the push service answers with the app's registration id.
     */
    public static void register(Context context, String... senderIds) {
        // senderIds is ignored, and the id is made and stored locally and then broadcast at once.
        // In the GCM library, register asks Google's service, and the id arrives later, or an
        // error does.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String registrationId = preferences.getString(REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(REGISTRATION_ID, registrationId).commit();
        }
        context.sendBroadcast(toApp(context, GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra("registration_id", registrationId));
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
    }

    /**
     * The push service delivers a message whose data holds this payload.
     */
    public static void deliverMessage(Context context, String payload) {
        context.sendBroadcast(toApp(context, GCMBaseIntentService.ACTION_RECEIVE).putExtra("data.payload", payload));
    }

    private static Intent toApp(Context context, String action) {
        return new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName());
    }
}
