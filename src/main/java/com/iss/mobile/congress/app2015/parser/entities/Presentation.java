/*
 * Data holder for one presentation: its ids, number, title, start and end times, main author,
 * room, event, color, status and a myPlan flag. The start and end times are stored in
 * jsonstartTime and jsonendTime, and each can be reached through two accessor pairs. The primitive
 * fields myPlan and eventId default to false and 0, while the boxed ids and the strings default to
 * null.
 */
package com.iss.mobile.congress.app2015.parser.entities;

public class Presentation {

    private Long presentationId;
    private Long sessionId;
    private String number;
    private String title;
    private String jsonstartTime;
    private String jsonendTime;
    private boolean myPlan;
    private String mainAuthor;
    private String roomId;
    private long eventId;
    private String color;
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Presentation() {
    }

    /**
     * Leaves roomId, eventId, color and status at their defaults, so callers set them through
     * setters. The start and end arguments are stored in jsonstartTime and jsonendTime.
     */
    public Presentation(Long presentationId, Long sessionId, String number, String title, String start, String end, boolean myPlan, String mainAuthor) {

        this.presentationId = presentationId;
        this.sessionId = sessionId;
        this.number = number;
        this.title = title;
        this.jsonstartTime = start;
        this.jsonendTime = end;
        this.myPlan = myPlan;
        this.mainAuthor = mainAuthor;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads the same field as getJsonstartTime, so a value set through either setter is seen by
     * both getters.
     */
    public String getStart() {
        return jsonstartTime;
    }

    public void setStart(String start) {
        this.jsonstartTime = start;
    }

    /**
     * Reads the same field as getJsonendTime.
     */
    public String getEnd() {
        return jsonendTime;
    }

    public void setEnd(String end) {
        this.jsonendTime = end;
    }

    /**
     * False unless it has been set, including for objects built with the no-argument constructor.
     */
    public boolean isMyPlan() {
        return myPlan;
    }

    public void setMyPlan(boolean myPlan) {
        this.myPlan = myPlan;
    }

    public String getMainAuthor() {
        return mainAuthor;
    }

    public void setMainAuthor(String mainAuthor) {
        this.mainAuthor = mainAuthor;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Primitive, so it is 0 until set rather than null.
     */
    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Long getPresentationId() {
        return presentationId;
    }

    public void setPresentationId(Long presentationId) {
        this.presentationId = presentationId;
    }

    /**
     * Lists every field, for logging.
     */
    @Override
    public String toString() {
        return "Presentation [presentationId=" + presentationId + ", sessionId=" + sessionId
                + ", number=" + number + ", title=" + title + ", jsonstartTime="
                + jsonstartTime + ", jsonendTime=" + jsonendTime + ", myPlan=" + myPlan
                + ", mainAuthor=" + mainAuthor + ", roomId=" + roomId + ", color=" + color + ", status=" + status + ", eventId=" + eventId + "]";
    }

    public String getJsonstartTime() {
        return jsonstartTime;
    }

    public void setJsonstartTime(String jsonstartTime) {
        this.jsonstartTime = jsonstartTime;
    }

    public String getJsonendTime() {
        return jsonendTime;
    }

    public void setJsonendTime(String jsonendTime) {
        this.jsonendTime = jsonendTime;
    }
}
