/*
 * Tests push messaging under Robolectric. The first start must register with GCMRegistrar and send
 * the token to the content server. An incoming message must show a notification that opens the
 * programme with that message's own text. Receivers ask for services rather than doing the work
 * themselves, so runStartedServices follows every step that can start one.
 */
package com.iss.mobile.congress.app2015;

import static com.iss.mobile.congress.app2015.AppRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;
import com.iss.mobile.congress.app2015.activities.ProgramTab;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStartRegistersForPushAndSendsTheTokenToTheServer() throws Exception {
        // The server handle is kept so the test can read which device tokens reached it.
        ContentServer server = ContentServer.start();
        AppRunner.home();
        runStartedServices();
        // The token is read after the started services have run; await then polls the server,
        // because the upload finishes in the background.
        String token = GCMRegistrar.getRegistrationId(app);
        await(() -> server.deviceTokens().contains(token));
        // The app also keeps the token under the registrationId key in the default shared
        // preferences.
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("registrationId", null));
    }

    @Test
    public void aMessageShowsTheNotificationThatOpensTheProgramme() throws Exception {
        // No screen is opened first; the message goes straight to the app's receiver.
        GCMRegistrar.deliverMessage(app, "Workshop WS1 moves to Hall A");
        runStartedServices();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 0, which both messages are expected to use.
        await(() -> shadowOf(notifications).getNotification(0) != null);
        Notification message = shadowOf(notifications).getNotification(0);
        assertEquals("New message", message.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Workshop WS1 moves to Hall A", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent target = shadowOf(message.contentIntent).getSavedIntent();
        assertEquals(ProgramTab.class.getName(), target.getComponent().getClassName());

        // A later message opens with its own text, not the first one's.
        GCMRegistrar.deliverMessage(app, "Lunch is served in Hall B");
        runStartedServices();
        // The second message is waited for by its text, because a notification under id 0 already
        // exists from the first one.
        await(() -> shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Lunch"));
        message = shadowOf(notifications).getNotification(0);
        // The pending intent's payload extra must carry the second text, not the first message's.
        assertEquals("Lunch is served in Hall B", shadowOf(message.contentIntent).getSavedIntent().getStringExtra("payload"));
    }

    /**
     * The system starts the services that the app's receivers asked for.
     */
    private void runStartedServices() throws Exception {
        // Idles first, so broadcasts queued on the main looper reach the receivers and they can
        // request services.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Keeps going until none are left, so a service that another service starts during the
        // loop also runs.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // Runs onCreate and then onStartCommand with flags 0 and start id 1; the service is
            // not destroyed afterwards.
            Robolectric.buildService(type, started).create().startCommand(0, 1);
        }
    }
}
