/*
 * Builds a display row for a scheduled item from one of two sources: a parsed presentation plus
 * database lookups, or a calendar event. Either way it holds a title, display start and end
 * strings, a location, an event id, and start and end instants in epoch milliseconds. No setter
 * changes the millisecond instants; only a constructor sets them.
 */
package com.iss.mobile.congress.app2015.view.model;

import android.util.Log;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.api.calendar.CalendarEvent;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;

import java.text.ParseException;

public class PresentationPreview {

    private static final String TAG = "PresentationPreview";

    private String title;

    private String startTime;

    private String endTime;

    private String location;

    private Presentation presentation;

    /**
     * Epoch milliseconds read through getEventStart and getEventEnd; the no-argument constructor
     * leaves both at 0.
     */
    private long start, end;

    private long eventId;

    public PresentationPreview() {
    }

    /**
     * The title puts the number first, so number 3 with title "Keynote" gives "3. Keynote".
     */
    public PresentationPreview(Presentation presentation, DatabaseHelper dbHelper) {
        this.title = presentation.getNumber() + ". " + presentation.getTitle();
        this.endTime = presentation.getEnd();
        this.startTime = presentation.getStart();
        this.eventId = presentation.getEventId();
        this.presentation = presentation;
        Room room = dbHelper.getRoom(presentation.getRoomId().toString());
        // When no room matches the id, location stays null.
        if (room != null) {
            this.location = room.getRoom();
        }

        Session session = dbHelper.getSessionById(presentation.getSessionId());
        // The session's date and the talk's time are joined with ", " so that
        // Constants.eventDateFormat can parse them into one full date and time.
        String start = session.getDate() + ", " + presentation.getStart();
        String end = session.getDate() + ", " + presentation.getEnd();
        try {
            this.start = Constants.eventDateFormat.parse(start).getTime();
            this.end = Constants.eventDateFormat.parse(end).getTime();
        } catch (ParseException e) {
            Log.e(TAG, "Error parsing date: ", e);
            // On a parse failure (a talk not yet timed) the millisecond start and end stay 0.
        }
    }

    /**
     * The display times are formatted from the event's begin and end dates with
     * Constants.presentationTime, and the presentation field stays null for calendar-based
     * previews.
     */
    public PresentationPreview(CalendarEvent event) {
        this.title = event.getTitle();
        this.endTime = Constants.presentationTime.format(event.getEnd());
        this.startTime = Constants.presentationTime.format(event.getBegin());
        this.location = event.getLocation();
        this.eventId = event.getId();
        this.start = event.getBegin().getTime();
        this.end = event.getEnd().getTime();
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the display string; the millisecond instant comes from getEventStart.
     */
    public String getStart() {
        return startTime;
    }

    public void setSart(String start) {
        this.startTime = start;
    }

    public String getEnd() {
        return endTime;
    }

    public void setEnd(String end) {
        this.endTime = end;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public void setPresentation(Presentation presentation) {
        this.presentation = presentation;
    }

    public long getEventStart() {
        return start;
    }

    public long getEventEnd() {
        return end;
    }

    @Override
    public String toString() {
        return "PresentationPreview [title=" + title + ", startTime=" + startTime + ", endTime=" + endTime + ", location=" + location
                + "]";
    }
}
