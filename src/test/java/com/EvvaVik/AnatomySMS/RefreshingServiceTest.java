package com.EvvaVik.AnatomySMS;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class RefreshingServiceTest {
    private static final String[] ROTATION = {"feed-two.example", "feed-three.example", "feed-four.example", "feed-one.example", "feed-two.example"};
    private App app;
    private MainActivity main;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = new App();
        main = app.start();
        notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // "Stored" is the feeds' first entry, day 1, as the download stores it.
        MainActivity.mydb.insertRow("Stored", "Tue, 1 Dec 2026 10:00:00 GMT", "http://stored", 0, "false", "true", "false", "Ann");
        for (String host : ROTATION) {
            app.feed(host, "Stored");
        }
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void mainActivityStartsItAndItNotifiesANewEntry() throws Exception {
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(Refreshing_Service.class.getName(), started.getComponent().getClassName());
        for (String host : ROTATION) {
            app.feed(host, "Stored", "Fresh");
        }
        ServiceController<Refreshing_Service> service = Robolectric.buildService(Refreshing_Service.class, started).create();
        // The first start may fetch any feed of the rotation, or none; the second fetches one of the four.
        service.startCommand(0, 1);
        App.idle();
        notifications.cancelAll();
        service.startCommand(0, 2);
        App.idle();
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void eachStartFetchesTheNextFeedAndOnlyANewEntryNotifies() throws Exception {
        ServiceController<Refreshing_Service> service = Robolectric.buildService(Refreshing_Service.class).create();
        service.startCommand(0, 1);
        App.idle();
        for (int i = 0; i < ROTATION.length; i++) {
            // On even steps only the feed that should come next has an entry the database lacks,
            // on odd steps every feed but that one.
            for (String host : ROTATION) {
                if (host.equals(ROTATION[i]) == (i % 2 == 0)) {
                    app.feed(host, "Stored", "Fresh");
                } else {
                    app.feed(host, "Stored");
                }
            }
            notifications.cancelAll();
            service.startCommand(0, i + 2);
            App.idle();
            assertEquals(ROTATION[i], i % 2 == 0 ? 1 : 0, shadowOf(notifications).size());
        }
    }
}
