/*
 * Robolectric tests of the My Conference area: the per-day agenda, calendar export, notes
 * (listing, editing, clearing, mailing, printing, deleting), news, and the PDF screens for general
 * information and the programme. Every test begins on the My Conference screen that start() opens
 * from the start screen. talk() reaches a talk through the programme, and writeNote() saves a note
 * on it through the notes editor. Editing follows one order: tap the note container, set the text,
 * then press done(), the last button in the editor's title bar. AppRunner.leave and comeBack pause
 * one screen and resume another, so the resumed screen reloads what changed. printedText reads the
 * PDF that the print screen offers.
 */
package com.iss.mobile.congress.app2015.activities;

import static com.iss.mobile.congress.app2015.AppRunner.await;
import static com.iss.mobile.congress.app2015.AppRunner.click;
import static com.iss.mobile.congress.app2015.AppRunner.clickRow;
import static com.iss.mobile.congress.app2015.AppRunner.look;
import static com.iss.mobile.congress.app2015.AppRunner.row;
import static com.iss.mobile.congress.app2015.AppRunner.showingAlert;
import static com.iss.mobile.congress.app2015.AppRunner.showingDialog;
import static com.iss.mobile.congress.app2015.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iss.mobile.congress.app2015.AppRunner;
import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.parser.entities.Note;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyConferenceTest {

    /**
     * Start screen from which talk() opens the programme.
     */
    private StartScreenActivity home;
    /**
     * My Conference screen, opened once per test; its buttons lead to agenda, notes, news and
     * PDFs.
     */
    private MyConferenceActivity conference;

    @Before
    public void start() throws Exception {
        home = AppRunner.home();
        conference = click(home, R.id.myPlanTabBut, MyConferenceActivity.class);
    }

    @Test
    public void myAgendaShowsItsTalksDayByDay() throws Exception {
        // talk(0, 1) is the second talk of the first day's first session; talk(3, 0) maps to the
        // first talk of the second day's first session.
        talk(0, 1).findViewById(R.id.add_remove_my_agenda).performClick();
        talk(3, 0).findViewById(R.id.add_remove_my_agenda).performClick();
        MyPlanTab agenda = click(conference, R.id.myAgendaBtn, MyPlanTab.class);
        assertEquals("06. June 2015, Saturday", text(agenda, R.id.conferenceDay));
        assertEquals("PL1.2. Genomes in the clinic", text(row(agenda, 0), R.id.presentation_select_item_title));
        look(agenda, "my-agenda");
        assertEquals("09:15-10:30", text(row(agenda, 0), R.id.presentation_select_item_time_block));
        // Only one talk of the two added falls on the first day, so the agenda lists just that
        // one.
        assertEquals(1, agenda.getListAdapter().getCount());

        // Each day change opens a new MyPlanTab, which is why the Saturday and Sunday screens
        // below are separate instances.
        MyPlanTab sunday = click(agenda, R.id.nextDay, MyPlanTab.class);
        assertEquals("07. June 2015, Sunday", text(sunday, R.id.conferenceDay));
        assertEquals("PL2.1. Viral vectors", text(row(sunday, 0), R.id.presentation_select_item_title));
        PresentationDetailsActivity details = clickRow(sunday, 0, PresentationDetailsActivity.class);
        assertEquals("PL2.1. Viral vectors", text(details, R.id.presentation_select_item_title));
        MyPlanTab saturday = click(sunday, R.id.prevDay, MyPlanTab.class);
        assertEquals("06. June 2015, Saturday", text(saturday, R.id.conferenceDay));

        // Back again, Sunday's screen still shows Sunday.
        AppRunner.leave(saturday);
        AppRunner.comeBack(sunday);
        assertEquals("07. June 2015, Sunday", text(sunday, R.id.conferenceDay));
    }

    @Test
    public void aTalkNotYetTimedOpensFromMyAgenda() throws Exception {
        // talk(2, 0) is the first talk of the first day's third session, a poster without a time
        // block that must still be listed in the agenda.
        PresentationDetailsActivity poster = talk(2, 0);
        assertEquals("P1.2. Late-breaking poster", text(poster, R.id.presentation_select_item_title));
        poster.findViewById(R.id.add_remove_my_agenda).performClick();
        MyPlanTab agenda = click(conference, R.id.myAgendaBtn, MyPlanTab.class);
        PresentationDetailsActivity details = clickRow(agenda, 0, PresentationDetailsActivity.class);
        assertEquals("P1.2. Late-breaking poster", text(details, R.id.presentation_select_item_title));
    }

    @Test
    public void withACalendarAppTheAgendaAddsEventsThroughIt() throws Exception {
        // Installing a calendar app gives the agenda an activity to hand new events to.
        AppRunner.installCalendarApp();

        MyPlanTab agenda = click(conference, R.id.myAgendaBtn, MyPlanTab.class);
        assertEquals("MY AGENDA", text(agenda, R.id.title));
        agenda.findViewById(R.id.action).performClick();
        // The add event entry starts the calendar's event editor.
        showingDialog().findViewById(R.id.add_new_event).performClick();
        Intent editor = shadowOf(agenda).getNextStartedActivity();
        assertEquals("vnd.android.cursor.item/event", editor.getType());
        // The event's begin time is the agenda's first day, parsed with Constants.wsFormat.
        assertEquals(Constants.wsFormat.parse("2015-06-06").getTime(), editor.getLongExtra("beginTime", 0));
    }

    @Test
    public void notesAreListedEditedAndDeleted() throws Exception {
        writeNote(talk(0, 1), "Ask about costs");
        writeNote(talk(1, 0), "Panel list");
        NotesSelectionActivity notes = click(conference, R.id.myNotesBtn, NotesSelectionActivity.class);
        look(notes, "my-notes");
        assertEquals("WS1.1. Gene panels in practice", text(row(notes, 0), R.id.select_item_presentation));
        // Row 0 holds the second note written, so the list is not in writing order.
        assertEquals("Panel list", text(row(notes, 0), R.id.select_item_note));
        assertEquals(2, notes.getListAdapter().getCount());

        NotesDetailsActivity editor = clickRow(notes, 0, NotesDetailsActivity.class);
        assertEquals("WS1.1. Gene panels in practice", text(editor, R.id.presentation_title));
        // Tapping the container switches the note to editing; done() then saves the text typed
        // into the body.
        editor.findViewById(R.id.note_container).performClick();
        editor.<EditText>findViewById(R.id.note_body).setText("Panel list and prices");
        done(editor).performClick();
        AppRunner.leave(editor);
        // Resuming the list after the editor pauses makes it reload, so the edited text shows.
        AppRunner.comeBack(notes);
        assertEquals("Panel list and prices", text(row(notes, 0), R.id.select_item_note));

        NotesDetailsActivity blank = clickRow(notes, 0, NotesDetailsActivity.class);
        blank.findViewById(R.id.note_container).performClick();
        // A body of only a space counts as empty, so the note is removed rather than saved.
        blank.<EditText>findViewById(R.id.note_body).setText(" ");
        done(blank).performClick();
        AppRunner.leave(blank);
        AppRunner.comeBack(notes);
        // The list drops from two notes to one; the test waits because the reload may finish after
        // comeBack returns.
        await(() -> notes.getListAdapter().getCount() == 1);

        notes.findViewById(R.id.action).performClick();
        showingDialog().findViewById(R.id.send_mail_all).performClick();
        Intent mail = shadowOf(notes).getNextStartedActivity();
        // The mail subject ends with "] All notes", and the body holds the note that is left.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("] All notes"));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Ask about costs"));

        notes.findViewById(R.id.action).performClick();
        showingDialog().findViewById(R.id.delete_all).performClick();
        // Confirming the delete leaves the list without an adapter at once; it is refilled, with
        // no rows, only after the screen resumes.
        AppRunner.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, notes.getListAdapter());
        AppRunner.comeBack(notes);
        await(() -> notes.getListAdapter() != null && notes.getListAdapter().getCount() == 0);
    }

    @Test
    public void aNoteClearedAndWrittenAgainIsKept() throws Exception {
        PresentationDetailsActivity details = talk(0, 1);
        writeNote(details, "Ask about costs");
        // The same editor is reused: the note is cleared and saved, then written again and saved,
        // and the stored body must be the new text.
        NotesDetailsActivity editor = click(details, R.id.make_notes, NotesDetailsActivity.class);
        editor.findViewById(R.id.note_container).performClick();
        editor.<EditText>findViewById(R.id.note_body).setText("");
        done(editor).performClick();
        editor.findViewById(R.id.note_container).performClick();
        editor.<EditText>findViewById(R.id.note_body).setText("Ask about prices");
        done(editor).performClick();
        assertEquals("Ask about prices", storedNote(details).getBody());

        // The same when the screen pauses with the text cleared, then with new text.
        editor.findViewById(R.id.note_container).performClick();
        editor.<EditText>findViewById(R.id.note_body).setText(" ");
        AppRunner.comeBack(editor);
        editor.<EditText>findViewById(R.id.note_body).setText("Ask about dates");
        AppRunner.leave(editor);
        // The note is read back through storedNote, which uses the talk the app has selected.
        assertEquals("Ask about dates", storedNote(details).getBody());
    }

    @Test
    public void aNoteIsMailedPrintedAndDeletedFromItsMenu() throws Exception {
        PresentationDetailsActivity details = talk(0, 1);
        writeNote(details, "Ask about costs");
        NotesSelectionActivity notes = click(conference, R.id.myNotesBtn, NotesSelectionActivity.class);
        NotesDetailsActivity editor = clickRow(notes, 0, NotesDetailsActivity.class);

        // The editor's menu offers the same mail, print and delete entries as the notes list.
        editor.findViewById(R.id.action).performClick();
        showingDialog().findViewById(R.id.send_mail_all).performClick();
        Intent mail = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Ask about costs"));

        editor.findViewById(R.id.action).performClick();
        showingDialog().findViewById(R.id.print_all).performClick();
        // Print opens the print screen, and the PDF it offers must contain the note.
        PrintDialogActivity print = AppRunner.next(editor, PrintDialogActivity.class);
        assertTrue(printedText(print).contains("Ask about costs"));

        editor.findViewById(R.id.action).performClick();
        showingDialog().findViewById(R.id.delete_all).performClick();
        AppRunner.answer(DialogInterface.BUTTON_POSITIVE);
        // After deleting its note, the editor opens the notes list.
        AppRunner.next(editor, NotesSelectionActivity.class);
        AppRunner.leave(editor);
        AppRunner.comeBack(details);
        // Resumed, the talk's note button goes back to the add note drawable because the talk no
        // longer has a note.
        assertEquals(R.drawable.add_note,
                shadowOf(details.findViewById(R.id.make_notes).getBackground()).getCreatedFromResId());
    }

    @Test
    public void printsATalkAndAllNotesAsPdf() throws Exception {
        PresentationDetailsActivity details = talk(0, 1);
        details.findViewById(R.id.action).performClick();
        showingDialog().findViewById(R.id.print_all).performClick();
        PrintDialogActivity print = AppRunner.next(details, PrintDialogActivity.class);
        // The print title is the talk's title without its number, while the printed text keeps the
        // numbered title.
        assertEquals("Genomes in the clinic", print.getTitle().toString());
        String text = printedText(print);
        assertTrue(text, text.contains("PL1.2. Genomes in the clinic"));
        assertTrue(text, text.contains("Whole genome sequencing"));

        writeNote(details, "Ask about costs");
        NotesSelectionActivity notes = click(conference, R.id.myNotesBtn, NotesSelectionActivity.class);
        // Fetching row 0 waits for the list to be filled before its menu is used.
        row(notes, 0);
        notes.findViewById(R.id.action).performClick();
        showingDialog().findViewById(R.id.print_all).performClick();
        PrintDialogActivity all = AppRunner.next(notes, PrintDialogActivity.class);
        assertEquals("Notes", all.getTitle().toString());
        assertTrue(printedText(all).contains("PL1.2. Genomes in the clinic"));
    }

    @Test
    public void newsShowTheirTitlesAndText() throws Exception {
        NewsActivity news = click(conference, R.id.newsBtn, NewsActivity.class);
        assertEquals("Congress dinner", text(row(news, 0), R.id.news_title_item));
        look(news, "news");
        // The click goes to the title view inside row 1, which opens the news item.
        row(news, 1).findViewById(R.id.news_title_item).performClick();
        NewsDetailsActivity item = AppRunner.next(news, NewsDetailsActivity.class);
        look(item, "news-item");
        assertEquals("Welcome to Congress 2015", text(item, R.id.news_title));
        assertTrue(text(item, R.id.news_text).contains("Registration opens on Saturday"));
    }

    @Test
    public void generalInformationAndTheProgrammeOpenInAPdfViewer() throws Exception {
        conference.findViewById(R.id.generalInfoBtn).performClick();
        ProgramPDFActivity information = AppRunner.next(conference, ProgramPDFActivity.class);
        Intent viewer = shadowOf(information).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // ISO-8859-1 decodes every byte as one char, so the PDF's plain text can be searched.
        assertTrue(new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath()), "ISO-8859-1")
                .contains("General information"));

        conference.findViewById(R.id.progAsPdfBtn).performClick();
        ProgramPDFActivity programme = AppRunner.next(conference, ProgramPDFActivity.class);
        Intent programmeViewer = shadowOf(programme).getNextStartedActivity();
        assertTrue(new String(Files.readAllBytes(new File(programmeViewer.getData().getPath()).toPath()), "ISO-8859-1")
                .contains("Programme"));
    }

    @Test
    public void aMissingPdfIsReported() throws Exception {
        // Content without general information.
        CongressDatabaseAdapter cda = new CongressDatabaseAdapter(home);
        cda.open();
        cda.deleteFile(122);
        cda.close();
        // Without the stored file, the PDF screen shows a toast and finishes itself.
        conference.findViewById(R.id.generalInfoBtn).performClick();
        ProgramPDFActivity information = AppRunner.next(conference, ProgramPDFActivity.class);
        assertEquals("No PDF File to view", ShadowToast.getTextOfLatestToast());
        assertTrue(information.isFinishing());
    }

    /**
     * Programme, sessions by day, the session in this row of the first day (or of the second day
     * for rows past the first day's three), and the talk in this row.
     */
    private PresentationDetailsActivity talk(int session, int talk) {
        SessionByDayActivity day = AppRunner.sessionsByDay(home);
        // The first day has three sessions, so indexes from 3 move to the next day and count from
        // 0 there: session 3 becomes the second day's session 0.
        if (session >= 3) {
            day = click(day, R.id.nextDay, SessionByDayActivity.class);
            session -= 3;
        }
        return clickRow(clickRow(day, session, PresentationSelectionActivity.class), talk,
                PresentationDetailsActivity.class);
    }

    /**
     * The editor is left and the talk resumed at the end, so the talk screen shows the saved note.
     */
    private static void writeNote(PresentationDetailsActivity details, String text) {
        NotesDetailsActivity editor = click(details, R.id.make_notes, NotesDetailsActivity.class);
        editor.findViewById(R.id.note_container).performClick();
        editor.<EditText>findViewById(R.id.note_body).setText(text);
        done(editor).performClick();
        AppRunner.leave(editor);
        AppRunner.comeBack(details);
    }

    /**
     * Looks the note up by the number of the presentation the app last selected, so the talk of
     * interest must be the one opened most recently. The adapter is closed in finally even when
     * the lookup throws.
     */
    private static Note storedNote(PresentationDetailsActivity details) {
        CongressDatabaseAdapter cda = new CongressDatabaseAdapter(details);
        cda.open();
        try {
            return new DatabaseHelper(cda).fetchNoteByPresentation(ApplicationSingleton.getInstance().getSelectedPresentation().getNumber());
        } finally {
            cda.close();
        }
    }

    /**
     * The done button is taken by position, as the last child of the editor's title bar.
     */
    private static android.view.View done(NotesDetailsActivity editor) {
        LinearLayout titleBar = editor.findViewById(R.id.custom_title_bar_layout);
        return titleBar.getChildAt(titleBar.getChildCount() - 1);
    }

    /**
     * The cloud print page has loaded: it asks the page's interface for the document, which the
     * app writes as a PDF. Returns the PDF's text.
     */
    private static String printedText(PrintDialogActivity print) throws Exception {
        WebView page = print.findViewById(R.id.webview);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Reporting the print page as started is what makes the screen offer the document to the
        // page.
        client.onPageStarted(page, "https://www.google.com/cloudprint/dialog.html", null);
        // The bridge is reached as a plain Object, so its methods are looked up by name and made
        // accessible before they are invoked.
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidPrintDialog");
        Method content = bridge.getClass().getMethod("getContent");
        content.setAccessible(true);
        // The content arrives as Base64 text; flag 0 decodes it with the default options.
        byte[] pdf = Base64.decode((String) content.invoke(bridge), 0);
        Method type = bridge.getClass().getMethod("getType");
        type.setAccessible(true);
        assertEquals("application/pdf", type.invoke(bridge));
        Method title = bridge.getClass().getMethod("getTitle");
        title.setAccessible(true);
        assertTrue(title.invoke(bridge) != null);
        // The decoded PDF must be the same length as the file named in the print screen's intent.
        assertTrue(new File(Uri.parse(print.getIntent().getDataString()).getPath()).length() == pdf.length);
        PdfReader reader = new PdfReader(pdf);
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs from 1 to the page count inclusive.
        for (int page1 = 1; page1 <= reader.getNumberOfPages(); page1++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page1));
        }
        return text.toString();
    }
}
