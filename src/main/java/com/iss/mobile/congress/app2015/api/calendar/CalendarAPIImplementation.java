/*
 * Reads and writes the device calendar through its events content provider and hands new events to
 * the system editor through ACTION_EDIT intents that carry begin and end times in epoch
 * milliseconds. Every query closes its cursor in a finally block and treats a null cursor as an
 * empty answer: 0, false or null. Only the presentation path starts the editor for a result; a
 * plain date starts it without one.
 */
package com.iss.mobile.congress.app2015.api.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.view.model.PresentationPreview;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The app's side of the device calendar: its events provider and its event editor.
 */
public class CalendarAPIImplementation implements CalendarAPI {

    /**
     * The provider's events table; queries use it directly and deleteEvent appends an id to it.
     */
    private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");
    private static final String EVENT_TYPE = "vnd.android.cursor.item/event";

    private final Activity activity;

    public CalendarAPIImplementation(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the calendar editor for the talk; PresentationDetailsActivity links the new event in
     * onActivityResult.
     */
    @Override
    public void addEvent(Presentation presentation) {
        // The adapter stays open only while the preview is built. The preview's getters are called
        // after close, so the preview must already hold the start, end, title and location by
        // then.
        CongressDatabaseAdapter adapter = new CongressDatabaseAdapter(activity);
        adapter.open();
        PresentationPreview preview;
        try {
            preview = new PresentationPreview(presentation, new DatabaseHelper(adapter));
        } finally {
            adapter.close();
        }
        Intent intent = editor(preview.getEventStart(), preview.getEventEnd());
        intent.putExtra("title", preview.getTitle());
        intent.putExtra("eventLocation", preview.getLocation());
        activity.startActivityForResult(intent, ADD_EVENT_CODE);
    }

    @Override
    public void addEvent(Date d) {
        // A date gets a one-hour slot: 60 * 60 * 1000 = 3,600,000 ms, so a 10:00 start ends at
        // 11:00.
        activity.startActivity(editor(d.getTime(), d.getTime() + 60 * 60 * 1000));
    }

    private static Intent editor(long begin, long end) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType(EVENT_TYPE);
        intent.putExtra("beginTime", begin);
        intent.putExtra("endTime", end);
        return intent;
    }

    /**
     * The largest event id in the calendar, 0 when it has none.
     */
    @Override
    public int getLastEventId() {
        // Sorting by _id descending makes the first row the highest id. An empty calendar makes
        // moveToFirst false, which gives 0.
        Cursor cursor = activity.getContentResolver().query(EVENTS, new String[]{"_id"}, null, null, "_id DESC");
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The events of one day, given as a Constants.formFormat date; null when the date or the
     * calendar cannot be read.
     */
    @Override
    public List<CalendarEvent> showEvents(String day) {
        Calendar start = Calendar.getInstance();
        try {
            // An unparsable day is logged and gives null rather than an empty list, so callers
            // must check for null.
            start.setTime(Constants.formFormat.parse(day));
        } catch (ParseException e) {
            Log.e(TAG, "Not a day: " + day, e);
            return null;
        }
        // end is a clone so that adding a day does not move start. Calendar.add on DATE steps one
        // calendar day, so end has the same time of day as start on the next date, even across a
        // clock change.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 1);
        // The range is half-open: an event that starts exactly at end belongs to the next day.
        // Only the start time is tested, so an event that began the day before and runs into this
        // day is not listed. Deleted rows are left out, and rows come in start order.
        Cursor cursor = activity.getContentResolver().query(EVENTS,
                new String[]{"_id", "title", "eventLocation", "dtstart", "dtend"},
                "deleted=0 AND dtstart>=? AND dtstart<?",
                new String[]{String.valueOf(start.getTimeInMillis()), String.valueOf(end.getTimeInMillis())},
                "dtstart");
        if (cursor == null) {
            return null;
        }
        List<CalendarEvent> events = new ArrayList<CalendarEvent>();
        try {
            while (cursor.moveToNext()) {
                // Indexes 0 to 4 follow the projection order (_id, title, eventLocation, dtstart,
                // dtend), so a change to the projection must change these indexes too.
                events.add(new CalendarEvent(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        new Date(cursor.getLong(3)), new Date(cursor.getLong(4))));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    @Override
    public boolean containsEvent(long id) {
        // deleted=0 makes an event that the provider has only marked as deleted count as absent.
        Cursor cursor = activity.getContentResolver().query(EVENTS, new String[]{"_id"}, "_id=? AND deleted=0",
                new String[]{String.valueOf(id)}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean deleteEvent(long id) {
        // Deletes through the event's item URI. The result is true only when at least one row was
        // removed, so an unknown id gives false.
        return activity.getContentResolver().delete(ContentUris.withAppendedId(EVENTS, id), null, null) > 0;
    }
}
