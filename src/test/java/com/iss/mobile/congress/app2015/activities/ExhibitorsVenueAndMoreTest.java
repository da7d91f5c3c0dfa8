/*
 * Robolectric tests drive the app from a fresh start screen through the exhibitor lists, venue
 * documents, the More tab and the app feedback form. AppRunner helpers click buttons and list
 * rows, assert the type of the screen that opens, and read text back from it. Tests that send
 * feedback start the ContentServer first, then poll its recorded feedback until the expected line
 * appears. The countOf and read helpers reduce a list screen to its row count and a viewer intent
 * to the text of the file it points at.
 */
package com.iss.mobile.congress.app2015.activities;

import static com.iss.mobile.congress.app2015.AppRunner.await;
import static com.iss.mobile.congress.app2015.AppRunner.click;
import static com.iss.mobile.congress.app2015.AppRunner.clickRow;
import static com.iss.mobile.congress.app2015.AppRunner.look;
import static com.iss.mobile.congress.app2015.AppRunner.row;
import static com.iss.mobile.congress.app2015.AppRunner.showingDialog;
import static com.iss.mobile.congress.app2015.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.iss.mobile.congress.app2015.AppRunner;
import com.iss.mobile.congress.app2015.R;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorsVenueAndMoreTest {

    /**
     * Start screen that each test begins from; start() rebuilds it before every test so no screen
     * carries over.
     */
    private StartScreenActivity home;

    @Before
    public void start() throws Exception {
        home = AppRunner.home();
    }

    @Test
    public void exhibitorsFromAToZOpenTheirDetails() throws Exception {
        // The button must open an ExhibitorsActivity; click fails the test if another screen type
        // opens.
        ExhibitorsActivity exhibitors = click(home, R.id.exhibitorsBtn, ExhibitorsActivity.class);
        look(exhibitors, "exhibitors");
        ExhibitorsByNameActivity byName = click(exhibitors, R.id.exhibitor_a_z, ExhibitorsByNameActivity.class);
        // The A to Z list mixes letter header rows with exhibitor rows: row 0 is the "A" header,
        // row 1 its first exhibitor, row 2 the "B" header and row 3 its exhibitor.
        assertEquals("A", text(row(byName, 0), R.id.exhibitorNameHeader));
        look(byName, "exhibitors-a-z");
        assertEquals("Acme Sequencing", text(row(byName, 1), R.id.exhibitorNameItem));
        assertEquals("B", text(row(byName, 2), R.id.exhibitorNameHeader));
        assertEquals("Bright Genomics", text(row(byName, 3), R.id.exhibitorNameItem));

        // Row 1 is the first real exhibitor, because row 0 is a letter header.
        ExhibitorDetailsActivity details = clickRow(byName, 1, ExhibitorDetailsActivity.class);
        look(details, "exhibitor");
        // The details screen shows a longer name than the list row, so this checks the details
        // screen's own field rather than a copy of the row label.
        assertEquals("Acme Sequencing Ltd.", text(details, R.id.exhibitor_name));
        assertEquals("Stand 12", text(details, R.id.exhibitor_stand));
        assertEquals("info@acme.example.com", text(details, R.id.exhibitor_email));
        assertEquals("http://acme.example.com", text(details, R.id.exhibitor_url));
        assertEquals("Sequencers and reagents.", text(details, R.id.exhibitor_desc));
    }

    @Test
    public void exhibitorsByCategoryOpenTheExhibitorsOfACategory() throws Exception {
        // Exhibitors can also be reached from the More tab; the inner click opens More and the
        // outer one presses its exhibitors button.
        ExhibitorsActivity exhibitors = click(click(home, R.id.moreTabBut, MoreTab.class), R.id.exhibitorsBtn,
                ExhibitorsActivity.class);
        ExhibitorsByCategoryActivity categories = click(exhibitors, R.id.exhibitor_by_category,
                ExhibitorsByCategoryActivity.class);
        assertEquals("Industry", text(row(categories, 0), R.id.exhibitor_category_item));
        look(categories, "exhibitor-categories");
        // Row 1 opens the second category; its selection screen is titled with that category and
        // holds two exhibitors.
        ExhibitorSelectionActivity publishers = clickRow(categories, 1, ExhibitorSelectionActivity.class);
        assertEquals("Publishers", text(publishers, R.id.exhibitorCategorySelectionHeader));
        // countOf reads the adapter only after row 0 has been fetched, so the list has been filled
        // first.
        assertEquals(2, countOf(publishers));
        ExhibitorDetailsActivity details = clickRow(publishers, 1, ExhibitorDetailsActivity.class);
        assertEquals("Cell Press Books", text(details, R.id.exhibitor_name));
    }

    @Test
    public void screensLeftWhileLoadingLetTheirTaskFinish() throws Exception {
        ExhibitorsActivity exhibitors = click(home, R.id.exhibitorsBtn, ExhibitorsActivity.class);
        // Each step opens a screen whose content loads in the background and leaves it before
        // loading ends. The test has no assertions, so it passes as long as none of these steps
        // throws.
        AppRunner.leaveWhileLoading(() -> click(exhibitors, R.id.exhibitor_by_category, ExhibitorsByCategoryActivity.class));

        // The categories screen is opened again and allowed to load, so that it has rows for the
        // selection screen to be opened from and then left.
        ExhibitorsByCategoryActivity categories = click(exhibitors, R.id.exhibitor_by_category, ExhibitorsByCategoryActivity.class);
        AppRunner.leaveWhileLoading(() -> clickRow(categories, 1, ExhibitorSelectionActivity.class));

        AppRunner.leaveWhileLoading(() -> click(home, R.id.venueInformationBtn, VenueInformationActivity.class));
    }

    @Test
    public void venueDocumentsOpenTheirPdfAndAreRated() throws Exception {
        // The server must be running to receive the rating sent further down.
        ContentServer server = ContentServer.start();
        VenueInformationActivity venue = click(home, R.id.venueInformationBtn, VenueInformationActivity.class);
        assertEquals("City map", text(row(venue, 0), R.id.news_title_item));
        look(venue, "venue");
        // The click goes to the title view inside the row, which is the view that opens the
        // document screen.
        row(venue, 1).findViewById(R.id.news_title_item).performClick();
        ProgramPDFActivity pdf = AppRunner.next(venue, ProgramPDFActivity.class);
        // The PDF screen hands the document to an outside viewer. The intent it starts carries the
        // PDF type and a file URI that read() opens.
        Intent viewer = shadowOf(pdf).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertTrue(read(viewer).contains("Floor plan"));

        // The feedback button of row 0 opens the rating form that showingDialog returns.
        row(venue, 0).findViewById(R.id.add_remove_feedback).performClick();
        AppRunner.sendFeedback(showingDialog(), 5, "Clear plan");
        // await repeats the check until it holds, so the test does not depend on when the send
        // completes. The expected line is built from the rating and the comment that were sent.
        await(() -> server.feedback().contains("201501/5/venue/12: Clear plan"));

        // The same venue list, reached from My Conference, shows the same two documents.
        VenueInformationActivity fromMyConference = click(click(home, R.id.myPlanTabBut, MyConferenceActivity.class),
                R.id.myVenueInformationBtn, VenueInformationActivity.class);
        assertEquals(2, countOf(fromMyConference));
    }

    @Test
    public void venueDocumentsAndTheirFeedbackFormOutlastATurnOfThePhone() throws Exception {
        ContentServer server = ContentServer.start();
        // Tasks started from here on are kept in held rather than run. The screen is therefore
        // rotated before its content loads, and runHeld then lets the loading finish against the
        // rotated screen.
        List<Runnable> held = AppRunner.holdTasks();
        VenueInformationActivity venue = AppRunner.rotate(click(home, R.id.venueInformationBtn, VenueInformationActivity.class));
        AppRunner.runHeld(held);
        assertEquals(2, countOf(venue));

        row(venue, 0).findViewById(R.id.add_remove_feedback).performClick();
        // The form was opened before this rotation, and it must still be showing and able to send
        // afterwards.
        AppRunner.rotate(venue);
        AppRunner.sendFeedback(showingDialog(), 4, "Turned");
        await(() -> server.feedback().contains("201501/4/venue/12: Turned"));
    }

    @Test
    public void moreOpensTheSponsorsPdfAndTheSessionTypes() throws Exception {
        MoreTab more = click(home, R.id.moreTabBut, MoreTab.class);
        look(more, "more");
        // The sponsors button opens the same PDF screen type, which passes on a file holding the
        // sponsors text.
        more.findViewById(R.id.sponsorsBtn).performClick();
        ProgramPDFActivity sponsors = AppRunner.next(more, ProgramPDFActivity.class);
        assertTrue(read(shadowOf(sponsors).getNextStartedActivity()).contains("Our sponsors"));
        // The session type button only has to open its screen; click checks the screen's type.
        click(more, R.id.sessionTypeDescBtn, SessionTypeDescriptionActivity.class);
    }

    @Test
    public void appFeedbackIsSentAndClosesTheScreen() throws Exception {
        ContentServer server = ContentServer.start();
        MoreTab more = click(home, R.id.moreTabBut, MoreTab.class);
        FeedBackActivity feedback = click(more, R.id.feedBackBtn, FeedBackActivity.class);
        Dialog form = showingDialog();
        look(form, "app-feedback");
        assertEquals(feedback.getString(R.string.feedback_overall_in), text(form.getWindow().getDecorView(), R.id.feedback_text));
        // An empty submission with rating 0 is refused with the input error toast, and the screen
        // stays open.
        AppRunner.sendFeedback(form, 0, "");
        assertEquals(feedback.getString(R.string.feedback_input_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!feedback.isFinishing());

        // Three sends in a row succeed. The first reuses the screen already open; later rounds
        // reopen it from More, and each successful send closes its screen.
        for (int i = 1; i <= 3; i++) {
            FeedBackActivity again = i == 1 ? feedback : click(more, R.id.feedBackBtn, FeedBackActivity.class);
            AppRunner.sendFeedback(showingDialog(), 4, "Handy app " + i);
            assertTrue(again.isFinishing());
            // The input error toast counts too, so after send i the count is i + 1 (for example 2
            // after the first send). Copying the value into an effectively final local lets the
            // lambda capture it.
            int toasts = i + 1;
            await(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals(feedback.getString(R.string.feedback_ok), ShadowToast.getTextOfLatestToast());
            assertTrue(server.feedback().contains("201501/4/application/-1: Handy app " + i));
        }
        // After three accepted sends, a fourth is refused with the limit message and its screen
        // stays open.
        FeedBackActivity fourth = click(more, R.id.feedBackBtn, FeedBackActivity.class);
        AppRunner.sendFeedback(showingDialog(), 2, "Once more");
        assertEquals(feedback.getString(R.string.feedback_limit_exceed), ShadowToast.getTextOfLatestToast());
        assertTrue(!fourth.isFinishing());
    }

    /**
     * Fetching row 0 first makes sure the list has been filled before the adapter is asked for its
     * count.
     */
    private static int countOf(android.app.ListActivity list) {
        row(list, 0);
        return list.getListAdapter().getCount();
    }

    /**
     * ISO-8859-1 maps every byte to exactly one char, so any byte content decodes without error
     * and plain text inside the PDF can be searched.
     */
    private static String read(Intent viewer) throws Exception {
        return new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath()), "ISO-8859-1");
    }
}
