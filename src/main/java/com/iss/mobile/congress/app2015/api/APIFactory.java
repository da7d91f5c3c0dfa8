package com.iss.mobile.congress.app2015.api;

import android.app.Activity;
import android.util.Log;

import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.api.calendar.CalendarAPI;
import com.iss.mobile.congress.app2015.api.calendar.CalendarAPIImplementation;
import com.iss.mobile.congress.app2015.api.calendar.CalendarUtils;
import com.iss.mobile.congress.app2015.api.contacts.ContactsAPI;
import com.iss.mobile.congress.app2015.api.contacts.DefaultContactsAPI;
import com.iss.mobile.congress.app2015.myplan.CalendarAPIPlanManager;
import com.iss.mobile.congress.app2015.myplan.DefaultPlanManager;
import com.iss.mobile.congress.app2015.myplan.MyPlanManager;

/**
 * Class as a factory for an APIs implementations.
 *
 */
public class APIFactory {

    private static final String TAG = "APIFactory";

    /**
     * Return contacts api.
     * @return contacts api.
     */
    public static ContactsAPI getContactsAPI() {
    	// Uses the application context, so the returned API holds no activity. A new instance is
    	// built on every call.
    	return new DefaultContactsAPI(CongressApplication.getAppContext());
    }

	public static CalendarAPI getCalendarAPI(Activity activity) {
		return new CalendarAPIImplementation(activity);
	}

    /**
     * Returns plan manager for My Plan fragment.
     * @param activity activity which contains reference to CongressContactsAdapter, 
     * CongressDatabaseAdapter and a various user's selected items.
     * @return api manager for My Plan fragment.
     */
	public static MyPlanManager getPlanManager(Activity activity) {
		MyPlanManager planManager = null;
		// Falls back to DefaultPlanManager when no app on the device can edit calendar events.
		if (CalendarUtils.isCalendarAvailable(activity)) {
			Log.d(TAG, "return CalendarAPIPlanManager");
			planManager = new CalendarAPIPlanManager(activity);
		} else {
			Log.d(TAG, "return DefaultPlanManager");
			planManager = new DefaultPlanManager();
		}
		return planManager;
	}
}
