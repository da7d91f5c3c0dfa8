/*
 * Reads rows from a CongressDatabaseAdapter and copies them into entity objects: sessions, session
 * types, presentations, abstracts, notes, plans, sponsors, exhibitors, rooms, files and people. It
 * also passes writes for presentations, people, notes and plans straight through to the adapter.
 * Each read method asks the adapter for a Cursor, walks it by position, reads columns by name with
 * getColumnIndexOrThrow, and closes it, so callers only ever get entity objects or lists. The only
 * state held is the adapter given to the constructor. Two methods also use ApplicationSingleton:
 * getSessionTypes reads the selected congress, and the combined search stores a list position
 * there. Plan create and delete first look up the existing plan by presentation number, and the
 * lookup's null result decides whether they act.
 */
package com.iss.mobile.congress.app2015;

import android.database.Cursor;
import android.util.Log;

import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.app2015.parser.entities.Congress;
import com.iss.mobile.congress.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorCategory;
import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.parser.entities.Note;
import com.iss.mobile.congress.app2015.parser.entities.People;
import com.iss.mobile.congress.app2015.parser.entities.Plan;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.parser.entities.SessionType;
import com.iss.mobile.congress.app2015.parser.entities.Sponsor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Read methods open their own Cursor from the adapter and map each row to a new entity. Missing
 * columns surface as the IllegalArgumentException that getColumnIndexOrThrow raises, not as null
 * fields.
 */
public class DatabaseHelper {
	private final static String TAG = "DatabaseHelper";
	/**
	 * Every query and write goes through this adapter. It is set once in the constructor and is
	 * the only data source the helper keeps.
	 */
	private CongressDatabaseAdapter congressTableAdapter;

	public DatabaseHelper(CongressDatabaseAdapter congressTableAdapter) {
		this.congressTableAdapter = congressTableAdapter;
	}

	/**
	 * Long.parseLong runs before any query, so a non-numeric congressId throws
	 * NumberFormatException. The congress row is fetched and its cursor closed without reading any
	 * column, so the returned Congress carries only its id.
	 */
	public Congress getCongressById(String congressId) {
		Log.d(TAG, "getCongressById congressId=" + congressId);
		Congress congress = new Congress();
		congress.setId(Long.parseLong(congressId));
		Cursor cursor = congressTableAdapter.fetchCongress(congressId);
		if (cursor != null) {
			cursor.close();
		}

		Log.d(TAG, "getCongressById " + congress);
		return congress;
	}

	/**
	 * Lists all session types, but keeps only those that have at least one session in the congress
	 * currently selected in ApplicationSingleton. One extra session query runs per type, so the
	 * cost grows with the number of types.
	 */
	public List<SessionType> getSessionTypes() {
		Log.d(TAG, "getSessionTypes");
		List<SessionType> sessionTypeList = new ArrayList<SessionType>();
		Cursor cursor = congressTableAdapter.fetchSessionTypes();
		// The selected congress must already be set before this call, since its id is read here
		// and turned to a string for each per-type query.
		String congressId = ApplicationSingleton.getInstance().getSelectedCongress().getId().toString();
		SessionType sessionType;

		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				// The type's _id goes in the second filter slot of the shared session query, the
				// same slot getSessionsByCongressAndSessionTypes fills with its type id. The
				// remaining slots stay null, so date and other filters are not applied.
				Cursor sessionCursor = congressTableAdapter.fetchSessionByCongressAndTimeBlockAndType(congressId, cursor.getString(cursor.getColumnIndexOrThrow("_id")), null, null, null);
				// A type whose query returns zero rows is dropped. The per-type cursor is closed
				// after the if, so it is released whether or not the type was kept, before the
				// next type's query opens another.
				if (sessionCursor.getCount() > 0)
				{
					sessionType = new SessionType();

					// The full type record is copied here, description and status included, unlike
					// the grouped buckets built in getSessionsTypeByCongressAndDate.
					sessionType.setTypeId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
					sessionType.setColor(cursor.getString(cursor.getColumnIndexOrThrow("Color")));
					sessionType.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));
					sessionType.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("SessionTypeOrder")));
					sessionType.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("Description")));
					sessionType.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));


					sessionTypeList.add(sessionType);
				}
				sessionCursor.close();
			}
			cursor.close();
		}


		return sessionTypeList;
	}
	/**
	 * Returns every session type the adapter links to the given congress, in cursor order. Unlike
	 * getSessionTypes, it does not check whether any sessions of that type exist.
	 */
	public List<SessionType> getSessionTypesByCongress(String congressId) {
		Log.d(TAG, "getSessionTypesByCongress congressId=" + congressId);
		List<SessionType> sessionTypeList = new ArrayList<SessionType>();
		Cursor cursor = congressTableAdapter.fetchSessionTypeByCongress(congressId);
		SessionType sessionType;

		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				sessionType = new SessionType();

				sessionType.setTypeId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
				sessionType.setColor(cursor.getString(cursor.getColumnIndexOrThrow("Color")));
				sessionType.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));
				sessionType.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("SessionTypeOrder")));
				sessionType.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));
				// Description is normalised so callers can display it without a null check. A null
				// value, an empty string, or a column holding the four letters null all become an
				// empty string. Any other text is kept as read.
				String description = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
				if (description != null && !description.equals("") && !description.equals("null")) {
					sessionType.setDescription(description);
				} else {
					sessionType.setDescription("");
				}
				Log.d(TAG, "getSessionTypesByCongress sessionType=" + sessionType);
				sessionTypeList.add(sessionType);
			}
			cursor.close();
		}

		Log.d(TAG, "getSessionTypesByCongress sessionTypeList=" + sessionTypeList);
		return sessionTypeList;
	}

	/**
	 * Returns all sessions of one congress, because every filter after the congress id is null.
	 * Colour and status are not copied here, while getSessionsByCongressAndDate and
	 * getSessionsByCongressAndSessionTypes do copy them.
	 */
	public List<Session> getSessionsByCongress(String congressId) {
		Log.d(TAG, "getSessionsByCongress congressId=" + congressId);
		List<Session> sessionList = new ArrayList<Session>();
		Cursor cursor = congressTableAdapter.fetchSessionByCongressAndTimeBlockAndType(
				congressId, null, null, null, null);
		Session session;

		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				session = new Session();

				session.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				session.setCongressId(cursor.getLong(cursor.getColumnIndexOrThrow("CongressId")));
				session.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
				session.setSessionTypeId(cursor.getString(cursor.getColumnIndexOrThrow("SessionTypeId")));
				session.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
				session.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				session.setDate(cursor.getString(cursor.getColumnIndexOrThrow("Date")));
				session.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
				session.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
				session.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));

				Log.d(TAG, "getSessionsByCongress session=" + session);
				sessionList.add(session);
			}
			cursor.close();
		}

		Log.d(TAG, "getSessionsByCongress sessionList=" + sessionList);
		return sessionList;
	}
	/**
	 * Groups one day's sessions into SessionType buckets. Consecutive rows that share date, start
	 * time, end time and session type id go into one bucket; a change in any of these starts a new
	 * bucket. Only adjacent rows are compared, so the grouping depends entirely on the row order
	 * the adapter returns.
	 */
	public  List<SessionType> getSessionsTypeByCongressAndDate(String congressId, String date){
		Log.d(TAG, "getSessionsByCongressAndDate congressId=" + congressId
				+ ", date=" + date);

		List<SessionType> sessionTypeList = new ArrayList<>();
		Cursor cursor = null;
		SessionType sessionType = null;
		// Holds the caller's date converted from formFormat to wsFormat. It stays null when
		// parsing fails.
		String endPrepDate = null;
		String startTime; //Begin time of session
		String endTime; // End time of session
		String typeId;
		String currentDate; //Date of current session
		String keyTimeBlock; //Session's time-block as String - date+start_time+end_time
		// Null until the first row is processed, which guarantees that the first row never matches
		// and always opens a bucket.
		String keyTimeBlock_pre = null; //Previous session's time-block as String
		SessionType sessionType_pre = null; //Previous session type
		List<Session> sessionList;
		Session session;
		int i;


		try {
			// The date arrives in the display form and is rewritten into the form the query uses.
			// A ParseException is swallowed, leaving endPrepDate null, so the adapter then
			// receives null in the date slot, as getSessionsByCongress passes there.
			endPrepDate = Constants.wsFormat.format(Constants.formFormat.parse(date));
		} catch (ParseException e) {}
		// The date goes in the third filter slot; the type slot stays null, so every session type
		// of that day is returned.
		cursor = congressTableAdapter.fetchSessionByCongressAndTimeBlockAndType(congressId, null, endPrepDate, null, null);
		if (cursor !=null) {
			for (i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				currentDate = cursor.getString(cursor.getColumnIndexOrThrow("Date"));
				startTime = cursor.getString(cursor.getColumnIndexOrThrow("StartTime"));
				endTime = cursor.getString(cursor.getColumnIndexOrThrow("EndTime"));
				// The key joins the three strings: date D, start 09:00 and end 10:00 give
				// D-09:00.10:00. Two rows share a block only when all three strings match exactly,
				// so differently formatted times would split a block.
				keyTimeBlock = currentDate + "-" + startTime + "." + endTime;
				typeId = cursor.getString(cursor.getColumnIndexOrThrow("SessionTypeId"));
				// On the first row keyTimeBlock_pre is null, so equals returns false and the else
				// branch opens a new bucket.
				if (keyTimeBlock.equals(keyTimeBlock_pre)) {
					// Both tests must pass to extend the previous bucket: same block as the
					// previous row and the same type id as the bucket that row went into.
					if (sessionType_pre != null && typeId.equals(sessionType_pre.getTypeId())) {
						// Same time block and type: append to the previous type's session list
						sessionType = sessionType_pre;
						// The session is appended to the list already held by the bucket, so the
						// bucket stored earlier in sessionTypeList grows in place and no new entry
						// is added.
						sessionList = sessionType.getSessionList();
						session = new Session();
						session.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
						session.setCongressId(cursor.getLong(cursor.getColumnIndexOrThrow("CongressId")));
						session.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
						session.setSessionTypeId(cursor.getString(cursor.getColumnIndexOrThrow("SessionTypeId")));
						session.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
						session.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
						session.setDate(cursor.getString(cursor.getColumnIndexOrThrow("Date")));
						session.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
						session.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
						session.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));
						sessionList.add(session);
					}
					else {

						// Same time block but a different type opens a new bucket, even if an
						// earlier, non-adjacent bucket in this block already has this type. For
						// example, rows (X, T1), (X, T2), (X, T1) give three buckets: T1, T2, T1.
						sessionType = new SessionType();
						sessionType.setTypeId(typeId);
						// Only id, type name, colour and order are copied onto a bucket here;
						// description and status stay unset.
						sessionType.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));
						sessionType.setColor(cursor.getString(cursor.getColumnIndexOrThrow("Color")));
						sessionType.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("SessionTypeOrder")));
						sessionList = new ArrayList<>();
						session = new Session();
						session.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
						session.setCongressId(cursor.getLong(cursor.getColumnIndexOrThrow("CongressId")));
						session.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
						session.setSessionTypeId(cursor.getString(cursor.getColumnIndexOrThrow("SessionTypeId")));
						session.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
						session.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
						session.setDate(cursor.getString(cursor.getColumnIndexOrThrow("Date")));
						session.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
						session.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
						session.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));
						sessionList.add(session);
						sessionType.setSessionList(sessionList);
						sessionTypeList.add(sessionType);
					}
				} else {
					// A new time block always opens a new bucket, even when the type id matches
					// the previous row. T1 at 09:00-10:00 followed by T1 at 10:00-11:00 gives two
					// separate buckets.
					sessionType = new SessionType();
					sessionType.setTypeId(typeId);
					sessionType.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));
					sessionType.setColor(cursor.getString(cursor.getColumnIndexOrThrow("Color")));
					sessionType.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("SessionTypeOrder")));
					sessionList = new ArrayList<>();
					session = new Session();
					session.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
					session.setCongressId(cursor.getLong(cursor.getColumnIndexOrThrow("CongressId")));
					session.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
					session.setSessionTypeId(cursor.getString(cursor.getColumnIndexOrThrow("SessionTypeId")));
					session.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
					session.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
					session.setDate(cursor.getString(cursor.getColumnIndexOrThrow("Date")));
					session.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
					session.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
					session.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));
					sessionList.add(session);
					sessionType.setSessionList(sessionList);
					sessionTypeList.add(sessionType);
				}
				Log.d(TAG, "getSessionsByCongressAndDate currentSessionType=" + sessionType);
				// sessionType always points at the bucket that received this row, whichever branch
				// ran. Carrying it and the key forward lets the next row test whether it is
				// adjacent.
				sessionType_pre = sessionType;//Save for the next loop pass
				keyTimeBlock_pre = keyTimeBlock;
			}
			cursor.close();
		}
		Log.d(TAG, "getSessionsByCongressAndDate sessionTypeList=" + sessionTypeList);
		return sessionTypeList;
	}
	/**
	 * Returns a flat list of one day's sessions for a congress in cursor order, with colour and
	 * status copied in addition to the fields getSessionsByCongress reads.
	 */
	public List<Session> getSessionsByCongressAndDate(String congressId, String date) {
		Log.d(TAG, "getSessionsByCongressAndDate congressId=" + congressId
				+ ", date=" + date);
		List<Session> sessionList = new ArrayList<Session>();
		Cursor cursor = null;
		Session session;
		String endPrepDate = null;

		try {
			// Same date conversion as the grouped variant, but a parse failure prints the stack
			// trace before the query runs with a null date.
			endPrepDate = Constants.wsFormat
					.format(Constants.formFormat.parse(date));
		} catch (ParseException pe) {
			pe.printStackTrace();
		}

		// The date goes in the third slot and the type slot stays null, so the rows are the same
		// ones getSessionsTypeByCongressAndDate groups.
		cursor = congressTableAdapter.fetchSessionByCongressAndTimeBlockAndType(congressId, null, endPrepDate, null, null);

		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				session = new Session();
				session.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				session.setCongressId(cursor.getLong(cursor.getColumnIndexOrThrow("CongressId")));
				session.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
				session.setSessionTypeId(cursor.getString(cursor.getColumnIndexOrThrow("SessionTypeId")));
				session.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
				session.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				session.setDate(cursor.getString(cursor.getColumnIndexOrThrow("Date")));
				session.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
				session.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
				session.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));
				session.setColor(cursor.getString(cursor.getColumnIndexOrThrow("Color")));
				session.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));

				Log.d(TAG, "getSessionsByCongressAndDate session=" + session);
				sessionList.add(session);
			}
			cursor.close();
		}

		Log.d(TAG, "getSessionsByCongressAndDate sessionList=" + sessionList);
		return sessionList;
	}

	/**
	 * Returns the sessions of one type: the type id fills the second filter slot of the shared
	 * session query. Colour and status are copied, so these entities carry more fields than those
	 * from getSessionsByCongress.
	 */
	public List<Session> getSessionsByCongressAndSessionTypes(String congressId, String typeId) {
		Log.d(TAG, "getSessionsByCongressAndSessionTypes congressId="
				+ congressId + ", typeId=" + typeId);
		List<Session> sessionList = new ArrayList<Session>();
		Cursor cursor = congressTableAdapter.fetchSessionByCongressAndTimeBlockAndType(congressId, typeId, null, null, null);
		Session session;

		Log.d(TAG,"Rows in cursor" + cursor.getCount());
		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				session = new Session();

				session.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				session.setCongressId(cursor.getLong(cursor.getColumnIndexOrThrow("CongressId")));
				session.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
				session.setSessionTypeId(cursor.getString(cursor.getColumnIndexOrThrow("SessionTypeId")));
				session.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
				session.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				session.setDate(cursor.getString(cursor.getColumnIndexOrThrow("Date")));
				session.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
				session.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
				session.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));
				session.setColor(cursor.getString(cursor.getColumnIndexOrThrow("Color")));
				session.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));

				Log.d(TAG, "getSessionsByCongressAndSessionTypes session="
						+ session);
				sessionList.add(session);
			}
			cursor.close();
		}

		Log.d(TAG, "getSessionsByCongressAndSessionTypes sessionList="
				+ sessionList);
		return sessionList;
	}

	/**
	 * Looks up a single session by numeric id using the search fetch. It returns null when no row
	 * matches; when several match, only the first is read. Status is not copied.
	 */
	public Session getSessionById(long sessionId) {
		Log.d(TAG, "getSessionById sessionId=" + sessionId);
		Cursor cursor = congressTableAdapter.fetchSessionByIdForSearch(sessionId);
		Session session = null;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				session = new Session();
				session.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				session.setCongressId(cursor.getLong(cursor.getColumnIndexOrThrow("CongressId")));
				session.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
				session.setSessionTypeId(cursor.getString(cursor.getColumnIndexOrThrow("SessionTypeId")));
				session.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
				session.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				session.setColor(cursor.getString(cursor.getColumnIndexOrThrow("Color")));
				session.setDate(cursor.getString(cursor.getColumnIndexOrThrow("Date")));
				session.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
				session.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
				session.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));

				Log.d(TAG, "getSessionById session=" + session);
			}
			cursor.close();
		}

		return session;
	}

	/**
	 * Returns the presentations of one session in cursor order. The session id is passed to the
	 * adapter as a string, although the SessionId column is read back as a long.
	 */
	public List<Presentation> getPresentationsBySessions(String sessionId) {
		Log.d(TAG, "getPresentationsBySessions sessionId=" + sessionId);
		List<Presentation> presentationList = new ArrayList<Presentation>();
		Cursor cursor = congressTableAdapter.fetchPresentationBySession(sessionId);

		Presentation presentation;

		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				presentation = new Presentation();
				presentation.setPresentationId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				presentation.setSessionId(cursor.getLong(cursor.getColumnIndexOrThrow("SessionId")));
				presentation.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
				presentation.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				presentation.setStart(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
				presentation.setEnd(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
				// MyPlan is stored as an integer: exactly 1 becomes true, and 0 or any other value
				// becomes false.
				presentation.setMyPlan(cursor.getInt(cursor.getColumnIndexOrThrow("MyPlan")) == 1);
				presentation.setMainAuthor(cursor.getString(cursor.getColumnIndexOrThrow("MainAuthor")));
				presentation.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
				presentation.setColor(cursor.getString(cursor.getColumnIndexOrThrow("Color")));
				presentation.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));
				// EventId is copied so a presentation can later be found again through
				// getPresentationByEventId.
				presentation.setEventId(cursor.getLong(cursor.getColumnIndexOrThrow("EventId")));
				Log.d(TAG, "getPresentationsBySessions presentation="
						+ presentation);
				presentationList.add(presentation);
			}
			cursor.close();
		}

		Log.d(TAG, "getPresentationsBySessions presentationList="
				+ presentationList);
		return presentationList;
	}

	/**
	 * Returns the presentations in the user's agenda for one day, using the same date conversion
	 * as the session-by-date methods. A failed parse leaves the adapter a null date, and status is
	 * not copied here.
	 */
	public List<Presentation> getPresentationsFromMyAgenda(String date) {
		Log.d(TAG, "getPresentationsFromMyAgenda");
		List<Presentation> presentationList = new ArrayList<Presentation>();
		String endPrepDate = null;
		Presentation presentation;

		try {
			endPrepDate = Constants.wsFormat
					.format(Constants.formFormat.parse(date));
		} catch (ParseException e) {}

		Cursor cursor = congressTableAdapter.fetchPresentationFromMyAgenda(endPrepDate);

		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				presentation = new Presentation();
				presentation.setPresentationId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				presentation.setSessionId(cursor.getLong(cursor.getColumnIndexOrThrow("SessionId")));
				presentation.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
				presentation.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				presentation.setStart(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
				presentation.setEnd(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
				// Same integer-to-boolean rule as in getPresentationsBySessions: only 1 counts as
				// planned.
				presentation.setMyPlan(cursor.getInt(cursor.getColumnIndexOrThrow("MyPlan")) == 1);
				presentation.setMainAuthor(cursor.getString(cursor.getColumnIndexOrThrow("MainAuthor")));
				presentation.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
				presentation.setColor(cursor.getString(cursor.getColumnIndexOrThrow("Color")));
				presentation.setEventId(cursor.getLong(cursor.getColumnIndexOrThrow("EventId")));
				Log.d(TAG, "getPresentationsFromMyAgenda presentation="
						+ presentation);
				presentationList.add(presentation);
			}
			cursor.close();
		}

		Log.d(TAG, "getPresentationsFromMyAgenda presentationList="
				+ presentationList);
		return presentationList;
	}

	/**
	 * Always returns a non-null Abstract; when the adapter yields no row, its fields stay at their
	 * defaults. The columns are read at the cursor's current position without a move call, so the
	 * adapter must return the cursor already on its row.
	 */
	public Abstract fetchAbstractByPresentation(String presentationId) {
		Log.d(TAG, "fetchAbstractByPresentation presentationId="
				+ presentationId);
		Abstract abstr = new Abstract();
		Cursor cursor = congressTableAdapter.fetchAbstractByPresentation(presentationId);

		if (cursor.getCount() > 0) {
			abstr.setAbstractId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
			abstr.setPresentationId(cursor.getLong(cursor.getColumnIndexOrThrow("PresentationId")));
			abstr.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
			abstr.setKeyWords(cursor.getString(cursor.getColumnIndexOrThrow("KeyWords")));
			abstr.setAuthorBlock(cursor.getString(cursor.getColumnIndexOrThrow("AuthorsBlock")));
			abstr.setBody(cursor.getString(cursor.getColumnIndexOrThrow("Body")));
			abstr.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));
			abstr.setPresentationNumber(cursor.getString(cursor.getColumnIndexOrThrow("PresentationNumber")));
			// PreviousVersion is read as a long, so a null column value comes back as 0 under the
			// Cursor contract.
			abstr.setPreviousVersion(cursor.getLong(cursor.getColumnIndexOrThrow("PreviousVersion")));

			cursor.close();
		}

		Log.d(TAG, "fetchAbstractByPresentation abstract=" + abstr);
		return abstr;
	}

	/**
	 * The note lookup is keyed on the presentation number, not the presentation id. It returns
	 * null when no note exists and, like the abstract lookup, reads the cursor where the adapter
	 * left it.
	 */
	public Note fetchNoteByPresentation(String presentationNumber) {
		Log.d(TAG, "fetchNoteByPresentation presentationNumber="
				+ presentationNumber);
		Note note = null;
		Cursor cursor = congressTableAdapter
				.fetchNoteByPresentation(presentationNumber);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				note = new Note();
				note.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				note.setPresentationNumber(cursor.getString(cursor.getColumnIndexOrThrow("PresentationNumber")));
				note.setBody(cursor.getString(cursor.getColumnIndexOrThrow("Body")));

			}

			cursor.close();
		}

		Log.d(TAG, "fetchNoteByPresentation note=" + note);
		return note;
	}

	/**
	 * Logs the presentation, delegates the write to the adapter and returns the adapter's boolean
	 * unchanged, so what counts as success is the adapter's decision.
	 */
	public boolean updatePresentation(Presentation p) {
		Log.d(TAG, "updatePresentation presentation=" + p);
		boolean result = congressTableAdapter.updatePresentation(p);
		Log.d(TAG, "updatePresentation " + result);

		return result;
	}

	/**
	 * Pass-through like updatePresentation: the participant goes to the adapter as given and its
	 * boolean is returned.
	 */
	public boolean updatePeople(People participant) {
		Log.d(TAG, "updatePeople participant=" + participant);
		boolean result = congressTableAdapter.updatePeople(participant);
		Log.d(TAG, "updatePeople " + result);

		return result;
	}

	/**
	 * Pass-through for editing an existing note; the note must already carry the id the adapter
	 * uses to find it.
	 */
	public boolean updateNote(Note n) {
		Log.d(TAG, "updateNote note=" + n);
		boolean result = congressTableAdapter.updateNote(n);
		Log.d(TAG, "updateNote " + result);

		return result;
	}

	/**
	 * Only the note's id reaches the adapter, so the other fields of n have no effect on which row
	 * is removed.
	 */
	public boolean deleteNote(Note n) {
		Log.d(TAG, "deleteNote note=" + n);
		boolean result = congressTableAdapter.deleteNote(n.getId());
		Log.d(TAG, "deleteNote " + result);

		return result;
	}

	/**
	 * Returns the adapter's long result for the insert unchanged; nothing here checks it.
	 */
	public long createNote(Note n) {
		Log.d(TAG, "createNote presentation=" + n);
		long result = congressTableAdapter.createNote(n);
		Log.d(TAG, "createNote " + result);

		return result;
	}

	/**
	 * Returns the plan for a presentation number, or null if there is none. deletePlan and
	 * createPlan both rely on that null to decide whether to act, so changing the empty-result
	 * behaviour changes both.
	 */
	public Plan fetchPlanByPresentation(String presentationNumber) {
		Log.d(TAG, "fetchPlanByPresentation presentationNumber="
				+ presentationNumber);
		Plan plan = null;
		Cursor cursor = congressTableAdapter.fetchPlanByPresentation(presentationNumber);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				plan = new Plan();
				plan.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				plan.setPresentationNumber(cursor.getString(cursor.getColumnIndexOrThrow("PresentationNumber")));
			}

			cursor.close();
		}

		Log.d(TAG, "fetchPlanByPresentation plan=" + plan);
		return plan;
	}

	/**
	 * Returns false without calling the adapter's delete when no plan exists. Otherwise it deletes
	 * by the found row's id, not by the number, and returns the adapter's result.
	 */
	public boolean deletePlan(String presentationNumber) {
		Log.d(TAG, "deletePlan presentationNumber=" + presentationNumber);
		boolean result = false;
		Plan plan = fetchPlanByPresentation(presentationNumber);
		if (plan != null) {
			result = congressTableAdapter.deletePlan(plan.getId());
		}

		Log.d(TAG, "deletePlan " + result);

		return result;
	}

	/**
	 * Inserts only when the lookup finds no plan for the number, so calling it twice does not add
	 * a second plan through this method. When a plan already exists it returns -1 without touching
	 * the adapter.
	 */
	public long createPlan(String presentationNumber) {
		Log.d(TAG, "createPlan presentationNumber=" + presentationNumber);
		long result = -1;
		Plan plan = fetchPlanByPresentation(presentationNumber);

		if (plan == null) {
			plan = new Plan();
			plan.setPresentationNumber(presentationNumber);
			result = congressTableAdapter.createPlan(plan);
		}

		Log.d(TAG, "createPlan " + result);

		return result;
	}

	/**
	 * Combined search returning one List<Object>: sessions first, then presentations, then an
	 * Integer appended last. Sessions come from two sources, the parent session of each matching
	 * presentation and the sessions whose own text matches. Both go into a HashSet, so repeats
	 * collapse only as far as Session's equals and hashCode treat them as equal.
	 */
	public List<Object> getSessionAndPresentationsBySearch(String searchText) {
		Log.d(TAG, "getSessionAndPresentationsBySearch searchText=" + searchText);
		List<Object> searchList = new ArrayList<Object>();
		Set<Session> sessionSet = new HashSet<Session>();
		Session session;
		Cursor cursor;

		Cursor cursorPresentation = congressTableAdapter.fetchPresentationBySearch(searchText);
		// Kept for the trailing marker computed at the end. Every presentation row is added to
		// searchList, so this count equals the number of presentations in the result.
		int countPresentations = cursorPresentation.getCount();

		if (cursorPresentation.getCount() > 0) {
			Presentation presentation;
			for (int i = 0; i < cursorPresentation.getCount(); i++) {
				cursorPresentation.moveToPosition(i);
				presentation = new Presentation();
				presentation.setPresentationId(cursorPresentation.getLong(cursorPresentation.getColumnIndexOrThrow("_id")));
				presentation.setSessionId(cursorPresentation.getLong(cursorPresentation.getColumnIndexOrThrow("SessionId")));
				presentation.setNumber(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("Number")));
				presentation.setTitle(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("Title")));
				presentation.setStart(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("StartTime")));
				presentation.setEnd(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("EndTime")));
				presentation.setMyPlan(cursorPresentation.getInt(cursorPresentation.getColumnIndexOrThrow("MyPlan")) == 1);
				presentation.setMainAuthor(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("MainAuthor")));
				presentation.setRoomId(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("RoomId")));
				presentation.setColor(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("Color")));

				Log.d(TAG, "getSessionAndPresentationsBySearch presentation=" + presentation);
				// Each later presentation is inserted at index 0, so the list holds presentations
				// in reverse cursor order. Rows P1, P2, P3 give [P3, P2, P1] here, and the final
				// reverse restores cursor order.
				if (searchList.size() > 0) {
					searchList.add(0, presentation);
				} else {
					searchList.add(presentation);
				}

				// One extra query per matching presentation fetches its parent session by the
				// SessionId column. That session is included even if its own text would not match
				// the search.
				cursor = congressTableAdapter.fetchSessionByIdForSearch(cursorPresentation.getLong(cursorPresentation.getColumnIndexOrThrow("SessionId")));

				if (cursor.getCount() > 0) {

					cursor.moveToFirst();
					session = new Session();
					session.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
					session.setCongressId(cursor.getLong(cursor.getColumnIndexOrThrow("CongressId")));
					session.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
					session.setSessionTypeId(cursor.getString(cursor.getColumnIndexOrThrow("SessionTypeId")));
					session.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
					session.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
					session.setColor(cursor.getString(cursor.getColumnIndexOrThrow("Color")));
					session.setDate(cursor.getString(cursor.getColumnIndexOrThrow("Date")));
					session.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
					session.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
					session.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));

					Log.d(TAG, "getSessionAndPresentationsBySearch session="
							+ session);
					Log.d(TAG, session.getId().toString());
					sessionSet.add(session);

				}
				cursor.close();
			}
			cursorPresentation.close();
		}
		// The direct session matches join the same set, so a session found both ways is kept once,
		// subject to Session's equality.
		cursor = congressTableAdapter.fetchSessionBySearch(searchText);

		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				session = new Session();
				session.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				session.setCongressId(cursor.getLong(cursor.getColumnIndexOrThrow("CongressId")));
				session.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
				session.setSessionTypeId(cursor.getString(cursor.getColumnIndexOrThrow("SessionTypeId")));
				session.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
				session.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				session.setColor(cursor.getString(cursor.getColumnIndexOrThrow("Color")));
				session.setDate(cursor.getString(cursor.getColumnIndexOrThrow("Date")));
				session.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
				session.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
				session.setSessionType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));

				Log.d(TAG, "getSessionAndPresentationsBySearch session="
						+ session);
				sessionSet.add(session);
			}
			cursor.close();
		}

		// Stores the session count in the singleton. After the final reverse this is the index of
		// the first presentation; for example, 2 sessions followed by 3 presentations put the
		// first presentation at index 2.
		ApplicationSingleton.getInstance().setFirstPresentationPosition(sessionSet.size());
		List<Session> allSession = new ArrayList<Session>();
		allSession.addAll(sessionSet);
		// Collections.reverseOrder requires Session to be Comparable. The sessions are sorted
		// descending here so that, once the whole list is reversed, they come out in ascending
		// natural order ahead of the presentations.
		Collections.sort(allSession, Collections.reverseOrder());
		searchList.addAll(allSession);
		// Reversing the combined list flips both parts at once. For example, [P3, P2, P1, S2, S1]
		// becomes [S1, S2, P1, P2, P3].
		Collections.reverse(searchList);

		if (!searchList.isEmpty()) {
			// On a List<Object>, a single int argument resolves to add(Object), so this appends a
			// boxed Integer rather than inserting at an index. Its value is the session count
			// minus one: 5 items with 3 presentations give 5 - 3 - 1 = 1, the index of the last
			// session. With no sessions but some presentations it is -1, and nothing is appended
			// when nothing matched.
			searchList.add(searchList.size() - countPresentations - 1);
		}

		Log.d(TAG, "getSessionAndPresentationsBySearch searchList="
				+ searchList);
		return searchList;
	}

	/**
	 * Finds a presentation by its EventId, returning null when no row matches. It reads at the
	 * cursor's current position without moving, and copies neither colour nor status.
	 */
	public Presentation getPresentationByEventId(long eventId) {
		Log.d(TAG, "getPresentationByEventId eventId=" + eventId);
		Cursor cursor = congressTableAdapter.fetchPresentationByEventId(eventId);
		Presentation presentation = null;

		if (cursor.getCount() > 0) {

			presentation = new Presentation();
			presentation.setPresentationId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
			presentation.setSessionId(cursor.getLong(cursor.getColumnIndexOrThrow("SessionId")));
			presentation.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
			presentation.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
			presentation.setStart(cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
			presentation.setEnd(cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
			presentation.setMyPlan(cursor.getInt(cursor.getColumnIndexOrThrow("MyPlan")) == 1);
			presentation.setMainAuthor(cursor.getString(cursor.getColumnIndexOrThrow("MainAuthor")));
			presentation.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("RoomId")));
			presentation.setEventId(cursor.getLong(cursor.getColumnIndexOrThrow("EventId")));

			Log.d(TAG, "getPresentationsBySearch presentation=" + presentation);
		}
		cursor.close();

		return presentation;
	}

	/**
	 * Returns the presentations matching the text in cursor order, with EventId copied but colour
	 * not. There are no parent sessions, no reordering and no trailing marker, unlike the combined
	 * search.
	 */
	public List<Presentation> getPresentationsBySearch(String searchText) {
		Log.d(TAG, "getPresentationsBySearch searchText=" + searchText);
		List<Presentation> searchList = new ArrayList<Presentation>();

		Cursor cursorPresentation = congressTableAdapter.fetchPresentationBySearch(searchText);

		if (cursorPresentation != null) {
			for (int i = 0; i < cursorPresentation.getCount(); i++) {
				cursorPresentation.moveToPosition(i);
				Presentation presentation = new Presentation();
				presentation.setPresentationId(cursorPresentation.getLong(cursorPresentation.getColumnIndexOrThrow("_id")));
				presentation.setSessionId(cursorPresentation.getLong(cursorPresentation.getColumnIndexOrThrow("SessionId")));
				presentation.setNumber(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("Number")));
				presentation.setTitle(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("Title")));
				presentation.setStart(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("StartTime")));
				presentation.setEnd(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("EndTime")));
				presentation.setMyPlan(cursorPresentation.getInt(cursorPresentation.getColumnIndexOrThrow("MyPlan")) == 1);
				presentation.setMainAuthor(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("MainAuthor")));
				presentation.setRoomId(cursorPresentation.getString(cursorPresentation.getColumnIndexOrThrow("RoomId")));
				presentation.setEventId(cursorPresentation.getLong(cursorPresentation.getColumnIndexOrThrow("EventId")));

				Log.d(TAG, "getPresentationsBySearch presentation="
						+ presentation);
				searchList.add(presentation);
			}
			cursorPresentation.close();
		}

		Log.d(TAG, "getPresentationsBySearch searchList=" + searchList);
		return searchList;
	}

	/**
	 * Returns the sessions matching the text in cursor order, with no colour and no merging with
	 * presentation parents.
	 */
	public List<Session> getSessionsBySearch(String searchText) {
		Log.d(TAG, "getSessionsBySearch searchText=" + searchText);
		List<Session> searchList = new ArrayList<Session>();
		Session session;

		Cursor cursorSession = congressTableAdapter.fetchSessionBySearch(searchText);

		if (cursorSession != null) {
			for (int i = 0; i < cursorSession.getCount(); i++) {
				cursorSession.moveToPosition(i);
				session = new Session();
				session.setId(cursorSession.getLong(cursorSession.getColumnIndexOrThrow("_id")));
				session.setCongressId(cursorSession.getLong(cursorSession.getColumnIndexOrThrow("CongressId")));
				session.setNumber(cursorSession.getString(cursorSession.getColumnIndexOrThrow("Number")));
				session.setSessionTypeId(cursorSession.getString(cursorSession.getColumnIndexOrThrow("SessionTypeId")));
				session.setRoomId(cursorSession.getString(cursorSession.getColumnIndexOrThrow("RoomId")));
				session.setTitle(cursorSession.getString(cursorSession.getColumnIndexOrThrow("Title")));
				session.setDate(cursorSession.getString(cursorSession.getColumnIndexOrThrow("Date")));
				session.setStartTime(cursorSession.getString(cursorSession.getColumnIndexOrThrow("StartTime")));
				session.setEndTime(cursorSession.getString(cursorSession.getColumnIndexOrThrow("EndTime")));
				session.setSessionType(cursorSession.getString(cursorSession.getColumnIndexOrThrow("Type")));

				Log.d(TAG, "getSessionsBySearch session=" + session);
				searchList.add(session);
			}
			cursorSession.close();
		}

		Log.d(TAG, "getSessionsBySearch searchList=" + searchList);
		return searchList;
	}

	/**
	 * Returns all notes, each with the presentation number and title taken from the Number and
	 * Title columns. A row whose _id was already seen is skipped, so only the first row per note
	 * id is kept; rows with ids 4, 4, 7 give two notes, for 4 and 7.
	 */
	public List<Note> getNotes() {
		Log.d(TAG, "getNotes");
		List<Note> noteList = new ArrayList<Note>();
		List<Long> noteIdList = new ArrayList<Long>();
		Cursor cursor = congressTableAdapter.fetchNotes();
		Note note;
		Long id;
		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				// noteIdList exists only to record ids already taken; it is not returned.
				if (!noteIdList.contains(id)) {
					note = new Note();
					note.setId(id);
					note.setBody(cursor.getString(cursor.getColumnIndexOrThrow("Body")));
					note.setPresentationNumber(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
					note.setPresentationTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
					Log.d(TAG, "getNotes note=" + note);
					noteIdList.add(id);
					noteList.add(note);

				}
			}
			cursor.close();
		}

		Log.d(TAG, "getNotes noteList=" + noteList);
		return noteList;
	}

	/**
	 * Removes notes with a single adapter call and returns the adapter's boolean.
	 */
	public boolean deleteNotes() {
		Log.d(TAG, "deleteNotes");
		boolean result = congressTableAdapter.deleteNotes();
		Log.d(TAG, "deleteNotes " + result);

		return result;
	}

	// [sponsors]
	public List<Sponsor> getSponsorByCongress(String congressId) {
		// Returns the congress's sponsors in cursor order, except that main sponsors are moved to
		// the front.
		Log.d(TAG, "getSponsorByCongress congressId=" + congressId);
		List<Sponsor> sponsorList = new ArrayList<Sponsor>();
		Cursor cursor = congressTableAdapter.fetchSponsorByCongress(congressId);
		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				Sponsor sponsor = new Sponsor();
				sponsor.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				sponsor.setCongressId(cursor.getLong(cursor.getColumnIndexOrThrow("CongressId")));
				sponsor.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("Description")));
				sponsor.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("URL")));
				sponsor.setLogo(cursor.getString(cursor.getColumnIndexOrThrow("Logo")));
				// MainSponsor follows the integer rule: only 1 marks a main sponsor.
				sponsor.setMainSponsor(cursor.getInt(cursor.getColumnIndexOrThrow("MainSponsor")) == 1);
				Log.d(TAG, "getSponsorByCongress sponsor=" + sponsor);

				// Each main sponsor is inserted at index 0, so later main sponsors end up ahead of
				// earlier ones: rows A, B(main), C(main), D give [C, B, A, D]. A main sponsor met
				// while the list is still empty is appended, which is also the front.
				if (sponsor.isMainSponsor() && sponsorList.size() > 0) {
					sponsorList.add(0, sponsor);
				} else {
					sponsorList.add(sponsor);
				}
			}
			cursor.close();
		}

		Log.d(TAG, "getSponsorByCongress sponsorList=" + sponsorList);
		return sponsorList;
	}

	/**
	 * Returns exhibitors in the order the adapter's name fetch gives them. The short title is not
	 * read here.
	 */
	public List<Exhibitor> getExhibitorsByName() {
		Log.d(TAG, "getExhibitorsByName");
		List<Exhibitor> listExhibitors = new ArrayList<Exhibitor>();
		Cursor cursor = congressTableAdapter.fetchExhibitorsForName();
		Exhibitor exhibitor;
		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				exhibitor = new Exhibitor();
				exhibitor.setCategoryId(cursor.getLong(cursor.getColumnIndexOrThrow("CategoryId")));
				exhibitor.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				exhibitor.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("Url")));
				exhibitor.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("Email")));
				exhibitor.setPreviousVersion(cursor.getLong(cursor.getColumnIndexOrThrow("PreviousVersion")));
				exhibitor.setExhibitorId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				exhibitor.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("Address")));
				exhibitor.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("Description")));
				exhibitor.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));

				Log.d(TAG, "getExhibitorsByName exhibitor=" + exhibitor);
				listExhibitors.add(exhibitor);
			}
			cursor.close();
		}

		Log.d(TAG, "fetchExhibitorsByName listExhibitors=" + listExhibitors);
		return listExhibitors;
	}

	/**
	 * Returns only the categories with their id, name, version and status. The exhibitors of a
	 * category are loaded separately through getExhibitorsByCategoryId with the category's _id.
	 */
	public List<ExhibitorCategory> getExhibitorsByCategory() {
		Log.d(TAG, "getExhibitorsByCategory");
		List<ExhibitorCategory> listExhibitorCategories = new ArrayList<ExhibitorCategory>();
		Cursor cursor = congressTableAdapter.fetchExhibitorCategories();
		ExhibitorCategory exhibitorCategory;
		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				exhibitorCategory = new ExhibitorCategory();
				exhibitorCategory.setCategoryId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				exhibitorCategory.setName(cursor.getString(cursor.getColumnIndexOrThrow("Name")));
				exhibitorCategory.setPreviousVersion(cursor.getLong(cursor.getColumnIndexOrThrow("PreviousVersion")));
				exhibitorCategory.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));

				Log.d(TAG, "getExhibitorsByCategory exhibitorCategory=" + exhibitorCategory);
				listExhibitorCategories.add(exhibitorCategory);
			}
			cursor.close();
		}

		Log.d(TAG, "getExhibitorsByCategory listExhibitorCategories=" + listExhibitorCategories);
		return listExhibitorCategories;
	}

	/**
	 * Always returns an Exhibitor. Every row overwrites the same object, so with several rows the
	 * last one wins, and with none all fields stay at their defaults.
	 */
	public Exhibitor getExhibitorDetails(long id) {
		Log.d(TAG, "getExhibitorDetails exhibitorId = " + id);
		Exhibitor exhibitor = new Exhibitor();
		Cursor cursor = congressTableAdapter.fetchExhibitor(id);
		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				exhibitor.setCategoryId(cursor.getLong(cursor.getColumnIndexOrThrow("CategoryId")));
				exhibitor.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				exhibitor.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("Url")));
				exhibitor.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("Email")));
				exhibitor.setPreviousVersion(cursor.getLong(cursor.getColumnIndexOrThrow("PreviousVersion")));
				exhibitor.setExhibitorId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				exhibitor.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("Address")));
				exhibitor.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("Description")));
				exhibitor.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));

				Log.d(TAG, "getExhibitors exhibitor=" + exhibitor);
			}
			cursor.close();
		}

		return exhibitor;
	}

	/**
	 * Same single-object pattern as getExhibitorDetails: a blank Room when no row matches, and the
	 * last row's values when several do. The room id is read from _id as a string.
	 */
	public Room getRoom(String roomId) {
		Room room = new Room();
		Cursor cursor = congressTableAdapter.fetchRoom(roomId);
		if (cursor.getCount() > 0) {
			for (int j = 0; j < cursor.getCount(); j++) {
				cursor.moveToPosition(j);
				room.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
				room.setCongressId(cursor.getLong(cursor.getColumnIndexOrThrow("CongressId")));
				room.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));
				room.setRoom(cursor.getString(cursor.getColumnIndexOrThrow("Room")));
				room.setPreviousVersion(cursor.getLong(cursor.getColumnIndexOrThrow("PreviousVersion")));
			}
			cursor.close();
		}
		return room;
	}

	/**
	 * Returns the files of the MAP_TYPE kind. getNews runs the same mapping for NEWS_TYPE, and
	 * both copy the display title, which getFileById does not read.
	 */
	public List<File> getVenues() {
		Cursor cursor = congressTableAdapter.fetchFile(Constants.MAP_TYPE);

		List<File> result = new ArrayList<File>();
		File f;
		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				f = new File();
				f.setFileId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				f.setName(cursor.getString(cursor.getColumnIndexOrThrow("Name")));
				f.setParentId(cursor.getLong(cursor.getColumnIndexOrThrow("ParentId")));
				f.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));
				f.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("Url")));
				f.setDisplayTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				result.add(f);
			}
		}

		// The cursor is closed after the if, so it is released on both the empty and the non-empty
		// path.
		cursor.close();
		return result;
	}

	/**
	 * Same mapping as getVenues, but filtered to NEWS_TYPE files.
	 */
	public List<File> getNews() {
		Cursor cursor = congressTableAdapter.fetchFile(Constants.NEWS_TYPE);

		List<File> result = new ArrayList<File>();
		File f;
		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				f = new File();
				f.setFileId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				f.setName(cursor.getString(cursor.getColumnIndexOrThrow("Name")));
				f.setParentId(cursor.getLong(cursor.getColumnIndexOrThrow("ParentId")));
				f.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));
				f.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("Url")));
				f.setDisplayTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				result.add(f);
			}
		}

		cursor.close();
		return result;
	}

	/**
	 * Returns null when no row matches. It reads at the cursor's current position without moving,
	 * and leaves the display title unset.
	 */
	public File getFileById(long id) {
		Log.d(TAG, "Get file by id=" + id);
		Cursor c = congressTableAdapter.fetchFile(id);
		File f = null;

		if (c.getCount() > 0) {
			f = new File();
			f.setFileId(c.getLong(c.getColumnIndexOrThrow("_id")));
			f.setName(c.getString(c.getColumnIndexOrThrow("Name")));
			f.setParentId(c.getLong(c.getColumnIndexOrThrow("ParentId")));
			f.setStatus(c.getString(c.getColumnIndexOrThrow("Status")));
			f.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("Url")));
			Log.d(TAG, f.toString());
		}
		c.close();

		return f;
	}

	/**
	 * Works in two steps: relation rows give the exhibitor ids for the category, then one
	 * exhibitor query runs per relation row. There is no de-duplication, so an exhibitor listed
	 * twice in the relation rows appears twice in the result.
	 */
	public List<Exhibitor> getExhibitorsByCategoryId(long categoryId) {
		Log.d(TAG, "getExhibitorsByCategoryId categoryId = " + categoryId);
		List<Exhibitor> listExhibitor = new ArrayList<Exhibitor>();
		Cursor cursor = congressTableAdapter
				.fetchExhibitorRelationsByCategoryId(categoryId);
		Exhibitor exhibitor;
		Cursor exhCursor;
		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				exhCursor = congressTableAdapter.fetchExhibitor(cursor.getLong(cursor.getColumnIndexOrThrow("ExhibitorId")));

				if (exhCursor.getCount() > 0) {
					for (int j = 0; j < exhCursor.getCount(); j++) {
						exhCursor.moveToPosition(j);
						exhibitor = new Exhibitor();
						exhibitor.setCategoryId(exhCursor.getLong(exhCursor.getColumnIndexOrThrow("CategoryId")));
						exhibitor.setTitle(exhCursor.getString(exhCursor.getColumnIndexOrThrow("Title")));
						// getColumnIndexOrThrow raises IllegalArgumentException unless the
						// exhibitor cursor has a column spelled exactly shor_title. This method is
						// the only one here that fills the short title.
						exhibitor.setShortTitle(exhCursor.getString(exhCursor.getColumnIndexOrThrow("shor_title")));
						exhibitor.setUrl(exhCursor.getString(exhCursor.getColumnIndexOrThrow("Url")));
						exhibitor.setEmail(exhCursor.getString(exhCursor.getColumnIndexOrThrow("Email")));
						exhibitor.setPreviousVersion(exhCursor.getLong(exhCursor.getColumnIndexOrThrow("PreviousVersion")));
						exhibitor.setExhibitorId(exhCursor.getLong(exhCursor.getColumnIndexOrThrow("_id")));
						exhibitor.setAddress(exhCursor.getString(exhCursor.getColumnIndexOrThrow("Address")));
						exhibitor.setDescription(exhCursor.getString(exhCursor.getColumnIndexOrThrow("Description")));
						exhibitor.setStatus(exhCursor.getString(exhCursor.getColumnIndexOrThrow("Status")));

						Log.d(TAG, "getExhibitorsByCategoryId exhibitor="
								+ exhibitor);
						listExhibitor.add(exhibitor);
					}
				}
				// The inner cursor is closed on every relation row, before the next fetch opens
				// another.
				exhCursor.close();
			}
			cursor.close();
		}

		return listExhibitor;
	}

	/**
	 * Same overwrite rule as getExhibitorDetails: with several rows the last one wins, and a blank
	 * Exhibitor is returned when there are none. This version closes the cursor on the empty path
	 * too.
	 */
	public Exhibitor getExhibitor(long exhibitorId) {
		Log.d(TAG, "getExhibitor exhibitorId = " + exhibitorId);
		Exhibitor exhibitor = new Exhibitor();
		Cursor cursor = congressTableAdapter.fetchExhibitor(exhibitorId);
		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				exhibitor.setCategoryId(cursor.getLong(cursor.getColumnIndexOrThrow("CategoryId")));
				exhibitor.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				exhibitor.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("Url")));
				exhibitor.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("Email")));
				exhibitor.setPreviousVersion(cursor.getLong(cursor.getColumnIndexOrThrow("PreviousVersion")));
				exhibitor.setExhibitorId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				exhibitor.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("Address")));
				exhibitor.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("Description")));
				exhibitor.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));

				Log.d(TAG, "getExhibitorsByName exhibitor=" + exhibitor);
			}
		}
		cursor.close();
		return exhibitor;

	}

	/**
	 * Returns the speakers in cursor order, each row positioned with moveToPosition before
	 * getPeopleFromCursor maps it.
	 */
	public List<People> getSpeakers() {
		Log.d(TAG, "getSpeakers");
		List<People> listSpeakers = new ArrayList<People>();
		Cursor cursor = congressTableAdapter.fetchSpeakers();
		People speaker;

		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				speaker = getPeopleFromCursor(cursor);
				Log.d(TAG, "getSpeakers presentation=" + speaker);
				listSpeakers.add(speaker);
			}
			cursor.close();
		}

		return listSpeakers;
	}

	/**
	 * Returns a blank People rather than null when no row matches, unlike getMyProfile, which
	 * returns null. The row is mapped where the adapter left the cursor.
	 */
	public People getParticipant(long id) {
		Log.d(TAG, "getParticipant participantId = " + id);
		People participant = new People();
		Cursor cursor = congressTableAdapter.fetchParticipant(id);
		if (cursor.getCount() > 0) {
			participant = getPeopleFromCursor(cursor);
			Log.d(TAG, "participant" + participant);
		}
		cursor.close();

		return participant;
	}

	/**
	 * Same mapping as getSpeakers, over the adapter's participant fetch.
	 */
	public List<People> getParticipants() {
		Log.d(TAG, "getParticipants");
		List<People> listParticipants = new ArrayList<People>();
		Cursor cursor = congressTableAdapter.fetchParticipants();
		People participant;

		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				participant = getPeopleFromCursor(cursor);
				listParticipants.add(participant);
			}
			cursor.close();
		}

		return listParticipants;
	}

	/**
	 * Returns null when no profile row exists, so callers must check for null. Otherwise the
	 * cursor is mapped at its current position.
	 */
	public People getMyProfile() {
		Log.d(TAG, "getMyProfile");
		People participant = null;
		Cursor cursor = congressTableAdapter.fetchMyProfile();
		if (cursor.getCount() > 0) {
			participant = getPeopleFromCursor(cursor);
			Log.d(TAG, "participant" + participant);
		}
		cursor.close();

		return participant;
	}

	/**
	 * Maps the cursor's current row without moving it; the list methods position it first, and the
	 * single-row methods pass it on as the adapter returned it. The column names here are lower
	 * camel case, unlike the capitalised names used elsewhere in this class, so they must match
	 * the people query exactly.
	 */
	private People getPeopleFromCursor(Cursor cursor) {
		People p = new People();
		p.setPeopleId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		p.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("firstName")));
		p.setLastName(cursor.getString(cursor.getColumnIndexOrThrow("lastName")));
		p.setRank(cursor.getString(cursor.getColumnIndexOrThrow("rank")));
		p.setPhotoId(cursor.getLong(cursor.getColumnIndexOrThrow("photoId")));
		p.setDetails(cursor.getString(cursor.getColumnIndexOrThrow("details")));
		p.setTwitter(cursor.getString(cursor.getColumnIndexOrThrow("twitter")));
		p.setFacebook(cursor.getString(cursor.getColumnIndexOrThrow("facebook")));
		p.setWebsite(cursor.getString(cursor.getColumnIndexOrThrow("website")));
		p.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
		p.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
		p.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
		p.setLinkedIn(cursor.getString(cursor.getColumnIndexOrThrow("linkedIn")));
		p.setBlog(cursor.getString(cursor.getColumnIndexOrThrow("blog")));
		p.setCompany(cursor.getString(cursor.getColumnIndexOrThrow("company")));
		// type is read as an int, while every other field except the two ids is read as a string.
		p.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));

		return p;
	}
}
