/*
 * A ParseResult for one sessions reply, holding four lists. The session types and rooms are what
 * sessions refer to by sessionTypeId and roomId; next to them are the sessions themselves and
 * their time blocks. Every list is stored by reference and stays null until its setter runs.
 * Nothing here checks that those references resolve to entries of the other lists, or that the
 * blocks match the sessions' times.
 */
package com.iss.mobile.congress.app2015.parser;

import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.parser.entities.SessionTimeBlock;
import com.iss.mobile.congress.app2015.parser.entities.SessionType;

import java.util.List;

/**
 * The session types, rooms, sessions and distinct time blocks of a congress.
 */
public class SessionsParseResult extends ParseResult {

    private List<SessionType> sessionTypeList;
    private List<Room> roomList;
    private List<Session> sessionList;
    private List<SessionTimeBlock> sessionTimeBlockList;

    public List<SessionType> getSessionTypeList() {
        return sessionTypeList;
    }

    public void setSessionTypeList(List<SessionType> sessionTypeList) {
        this.sessionTypeList = sessionTypeList;
    }

    public List<Room> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
    }

    public List<Session> getSessionList() {
        return sessionList;
    }

    public void setSessionList(List<Session> sessionList) {
        this.sessionList = sessionList;
    }

    public List<SessionTimeBlock> getSessionTimeBlockList() {
        return sessionTimeBlockList;
    }

    public void setSessionTimeBlockList(List<SessionTimeBlock> sessionTimeBlockList) {
        this.sessionTimeBlockList = sessionTimeBlockList;
    }
}
