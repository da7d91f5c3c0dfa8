/*
 * A holder with no setters for one calendar row: showEvents builds it from the _id, title,
 * eventLocation, dtstart and dtend columns and turns both times from epoch milliseconds into
 * Dates. The getters return those Date objects themselves.
 */
package com.iss.mobile.congress.app2015.api.calendar;

import java.util.Date;

/**
 * One event of the device calendar, as CalendarAPIImplementation reads it.
 */
public class CalendarEvent {

    private long id;
    private String title;
    private String location;
    private Date begin;
    private Date end;

    public CalendarEvent(long id, String title, String location, Date begin, Date end) {
        this.id = id;
        this.title = title;
        this.location = location;
        this.begin = begin;
        this.end = end;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public Date getBegin() {
        return begin;
    }

    public Date getEnd() {
        return end;
    }
}
