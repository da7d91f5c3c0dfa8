/*
 * A mutable session bean with identity and ordering built in. Identity rests only on sessionId,
 * which two pairs of accessors share, so equals and hashCode agree in hash sets and maps. Ordering
 * looks only at number and then title, both compared as plain strings with nulls first. Every
 * other field is a plain string that is set and read as is.
 */
package com.iss.mobile.congress.app2015.parser.entities;

import java.util.Objects;

/**
 * A session of the congress. color and sessionType are not stored with the session: they come from
 * its SessionType in the joins. Sessions are equal when their ids are, and sort by number, then
 * title, as the search query orders them.
 */
public class Session implements Comparable<Session> {

    private Long sessionId;
    private Long congressId;
    private String number;
    /**
     * sessionTypeId and roomId are strings that point to a SessionType and a Room; Room.roomId is
     * a string as well.
     */
    private String sessionTypeId;
    private String roomId;
    private String title;
    private String date;
    private String startTime;
    private String endTime;
    private String status;
    private String color;
    private String sessionType;

    public Session() {
    }

    /**
     * getId/setId and getSessionId/setSessionId read and write the same field.
     */
    public Long getId() {
        return sessionId;
    }

    public void setId(Long id) {
        this.sessionId = id;
    }

    @Override
    public int compareTo(Session other) {
        // number is compared as text, not as a value: "10" sorts before "2" because '1' < '2'.
        // Title is compared only when the numbers are equal.
        int result = compare(number, other.number);
        return result != 0 ? result : compare(title, other.title);
    }

    private static int compare(String a, String b) {
        // Nulls sort before any string: (null, "A") gives -1, ("A", null) gives 1 and two nulls
        // give 0, so compareTo never throws on a missing number or title.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        // Only sessionId is compared, through Objects.equals, so any two sessions whose ids are
        // both null are equal.
        return o instanceof Session && Objects.equals(sessionId, ((Session) o).sessionId);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, which matches equals treating all sessions with
        // a null id as one.
        return Objects.hashCode(sessionId);
    }

    @Override
    public String toString() {
        // Leaves out congressId, the type and room ids, status, color and sessionType.
        return "Session [sessionId=" + sessionId + ", number=" + number + ", title=" + title
                + ", date=" + date + ", startTime=" + startTime + ", endTime=" + endTime + "]";
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public Long getCongressId() {
        return congressId;
    }

    public void setCongressId(Long congressId) {
        this.congressId = congressId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSessionTypeId() {
        return sessionTypeId;
    }

    public void setSessionTypeId(String sessionTypeId) {
        this.sessionTypeId = sessionTypeId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }
}
