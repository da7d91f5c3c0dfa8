/*
 * Static test helpers that drive the app under Robolectric. They open activities from the intents
 * the previous screen started, move them through their lifecycle, wait on the main looper and
 * AsyncTasks, and find and answer dialogs. Every activity opened through next or rotate is kept in
 * controllers with its ActivityController, and leave, rotate and comeBack look it up there. home()
 * clears that map, so each test should start from it. holdTasks and runHeld must be called as a
 * pair, because the executor override stays until runHeld clears it.
 */
package com.iss.mobile.congress.app2015;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.activities.ProgramTab;
import com.iss.mobile.congress.app2015.activities.SessionByDayActivity;
import com.iss.mobile.congress.app2015.activities.StartScreenActivity;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Runs the app under Robolectric as the phone would: from the launcher, through its background
 * tasks and dialogs, and on to the screens it starts.
 */
public final class AppRunner {

    /**
     * Static, so it lives across tests in one JVM; it holds every open activity until leave or
     * rotate removes it, and home empties it.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

    private AppRunner() {
    }

    /**
     * Lets the main looper and the background tasks run until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        // Thirty seconds of wall-clock time, not looper time; the loop fails the test once it has
        // passed.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs everything queued on the main looper, including AsyncTask results posted back
            // to it, before checking again; the short sleep gives background threads time to
            // finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Holds the background tasks that the app starts from now on; runHeld runs them later.
     */
    public static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<Runnable>();
        // From here on, each AsyncTask's background work is appended to the list instead of
        // running, until runHeld replaces the override.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    public static void runHeld(List<Runnable> held) {
        // The override is cleared before running, so work the held tasks start is not appended to
        // the list while forEach walks it, which would throw ConcurrentModificationException.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        // Idling delivers the tasks' results to the main thread, where their onPostExecute runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user opens a screen and leaves it before its background task has run; the task runs after.
     */
    public static void leaveWhileLoading(Supplier<? extends Activity> open) {
        List<Runnable> held = holdTasks();
        // The screen is destroyed while its task is still in the list, so the task's result
        // arrives at a destroyed activity.
        leave(open.get());
        runHeld(held);
    }

    /**
     * Starts the activity that the manifest names as the launcher.
     */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // Every phone has an id, which the app registers with the content server.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5f3a9c0d2b7e4a61");
        // Resolves the launcher through the package manager, so the test follows the manifest
        // instead of naming an activity class.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate, resume and visible. The
        // controller is returned but not stored in the map, so leave and rotate cannot be used on
        // it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * The first start against the stand-in: registers, downloads the whole content and returns the
     * home screen.
     */
    public static StartScreenActivity home() throws Exception {
        // Drops entries left by earlier tests, so lookups never find a destroyed activity.
        controllers.clear();
        ContentServer.start();
        ActivityController<? extends Activity> main = launch();
        // The first alert that shows is answered with the positive button.
        await(() -> showingAlert() != null);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The launcher finishes itself once the download is done; next then opens the screen it
        // started, which must be StartScreenActivity.
        await(() -> main.get().isFinishing());
        return next(main.get(), StartScreenActivity.class);
    }

    /**
     * Home, Programme, sessions by day.
     */
    public static SessionByDayActivity sessionsByDay(Activity home) {
        // Each click fails the test when the expected screen does not start.
        return click(click(home, R.id.programBtn, ProgramTab.class), R.id.sessionByDayBtn, SessionByDayActivity.class);
    }

    /**
     * Taps the view and opens the screen that the tap starts.
     */
    public static <T extends Activity> T click(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        return next(from, expected);
    }

    /**
     * Waits for the list's rows and taps the one at this position.
     */
    public static <T extends Activity> T clickRow(ListActivity from, int position, Class<T> expected) {
        // Waiting for more than position rows avoids drawing a row that does not exist yet;
        // position 2, for example, needs a count of at least 3.
        await(() -> from.getListAdapter() != null && from.getListAdapter().getCount() > position);
        ListView list = from.getListView();
        // Passes the row view, position and adapter id the list itself would pass, so the
        // activity's item-click handler sees a real tap.
        list.performItemClick(row(from, position), position, list.getAdapter().getItemId(position));
        return next(from, expected);
    }

    /**
     * The list's row at this position, as its adapter draws it once the list is loaded.
     */
    public static View row(ListActivity activity, int position) {
        await(() -> activity.getListAdapter() != null && activity.getListAdapter().getCount() > position);
        // convertView is null, so each call builds a new row view rather than reusing one.
        return activity.getListAdapter().getView(position, null, activity.getListView());
    }

    public static String text(View root, int viewId) {
        // Throws ClassCastException when the view is not a TextView, and NullPointerException when
        // the id is not found.
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    public static String text(Activity activity, int viewId) {
        return text(activity.getWindow().getDecorView(), viewId);
    }

    /**
     * With -Dscreens=DIR (and -Drobolectric.graphicsMode=NATIVE), leaves a picture of the screen
     * in DIR for a person to look at.
     */
    public static void look(Activity activity, String name) throws IOException {
        look(activity.getWindow(), name);
    }

    public static void look(Dialog dialog, String name) throws IOException {
        look(dialog.getWindow(), name);
    }

    private static void look(Window window, String name) throws IOException {
        // Without the system property, nothing is drawn or written.
        if (System.getProperty("screens") != null) {
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(window.getDecorView(), new File(System.getProperty("screens"), name + ".png"));
        }
    }

    /**
     * Opens the screen that the activity started last, as the system would.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the last started intent is checked, and getNextStartedActivity also removes it, so
        // a later call does not see it again.
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, was " + intent);
        }
        // The new activity gets the very intent that was started, extras included, and is stored
        // so that leave, rotate and comeBack can find its controller.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * The user leaves the screen (Back, or it finished itself): it pauses, stops and is destroyed.
     */
    public static void leave(Activity activity) {
        // remove returns null for an activity that next or rotate did not open, which ends in a
        // NullPointerException.
        controllers.remove(activity).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone turns: the screen is built again and gets what the old one retained.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T rotate(T activity) {
        // recreate yields a new activity instance; the old key is dropped and the new one stored,
        // so callers must go on with the returned activity.
        ActivityController<?> controller = controllers.remove(activity).recreate();
        controllers.put(controller.get(), controller);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) controller.get();
    }

    /**
     * The user comes back to a screen that another one covered.
     */
    public static void comeBack(Activity activity) {
        // Covers and uncovers the screen in one go: pause and stop as if another screen opened,
        // then restart, start and resume.
        controllers.get(activity).pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dialog that is showing now, if any.
     */
    public static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the end of the shown list, so the most recently shown dialog that is still
        // open wins over older ones.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The question or message that is showing now (not a progress dialog), if any.
     */
    public static AlertDialog showingAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // ProgressDialog extends AlertDialog, so it is excluded explicitly; otherwise a
            // spinner could be returned instead of the question.
            if (dialog.isShowing() && dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * The phone gets a calendar app that edits events.
     */
    public static void installCalendarApp() {
        // Registers an activity whose filter matches an ACTION_EDIT intent with the default
        // category and the event item MIME type, so resolving such an intent finds it.
        ComponentName calendar = new ComponentName("com.android.calendar", "com.android.calendar.EditEventActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_EDIT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType throws only for a malformed type; that case is turned into an
            // AssertionError.
            filter.addDataType("vnd.android.cursor.item/event");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Calling twice does not add a second activity, though the filter is added again.
        packages.addActivityIfNotPresent(calendar);
        packages.addIntentFilterForActivity(calendar, filter);
    }

    /**
     * Fills the feedback form (stars 0 gives none) and taps Send.
     */
    public static void sendFeedback(Dialog form, int stars, String comment) {
        // The rating widget's first child is taken as the row of star views, so stars 3 taps the
        // child at index 2.
        LinearLayout bar = (LinearLayout) ((ViewGroup) form.findViewById(R.id.feedback_rating)).getChildAt(0);
        if (stars > 0) {
            bar.getChildAt(stars - 1).performClick();
        }
        ((EditText) form.findViewById(R.id.feedback_comment)).setText(comment);
        form.findViewById(R.id.feedback_send).performClick();
    }

    /**
     * Answers the question that is showing with this button.
     */
    public static void answer(int button) {
        // Throws NullPointerException when no alert is showing; idling afterwards runs what the
        // click posted.
        showingAlert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes what the screen shows as a PNG.
     */
    public static void screenshot(Activity activity, File png) throws IOException {
        screenshot(activity.getWindow().getDecorView(), png);
    }

    private static void screenshot(View root, File png) throws IOException {
        // Uses the view's laid-out size; a view that was never measured has zero width or height,
        // and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates any missing directories, such as target, before the file is opened.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // The finally closes the stream even when compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
