package com.iss.mobile.congress.app2015.api.calendar;

import com.iss.mobile.congress.app2015.parser.entities.Presentation;

import java.util.Date;
import java.util.List;

/**
 * Basic API methods for calendar calls.
 *
 */
public interface CalendarAPI {
    
    String TAG = "CalendarAPI";
    
    /**
     * Shared by all implementations. Fields declared in an interface are implicitly public static
     * final.
     */
    int ADD_EVENT_CODE = 12;
    
    void addEvent(Presentation presentation);
    
    void addEvent(Date d);
    
    int getLastEventId();
    
    List<CalendarEvent> showEvents(String deviceId);
    
    /**
     * Check if calendar already contains a calendar with specific id.
     * @param id - calendar event id.
     * @return true if contains, otherwise false.
     */
    boolean containsEvent(long id);
    
    /**
     * Deletes event with specific id from calendar.
     * @param id calendar event id.
     * @return true if event is deleted, otherwise false.
     */
    boolean deleteEvent(long id);
}
