/*
 * Robolectric tests for the details screen of the second talk in the first session of the first
 * day. They cover the abstract HTML, search-term highlighting run through Rhino, adding to My
 * Agenda with and without a calendar app, the note icon, email, and star ratings sent to a
 * `ContentServer`. Every test starts from the talk list that `openTheKeynote` opens and then opens
 * row 1, or row 0 for the talk without an abstract. The helper `rate` drives the feedback dialog,
 * and `agendaOf` reads the agenda back from the database to check what a click stored.
 */
package com.iss.mobile.congress.app2015.activities;

import static com.iss.mobile.congress.app2015.AppRunner.await;
import static com.iss.mobile.congress.app2015.AppRunner.click;
import static com.iss.mobile.congress.app2015.AppRunner.clickRow;
import static com.iss.mobile.congress.app2015.AppRunner.look;
import static com.iss.mobile.congress.app2015.AppRunner.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.iss.mobile.congress.app2015.AppRunner;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PresentationDetailsTest {

    /**
     * Set again before every test, so each test starts on the same freshly opened talk list of the
     * first session.
     */
    private PresentationSelectionActivity talks;

    @Before
    public void openTheKeynote() throws Exception {
        // Goes from the home screen to sessions by day, which opens on the first congress day,
        // then opens the talks of its first session.
        SessionByDayActivity day = AppRunner.sessionsByDay(AppRunner.home());
        talks = clickRow(day, 0, PresentationSelectionActivity.class);
    }

    @Test
    public void showsTheAbstract() throws Exception {
        PresentationDetailsActivity details = clickRow(talks, 1, PresentationDetailsActivity.class);
        // The shadow returns the HTML last passed to `loadDataWithBaseURL`, so the page is checked
        // as a string without being rendered.
        String html = shadowOf(details.<android.webkit.WebView>findViewById(R.id.abstract_block)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("genome sequencing, diagnosis"));
        assertTrue(html.contains("Authors: John Smith, Maria Rossi"));
        assertTrue(html.contains("Whole genome sequencing has become a first-tier test"));
    }

    @Test
    public void aSearchedTermIsHighlightedEachTimeItOccurs() throws Exception {
        PresentationDetailsActivity details = clickRow(talks, 1, PresentationDetailsActivity.class);
        String html = shadowOf(details.<android.webkit.WebView>findViewById(R.id.abstract_block)).getLastLoadDataWithBaseURL().data;
        // 31 is the length of the opening script tag and 6 the length of `<body>`, so each
        // substring starts just after its tag. Only the first script block and the single body are
        // taken.
        String script = html.substring(html.indexOf("<script type='text/javascript'>") + 31, html.indexOf("</script>"));
        String body = html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
        // A Rhino `Context` is bound to the current thread, so it is always exited in the
        // `finally` block, even when an assertion fails.
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try {
            org.mozilla.javascript.Scriptable scope = js.initStandardObjects();
            js.evaluateString(scope, script, "page", 1, null);
            org.mozilla.javascript.Function doHighlight = (org.mozilla.javascript.Function) scope.get("doHighlight", scope);
            // Runs the page's own `doHighlight` on the body with the term "se". The result is
            // compared below against the body with its tags removed.
            String highlighted = (String) doHighlight.call(js, scope, scope, new Object[] {body, "se"});
            String text = body.replaceAll("<[^>]*>", "");
            // Removing tags from both sides must give the same text, so highlighting may add
            // markup but must never change or drop characters.
            assertEquals(text, highlighted.replaceAll("<[^>]*>", ""));
            // Counts matches without regard to case. Splitting with limit -1 keeps trailing empty
            // pieces, so pieces minus one is the number of matches: "sequence base" gives 3 pieces
            // and so 2 matches. Each match must carry the colour once.
            assertEquals(text.toLowerCase().split("se", -1).length - 1, highlighted.split("#fcee21").length - 1);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    @Test
    public void addsToAndRemovesFromMyAgendaWithoutACalendarApp() throws Exception {
        PresentationDetailsActivity details = clickRow(talks, 1, PresentationDetailsActivity.class);
        ImageView agenda = details.findViewById(R.id.add_remove_my_agenda);
        // Without a calendar app the click writes to the local agenda and swaps the icon. A second
        // click removes the talk and restores the icon.
        agenda.performClick();
        assertEquals(R.drawable.remove_from_my_agenda, shadowOf(agenda.getBackground()).getCreatedFromResId());
        // `agendaOf` joins the numbers of all agenda talks on that day, so "PL1.2" means this is
        // the only one and "" means the agenda is empty.
        assertEquals("PL1.2", agendaOf("06. June 2015, Saturday", details));
        agenda.performClick();
        assertEquals(R.drawable.add_to_my_agenda, shadowOf(agenda.getBackground()).getCreatedFromResId());
        assertEquals("", agendaOf("06. June 2015, Saturday", details));
    }

    @Test
    public void addingToMyAgendaWithACalendarAppOpensItsEditor() throws Exception {
        // Once a calendar app is present, the same click opens that app's event editor instead of
        // writing the local agenda.
        AppRunner.installCalendarApp();

        PresentationDetailsActivity details = clickRow(talks, 1, PresentationDetailsActivity.class);
        details.findViewById(R.id.add_remove_my_agenda).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        // The editor is started for a result with request code 12. The title joins the talk number
        // and name, and the location comes from the session room.
        assertEquals(12, started.requestCode);
        assertEquals("vnd.android.cursor.item/event", started.intent.getType());
        assertEquals("PL1.2. Genomes in the clinic", started.intent.getStringExtra("title"));
        assertEquals("Hall A", started.intent.getStringExtra("eventLocation"));
    }

    @Test
    public void theNoteIconShowsWhetherTheTalkHasANote() throws Exception {
        PresentationDetailsActivity details = clickRow(talks, 1, PresentationDetailsActivity.class);
        ImageView notes = details.findViewById(R.id.make_notes);
        assertEquals(R.drawable.add_note, shadowOf(notes.getBackground()).getCreatedFromResId());
        // The note editor opens for this talk. The note is typed, the editor is left and details
        // is resumed.
        NotesDetailsActivity editor = click(details, R.id.make_notes, NotesDetailsActivity.class);
        assertEquals("PL1.2. Genomes in the clinic", AppRunner.text(editor, R.id.presentation_title));
        editor.<EditText>findViewById(R.id.note_body).setText("Ask about costs");
        AppRunner.leave(editor);
        AppRunner.comeBack(details);
        // The same `ImageView` is checked after coming back, so the icon has to be updated when
        // the screen resumes, not only when it is created.
        assertEquals(R.drawable.add_note_w_star, shadowOf(notes.getBackground()).getCreatedFromResId());
    }

    @Test
    public void emailsTheTalk() throws Exception {
        PresentationDetailsActivity details = clickRow(talks, 1, PresentationDetailsActivity.class);
        details.findViewById(R.id.action).performClick();
        look(showingDialog(), "presentation-menu");
        // The mail action sits in the dialog that the action button opens. The subject ends with
        // the talk name after a closing bracket, and the body carries the abstract text.
        showingDialog().findViewById(R.id.send_mail_all).performClick();
        Intent mail = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("] Genomes in the clinic"));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Whole genome sequencing"));
    }

    @Test
    public void ratesTheAbstractUpToThreeTimes() throws Exception {
        ContentServer server = ContentServer.start();
        PresentationDetailsActivity details = clickRow(talks, 1, PresentationDetailsActivity.class);
        // Zero stars with an empty comment is rejected with the input-error toast, which becomes
        // the first toast shown.
        rate(details, 0, "");
        assertEquals(details.getString(R.string.feedback_input_error), ShadowToast.getTextOfLatestToast());
        for (int i = 1; i <= 3; i++) {
            rate(details, 4, "Great talk " + i);
            String sent = "201501/4/abstract/501: Great talk " + i;
            // The error toast comes first, so after the i-th accepted rating i + 1 toasts have
            // been shown: 2 after the first, 4 after the third. The count goes into a local
            // variable because the lambda can capture only effectively final values.
            int toasts = i + 1;
            // Sending finishes asynchronously, so the test waits for the toast before it checks
            // the text and the server log.
            await(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals(details.getString(R.string.feedback_ok), ShadowToast.getTextOfLatestToast());
            // The sent line holds the star count, then "abstract/" with 501 for this talk. The
            // talk without an abstract sends -1 there.
            assertTrue(server.feedback().contains(sent));
        }
        // A fourth rating of the same talk is refused with the limit toast, and the assertion runs
        // at once without awaiting.
        rate(details, 5, "Once more");
        assertEquals(details.getString(R.string.feedback_limit_exceed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratesATalkWithoutAnAbstract() throws Exception {
        ContentServer server = ContentServer.start();
        // Row 0 is the talk without an abstract. Its rating still reaches the server, and the test
        // ends once the expected line shows up.
        PresentationDetailsActivity details = clickRow(talks, 0, PresentationDetailsActivity.class);
        rate(details, 3, "Nice welcome");
        await(() -> server.feedback().contains("201501/3/abstract/-1: Nice welcome"));
    }

    /**
     * Opens the feedback dialog from the details screen and fills and submits it with the given
     * stars and comment.
     */
    private static void rate(PresentationDetailsActivity details, int stars, String comment) throws Exception {
        details.findViewById(R.id.add_remove_feedback).performClick();
        look(showingDialog(), "feedback");
        AppRunner.sendFeedback(showingDialog(), stars, comment);
    }

    /**
     * Reads the My Agenda talks for the named day straight from the database and joins their
     * numbers with no separator. It returns "" when the day has none. The adapter is opened before
     * the query and closed afterwards.
     */
    private static String agendaOf(String day, PresentationDetailsActivity details) {
        CongressDatabaseAdapter cda = new CongressDatabaseAdapter(details);
        cda.open();
        StringBuilder numbers = new StringBuilder();
        for (com.iss.mobile.congress.app2015.parser.entities.Presentation p : new DatabaseHelper(cda).getPresentationsFromMyAgenda(day)) {
            numbers.append(p.getNumber());
        }
        cda.close();
        return numbers.toString();
    }
}
