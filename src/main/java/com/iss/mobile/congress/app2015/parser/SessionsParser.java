/*
 * Turns one JSON response into session types, rooms and sessions, plus a list of distinct date,
 * start and end time blocks taken from the sessions. parseJSON fills a fresh SessionsParseResult
 * and only at the end puts it into the inherited parseResult field, so a JSONException thrown part
 * way leaves the previous result in place. The constructor seeds that field with an empty result,
 * so it holds an object before any parse. validate accepts every result.
 */
package com.iss.mobile.congress.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.parser.entities.SessionTimeBlock;
import com.iss.mobile.congress.app2015.parser.entities.SessionType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionsParser extends Parser {
    private static final String TAG = "SessionsParser";

    public SessionsParser(Context context) {
        super(context);
        Log.d(TAG, "SessionsParser()");
        // Seeds the shared result so that callers reading it before parseJSON get an empty
        // SessionsParseResult.
        parseResult = new SessionsParseResult();
    }

    public boolean parseJSON(JSONObject resultJSON) throws JSONException {
        Log.d(TAG, "parseJSON() start");
        SessionsParseResult sessionsParseResult = new SessionsParseResult();
        // getJSONArray throws JSONException when the key is missing or is not an array, and that
        // aborts the whole parse. The same holds for the later arrays and for each getString,
        // getInt or getLong on a missing key.
        JSONArray sessionTypeListArr = resultJSON.getJSONArray("sessionType");

        List<SessionType> sessionTypeList = new ArrayList<SessionType>();
        for (int i = 0; i < sessionTypeListArr.length(); i++) {
            // The cast throws ClassCastException if an element of the array is not a JSON object.
            JSONObject sessionTypeObj = (JSONObject) sessionTypeListArr.get(i);

            SessionType sessionType = new SessionType();

            sessionType.setTypeId(sessionTypeObj.getString("sessionTypeId"));
            sessionType.setColor(sessionTypeObj.getString("color"));
            sessionType.setSessionType(sessionTypeObj.getString("sessionType"));
            sessionType.setOrder(sessionTypeObj.getInt("order"));
            sessionType.setDescription(sessionTypeObj.getString("description"));
            sessionTypeList.add(sessionType);

            Log.d(TAG, "sessionType=" + sessionType);

        }

        sessionsParseResult.setSessionTypeList(sessionTypeList);

        JSONArray sessionRoomListArr = resultJSON.getJSONArray("sessionRoom");
        List<Room> roomList = new ArrayList<Room>();
        for (int i = 0; i < sessionRoomListArr.length(); i++) {
            JSONObject sessionRoomObj = (JSONObject) sessionRoomListArr
                    .get(i);

            Room room = new Room();
            room.setRoomId(sessionRoomObj.getString("sessionRoomId"));
            // Rooms take their congress id from Constants rather than from the JSON. Sessions
            // below read theirs from the "congress" field.
            room.setCongressId(Constants.CONGRESS_ID);
            roomList.add(room);

            Log.d(TAG, "room=" + room);

        }
        sessionsParseResult.setRoomList(roomList);

        JSONArray sessionListArr = resultJSON.getJSONArray("sessionList");
        List<SessionTimeBlock> sessionTimeBlockList = new ArrayList<SessionTimeBlock>();

        List<Session> sessionList = new ArrayList<Session>();
        for (int i = 0; i < sessionListArr.length(); i++) {
            JSONObject sessionObj = (JSONObject) sessionListArr.get(i);

            Session session = new Session();
            session.setId(sessionObj.getLong("sessionId"));
            session.setCongressId(sessionObj.getLong("congress"));
            session.setNumber(sessionObj.getString("sessionNumber"));
            session.setSessionTypeId(sessionObj.getString("sessionType"));
            session.setRoomId(sessionObj.getString("sessionRoom"));
            session.setTitle(sessionObj.getString("sessionTitle"));
            session.setDate(sessionObj.getString("sessionDate"));

            // Stays empty unless the time string has exactly 8 or 5 characters.
            String startTime = "";

            if (sessionObj.getString("sessionStartTime") != null) {
                String startTimeObj = sessionObj.getString("sessionStartTime");
                int lengthStartTime = startTimeObj.length();
                // An 8-character value such as "09:30:00" loses its last 3 characters and becomes
                // "09:30". A 5-character "09:30" is kept as it is. Any other length, such as
                // "9:30", leaves the empty string.
                if (lengthStartTime == 8) {
                    startTime = startTimeObj.substring(0, lengthStartTime - 3);
                } else if (lengthStartTime == 5) {
                    startTime = startTimeObj;
                }
            }
            session.setStartTime(startTime);

            // Uses the same trimming as the start time, so "17:45:00" becomes "17:45".
            String endTime = "";
            if (sessionObj.getString("sessionEndTime") != null) {
                String endTimeObj = sessionObj.getString("sessionEndTime");
                int lengthEndTime = endTimeObj.length();
                if (lengthEndTime == 8) {
                    endTime = endTimeObj.substring(0, lengthEndTime - 3);
                } else if (lengthEndTime == 5) {
                    endTime = endTimeObj;
                }
            }
            session.setEndTime(endTime);

            Log.d(TAG, "session=" + session);

            // Built from the trimmed times, so "09:30:00" and "09:30" on the same date give the
            // same start value.
            SessionTimeBlock timeBlock = new SessionTimeBlock();
            timeBlock.setStartTime(startTime);
            timeBlock.setEndTime(endTime);
            timeBlock.setDate(sessionObj.getString("sessionDate"));
            // contains compares with equals, so a duplicate is dropped only if SessionTimeBlock's
            // equals treats a matching date, start and end as equal. The list keeps blocks in
            // first-seen order, and each check scans the list built so far.
            if (!sessionTimeBlockList.contains(timeBlock)) {
                sessionTimeBlockList.add(timeBlock);
            }

            sessionList.add(session);
        }

        sessionsParseResult.setSessionTimeBlockList(sessionTimeBlockList);
        sessionsParseResult.setSessionList(sessionList);

        // Assigned only after all three arrays parsed without an exception.
        parseResult = sessionsParseResult;
        return true;
    }

    /**
     * Accepts any result and makes no check on the parsed lists.
     */
    public boolean validate(ParseResult parseResult) {
        return true;
    }
}
