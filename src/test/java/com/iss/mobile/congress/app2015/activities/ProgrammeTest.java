/*
 * Robolectric tests that walk the programme screens from the home screen opened before each test.
 * They cover sessions by day with day paging and the back stack, sessions by type, session type
 * descriptions, What's On with an injectable current date, search and its result filters, and the
 * tab bar. One test opens screens and then leaves or rotates them while their data is still
 * loading. `AppRunner.holdTasks` and `runHeld` delay background work so that a rotation or a clear
 * can happen before the work completes. The helper `backgroundOf` reports the drawable resource a
 * view's background was created from. The helper `countAfterLoad` reads a list's size once it has
 * loaded.
 */
package com.iss.mobile.congress.app2015.activities;

import static com.iss.mobile.congress.app2015.AppRunner.click;
import static com.iss.mobile.congress.app2015.AppRunner.clickRow;
import static com.iss.mobile.congress.app2015.AppRunner.look;
import static com.iss.mobile.congress.app2015.AppRunner.row;
import static com.iss.mobile.congress.app2015.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.AppRunner;
import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {

    /**
     * A fresh home screen for each test. Every test navigates from here.
     */
    private StartScreenActivity home;

    @Before
    public void start() throws Exception {
        home = AppRunner.home();
    }

    @Test
    public void sessionsByDayOpenOnTheFirstCongressDayAndMoveByDay() throws Exception {
        ProgramTab programme = click(home, R.id.programBtn, ProgramTab.class);
        look(programme, "programme");
        SessionByDayActivity day = click(programme, R.id.sessionByDayBtn, SessionByDayActivity.class);
        View first = row(day, 0);
        look(day, "sessions-by-day");
        assertEquals("06. June 2015, Saturday", text(day, R.id.conferenceDay));
        // The first day has three rows, and only rows 0 and 1 contain the time-block view. The
        // adapter therefore mixes row layouts, and the third row lacks that view.
        assertEquals(3, day.getListAdapter().getCount());
        assertEquals("09:00 - 10:30", text(first, R.id.session_select_item_time_block));
        assertEquals("PL1. Opening and keynote", text(first, R.id.session_select_item_title));
        // The room text keeps a trailing space, so the assertion must match it exactly.
        assertEquals("Hall A ", text(first, R.id.session_select_item_room));
        assertEquals("Plenary", text(first, R.id.session_select_item_type));
        assertTrue(row(day, 1).findViewById(R.id.session_select_item_time_block) != null);
        assertTrue(row(day, 2).findViewById(R.id.session_select_item_time_block) == null);

        // Each next or previous tap opens a new `SessionByDayActivity` instead of changing the
        // current one, which leaves a back stack of separate day screens.
        SessionByDayActivity next = click(day, R.id.nextDay, SessionByDayActivity.class);
        assertEquals("PL2. Gene therapy today", text(row(next, 0), R.id.session_select_item_title));
        assertEquals("07. June 2015, Sunday", text(next, R.id.conferenceDay));
        SessionByDayActivity back = click(next, R.id.prevDay, SessionByDayActivity.class);
        assertEquals("06. June 2015, Saturday", text(back, R.id.conferenceDay));

        // Back again, each screen still shows its own day.
        AppRunner.leave(back);
        // Resuming the older screens checks that a refresh on resume uses each instance's own day
        // rather than the day chosen last.
        AppRunner.comeBack(next);
        assertEquals("07. June 2015, Sunday", text(next, R.id.conferenceDay));
        AppRunner.leave(next);
        AppRunner.comeBack(day);
        assertEquals("06. June 2015, Saturday", text(day, R.id.conferenceDay));
    }

    @Test
    public void programmeScreensLeftOrTurnedWhileLoadingEndWell() throws Exception {
        ProgramTab programme = click(home, R.id.programBtn, ProgramTab.class);
        // Each lambda opens a screen whose load is still running when the screen is left. These
        // steps have no assertion, so the test only requires that nothing throws.
        AppRunner.leaveWhileLoading(() -> click(programme, R.id.sessionByTypeBtn, SessionByTypeActivity.class));

        SessionByTypeActivity types = click(programme, R.id.sessionByTypeBtn, SessionByTypeActivity.class);
        AppRunner.leaveWhileLoading(() -> clickRow(types, 2, SessionSelectionActivity.class));

        SessionSelectionActivity workshops = clickRow(types, 2, SessionSelectionActivity.class);
        // Tasks stay held across the click and the rotation and run afterwards, so the loaded list
        // is checked on the instance that `rotate` returns.
        List<Runnable> held = AppRunner.holdTasks();
        PresentationSelectionActivity talks = AppRunner.rotate(clickRow(workshops, 0, PresentationSelectionActivity.class));
        AppRunner.runHeld(held);
        assertEquals("WS1.1. Gene panels in practice", text(row(talks, 0), R.id.presentation_select_item_title));

        MoreTab more = click(home, R.id.moreTabBut, MoreTab.class);
        AppRunner.leaveWhileLoading(() -> click(more, R.id.sessionTypeDescBtn, SessionTypeDescriptionActivity.class));

        // After a restart of the app, nothing is selected yet.
        ApplicationSingleton.getInstance().setSelectedSession(null);
        assertEquals(null, Robolectric.buildActivity(PresentationSelectionActivity.class).setup().get().getListAdapter());
    }

    @Test
    public void sessionsByTypeListAllSessionsFirstThenEachType() throws Exception {
        ProgramTab programme = click(home, R.id.programBtn, ProgramTab.class);
        SessionByTypeActivity types = click(programme, R.id.sessionByTypeBtn, SessionByTypeActivity.class);
        // Row 0 is the combined "All Sessions at a Glance" entry ahead of the types, giving four
        // rows in all. A type is shown in capitals in the list, while the opened screen's title is
        // in mixed case.
        assertEquals("All Sessions at a Glance", text(row(types, 0), R.id.session_by_type_item));
        look(types, "sessions-by-type");
        assertEquals(4, types.getListAdapter().getCount());
        assertEquals("WORKSHOP", text(row(types, 2), R.id.session_by_type_item));

        SessionSelectionActivity workshops = clickRow(types, 2, SessionSelectionActivity.class);
        assertEquals("Workshop", workshops.getTitle().toString());
        look(workshops, "workshops");
        assertEquals("WS1. Clinical genomics", text(row(workshops, 0), R.id.session_select_item_title));
        assertEquals(2, workshops.getListAdapter().getCount());
        SessionSelectionActivity all = clickRow(types, 0, SessionSelectionActivity.class);
        // The combined list may still be loading when it opens, so a null adapter is resolved
        // through `countAfterLoad`. Either way five sessions are expected.
        assertEquals(5, all.getListAdapter() == null ? countAfterLoad(all) : all.getListAdapter().getCount());
    }

    @Test
    public void aSessionOpensItsTalksAndATalkItsAbstract() throws Exception {
        SessionByDayActivity day = AppRunner.sessionsByDay(home);
        PresentationSelectionActivity talks = clickRow(day, 0, PresentationSelectionActivity.class);
        look(talks, "presentations");
        assertEquals("Opening and keynote", talks.getTitle().toString());
        assertEquals("PL1.2. Genomes in the clinic", text(row(talks, 1), R.id.presentation_select_item_title));
        // The room line joins the room and the talk's time range, and ends with a trailing space.
        assertEquals("Hall A 09:15 - 10:30 ", text(row(talks, 1), R.id.presentation_select_item_room));

        PresentationDetailsActivity details = clickRow(talks, 1, PresentationDetailsActivity.class);
        look(details, "presentation-details");
        assertEquals("PL1.2. Genomes in the clinic", text(details, R.id.presentation_select_item_title));
        assertTrue(text(details, R.id.presentation_select_item_room).contains("Hall A"));
    }

    @Test
    public void sessionTypeDescriptionsOpenTheSessionsOfAType() throws Exception {
        MoreTab more = click(home, R.id.moreTabBut, MoreTab.class);
        SessionTypeDescriptionActivity descriptions = click(more, R.id.sessionTypeDescBtn,
                SessionTypeDescriptionActivity.class);
        look(descriptions, "session-types");
        assertEquals("Poster", text(row(descriptions, 2), R.id.session_type));
        assertEquals("Posters with their authors.", text(row(descriptions, 2), R.id.description));
        SessionSelectionActivity posters = clickRow(descriptions, 2, SessionSelectionActivity.class);
        assertEquals("Poster", posters.getTitle().toString());
        assertEquals("P1. Posters: rare diseases", text(row(posters, 0), R.id.session_select_item_title));
    }

    @Test
    public void whatsOnShowsTodayAndMovesByDay() throws Exception {
        // A null date makes What's On use the real current day, as the formatted `new Date()`
        // comparison shows. No sessions are expected then, and the adapter appears asynchronously,
        // hence the await.
        NowTab.setCurrentDate(null);
        NowTab today = click(home, R.id.whatOnBtn, NowTab.class);
        assertEquals(Constants.formFormat.format(new Date()), text(today, R.id.conferenceDay));
        AppRunner.await(() -> today.getListAdapter() != null);
        assertEquals(0, today.getListAdapter().getCount());

        // The congress's first day, as it would be today then.
        Calendar congressDay = Calendar.getInstance();
        congressDay.setTime(Constants.wsFormat.parse("2015-06-06"));
        // The injected date makes What's On open on the congress's first day, where row 1 is the
        // first workshop.
        NowTab.setCurrentDate(congressDay);
        NowTab onTheDay = click(home, R.id.whatOnBtn, NowTab.class);
        assertEquals("WS1. Clinical genomics", text(row(onTheDay, 1), R.id.session_select_item_title));
        look(onTheDay, "whats-on");
        NowTab next = click(onTheDay, R.id.nextDay, NowTab.class);
        assertEquals("07. June 2015, Sunday", text(next, R.id.conferenceDay));
        assertEquals("PL2. Gene therapy today", text(row(next, 0), R.id.session_select_item_title));
        PresentationSelectionActivity talks = clickRow(next, 1, PresentationSelectionActivity.class);
        // A talk list opened from What's On is titled with the session name alone, without its
        // number.
        assertEquals("Sequencing data analysis", talks.getTitle().toString());
    }

    @Test
    public void searchFindsSessionsThenPapersAndOpensThem() throws Exception {
        SearchTab search = click(home, R.id.searchTabBut, SearchTab.class);
        EditText field = search.findViewById(R.id.search_text);
        field.setText("genom");
        // The search runs when Enter is pressed in the field. Sessions are listed before papers,
        // and the three hits are two sessions and one paper.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TextView firstHit = row(search, 0).findViewById(R.id.title);
        look(search, "search");
        assertEquals("PL1. Opening and keynote", firstHit.getText().toString());
        assertEquals(0xff0033ff, firstHit.getCurrentTextColor());
        assertEquals("WS1. Clinical genomics", text(row(search, 1), R.id.title));
        assertEquals("PL1.2. Genomes in the clinic", text(row(search, 2), R.id.title));
        assertEquals(3, search.getListAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.fip).getVisibility());

        // `fip` and `fis` act as a pair: pressing one makes its background active and the other's
        // inactive, and pressing `fis` makes it active again.
        search.findViewById(R.id.fip).performClick();
        assertEquals(R.drawable.found_in_papers_active, backgroundOf(search, R.id.fip));
        assertEquals(R.drawable.found_in_sessions_inactive, backgroundOf(search, R.id.fis));
        search.findViewById(R.id.fis).performClick();
        assertEquals(R.drawable.found_in_sessions_active, backgroundOf(search, R.id.fis));

        PresentationSelectionActivity session = clickRow(search, 1, PresentationSelectionActivity.class);
        // Whichever screen a hit opens, a session's talk list or a paper's details, receives the
        // typed term as the "Searchtext" extra.
        assertEquals("genom", session.getIntent().getStringExtra("Searchtext"));
        PresentationDetailsActivity paper = clickRow(search, 2, PresentationDetailsActivity.class);
        assertEquals("genom", paper.getIntent().getStringExtra("Searchtext"));

        // Clearing empties the field and removes the adapter altogether, not just its rows.
        search.findViewById(R.id.search_clear).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(null, search.getListAdapter());

        // A search cleared while it runs leaves no progress dialog behind.
        List<Runnable> held = AppRunner.holdTasks();
        field.setText("gene");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.findViewById(R.id.search_clear).performClick();
        AppRunner.runHeld(held);
        assertEquals(null, shadowOf(search).getDialogById(0));
    }

    @Test
    public void theTabBarOpensEachSectionAndTheNavigationBarShowsTheSponsor() throws Exception {
        SessionByDayActivity day = AppRunner.sessionsByDay(home);
        // The navigation bar of a programme screen carries a non-null sponsor logo.
        assertTrue(day.<ImageView>findViewById(R.id.sponsorLogo).getDrawable() != null);
        // The programme tab button leads back to the home screen rather than to `ProgramTab`.
        click(day, R.id.programTabBut, StartScreenActivity.class);
        click(day, R.id.peopleTabBut, PeopleMainActivity.class);
        click(day, R.id.myPlanTabBut, MyConferenceActivity.class);
        click(day, R.id.searchTabBut, SearchTab.class);
        click(day, R.id.moreTabBut, MoreTab.class);
    }

    /**
     * Returns the drawable resource id that the view's background was created from, so it can be
     * compared with `R.drawable` constants.
     */
    private static int backgroundOf(Activity activity, int viewId) {
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    private static int countAfterLoad(SessionSelectionActivity activity) {
        // The row lookup is made only for its effect before the adapter is read, and its returned
        // view is discarded.
        row(activity, 0);
        return activity.getListAdapter().getCount();
    }
}
