package com.iss.mobile.congress.app2015.api.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.iss.mobile.congress.app2015.view.model.PresentationPreview;

import java.util.List;

public class CalendarUtils {

    private static final String TAG = "CalendarUtils";

    /**
     * Check if calendar application is available for show.
     * @param ctx context to get package manager.
     * @return true if running device supports calendar (reserved to realize for example 
     * native android calendar work with own calendar)
     */
    public static boolean isCalendarAvailable(Context ctx) {
        // Looks for any activity that accepts an ACTION_EDIT intent for the calendar event MIME
        // type.
        Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
        calendarIntent.setType("vnd.android.cursor.item/event");
        // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, the ones an implicit
        // startActivity can actually reach.
        List<ResolveInfo> list = ctx.getPackageManager()
                .queryIntentActivities(calendarIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Log.d(TAG, "Calendar available: " + (list.size() > 0));
        
        // An empty result means no calendar app, and getPlanManager then uses its fallback.
        return list.size() > 0;
    }

    /**
     * Start calendar activity in edit mode.
     * @param event event to represent on calendar.
     * @param activity activity to call startActivity() for call calendar.
     */
    public static void editEvent(PresentationPreview event, Activity activity) {
        Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
        // Points the editor at the existing event through its content URI, built from the event
        // id.
        calendarIntent.setData(Uri.parse("content://com.android.calendar/events/" 
                + String.valueOf(event.getEventId())));
        calendarIntent.putExtra("beginTime", event.getEventStart());
        calendarIntent.putExtra("endTime", event.getEventEnd());
        // NEW_TASK starts the calendar in its own task. NO_HISTORY drops that screen from the back
        // stack once the user leaves it.
        calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        activity.startActivity(calendarIntent);
    }

}
