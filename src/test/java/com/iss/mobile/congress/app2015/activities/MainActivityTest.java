/*
 * Robolectric tests of the launch screen against the local ContentServer: a first start that
 * downloads all content, a start whose downloads fail, and a start with the server stopped. Each
 * test launches the app, waits for the alert, answers it with the positive button and waits until
 * the launch screen finishes. The first test then reads back the downloaded file, the stored
 * AuthId and the database to check what was kept. It also launches a second time to show that a
 * start with current content goes straight to the start screen without asking.
 */
package com.iss.mobile.congress.app2015.activities;

import static com.iss.mobile.congress.app2015.AppRunner.await;
import static com.iss.mobile.congress.app2015.AppRunner.showingAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.iss.mobile.congress.app2015.AppRunner;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.Installation;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartDownloadsTheContentAndEndsHome() throws Exception {
        ContentServer server = ContentServer.start();
        ActivityController<? extends Activity> main = AppRunner.launch();
        // The alert appears only after the launch screen has talked to the server, so the test
        // polls for it instead of asserting at once.
        await(() -> showingAlert() != null);
        assertEquals("Update Content", shadowOf(showingAlert()).getTitle());
        AppRunner.answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> main.get().isFinishing());
        // next asserts that the activity started by the finished launch screen is the start
        // screen.
        AppRunner.next(main.get(), StartScreenActivity.class);

        // A non-empty banner file shows the downloaded files were written to the installation's
        // storage.
        assertTrue(Installation.getFileByName(main.get(), "banner_sponsor_main.png").length() > 0);
        String authId = PreferenceManager.getDefaultSharedPreferences(main.get()).getString("AuthId", null);
        // The AuthId kept in default preferences must be one of the ids the server handed out.
        assertTrue(server.authIds().containsValue(authId));
        assertTrue(Installation.isInitialized());
        CongressDatabaseAdapter cda = new CongressDatabaseAdapter(main.get());
        // The adapter is opened before DatabaseHelper queries through it and closed after the last
        // query.
        cda.open();
        DatabaseHelper helper = new DatabaseHelper(cda);
        // Three sessions on the first day and two news items are what the server's content holds.
        assertEquals(3, helper.getSessionsByCongressAndDate("201501", "06. June 2015, Saturday").size());
        assertEquals(2, helper.getNews().size());
        cda.close();

        // A later start finds the content current and goes straight home.
        ActivityController<? extends Activity> again = AppRunner.launch();
        // No alert is shown this time; the launch screen finishes on its own.
        await(() -> again.get().isFinishing());
        assertNull(showingAlert());
        AppRunner.next(again.get(), StartScreenActivity.class);
    }

    @Test
    public void failedDownloadsAtTheStartStoreNoErrorPageAndAreReported() throws Exception {
        // The server fails every download request under this path, so content files cannot be
        // fetched.
        ContentServer.start().fail("download", "rest/download/data/");
        ActivityController<? extends Activity> main = AppRunner.launch();
        await(() -> showingAlert() != null);
        AppRunner.answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> main.get().isFinishing());
        assertEquals("An error occurred during downloading, please try again later.", ShadowToast.getTextOfLatestToast());
        // The stored suffix date keeps its initial value, so no content date was recorded from the
        // failed download.
        assertEquals("new", AppUtilManager.getUrlSuffixDate(main.get()));
        // File.length is 0 for a file that does not exist, so this passes whether the banner is
        // missing or empty.
        assertEquals(0, Installation.getFileByName(main.get(), "banner_sponsor_main.png").length());
    }

    @Test
    public void unreachableServerLeadsHomeThroughTheErrorDialog() throws Exception {
        // With the server stopped, the error dialog's positive button still leads to the start
        // screen, and the installation stays uninitialised.
        ContentServer.stop();
        ActivityController<? extends Activity> main = AppRunner.launch();
        await(() -> showingAlert() != null);
        AppRunner.answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> main.get().isFinishing());
        AppRunner.next(main.get(), StartScreenActivity.class);
        assertTrue(!Installation.isInitialized());
    }
}
