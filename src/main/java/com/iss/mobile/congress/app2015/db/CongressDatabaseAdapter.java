/*
 * Stores and reads the congress app's data in a local SQLite database through the mDb handle
 * inherited from DatabaseAdapter, which every method here shares. Parsed entity objects go in
 * through create methods (plain inserts), update methods (existence check then update or insert,
 * or a single SQLite REPLACE) and delete methods keyed by _id. Reads come back as Cursors that the
 * caller must close: single-record lookups are moved to their first row when one exists, while
 * several list queries leave the cursor before the first row. Many reads hide rows whose Status is
 * the text "deleted" instead of relying on physical deletes. Callers can group writes by calling
 * beginTransaction and then finishing the transaction on the handle returned by getMDB.
 */
package com.iss.mobile.congress.app2015.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.iss.mobile.congress.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.app2015.parser.entities.Congress;
import com.iss.mobile.congress.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorCategory;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorsRelations;
import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.parser.entities.Map;
import com.iss.mobile.congress.app2015.parser.entities.Message;
import com.iss.mobile.congress.app2015.parser.entities.Note;
import com.iss.mobile.congress.app2015.parser.entities.People;
import com.iss.mobile.congress.app2015.parser.entities.Plan;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.parser.entities.SessionTimeBlock;
import com.iss.mobile.congress.app2015.parser.entities.SessionType;
import com.iss.mobile.congress.app2015.parser.entities.Sponsor;
import com.iss.mobile.congress.app2015.parser.entities.UpdateRequest;
import com.iss.mobile.congress.app2015.transport.feedback.FeedbackBean;

import java.util.ArrayList;
import java.util.List;

public class CongressDatabaseAdapter extends DatabaseAdapter {

    /**
     * Used only as the tag for the debug log lines in the exhibitor, file and people lookups.
     */
    private static final String TAG = "CongressDatabaseAdapter";

    public CongressDatabaseAdapter(Context ctx) {
        super(ctx);
    }

    public CongressDatabaseAdapter(Context ctx, boolean test){
        // Passes the flag to the superclass constructor unchanged; nothing in this class reads it
        // again.
        super(ctx, test);
    }

    /**
     * Return a Cursor over the congress with the given id
     *
     * @return Cursor positioned on the congress, if found
     */
    public Cursor fetchCongress(String congressId) {

        String[] valuesParse = new String[]{
                "_id",
                "Title",
                "Version",
                "Logo",
        };
        // The distinct query filters on the bound id, so at most the rows sharing that _id come
        // back. When a match exists the cursor is moved onto it so callers can read columns
        // straight away. With no match the cursor is empty and still before its first row, so
        // callers should check getCount or the result of moveToFirst before reading.
        Cursor mCursor = mDb.query(true, "Congress", valuesParse, "_id=?",
                                        new String[]{congressId}, null, null, null, null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * Create a new congress. If the Congress is successfully created return the new
     * rowId, otherwise return a -1 to indicate failure.
     *
     * Congress ID is a required field
     *
     * @param congress
     *            congress
     * @return rowId or -1 if failed
     */
    public long createCongress(Congress congress) {
        long result = -1;

        // Both null and the empty string count as a missing id. In that case the method returns -1
        // without touching the database. Otherwise insert returns the new row id, or -1 if SQLite
        // rejects the row, for example because a key constraint fails.
        if (congress.getId() != null && !congress.getId().equals("")) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("_id", congress.getId());
            initialValues.put("Title", congress.getTitle());
            initialValues.put("Version", congress.getVersion());
            initialValues.put("Logo", congress.getLogo());

            result = mDb.insert("Congress", null, initialValues);
        }

        return result;
    }

    /**
     * Update the Congress using the details provided, or insert it when it does not exist yet.
     * Congress ID is required in the parameter
     *
     * @param congress
     *            congress to update
     * @return true if the congress was successfully stored, false otherwise
     */
    public boolean updateCongress(Congress congress) {
        // Starts as true, but each branch below overwrites it, so the value returned always comes
        // from the write that was actually made.
        boolean result = true;
        if (congress.getId() != null && !congress.getId().equals("")) {
            ContentValues args = new ContentValues();
            args.put("_id", congress.getId());
            args.put("Title", congress.getTitle());
            args.put("Version", congress.getVersion());
            args.put("Logo", congress.getLogo());
            // This is an upsert. It reads first to decide between update and insert, then closes
            // the probe cursor. For example, if "c1" already exists, update reports 1 changed row
            // and the method returns true. If "c1" is absent, insert returns a row id that is not
            // -1, so it also returns true. The check and the write are two separate statements, so
            // they are atomic only when the caller wraps them in a transaction.
            Cursor cursor = fetchCongress(congress.getId().toString());
			if (cursor.getCount() > 0){
                // update returns the number of rows changed, so true here means at least one row
                // with this _id was rewritten.
                result = (mDb.update("Congress", args, "_id=?", new String[]{congress.getId().toString()})>0);
            }else {
                result = (mDb.insert("Congress", null, args) != -1);
            }
            cursor.close();
        } else
            return false;
        return result;
    }


    /**
     * Delete the congress with the given id
     *
     * @param congressId
     *            id of congress to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteCongress(String congressId) {
        // Returns true only when a row matched. An unknown id deletes nothing and yields false,
        // not an exception.
        int result = mDb.delete("Congress", "_id=?", new String[]{congressId});
        return (result > 0);
    }

    public Cursor fetchSponsor(String sponsorId) {
        String valuesParse[] =
                new String[]{"_id", "CongressId", "Description", "Logo", "URL", "Status" };
        // Unlike the congress-scoped sponsor queries, this lookup does not read MainSponsor, so
        // callers that need it must use one of those instead.
        Cursor mCursor = mDb.query(true, "Sponsor", valuesParse, "_id=?",
                new String[]{sponsorId}, null, null, null, null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchSponsorByCongress(String congressId) {
        String[] valuesParse = new String[]{
                "_id",
                "CongressId",
                "Description",
                "Logo",
                "URL",
                "MainSponsor",
                "Status"
        };
        // Sorting MainSponsor descending puts rows with the larger MainSponsor value first. The
        // cursor is not moved, so callers start from before the first row and step with
        // moveToNext.
        String orderBy = "MainSponsor DESC";
        Cursor mCursor = mDb.query(true, "Sponsor", valuesParse, "CongressId=?",
                new String[]{congressId}, null, null, orderBy, null);

        return mCursor;
    }

    public Cursor fetchSponsorByIdAndCongress(String sponsorId, String congressId) {
        String[] valuesParse = new String[]{
                "_id",
                "CongressId",
                "Description",
                "Logo",
                "URL",
                "MainSponsor",
                "Status"
        };
        String orderBy = "MainSponsor DESC";
        // Both placeholders are bound in order: sponsorId for _id, then congressId for CongressId.
        // A sponsor that exists under a different congress therefore gives an empty cursor. The
        // ordering matters only if several rows share the pair.
        Cursor mCursor = mDb.query(true, "Sponsor", valuesParse, "_id=? AND CongressId=?",
                new String[]{sponsorId, congressId}, null, null, orderBy, null);

        return mCursor;
    }


    public long createSponsor(Sponsor sponsor) {
        long result = -1;

        // A sponsor needs both its own id and a congress id. If either is null or empty, nothing
        // is written and the sentinel -1 is returned.
        if (sponsor.getId() == null || sponsor.getId().equals("") || sponsor.getCongressId() == null
                || sponsor.getCongressId().equals(""))
            return result;

        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", sponsor.getId());
        initialValues.put("CongressId", sponsor.getCongressId());
        initialValues.put("Description", sponsor.getDescription());
        initialValues.put("Logo", sponsor.getLogo());
        initialValues.put("URL", sponsor.getUrl());
        initialValues.put("Status", sponsor.getStatus());

        result = mDb.insert("Sponsor", null, initialValues);
        return result;

    }

    public boolean updateSponsor(Sponsor sponsor) {
        boolean result = true;

        // Applies the same two required ids as createSponsor, but reports rejection as false.
        if (sponsor.getId() == null || sponsor.getId().equals("") || sponsor.getCongressId() == null
                || sponsor.getCongressId().equals(""))
            return false;
        ContentValues args = new ContentValues();

        args.put("_id", sponsor.getId());
        args.put("CongressId", sponsor.getCongressId());
        args.put("Description", sponsor.getDescription());
        args.put("Logo", sponsor.getLogo());
        args.put("URL", sponsor.getUrl());
        args.put("Status", sponsor.getStatus());

        // Same read-then-update-or-insert pattern as updateCongress. The probe cursor is closed
        // whether the update or the insert branch ran.
        Cursor cursor = fetchSponsor(sponsor.getId().toString());
        if (cursor.getCount() > 0){
            result = (mDb.update("Sponsor", args, "_id=?", new String[]{sponsor.getId().toString()})>0);
        }else {
            result = (mDb.insert("Sponsor", null, args) != -1);
        }
        cursor.close();

        return result;

    }

    public boolean deleteSponsor(String sponsorId) {
        int result;
        result = mDb.delete("Sponsor", "_id=?", new String[]{sponsorId});
        return (result > 0);
    }

    public Cursor fetchMap(Integer mapId) {
        String[] valuesParse = new String[]{
                "_id",
                "CongressId",
                "URL"
        };
        // The Integer id is turned into text for binding, because query placeholders are bound as
        // strings.
        Cursor mCursor = mDb.query(true, "Map", valuesParse, "_id=?", new String[]{mapId.toString()}, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchMapByCongress(String congressId) {
        String[] valuesParse = new String[]{
                "_id",
                "CongressId",
                "URL"
        };
        Cursor mCursor = mDb.query(true, "Map", valuesParse, "CongressId=?", new String[]{congressId}, null, null, null,
                null);

        return mCursor;
    }

    public long createMap(Map map) {
        long result = -1;
        // Map ids are Integers, so only null is checked for them. The congress id must also be
        // non-empty.
        if (map.getId() == null || map.getCongressId() == null || map.getCongressId().equals(""))
            return result;
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", map.getId());
        initialValues.put("CongressId", map.getCongressId());
        initialValues.put("URL", map.getUrl());

        result = mDb.insert("Map", null, initialValues);
        return result;
    }

    public boolean updateMap(Map map) {
        boolean result = true;
        if (map.getId() == null || map.getCongressId() == null || map.getCongressId().equals(""))
            return false;
        ContentValues args = new ContentValues();
        args.put("_id", map.getId());
        args.put("CongressId", map.getCongressId());
        args.put("URL", map.getUrl());
        // Existence is probed with the Integer id itself. The update then binds its text form, so
        // both steps address the same row.
        Cursor cursor = fetchMap(map.getId());
        if (cursor.getCount() > 0){
            result = (mDb.update("Map", args, "_id=?", new String[]{map.getId().toString()})>0);
        }else {
            result = (mDb.insert("Map", null, args) != -1);
        }
        cursor.close();
        return result;

    }

    public boolean deleteMap(Integer mapID) {
        int result;
        // Like the other deletes, reports whether any row with this id was removed.
        result = mDb.delete("Map", "_id=?", new String[]{mapID.toString()});
        return (result > 0);
    }



    public Cursor fetchMessage(String messageId) {

        String[] valuesParse = new String[]{
                "_id",
                "Date",
                "Content",
                "Time",
                "CongressId",
        };
        // Single-message lookup. The cursor is moved to the match when there is one, otherwise it
        // stays empty.
        Cursor mCursor = mDb.query(true, "Message", valuesParse, "_id=?", new String[]{messageId}, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchMessageByCongress(String congressId) {

        String[] valuesParse = new String[]{
                "_id",
                "Date",
                "Content",
                "Time",
                "CongressId",
        };
        // No ORDER BY is given, so the row order is whatever SQLite returns. The cursor is left
        // before the first row.
        Cursor mCursor = mDb.query(true, "Message", valuesParse, "CongressId=?", new String[]{congressId}, null, null, null,
                null);

        return mCursor;
    }


    public Cursor getLastMessageByCongress(String congressId) {
        String[] valuesParse = new String[]{
                "_id"

        };

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Message");

        String where = "CongressId=?";
        // appendWhere adds the placeholder clause to the builder itself. The query below passes a
        // null selection, and its selectionArgs bind this single "?" to congressId.
        qb.appendWhere(where);

        String orderBy = "_id DESC";

        // Sorting by _id descending with the limit "1" yields at most one row, the message with
        // the greatest _id in that congress, or an empty cursor. Ids arrive as Strings, so if the
        // column keeps them as text the comparison is lexicographic and "9" would rank above "10".
        // The cursor is not moved.
        Cursor mCursor = qb.query(mDb, valuesParse, null, new String[]{congressId}, null, null, orderBy, "1");

        return mCursor;

    }

    public long createMessage(Message message) {
        long result = -1;
        // Both the message id and its congress id must be present and non-empty before anything is
        // written.
        if (message.getId() != null && !message.getId().equals("") && message.getCongressId() != null
                && !message.getCongressId().equals("")) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("_id", message.getId());
            initialValues.put("Content", message.getContent());
            initialValues.put("Date", message.getDate());
            initialValues.put("Time", message.getTime());
            initialValues.put("CongressId", message.getCongressId());
            result = mDb.insert("Message", null, initialValues);
        }
        return result;
    }

    public boolean updateMessage(Message message) {
        boolean result = true;
        if (message.getId() != null && !message.getId().equals("") && message.getCongressId() != null
                && !message.getCongressId().equals("")) {
            ContentValues args = new ContentValues();
            args.put("_id", message.getId());
            args.put("Content", message.getContent());
            args.put("Date", message.getDate());
            args.put("Time", message.getTime());
            args.put("CongressId", message.getCongressId());
            Cursor cursor = fetchMessage(message.getId().toString());
            // Decides between update and insert from the probe result. An existing row is
            // rewritten in place; otherwise a new row is inserted with the same column set.
            if (cursor != null && cursor.getCount() > 0){
                    result = (mDb.update("Message", args, "_id=?", new String[]{message.getId().toString()})>0);
            }else {
                result = (mDb.insert("Message", null, args) != -1);
            }
            if (cursor != null) cursor.close();
        } else {
            return false;
        }

        return result;

    }

    public boolean deleteMessage(String messageId) {
        int result;
        result = mDb.delete("Message", "_id=?", new String[]{messageId});
        return (result > 0);
    }

    public Cursor fetchSessionType(String sessionTypeId) {

        String[] valuesParse = new String[]{
                "_id",
                "Color",
                "Type",
                "TypeId",
                "SessionTypeOrder",
                "Status"
        };

        // Every column is read back for one type. The cursor is moved onto the row when found.
        Cursor mCursor = mDb.query(true, "SessionType", valuesParse, "_id=?", new String[]{sessionTypeId}, null, null, null,
                null);

        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }


    public Cursor fetchSessionTypes() {

        String[] valuesParse = new String[]{
                "_id",
                "Color",
                "Type",
                "TypeId",
                "SessionTypeOrder",
                "Status",
                "Description"
        };
        // The status filter also hides rows whose Status is NULL, because in SQL a NULL compared
        // with != gives NULL, which is not true. Rows come back ordered by SessionTypeOrder, and
        // the cursor is moved onto the first one.
        String selection = "Status!=?";
        String[] selectionArgs = { "deleted" };
        Cursor mCursor = mDb.query(true, "SessionType", valuesParse, selection, selectionArgs, null, null, "SessionTypeOrder",
                null);

        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchSessionTypeByCongress(String congressId) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The two tables are listed with a comma, which makes an implicit join. The where clause
        // below supplies the join condition on SessionType._id = Session.SessionTypeId.
        qb.setTables("SessionType,Session");

        String where = "Session.CongressId=?"
                + " AND SessionType._id=Session.SessionTypeId"
                + " AND SessionType.Status != 'deleted'";
        qb.appendWhere(where);
        // Starting the first column string with DISTINCT makes the generated SELECT distinct. Each
        // type used by any session of the congress therefore appears once, not once per session,
        // and its id is exposed under the plain name _id.
        String[] valuesParse = new String[]{
                "DISTINCT SessionType._id as _id",
                "Color",
                "Type",
                "SessionTypeOrder", "Description",
                "TypeId"

        };
        // Rows sort by the configured order first, then alphabetically by Type to break ties. The
        // cursor is returned without being moved.
        String orderBy = "SessionTypeOrder,Type";

        return qb.query(mDb, valuesParse, null, new String[]{congressId}, null, null, orderBy);
    }

    public long createSessionType(SessionType sessionType) {
        long result = -1;
        // TypeId is the only required field. It is written to both _id and TypeId, so the two stay
        // equal for rows stored here. That is why joins on SessionType._id and joins on
        // SessionType.TypeId find the same rows.
        if (sessionType.getTypeId() == null || sessionType.getTypeId().equals(""))
            return result;

        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", sessionType.getTypeId());
        initialValues
                .put("Color", sessionType.getColor());
        initialValues.put("Type",
                sessionType.getSessionType());
        initialValues.put("SessionTypeOrder",
                sessionType.getOrder());
        initialValues.put("Description",
                sessionType.getDescription());
        initialValues.put("Status", sessionType.getStatus());
        initialValues.put("TypeId", sessionType.getTypeId());

        result = mDb.insert("SessionType", null, initialValues);
        return result;

    }

    public boolean updateSessionType(SessionType sessionType) {
        boolean result = true;
        if (sessionType.getTypeId() == null || sessionType.getTypeId().equals(""))
            return false;
        else {
            ContentValues args = new ContentValues();
            args.put("_id", sessionType.getTypeId());
            args.put("Color", sessionType.getColor());
            args.put("Type",
                    sessionType.getSessionType());
            args.put("SessionTypeOrder",
                    sessionType.getOrder());

            args.put("Description",
                    sessionType.getDescription());
            args.put("Status", sessionType.getStatus());
            args.put("TypeId", sessionType.getTypeId());
            // Uses the same TypeId-as-key probe, then updates or inserts. A null cursor is
            // tolerated, and in that case the insert branch runs.
            Cursor cursor = fetchSessionType(sessionType.getTypeId().toString());
            if (cursor != null && cursor.getCount() > 0){
                result = (mDb.update("SessionType", args, "_id=?", new String[]{sessionType.getTypeId().toString()})>0);
            }else {
                result = (mDb.insert("SessionType", null, args) != -1);
            }
            if (cursor != null) cursor.close();
        }

        return result;
    }

    public boolean deleteSessionType(String sessionType) {
        int iResult;

        // The parameter is the _id value, which is the type id used by createSessionType.
        iResult = mDb.delete("SessionType", "_id=?", new String[]{sessionType});

        return (iResult > 0);
    }

    public Cursor fetchRoom(String roomId) {


        String[] valuesParse = new String[]{
                "_id",
                "CongressId",
                "Status",
                "Room",
                "PreviousVersion"
        };

        Cursor mCursor = mDb.query(true, "Room", valuesParse, "_id=?", new String[]{roomId}, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public long createRoom(Room room) {
        long result = -1;
        // Only the room id is mandatory. CongressId and the other columns may be null.
        if (room.getRoomId() == null || room.getRoomId().equals(""))
            return result;

        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", room.getRoomId());
        initialValues.put("CongressId", room.getCongressId());
        initialValues.put("Status", room.getStatus());
        initialValues.put("PreviousVersion", room
                .getPreviousVersion());
        initialValues.put("Room", room.getRoom());

        result = mDb.insert("Room", null, initialValues);
        return result;

    }

    public boolean updateRoom(Room room) {

        boolean result = true;
        if (room.getRoomId() == null || room.getRoomId().equals(""))
            return false;
        else {
            ContentValues args = new ContentValues();
            args.put("_id", room.getRoomId());
            args.put("CongressId", room.getCongressId());
            args.put("Status", room.getStatus());
            args.put("PreviousVersion", room
                    .getPreviousVersion());
            args.put("Room", room.getRoom());
            // The room id is both the probe key and the update key, so one room row is rewritten
            // or a new one is inserted.
            Cursor cursor = fetchRoom(room.getRoomId().toString());

            if (cursor != null && cursor.getCount() > 0){
                result = (mDb.update("Room", args, "_id=?", new String[]{room.getRoomId().toString()})>0);
            }else {
                result = (mDb.insert("Room", null, args) != -1);
            }
            if (cursor != null) cursor.close();
        }

        return result;

    }

    public boolean deleteRoom(String room) {
        int result;
        result = mDb.delete("Room", "_id=?", new String[]{room});
        return (result > 0);
    }

    public Cursor fetchSession(String sessionId) {

        String[] valuesParse = new String[]{
                "_id",
                "CongressId",
                "Number",
                "SessionTypeId",
                "RoomId",
                "Title",
                "Status",
                "StartTime",
                "EndTime"
        };
        // Lookup by session _id. StartTime and EndTime are included here, unlike
        // fetchSessionByTimeBlock.
        Cursor mCursor = mDb.query(true, "Session", valuesParse, "_id=?", new String[]{sessionId}, null, null, null,
                null);

        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchSessionByTimeBlock(String date) {
        String[] valuesParse = new String[]{
                "_id",
                "CongressId",
                "Number",
                "SessionTypeId",
                "RoomId",
                "Title",
                "Status",
        };
        // Every returned row has the same Date, so ordering by Date does not change their order.
        // There is no Status filter, so sessions marked "deleted" are included. Date, StartTime
        // and EndTime are not among the selected columns.
        String orderBy = "Date";
        Cursor mCursor = mDb.query(true, "Session", valuesParse, "Date=?", new String[]{date }, null, null, orderBy,
                null);

        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchSessionByCongressAndTimeBlockAndType(
            String congressId, String typeId, String date,
            String startTime, String endTime) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The inner join keeps only sessions whose SessionTypeId matches a SessionType.TypeId, so
        // a session with an unknown type never appears.
        qb.setTables("Session"
                + " INNER JOIN "
                + "SessionType"
                + " ON ("
                + "Session"
                + "."
                + "SessionTypeId"
                + "="
                + "SessionType" + "." + "TypeId" + ")");


        // optional filters are bound as arguments
        List<String> selectionArgs = new ArrayList<String>();
        // Always excludes deleted sessions. Each optional filter that is non-null and non-empty
        // appends one "AND column=?" and pushes its value in the same order, so placeholders and
        // arguments stay aligned. For example, with only startTime "a" and typeId "t" given, the
        // clause becomes "Session.Status!='deleted' AND StartTime=? AND SessionTypeId=?" with
        // arguments [a, t].
        String where = "Session.Status!='deleted'";
        if (date != null && !date.equals("")) {
            where = where + " AND " + "Date" + "=?";
            selectionArgs.add(date);
        }
        if (startTime != null && !startTime.equals("")) {
            where = where + " AND " + "StartTime" + "=?";
            selectionArgs.add(startTime);
        }
        if (endTime != null && !endTime.equals("")) {
            where = where + " AND " + "EndTime" + "=?";
            selectionArgs.add(endTime);
        }
        // SessionTypeId exists only on Session among the joined columns, so the unqualified name
        // is unambiguous.
        if (typeId != null && !typeId.equals("")) {
            where = where + " AND " + "SessionTypeId" + "=?";
            selectionArgs.add(typeId);
        }
        qb.appendWhere(where);
        String[] valuesParse = new String[]{
                "Session._id",
                "Session.CongressId",
                "SessionType.Type",
                "Number",
                "Title",
                "SessionTypeId",
                "Type",
                "Color",
                "SessionTypeOrder",
                "Date",
                "StartTime",
                "EndTime",
                "Session.Status",
                "Session.RoomId",
                "SessionType.Description" };

        // Sorting by date, then times, then type order, then number and title gives a timetable
        // order within each day.
        String orderBy = "Date,StartTime,EndTime,SessionTypeOrder,Number,Title";

        // Distinct is set on the builder, so identical joined rows collapse into one.
        qb.setDistinct(true);
        Cursor mCursor = qb.query(mDb, valuesParse, null,
                selectionArgs.toArray(new String[selectionArgs.size()]), null, null, orderBy);

        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchSessionByIdForSearch(long sessionId) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Session,Room,SessionType");
        // Comma joins with Room and SessionType mean that a session whose RoomId or SessionTypeId
        // has no matching row returns an empty cursor, even though the session itself exists.
        String where = "RoomId=Room._id AND SessionTypeId=SessionType._id AND (Session._id=?)";
        qb.appendWhere(where);
        String[] valuesParse = new String[]{
                "Session._id",
                "Session.CongressId",
                "Session.Number",
                "Session.Title",
                "Session.SessionTypeId",
                "Session.RoomId",
                "SessionType.Type",
                "SessionType.Color",
                "SessionType.SessionTypeOrder",
                "Session.Date",
                "Session.StartTime",
                "Session.EndTime",
                "Session.Status", };

        String orderBy = "Session.Number,Session.Title";

        // The long id is bound as its decimal text. The cursor is not moved, so callers must
        // position it themselves.
        Cursor mCursor = qb.query(mDb, valuesParse, null, new String[]{String.valueOf(sessionId)}, null, null, orderBy);

        return mCursor;

    }

    public Cursor fetchSessionBySearch(String searchText) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Session,Room,SessionType");
        // Requires matching Room and SessionType rows, exactly like fetchSessionByIdForSearch.
        String where = "RoomId=Room._id AND SessionTypeId=SessionType._id"
                + " AND (Session.Number LIKE ? OR Session.Title LIKE ?"
                + " OR Session.RoomId LIKE ?) COLLATE NOCASE";
        qb.appendWhere(where);
        // The text is wrapped in "%" so it matches anywhere inside the value; for example "card"
        // becomes "%card%". Any "%" or "_" typed by the user also acts as a LIKE wildcard.
        String pattern = "%" + searchText + "%";
        String[] valuesParse = new String[]{
                "Session._id",
                "Session.CongressId",

                "Session.Number",
                "Session.Title",
                "Session.SessionTypeId",
                "Session.RoomId",
                "SessionType.Type",
                "SessionType.Color",
                "SessionType.SessionTypeOrder",
                "Session.Date",
                "Session.StartTime",
                "Session.EndTime",
                "Session.Status", };

        String orderBy = "Session.Number,Session.Title";
        // The same pattern is bound three times, once per LIKE placeholder: number, title and room
        // id.
        Cursor mCursor = qb.query(mDb, valuesParse, null, new String[]{pattern, pattern, pattern}, null, null, orderBy);

        return mCursor;
    }

    public long createSession(Session session) {
        long result = -1;

        // Only the session id is required. Every other column is written as given, nulls included.
        if (session.getId() == null || session.getId().equals(""))
            return result;
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", session.getId());
        initialValues.put("CongressId", session.getCongressId());
        initialValues.put("Number", session.getNumber());
        initialValues.put("SessionTypeId", session
                .getSessionTypeId());
        initialValues.put("RoomId", session.getRoomId());
        initialValues.put("Title", session.getTitle());
        initialValues.put("StartTime", session.getStartTime());
        initialValues.put("EndTime", session.getEndTime());
        initialValues.put("Date", session.getDate());
        initialValues.put("Status", session.getStatus());
        result = mDb.insert("Session", null, initialValues);
        return result;

    }

    public boolean updateSession(Session session) {
        boolean result = false;

        if (session.getId() == null || session.getId().equals(""))
            return result;
        // args carries every column, because the REPLACE below writes the whole row. If REPLACE
        // resolves a key conflict, SQLite deletes the old row before inserting, so a column left
        // out of args would not keep its old value. The result is true when replace returns a
        // positive row id.
        ContentValues args = new ContentValues();
        args.put("_id", session.getId());
        args.put("CongressId", session.getCongressId());
        args.put("Number", session.getNumber());
        args.put("SessionTypeId", session
                .getSessionTypeId());
        args.put("RoomId", session.getRoomId());
        args.put("Title", session.getTitle());
        args.put("StartTime", session.getStartTime());
        args.put("EndTime", session.getEndTime());
        args.put("Date", session.getDate());
        args.put("Status", session.getStatus());

        //if there is a previous record update it otherwise creates a new one
        if (mDb.replace("Session", null, args) > 0){
            result = true;
        }

        return result;

    }

    public boolean deleteSession(String sessionId) {
        int iResult;
        // Removes the session row only. Presentations that reference it are not touched here.
        iResult = mDb.delete("Session", "_id=?", new String[]{sessionId});

        return (iResult > 0);
    }

    public Cursor getFirstSessionDate() {

        String[] valuesParse = new String[] { "Date", };
        String selection = "Status!=?";
        String[] selectionArgs = { "deleted" };
        String orderBy = "Date";
        Cursor cursor = mDb.query(true, "Session", valuesParse, selection, selectionArgs, null, null, orderBy, null);
        // Rows are distinct non-deleted dates in ascending stored order. The cursor is moved to
        // the first, earliest one.
        // With no sessions there is no first date to log, and the caller finds the cursor empty.
        if (cursor.moveToFirst()) {
            // Logs the earliest date at warning level under a fixed tag, only when at least one
            // non-deleted session exists.
            Log.w("GET DATE", "getFirstSessionDate" + cursor.getString(0));
        }
        return cursor;

    }

    public Cursor fetchPresentation(String presentationId) {

        String[] valuesParse = new String[]{
                "_id",
                "SessionId",
                "Number",
                "Title",
                "StartTime",
                "EndTime",
                "MyPlan",
                "MainAuthor",
                "Status",
                "EventId"

        };

        // Lookup by presentation _id, moved to the match when one is found.
        Cursor mCursor = mDb.query(true, "Presentation", valuesParse, "_id=?", new String[]{presentationId}, null, null, null, null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchPresentationByEventId(long eventId) {

        String[] valuesParse = new String[]{
                "Presentation._id",
                "Presentation.SessionId",
                "Presentation.Number",
                "Presentation.Title",
                "Presentation.StartTime",
                "Presentation.EndTime",
                "Presentation.MyPlan",
                "Presentation.MainAuthor",
                "Presentation.EventId",
                "Session.RoomId",
                "SessionType.Color",
                "Presentation.Status"
        };

        // The join expression is passed as the table argument. Only presentations whose session
        // and whose session's type both exist are returned, and each one carries its room and type
        // color.
        String tableName = "Presentation" +
                " INNER JOIN Session ON (Presentation.SessionId = Session._id)" +
                " INNER JOIN SessionType ON (Session.SessionTypeId = SessionType.TypeId)";

        String selection = "Presentation.EventId=?";
        // The long event id is bound as text to match Presentation.EventId.
        String[] selectionArgs = { String.valueOf(eventId) };
        Cursor mCursor = mDb.query(true, tableName, valuesParse, selection, selectionArgs, null, null, null, null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor fetchPresentationBySession(String sessionId) {

        String[] valuesParse = new String[]{
                "Presentation._id",
                "Presentation.SessionId",
                "Presentation.Number",
                "Presentation.Title",
                "Presentation.StartTime",
                "Presentation.EndTime",
                "Presentation.MyPlan",
                "Presentation.MainAuthor",
                "Presentation.EventId",
                "Session.RoomId",
                "SessionType.Color",
                "Presentation.Status"
        };

        String tableName = "Presentation" +
                " INNER JOIN Session ON (Presentation.SessionId = Session._id)" +
                " INNER JOIN SessionType ON (Session.SessionTypeId = SessionType.TypeId)";

        // Presentations within a session are ordered by time, then by number and title for ties.
        String orderBy = "Presentation.StartTime,"
                + "Presentation.EndTime,"
                + "Presentation.Number,"
                + "Presentation.Title";

        Cursor mCursor = mDb.query(true, tableName, valuesParse, "Presentation.SessionId=?",
                new String[]{sessionId}, null, null, orderBy, null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchPresentationFromMyAgenda(String date) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("SessionType,Session,Presentation");

        // MyPlan is written from a boolean, and Android stores true as 1, so MyPlan=1 selects the
        // presentations the user picked. The unqualified Date is the session's date, so this
        // returns the picks for one day. This query joins type on SessionType._id, whereas
        // fetchPresentationBySession joins on TypeId.
        String where = "SessionType._id=Session.SessionTypeId AND "
                + "Session._id=Presentation.SessionId"
                + " AND Date=?"
                + " AND MyPlan=1";
        qb.appendWhere(where);
        String[] valuesParse = new String[]{
                "Presentation._id",
                "SessionId",
                "Presentation.Number",
                "Presentation.Title",
                "Presentation.StartTime",
                "Presentation.EndTime",
                "MyPlan",
                "MainAuthor",
                "Presentation.EventId",
                "Session.RoomId",
                "SessionType.Color",

        };

        String orderBy = "Presentation.StartTime,Presentation.EndTime,Presentation.Number,Presentation.Title";
        // The single "?" in the appended where clause is bound to the date. The cursor is moved to
        // the first pick when there is one.
        Cursor mCursor = qb.query(mDb, valuesParse, null, new String[]{date}, null, null, orderBy);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;

    }

    public Cursor fetchPresentationBySearch(String searchText) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("SessionType,Session,Presentation,Abstract");
        // Joining Abstract means only presentations that have at least one abstract row can match,
        // even when the search text is in the presentation's own number or title.
        String where =
                "SessionType._id=Session.SessionTypeId AND "
                        + "Session._id=Presentation.SessionId AND "
                        + "Presentation._id=Abstract.PresentationId"
                        + " AND (Presentation.Number LIKE ? OR Presentation.Title LIKE ?"
                        + " OR Abstract.Title LIKE ? OR Abstract.Body LIKE ? OR "
                        + "Abstract.AuthorsBlock LIKE ? OR Abstract.KeyWords LIKE ?"
                        + " OR "
                        + "Session.RoomId LIKE ?) COLLATE NOCASE";
        qb.appendWhere(where);
        String pattern = "%" + searchText + "%";
        // Seven copies of the pattern, one for each LIKE in the where clause, in the same order.
        String[] selectionArgs = { pattern, pattern, pattern, pattern, pattern, pattern, pattern };

        String[] valuesParse = new String[]{
                "Presentation._id",
                "Presentation.SessionId",
                "Presentation.Number",
                "Presentation.Title",
                "Presentation.StartTime",
                "Presentation.EndTime",
                "Presentation.MyPlan",
                "Presentation.MainAuthor",
                "Presentation.EventId",
                "Session.RoomId",
                "SessionType.Color",

        };

        String orderBy="Presentation.Number,Presentation.Title";

        // The builder is not set to distinct. A presentation with several matching abstract rows
        // therefore comes back once per abstract. The cursor is not moved.
        Cursor mCursor = qb.query(mDb, valuesParse, null, selectionArgs, null, null, orderBy);

        return mCursor;

    }

    public long createPresentation(Presentation presentation) {
        long result = -1;

        // Without a presentation id the method returns -1 and writes nothing.
        if (presentation.getPresentationId() == null || presentation.getPresentationId().equals(""))
            return result;

        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", presentation.getPresentationId());
        initialValues.put("SessionId", presentation.getSessionId());
        initialValues.put("Number", presentation.getNumber());
        initialValues.put("Title", presentation.getTitle());
        initialValues.put("StartTime", presentation.getStart());
        initialValues.put("EndTime", presentation.getEnd());
        // The boolean flag is stored as 1 or 0, and the MyPlan=1 filter in
        // fetchPresentationFromMyAgenda depends on that.
        initialValues.put("MyPlan", presentation.isMyPlan());
        initialValues.put("MainAuthor", presentation.getMainAuthor());
        initialValues.put("Status", presentation.getStatus());
        initialValues.put("EventId", presentation.getEventId());

        result = mDb.insert("Presentation", null, initialValues);
        return result;
    }

    public boolean updatePresentation(Presentation presentation) {
        boolean result = false;

        if (presentation.getPresentationId() == null || presentation.getPresentationId().equals(""))
            return result;
        // Every column, MyPlan included, is taken from the object. Replacing an existing
        // presentation therefore sets the user's plan flag to whatever the passed object holds.
        ContentValues args = new ContentValues();
        args.put("_id", presentation.getPresentationId());
        args.put("SessionId", presentation.getSessionId());
        args.put("Number", presentation.getNumber());
        args.put("Title", presentation.getTitle());
        args.put("StartTime", presentation.getStart());
        args.put("EndTime", presentation.getEnd());
        args.put("MyPlan", presentation.isMyPlan());
        args.put("MainAuthor", presentation.getMainAuthor());
        args.put("Status", presentation.getStatus());
        args.put("EventId", presentation.getEventId());

        //if there is a previous record update it otherwise creates a new one
        if (mDb.replace("Presentation", null, args) > 0){
            result = true;
        }

        return result;

    }

    public boolean deletePresentation(String presentationId) {
        int iResult;
        // Deletes only the presentation row, keyed by _id. Abstracts and notes that point at it
        // stay.
        iResult = mDb.delete("Presentation", "_id=?", new String[]{presentationId});

        return (iResult > 0);
    }

    public Cursor fetchAbstract(String abstractId) {

        String[] valuesParse = new String[]{
                "_id",
                "PresentationId",
                "AuthorsBlock",
                "Title",
                "Body",
                "KeyWords",
                "Status",
                "PreviousVersion",
                "PresentationNumber"
        };
        // Lookup by abstract _id, moved to the match when one is found.
        Cursor mCursor = mDb.query(true, "Abstract", valuesParse, "_id=?", new String[]{abstractId}, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchAbstractByPresentation(String presentationId) {

        String[] valuesParse = new String[]{
                "_id",
                "PresentationId",
                "AuthorsBlock",
                "Title",
                "Body",
                "KeyWords",
                "Status",
                "PreviousVersion",
                "PresentationNumber"
        };
        // Searches by the owning presentation's id. If several abstracts share it, the cursor
        // starts on the first.
        Cursor mCursor = mDb.query(true, "Abstract", valuesParse, "PresentationId=?", new String[]{presentationId}, null,
                null, null, null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public long createAbstract(Abstract abstr) {
        long result = -1;
        // Without an abstract id the method returns -1 and writes nothing.
        if (abstr.getAbstractId() == null || abstr.getAbstractId().equals(""))
            return result;

        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", abstr.getAbstractId());
        initialValues.put("PresentationId", abstr.getPresentationId());
        initialValues.put("AuthorsBlock", abstr.getAuthorBlock());
        initialValues.put("Title", abstr.getTitle());
        initialValues.put("Body", abstr.getBody());
        initialValues.put("KeyWords", abstr.getKeyWords());
        initialValues.put("Status", abstr.getStatus());
        initialValues.put("PresentationNumber", abstr.getPresentationNumber());
        initialValues.put("PreviousVersion", abstr
                .getPreviousVersion());

        result = mDb.insert("Abstract", null, initialValues);
        return result;

    }

    public boolean updateAbstract(Abstract abstr) {

        boolean result = false;
        // The null or empty id guard returns false before any values are built. Past it, every
        // column is written and the row is stored with REPLACE below.
        if (abstr.getAbstractId() == null || abstr.getAbstractId().equals("")) return result;
            ContentValues args = new ContentValues();
            args.put("_id", abstr.getAbstractId());
            args.put("PresentationId", abstr.getPresentationId());
            args.put("AuthorsBlock", abstr.getAuthorBlock());
            args.put("Title", abstr.getTitle());
            args.put("Body", abstr.getBody());
            args.put("KeyWords", abstr.getKeyWords());
            args.put("Status", abstr.getStatus());
            args.put("PresentationNumber", abstr.getPresentationNumber());
            args.put("PreviousVersion", abstr.getPreviousVersion());

        //if there is a previous record update it otherwise creates a new one
        if (mDb.replace("Abstract", null, args) > 0){
            result = true;
        }

        return result;

    }

    public boolean deleteAbstract(String abstractId) {
        int iResult;
        iResult = mDb.delete("Abstract", "_id=?", new String[]{abstractId });
        return (iResult > 0);
    }

    public Cursor fetchNote(String noteId) {

        String[] valuesParse = new String[]{
                "_id",
                "PresentationNumber",
                "Body"
        };
        // Notes are keyed by their own _id, which the database assigns when createNote inserts.
        Cursor mCursor = mDb.query(true, "Note", valuesParse, "_id=?", new String[]{noteId }, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchNoteByPresentation(String presentationNumber) {

        String[] valuesParse = new String[]{
                "_id",
                "PresentationNumber",
                "Body"
        };
        // Notes are attached to a presentation by its Number text, not by its _id.
        Cursor mCursor = mDb.query(true, "Note", valuesParse, "PresentationNumber"
                + "=?", new String[]{presentationNumber }, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchNotes() {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Presentation,Note");

        // The join matches Note.PresentationNumber to Presentation.Number. Notes whose number has
        // no presentation are left out, and a note whose number is shared by several presentations
        // appears once for each of them.
        String where = "Note.PresentationNumber=Presentation.Number AND Note._id IS NOT NULL";
        qb.appendWhere(where);

        String[] valuesParse = new String[]{
                "Note._id",
                "Note.Body",
                "Presentation.Number",
                "Presentation.Title"
        };
        // Sorted by presentation title. The cursor is moved to the first note when any exist.
        String orderBy = "Presentation.Title";

        Cursor mCursor = qb.query(mDb, valuesParse, null, null, null, null, orderBy);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchPlanByPresentation(String presentationNumber){

        String[] valuesParse = new String[]{
                "_id",
                "PresentationNumber"
        };
        // Plans are looked up by presentation number. Any non-empty cursor means that number is in
        // the plan.
        Cursor mCursor = mDb.query(true, "Plan", valuesParse, "PresentationNumber"
                + "=?", new String[]{presentationNumber }, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public long createPlan(Plan plan){
        // No validation is done here. Only the presentation number is stored, and _id is left to
        // the database, so adding the same number twice creates two plan rows.
        ContentValues initialValues = new ContentValues();
        initialValues.put("PresentationNumber", plan.getPresentationNumber());

        return mDb.insert("Plan", null, initialValues);
    }

    public boolean deletePlan(Long planId){
        // String.valueOf on a null Long returns "null", which matches no row, so the method
        // returns false rather than throwing.
        int result = mDb.delete("Plan", "_id=?", new String[]{String.valueOf(planId)});
        return result > 0;
    }

    public long createNote(Note note) {
        long result = -1;
        // A note must name its presentation. Otherwise -1 is returned and nothing is written.
        if (note.getPresentationNumber() == null || note.getPresentationNumber().equals("")) return result;

        ContentValues initialValues = new ContentValues();
        // No _id is supplied, so the database assigns it. The returned row id is what fetchNote
        // and deleteNote expect.
        initialValues.put("PresentationNumber", note.getPresentationNumber());
        initialValues.put("Body", note.getBody());
        return mDb.insert("Note", null, initialValues);
    }

    public boolean updateNote(Note note) {

        boolean result = true;
        if (note.getPresentationNumber() == null || note.getPresentationNumber().equals("")) return false;

        ContentValues args = new ContentValues();
        args.put("PresentationNumber", note.getPresentationNumber());
        args.put("Body", note.getBody());
        // The probe uses the note's own id. If that row exists it is updated in place. Otherwise a
        // new row is inserted with a database-assigned _id, so the id on the passed object is not
        // reused for the new row.
        Cursor cursor = fetchNote(note.getId().toString());
        if (cursor != null && cursor.getCount() > 0) {
            int updateResult = mDb.update("Note", args, "_id=?", new String[]{String.valueOf(note.getId())});
            if (updateResult <= 0) {
                result = false;
            }
        } else {
            if (mDb.insert("Note", null, args) == -1) {
                result = false;
            }
        }
        if (cursor != null) cursor.close();

        return result;

    }

    public boolean deleteNote(Long noteId) {
        // Same null-Long behaviour as deletePlan: a null id deletes nothing and returns false.
        int result = mDb.delete("Note", "_id=?", new String[]{String.valueOf(noteId)});
        return result > 0;
    }

    public boolean deleteNotes(){
        // Passing no where clause removes every note.
        int result = mDb.delete("Note", null, null);

        return result > 0;
    }
    
    public int deleteNotesWithoutPresentation() {
    	// Returns how many notes were removed. Because of SQL's NOT IN rule, a single NULL Number
    	// in Presentation makes the condition unknown for every note, and then nothing is deleted.
    	return mDb.delete("Note",
    					  "PresentationNumber NOT IN (SELECT Number FROM Presentation)", null);
    }

    public Cursor fetchExhibitor(long exhibitorId) {

        String[] valuesParse = new String[]{
                "CategoryId",
                "Title",
                "Url",
                "Email",
                "PreviousVersion",
                "_id",
                "Address",
                "shor_title",
                "Description",
                "Status",
        };
        String id = String.valueOf(exhibitorId);
        // Exhibitors marked "deleted" behave as if missing, so this returns an empty cursor for
        // them.
        Cursor mCursor = mDb.query(true, "Exhibitor", valuesParse, "_id=? AND "
                + "Status!=?", new String[]{id, "deleted"}, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public long createExhibitor(Exhibitor exhibitor) {
        long result = -1;
        // Exhibitor ids are primitive longs, so 0 stands for an unset id and is rejected with -1.
        if (exhibitor.getExhibitorId() == 0) return result;
        ContentValues initialValues = new ContentValues();
        initialValues.put("CategoryId", exhibitor.getCategoryId());
        initialValues.put("Title", exhibitor.getTitle());
        initialValues.put("Url", exhibitor.getUrl());
        initialValues.put("Email", exhibitor.getEmail());
        initialValues.put("PreviousVersion", exhibitor.getPreviousVersion());
        initialValues.put("_id", exhibitor.getExhibitorId());
        initialValues.put("Address", exhibitor.getAddress());
        initialValues.put("Description", exhibitor.getDescription());
        initialValues.put("Status", exhibitor.getStatus());

        return mDb.insert("Exhibitor", null, initialValues);

    }

    public boolean deleteExhibitor(long exhibitorId) {
        String id = String.valueOf(exhibitorId);
        int iResult = mDb.delete("Exhibitor", "_id=?", new String[]{id});

        return (iResult > 0);
    }

    public boolean updateExhibitor(Exhibitor exhibitor) {

        boolean result = false;

        if (exhibitor.getExhibitorId() == 0) return result;

        // Same zero-id rule as createExhibitor. The full row then goes through REPLACE, so the
        // stored row takes every listed column from the object.
        ContentValues args = new ContentValues();
        args.put("CategoryId", exhibitor.getCategoryId());
        args.put("Title", exhibitor.getTitle());
        args.put("Url", exhibitor.getUrl());
        args.put("Email", exhibitor.getEmail());
        args.put("PreviousVersion", exhibitor.getPreviousVersion());
        args.put("_id", exhibitor.getExhibitorId());
        args.put("Address", exhibitor.getAddress());
        args.put("Description", exhibitor.getDescription());
        args.put("Status", exhibitor.getStatus());

        //if there is a previous record update it otherwise creates a new one
        if (mDb.replace("Exhibitor", null, args) > 0){
            result = true;
        }

        return result;
    }


    public Cursor fetchUpdateRequest(long objectId) {

        String[] valuesParse = new String[]{
                "_id",
                "ModificationDate",
                "ContentId",
                "Congress"
        };

        String selection = "_id=?";
        String[] selectionArgs = { String.valueOf(objectId) };
        String table = "UpdateRequest";
        // Lookup by the update request's object id, moved to the match when one is found.
        Cursor mCursor = mDb.query(true, table, valuesParse, selection, selectionArgs, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public long createUpdateRequest(UpdateRequest updateRequest) {
        long result = -1;
        // A zero object id means unset, so the method returns -1 without writing.
        if (updateRequest.getObjectId() == 0) return result;
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", updateRequest.getObjectId());
        initialValues.put("ModificationDate", updateRequest.getModificationDate());
        initialValues.put("Congress", updateRequest.getCongress());
        initialValues.put("ContentId",updateRequest.getContentId());

        return mDb.insert("UpdateRequest", null, initialValues);

    }

    public boolean deleteUpdateRequest(long objectId) {
        int iResult = mDb.delete("UpdateRequest", "_id=?", new String[]{String.valueOf(objectId)});

        return (iResult > 0);
    }

    public boolean updateUpdateRequest(UpdateRequest updateRequest) {

        boolean result = false;
        if (updateRequest.getObjectId() == 0) return result;
        ContentValues args = new ContentValues();
        args.put("_id", updateRequest.getObjectId());
        args.put("ModificationDate", updateRequest.getModificationDate());
        args.put("Congress", updateRequest.getCongress());
        args.put("ContentId", updateRequest.getContentId());

        // Unlike most updates here there is no insert fallback. An id with no existing row changes
        // nothing and returns false.
        int updateResult = mDb.update("UpdateRequest", args, "_id=?",new String[]{String.valueOf(updateRequest.getObjectId())});
        if (updateResult > 0) {
            result = true;
        }
        return result;
    }

    public Cursor fetchExhibitorCategory(long objectId) {

        String[] valuesParse = new String[]{
                "_id",
                "Name",
                "Status",
                "PreviousVersion"
        };

        String selection = "_id=?";
        String[] selectionArgs = { String.valueOf(objectId) };
        String table = "ExhibitorCategory";
        // Returns the category even when its Status is "deleted", because no status filter is
        // applied.
        Cursor mCursor = mDb.query(true, table, valuesParse, selection, selectionArgs, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public long createExhibitorCategory(ExhibitorCategory exhibitorCategory) {
        long result = -1;
        // A zero category id is rejected with -1.
        if (exhibitorCategory.getCategoryId() == 0) return result;
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", exhibitorCategory.getCategoryId());
        initialValues.put("Name", exhibitorCategory.getName());
        initialValues.put("Status", exhibitorCategory.getStatus());
        initialValues.put("PreviousVersion", exhibitorCategory.getPreviousVersion());

        return mDb.insert("ExhibitorCategory", null, initialValues);

    }

    public boolean deleteExhibitorCategory(long objectId) {
        int iResult = mDb.delete("ExhibitorCategory", "_id=?", new String[]{String.valueOf(objectId)});

        return (iResult > 0);
    }

    public boolean updateExhibitorCategory(ExhibitorCategory exhibitorCategory) {

        boolean result = false;
        // Rejects a zero id, then stores the full row through REPLACE.
        if (exhibitorCategory.getCategoryId() == 0) return result;
        ContentValues args = new ContentValues();
        args.put("_id", exhibitorCategory.getCategoryId());
        args.put("Name", exhibitorCategory.getName());
        args.put("Status", exhibitorCategory.getStatus());
        args.put("PreviousVersion", exhibitorCategory.getPreviousVersion());

        //if there is a previous record update it otherwise creates a new one
        if (mDb.replace("ExhibitorCategory", null, args) > 0){
            result = true;
        }

        return result;
    }

    public Cursor fetchAll(String tableName)
    {
        // The table name is concatenated into the SQL, not bound, so it must be the exact name of
        // an existing table. All columns come back and the cursor is not moved.
        return mDb.rawQuery("SELECT * FROM "+tableName, null);
    }

    /**
     * Delete every row of the given table
     */
    public boolean deleteAll(String tableName) {
        String table = tableName;
        // The where clause "1" is always true, so every row goes, and delete reports how many were
        // removed. The method returns true only if the table had rows.
        int iResult = mDb.delete(table, "1", null);
        return (iResult > 0);
    }

    public void clear() {

        // Empties the congress content tables from dependent rows up to the congress itself:
        // abstracts before presentations, presentations before sessions. Each result is ignored.
        // Note, Plan, People, the exhibitor tables, File, TimeBlock, UpdateRequest and Feedbacks
        // are not cleared.
        deleteAll("Abstract");
        deleteAll("Presentation");
        deleteAll("Session");
        deleteAll("Room");
        deleteAll("SessionType");
        deleteAll("Map");
        deleteAll("Sponsor");
        deleteAll("Message");
        deleteAll("Congress");
    }

    public void beginTransaction() {
        // Only the start of the transaction is wrapped here. The caller completes it with
        // setTransactionSuccessful and endTransaction on the handle from getMDB.
        mDb.beginTransaction();

    }

    /** BEGINNING OF EXHIBITOR APP 2015 **/



    public Cursor fetchExhibitorsForName() {

        // Reads every column the other exhibitor queries read, including shor_title, for all
        // exhibitors.
        String[] valuesParse = new String[]{
                "CategoryId",
                "Title",
                "Url",
                "Email",
                "PreviousVersion",
                "_id",
                "Address",
                "shor_title",
                "Description",
                "Status",
        };

        String selection = "Status!=?";
        String[] selectionArgs = { "deleted" };
        // LOCALIZED collation sorts titles with the device locale's rules, not by raw byte order.
        // Deleted exhibitors are excluded by the filter above.
        String orderBy = "Title COLLATE LOCALIZED ASC";
        Cursor mCursor = mDb.query(true, "Exhibitor", valuesParse, selection, selectionArgs, null, null, orderBy,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchExhibitorCategories() {

        String[] valuesParse = new String[]{
                "_id",
                "Name",
                "Status",
                "PreviousVersion"
        };
        // Lists only non-deleted categories in name order, with the cursor moved to the first one.
        String selection = "Status!=?";
        String[] selectionArgs = { "deleted" };
        String orderBy = "Name";
        Cursor mCursor = mDb.query(true, "ExhibitorCategory", valuesParse, selection, selectionArgs, null, null, orderBy,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchExhibitorsByCategory(long categoryId) {

        String[] valuesParse = new String[]{
                "CategoryId",
                "Title",
                "Url",
                "Email",
                "PreviousVersion",
                "_id",
                "Address",
                "Description",
                "Status"
        };
        // No Status filter is applied here, so deleted exhibitors in the category are returned,
        // unlike fetchExhibitorsForName.
        String selection = "CategoryId=?";
        String id = String.valueOf(categoryId);
        String[] selectionArgs = { id };
        String orderBy = "Title";
        Cursor mCursor = mDb.query(true, "Exhibitor", valuesParse, selection, selectionArgs, null, null, orderBy,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }


    public Cursor fetchFile(long fileId) {
        // The long overload looks a file up by _id and does not hide deleted files.
        Log.d(TAG, "fetchFile fileId="+fileId);
        String[] valuesParse = new String[]{
                "_id",
                "ParentId",
                "Name",
                "Status",
                "Url"
        };

        String selection = "_id=?";
        String[] selectionArgs = { String.valueOf(fileId) };
        Cursor mCursor = mDb.query(true, "File", valuesParse, selection, selectionArgs, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor fetchFile(String name) {

        String[] valuesParse = new String[]{
                "_id",
                "ParentId",
                "Name",
                "Status",
                "Url",
                "Title"
        };

        // The String overload matches by Name and hides deleted files. Several files can share a
        // name, so results are sorted by Title with locale rules.
        String selection = "Name=? AND Status!=?";
        String[] selectionArgs = { name, "deleted" };
        String orderBy = "Title COLLATE LOCALIZED ASC";
        Cursor mCursor = mDb.query(true, "File", valuesParse, selection, selectionArgs, null, null, orderBy,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public long createFile(File file) {
        long result = -1;
        // A zero file id is rejected with -1. This insert does not write Title.
        if (file.getFileId() == 0) return result;
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", file.getFileId());
        initialValues.put("Name", file.getName());
        initialValues.put("ParentId", file.getParentId());
        initialValues.put("Url", file.getDownloadUrl());
        initialValues.put("Status", file.getStatus());

        return mDb.insert("File", null, initialValues);

    }

    public boolean deleteFile(long fileId) {
        int iResult = mDb.delete("File", "_id=?", new String[]{String.valueOf(fileId)});

        return (iResult > 0);
    }

    public boolean updateFile(File file) {
        boolean result = true;
		

        // A zero id returns false before any query runs.
        if (file.getFileId() == 0) return false;

        ContentValues args = new ContentValues();
        args.put("_id", file.getFileId());
        args.put("Name", file.getName());
        args.put("ParentId", file.getParentId());
        args.put("Url", file.getDownloadUrl());
        args.put("Status", file.getStatus());
        // Title is written only on this path, so only files stored through updateFile carry the
        // title that fetchFile(String) sorts by.
        args.put("Title", file.getDisplayTitle());
        String id = String.valueOf(file.getFileId());
        Cursor cursor = fetchFile(file.getFileId());
        // The finally block closes the probe cursor even when the update or insert throws.
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int updateResult = mDb.update("File", args, "_id=?", new String[]{id});
                if (updateResult <= 0) {
                    result = false;
                }
            } else {
                if (mDb.insert("File", null, args) == -1) {
                    result = false;
                }
            }

        } finally {
            cursor.close();
        }

        return result;
    }

    public Cursor fetchBlock(long blockId) {

        String[] valuesParse = new String[]{
                "_id",
                "Date",
                "EndTime",
                "StartTime",
                "Status"
        };

        String selection = "_id=?";
        String[] selectionArgs = { String.valueOf(blockId) };
        // Time blocks live in the TimeBlock table, keyed by block id.
        String table = "TimeBlock";
        Cursor mCursor = mDb.query(true, table, valuesParse, selection, selectionArgs, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public long createBlock(SessionTimeBlock block) {
        long result = -1;
        // A zero block id is rejected with -1.
        if (block.getBlockId() == 0) return result;
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", block.getBlockId());
        initialValues.put("Date", block.getDate());
        initialValues.put("StartTime", block.getStartTime());
        initialValues.put("EndTime", block.getEndTime());
        initialValues.put("Status", block.getStatus());

        return mDb.insert("TimeBlock", null, initialValues);

    }

    public boolean deleteBlock(long blockId) {
        int iResult = mDb.delete("TimeBlock", "_id=?", new String[]{String.valueOf(blockId)});

        return (iResult > 0);
    }

    public boolean updateBlock(SessionTimeBlock block) {
        boolean result = false;
        if (block.getBlockId() == 0) return result;

        ContentValues args = new ContentValues();
        args.put("_id", block.getBlockId());
        args.put("Date", block.getDate());
        args.put("StartTime", block.getStartTime());
        args.put("EndTime", block.getEndTime());
        args.put("Status", block.getStatus());
        String id = String.valueOf(block.getBlockId());
        // Probes by block id, then updates on a hit or inserts on a miss. True means the chosen
        // write reported success.
        Cursor cursor = fetchBlock(block.getBlockId());
        if (cursor != null && cursor.getCount() > 0) {
            int updateResult = mDb.update("TimeBlock", args, "_id=?", new String[]{id});
            if (updateResult > 0) {
                result = true;
            }
        } else {
            if (mDb.insert("TimeBlock", null, args) != -1) {
                result = true;
            }
        }
        if (cursor != null) cursor.close();
        return result;
    }


    public Cursor fetchExhibitorRelationsByCategoryId(long categoryId) {

        Log.d(TAG, "fetchExhibitorRelationsByCategoryId categoryId="+categoryId);

        String[] valuesParse = new String[]{
                "_id",
                "ExhibitorId",
                "CategoryId",
                "Status"
        };

        // Only live relations are returned: the CategoryId must match and Status must not be
        // "deleted".
        String selection = "CategoryId=? AND Status!=?";
        String id = String.valueOf(categoryId);
        String[] selectionArgs = { id, "deleted" };
        Cursor mCursor = mDb.query(true, "ExhibitorRelations", valuesParse, selection, selectionArgs, null, null, null,
                null);
        Log.d(TAG, "fetchExhibitorRelationsByCategoryId cursor=" + mCursor);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }


    public Cursor fetchSpeakers() {
        // The type column holds a PeopleType weight, so both speaker kinds are matched by binding
        // their weights as text.
        String topSpeakerType = String.valueOf(People.PeopleType.TOP_SPEAKER.getWeight());
        String speakerType = String.valueOf(People.PeopleType.SPEAKER.getWeight());
        Log.d(TAG, "fetchSpeakers");
        String where= "status!=? AND (type=? OR type=?)";
        String[] selectionArgs = { "deleted", topSpeakerType, speakerType };

        return fetchFromPeople(where, selectionArgs);
    }

    public Cursor fetchMyProfile () {
        String participantType = String.valueOf(People.PeopleType.ME.getWeight());
        // The user's own profile is the People row whose type is the ME weight. The query can
        // return more than one row if several rows carry that type.
        String where = "status!=? AND type=?";
        String[] selectionArgs = { "deleted", participantType };

        return fetchFromPeople(where, selectionArgs);
    }


    public Cursor fetchParticipants() {
        // Participants are matched by the PARTICIPANT weight and must not be deleted.
        String participantType = String.valueOf(People.PeopleType.PARTICIPANT.getWeight());
        String where = "status!=? AND type=?";
        String[] selectionArgs = { "deleted", participantType };

        return fetchFromPeople(where, selectionArgs);
    }

    public Cursor fetchParticipant(long id) {
        // Filters by _id, but still hides deleted rows, so a deleted person gives an empty cursor.
        String where = "status!=? AND _id=?";
        String[] selectionArgs = { "deleted", String.valueOf(id) };

        return fetchFromPeople(where, selectionArgs);
    }

    public boolean updatePeople(People participant) {

        boolean result = false;
        // A zero people id is rejected with false before anything is built.
        if (participant.getPeopleId() == 0) return result;

        ContentValues args = new ContentValues();
        args.put("_id", participant.getPeopleId());
        args.put("firstName", participant.getFirstName());
        args.put("lastName", participant.getLastName());
        args.put("rank", participant.getRank());
        args.put("photoId", participant.getPhotoId());
        args.put("details", participant.getDetails());
        args.put("twitter", participant.getTwitter());
        args.put("facebook", participant.getFacebook());
        args.put("website", participant.getWebsite());
        args.put("email", participant.getEmail());
        args.put("phone", participant.getPhone());
        args.put("status", participant.getStatus());
        args.put("linkedIn", participant.getLinkedIn());
        args.put("blog", participant.getBlog());
        args.put("company", participant.getCompany());
        // type is written from the object, and the type filters in the fetch methods above select
        // on it.
        args.put("type", participant.getType());

        //if there is a previous record update it otherwise creates a new one
        if (mDb.replace("People", null, args) > 0){
            result = true;
        }

        return result;

    }



    private Cursor fetchFromPeople(String whereCondition, String[] params) {

        // Shared by every people query. The caller's where clause and params must agree in count
        // and order of placeholders.
        String[] valuesParse = new String[] {
                "_id",
                "firstName",
                "lastName",
                "rank",
                "photoId",
                "details",
                "twitter",
                "facebook",
                "website",
                "email",
                "phone",
                "status",
                "linkedIn",
                "blog",
                "company",
                "type" };

        // Rows group by type in ascending order, so the type with the smaller weight comes first;
        // within a type they are ordered by last name using locale rules. For example, in
        // fetchSpeakers both speaker kinds come back as two sorted blocks.
        String orderBy = "type ASC ,lastName COLLATE LOCALIZED ASC";
        Cursor mCursor = mDb.query(true, "People", valuesParse, whereCondition, params, null, null, orderBy, null);

        Log.d(TAG, "Count of people: " + mCursor.getCount());
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor fetchExhibitorRelations(long relationId) {

        String[] valuesParse = new String[]{
                "_id",
                "ExhibitorId",
                "CategoryId",
                "Status"
        };

        String selection = "_id=?";
        String id = String.valueOf(relationId);
        String[] selectionArgs = { id };

        Cursor mCursor = mDb.query(true, "ExhibitorRelations", valuesParse, selection, selectionArgs, null, null, null,
                null);
        // Returns the relation even when it is marked "deleted", unlike
        // fetchExhibitorRelationsByCategoryId.
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    public long createExhibitorRelations(ExhibitorsRelations exhibitorRelations) {
        long result = -1;
        // A zero relation id is rejected with -1.
        if (exhibitorRelations.getRelationId() == 0) return result;
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", exhibitorRelations.getRelationId());
        initialValues.put("ExhibitorId", exhibitorRelations.getExhibitorId());
        initialValues.put("CategoryId", exhibitorRelations.getCategoryId());
        initialValues.put("Status", exhibitorRelations.getStatus());

        return mDb.insert("ExhibitorRelations", null, initialValues);

    }

    public boolean deleteExhibitorsRelations(long relationId) {
        int iResult = mDb.delete("ExhibitorRelations", "_id=?", new String[]{String.valueOf(relationId)});

        return (iResult > 0);
    }

    public boolean updateExhibitorsRelations(ExhibitorsRelations exhibitorRelations) {
        boolean result = false;
        if (exhibitorRelations.getRelationId() == 0) return result;

        // Rejects a zero id, then stores the full row through REPLACE, with every column taken
        // from the object.
        ContentValues args = new ContentValues();
        args.put("_id", exhibitorRelations.getRelationId());
        args.put("ExhibitorId", exhibitorRelations.getExhibitorId());
        args.put("CategoryId", exhibitorRelations.getCategoryId());
        args.put("Status", exhibitorRelations.getStatus());

        //if there is a previous record update it otherwise creates a new one
        if (mDb.replace("ExhibitorRelations", null, args) > 0){
            result = true;
        }

        return result;
    }


    /** END OF EXHIBITOR APP 2015 **/


    /** BEGINNING OF FEEDBACK APP 2015 **/
    public Cursor fetchFeedback(long targetId, String type) {

        String[] valuesParse = new String[]{
                "_id",
                "target_Id",
                "type"
        };

        // A feedback record is found by the pair target id and type text. A non-empty cursor means
        // feedback for that target already exists.
        String selection = "target_Id=? and type=?";
        String[] selectionArgs = { String.valueOf(targetId), type };

        Cursor mCursor = mDb.query(true, "Feedbacks", valuesParse, selection, selectionArgs, null, null, null,
                null);
        if (mCursor.getCount() > 0)
            mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * Create a new Feedback using data on the FeedbackBean object passed. If the Feedback is successfully
     * created return the new rowId, otherwise return a -1 to indicate failure.
     *
     * @param feedback
     *            feedback to store
     * @return rowId or -1 if failed
     */
    public long createFeedback(FeedbackBean feedback) {

        // No validation is done. The target id and the type's text form are inserted, and _id is
        // left to the database.
        ContentValues initialValues = new ContentValues();
        initialValues.put("target_Id", feedback.getTargetId());
        initialValues.put("type", feedback.getType().getType());
        return mDb.insert("Feedbacks", null, initialValues);

    }

    /** END OF FEEDBACK APP 2015 **/
    public SQLiteDatabase getMDB() {
        // Exposes the shared database handle, for example so callers can finish a transaction
        // started with beginTransaction. Writes made through it bypass every check in this class.
        return mDb;
    }

}
