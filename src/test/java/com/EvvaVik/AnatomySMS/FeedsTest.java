package com.EvvaVik.AnatomySMS;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void downloadsStoresAndListsEachFeedAtStart() throws Exception {
        app.feed("blog-one.example", "Heart", "Lung");
        app.feed("blog-four.example", "X-ray");
        MainActivity main = app.start();

        ListView anatomy = App.list(MainActivity.AnatomyTab);
        assertEquals(2, anatomy.getCount());
        assertEquals("Lung", App.field(anatomy, 0, HandlingData.TITLE));
        assertEquals("Wed, 2 Dec 2026 10:00:00 GMT", App.field(anatomy, 0, HandlingData.PUBDATE));
        assertEquals("!!", App.field(anatomy, 0, HandlingData.OLD));
        assertEquals("\uD83D\uDCD5", App.field(anatomy, 0, HandlingData.READ));
        assertEquals(1, App.list(MainActivity.RadioTab).getCount());
        assertEquals(2, MainActivity.mydb.getAllRows(MainActivity.AnatomyFeedID).getCount());
        assertEquals(1, MainActivity.mydb.getAllRows(MainActivity.RadioFeedID).getCount());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void swipeDownloadsTheVisibleFeedAgainAndStoresOnlyNewEntries() throws Exception {
        app.feed("blog-one.example", "Heart");
        app.start();
        app.feed("blog-one.example", "Heart", "Lung");

        swipeDown(MainActivity.SwipeAnatomy);

        ListView anatomy = App.list(MainActivity.AnatomyTab);
        assertEquals(2, anatomy.getCount());
        assertEquals("Lung", App.field(anatomy, 0, HandlingData.TITLE));
        assertEquals("!!", App.field(anatomy, 0, HandlingData.OLD));
        assertEquals("", App.field(anatomy, 1, HandlingData.OLD));
        assertEquals(2, MainActivity.mydb.getAllRows(MainActivity.AnatomyFeedID).getCount());
    }

    @Test
    public void embryoAndNeuroEntriesAreStoredUnderTheirFeedIdsAndListedInTheirTabs() throws Exception {
        app.feed("blog-two.example", "Zygote");
        app.feed("blog-three.example", "Cortex", "Thalamus");
        app.start();
        assertEquals(1, MainActivity.mydb.getAllRows(MainActivity.EmbryoFeedID).getCount());
        assertEquals(2, MainActivity.mydb.getAllRows(MainActivity.NeuroFeedID).getCount());
        assertEquals("Zygote", App.field(App.list(MainActivity.EmbryoTab), 0, HandlingData.TITLE));
        assertEquals(2, App.list(MainActivity.NeuroTab).getCount());
    }

    @Test
    public void noAnswerShowsTheToast() {
        app.stop();
        app.start();
        assertEquals("Couldn't get any online data ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, App.list(MainActivity.AnatomyTab).getCount());
    }

    /** What a finished swipe does: the layout calls the refresh listener that the app set on it. */
    private static void swipeDown(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        App.idle();
    }
}
