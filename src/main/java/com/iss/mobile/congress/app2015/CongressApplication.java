/*
 * Runs once at process start. It saves the application context in a static field, then makes the
 * stored "my profile" id preference match the database. initProfile opens the database adapter,
 * asks DatabaseHelper for the profile, and either writes its id under
 * Constants.MY_PROFILE_ID_PREFERENCE or removes that key. The static getAppContext and isTablet
 * both depend on the saved context.
 */
package com.iss.mobile.congress.app2015;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.People;

/**
 * Application - Singleton that exist for the duration of the app.
 */
public class CongressApplication  extends Application {

    private static final String TAG = "CongressApplication";

    private static Context context;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "APPLICATION onCreate");

        // Until this runs, getAppContext returns null.
        CongressApplication.context = getApplicationContext();

        initProfile();
    }

    private void initProfile() {
        CongressDatabaseAdapter dbAdapter = new CongressDatabaseAdapter(getApplicationContext());
        dbAdapter.open();
        try {
            DatabaseHelper mHelper = new DatabaseHelper(dbAdapter);
            People myProfile = mHelper.getMyProfile();
            if (myProfile != null) {
                saveMyProfileIdToPrefs(myProfile.getPeopleId());
            } else {
                deleteMyProfileIdFromPrefs();
            }
        } finally {
            // Runs even if getMyProfile throws, so the adapter opened above is always closed.
            dbAdapter.close();
        }
    }

    private void saveMyProfileIdToPrefs(long profileId){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.putLong(Constants.MY_PROFILE_ID_PREFERENCE, profileId);
        // commit writes synchronously, so the id is stored before onCreate returns.
        prefsPrivateEditor.commit();
    }
    private void deleteMyProfileIdFromPrefs(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.remove(Constants.MY_PROFILE_ID_PREFERENCE);
        prefsPrivateEditor.commit();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(TAG, "APPLICATION onTerminate");
    }


    public static Context getAppContext() {

        return CongressApplication.context;
    }

    public static boolean isTablet(){
        boolean rez = false;

        try
        {
            // Compute screen size
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Converts pixels to inches, for example 1080 px / 480 dpi = 2.25 in.
            float screenWidth  = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            // The diagonal follows from Pythagoras, for example 2.25 and 4.0 inches give
            // sqrt(21.06) ≈ 4.59, which is below 6 and so not a tablet.
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));

            // Tablet devices should have a screen size greater than 6 inches
            rez = size >= 6 ;

        }
        catch(Throwable t)
        {
            // Any failure, including a null context before onCreate, leaves the result false.
            Log.e(TAG, "Failed to compute screen size", t);
        }

        return rez;

    }
}
