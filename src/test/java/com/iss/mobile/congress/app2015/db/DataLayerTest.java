/*
 * Exercises the app's database layer under Robolectric. Before each test an adapter is opened on
 * the application context and wrapped in a DatabaseHelper, and after each test the adapter is
 * closed. Each test writes rows through the adapter, or through the helper's create and update
 * calls, and reads them back through helper queries that join and filter them. Three small
 * factories at the end fill every column those queries rely on. The last test leaves the database
 * aside: it feeds hand-written JSON replies to SessionsParser and InitParser and checks the parsed
 * fields and how each reply status is handled.
 */
package com.iss.mobile.congress.app2015.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.parser.InitParser;
import com.iss.mobile.congress.app2015.parser.ParseResult;
import com.iss.mobile.congress.app2015.parser.SessionsParseResult;
import com.iss.mobile.congress.app2015.parser.SessionsParser;
import com.iss.mobile.congress.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorCategory;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorsRelations;
import com.iss.mobile.congress.app2015.parser.entities.Note;
import com.iss.mobile.congress.app2015.parser.entities.People;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.parser.entities.SessionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Opened before and closed after every test; the helper is constructed from it, so open() has
     * to run before the helper is built.
     */
    private CongressDatabaseAdapter cda;
    private DatabaseHelper helper;

    @Before
    public void open() {
        cda = new CongressDatabaseAdapter(RuntimeEnvironment.getApplication());
        cda.open();
        helper = new DatabaseHelper(cda);
    }

    @After
    public void close() {
        cda.close();
    }

    @Test
    public void createsEveryTable() {
        // Reads table names from SQLite's catalogue; extra tables do not fail the test, but a
        // missing one fails with its own name as the message.
        Cursor c = cda.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        List<String> tables = new ArrayList<String>();
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        // The cursor is closed before any assertion, so a failed assertion cannot leave it open.
        c.close();
        for (String table : new String[]{"Congress", "Sponsor", "Map", "Message", "SessionType", "Room",
                "TimeBlock", "Session", "Presentation", "Abstract", "Note", "File", "Plan", "Exhibitor",
                "UpdateRequest", "ExhibitorCategory", "ExhibitorRelations", "Feedbacks", "People"}) {
            assertTrue(table, tables.contains(table));
        }
    }

    @Test
    public void storesAndReadsBackTheProgramme() {
        // Types 1 and 2 get sessions and type 3 gets none; the test later expects getSessionTypes
        // to return 2 types, leaving out Unused and listing Workshop second.
        cda.updateSessionType(type("1", "#336699", "Plenary", 1));
        cda.updateSessionType(type("2", "#993333", "Workshop", 2));
        cda.updateSessionType(type("3", "#999999", "Unused", 3));
        Room room = new Room();
        room.setRoomId("7");
        room.setRoom("Hall A");
        room.setStatus("new");
        // session() puts every session in room 7, and the presentation read below relies on this.
        // The Presentation is never given a room, yet its room id is expected back as 7.
        cda.updateRoom(room);
        cda.updateSession(session(11, "S1", "1", "2015-06-06", "09:00"));
        cda.updateSession(session(12, "W1", "2", "2015-06-06", "11:00"));
        cda.updateSession(session(13, "W2", "2", "2015-06-07", "09:00"));
        // W3 falls on the same day as S1 and W1 but is marked deleted. The day query is expected
        // to skip it, giving 2 rows rather than 3.
        Session deleted = session(14, "W3", "2", "2015-06-06", "12:00");
        deleted.setStatus("deleted");
        cda.updateSession(deleted);

        // The date is passed in display form rather than as 2015-06-06. The type name and colour
        // checked below come from the SessionType rows, because the sessions themselves carry only
        // the type ids 1 and 2.
        List<Session> day = helper.getSessionsByCongressAndDate("201501", "06. June 2015, Saturday");
        assertEquals(2, day.size());
        assertEquals("S1", day.get(0).getNumber());
        assertEquals("Plenary", day.get(0).getSessionType());
        assertEquals("#993333", day.get(1).getColor());

        List<SessionType> types = helper.getSessionTypes();
        assertEquals(2, types.size());
        assertEquals("Workshop", types.get(1).getSessionType());
        // Type filter "2" matches W1 and W2 across both days, without the deleted W3. A null
        // filter matches S1, W1 and W2, so 3 rows, again without W3.
        assertEquals(2, helper.getSessionsByCongressAndSessionTypes("201501", "2").size());
        assertEquals(3, helper.getSessionsByCongressAndSessionTypes("201501", null).size());

        // Presentation 21 belongs to session 12 (W1); getPresentationsBySessions("12") is
        // therefore expected to find it.
        Presentation talk = new Presentation(21L, 12L, "W1.1", "Gene panels", "11:00", "11:20", false, "A. Author");
        talk.setStatus("new");
        cda.createPresentation(talk);
        // The abstract points to presentation 21 and number W1.1, and is read back by the
        // presentation id passed as the string "21".
        cda.createAbstract(new Abstract("Panels in practice", "Body text", "genes", "A. Author, B. Author",
                21, 31, "W1.1", 0, "new"));
        List<Presentation> talks = helper.getPresentationsBySessions("12");
        assertEquals(1, talks.size());
        assertEquals("7", talks.get(0).getRoomId());
        Abstract abstr = helper.fetchAbstractByPresentation("21");
        assertEquals("Body text", abstr.getBody());
        assertEquals("A. Author, B. Author", abstr.getAuthorBlock());

        // The note is keyed by the presentation number W1.1, not the id 21. getNotes is expected
        // to join that number to the presentation and supply its title, Gene panels.
        Note note = new Note();
        note.setPresentationNumber("W1.1");
        note.setBody("Ask about costs");
        helper.createNote(note);
        assertEquals("Ask about costs", helper.fetchNoteByPresentation("W1.1").getBody());
        assertEquals("Gene panels", helper.getNotes().get(0).getPresentationTitle());
    }

    @Test
    public void readsPeopleByTypeAndExhibitorsByCategory() {
        // One person of each type. getSpeakers is expected to return both kinds of speaker (2
        // rows, Young first, although Zed was stored first) and to leave out the participant and
        // ME.
        helper.updatePeople(people(1, "Zed", People.PeopleType.SPEAKER));
        helper.updatePeople(people(2, "Young", People.PeopleType.TOP_SPEAKER));
        helper.updatePeople(people(3, "Xavier", People.PeopleType.PARTICIPANT));
        helper.updatePeople(people(4, "Me", People.PeopleType.ME));
        List<People> speakers = helper.getSpeakers();
        assertEquals(2, speakers.size());
        assertEquals("Young", speakers.get(0).getLastName());
        // The type is stored as the enum's weight, so PeopleType.type turns the stored value back
        // into the enum before comparing.
        assertEquals(People.PeopleType.TOP_SPEAKER, People.PeopleType.type(speakers.get(0).getType()));
        assertEquals("Xavier", helper.getParticipants().get(0).getLastName());
        assertEquals(1, helper.getParticipants().size());
        // Only the ME person is expected to count as the profile, so its id is 4.
        assertEquals(4, helper.getMyProfile().getPeopleId());

        ExhibitorCategory category = new ExhibitorCategory();
        category.setCategoryId(5);
        category.setName("Sequencing");
        category.setStatus("new");
        cda.createExhibitorCategory(category);
        Exhibitor exhibitor = new Exhibitor();
        exhibitor.setExhibitorId(8);
        exhibitor.setTitle("Acme Genomics");
        exhibitor.setStatus("new");
        cda.createExhibitor(exhibitor);
        // Links exhibitor 8 to category 5. Both reads below depend on this link: the category list
        // and the exhibitors of category 5.
        cda.createExhibitorRelations(new ExhibitorsRelations(8, 5, 9, "new"));
        assertEquals("Sequencing", helper.getExhibitorsByCategory().get(0).getName());
        assertEquals("Acme Genomics", helper.getExhibitorsByCategoryId(5).get(0).getTitle());
    }

    @Test
    public void parserReadsAWellFormedReplyAndRejectsOtherStatuses() {
        SessionsParser parser = new SessionsParser(RuntimeEnvironment.getApplication());
        // A minimal OK reply: one type, one room with only its id, and one session whose times
        // arrive as hh:mm:ss.
        SessionsParseResult result = (SessionsParseResult) parser.parse("{\"status\":\"OK\","
                + "\"sessionType\":[{\"sessionTypeId\":\"1\",\"color\":\"#fff\",\"sessionType\":\"Plenary\",\"order\":1,\"description\":\"\"}],"
                + "\"sessionRoom\":[{\"sessionRoomId\":\"7\"}],"
                + "\"sessionList\":[{\"sessionId\":11,\"congress\":201501,\"sessionNumber\":\"S1\",\"sessionType\":\"1\","
                + "\"sessionRoom\":\"7\",\"sessionTitle\":\"Opening\",\"sessionDate\":\"2015-06-06\","
                + "\"sessionStartTime\":\"09:00:00\",\"sessionEndTime\":\"10:00:00\"}]}");
        assertTrue(result.getError() == null);
        // The parser is expected to drop the seconds, so 09:00:00 comes back as 09:00, the same
        // form session() stores.
        assertEquals("09:00", result.getSessionList().get(0).getStartTime());
        assertEquals("7", result.getRoomList().get(0).getRoomId());

        // Statuses other than OK carry no data. SYSTEM_UNAVAILABLE is expected to become the app's
        // localised system_unavailable text as the error, and VERSION_MISMATCH to set the
        // need-update flag.
        ParseResult unavailable = new InitParser(RuntimeEnvironment.getApplication())
                .parse("{\"status\":\"SYSTEM_UNAVAILABLE\"}");
        assertEquals(RuntimeEnvironment.getApplication().getString(com.iss.mobile.congress.app2015.R.string.system_unavailable),
                unavailable.getError());
        ParseResult mismatch = new InitParser(RuntimeEnvironment.getApplication())
                .parse("{\"status\":\"VERSION_MISMATCH\"}");
        assertTrue(mismatch.isNeedApplicationUpdate());
    }

    /**
     * Builds a session in congress 201501 and room 7 with status new. The end time comes from
     * replacing every ":00" in the start with ":45", so 09:00 ends at 09:45 and 12:00 at 12:45;
     * this gives 45 minutes only for starts on the hour.
     */
    private static Session session(long id, String number, String type, String date, String start) {
        Session s = new Session();
        s.setId(id);
        s.setCongressId(201501L);
        s.setNumber(number);
        s.setTitle("Session " + number);
        s.setSessionTypeId(type);
        s.setRoomId("7");
        s.setDate(date);
        s.setStartTime(start);
        s.setEndTime(start.replace(":00", ":45"));
        s.setStatus("new");
        return s;
    }

    /**
     * Status new and a description made from the name ("Plenary sessions"); the order goes in as
     * the fourth constructor argument.
     */
    private static SessionType type(String id, String color, String name, int order) {
        SessionType type = new SessionType(id, color, name, order, name + " sessions");
        type.setStatus("new");
        return type;
    }

    /**
     * Everyone gets the first name Ann, so the ordering checks rest on last names alone. The type
     * is stored as the enum's weight, and status new marks the row for insertion.
     */
    private static People people(long id, String lastName, People.PeopleType type) {
        People p = new People();
        p.setPeopleId(id);
        p.setFirstName("Ann");
        p.setLastName(lastName);
        p.setType(type.getWeight());
        p.setStatus("new");
        return p;
    }
}
