/*
 * Holds one room record of a congress as plain mutable fields with getters and setters: an id
 * string, the owning congress id, the room text, a status string and a previous version number.
 * previousVersion is a primitive long, so a new Room has it at 0 while every other field starts
 * null.
 */
package com.iss.mobile.congress.app2015.parser.entities;

/**
 * A congress room; room is the name shown beside a session.
 */
public class Room {

    private String roomId;
    private Long congressId;
    private String room;
    private String status;
    private long previousVersion;

    public Room() {
    }


    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Long getCongressId() {
        return congressId;
    }

    public void setCongressId(Long congressId) {
        this.congressId = congressId;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getPreviousVersion() {
        return previousVersion;
    }

    public void setPreviousVersion(long previousVersion) {
        this.previousVersion = previousVersion;
    }
}
