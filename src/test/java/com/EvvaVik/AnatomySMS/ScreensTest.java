package com.EvvaVik.AnatomySMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private App app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new App();
        app.feed("blog-one.example", "Heart valves", "Lung lobes");
        main = app.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void startsInTheLightThemeWithToolbarTabsAdAndHiddenSearch() {
        assertEquals(R.style.MyMaterialTheme_Light, (int) shadowOf(main).callGetThemeResId());
        assertEquals("Anatomy SMS", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Anatomy", "Embryology", "Neuro", "Radio"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        assertNotNull(main.findViewById(R.id.adView));
        assertEquals(View.GONE, main.search.getVisibility());
    }

    @Test
    public void changingTabSetsTheTitleAndClosesTheSearch() {
        shadowOf(main).clickMenuItem(R.id.action_search);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(MainActivity.NeuroTab);
        assertEquals("NeuroAnatomy SMS", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.GONE, main.search.getVisibility());
    }

    @Test
    public void searchShowsTheFieldFiltersTheVisibleListAndHidesAgain() throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, main.search.getVisibility());
        main.search.setText("lung");
        ListView anatomy = App.list(MainActivity.AnatomyTab);
        waitForCount(anatomy, 1);
        assertEquals("Lung lobes", App.field(anatomy, 0, HandlingData.TITLE));
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(View.GONE, main.search.getVisibility());
        assertEquals("", main.search.getText().toString());
        waitForCount(anatomy, 2);
    }

    @Test
    public void showFilterRebuildsEveryListWithTheChosenFilter() {
        ListView anatomy = App.list(MainActivity.AnatomyTab);
        anatomy.performItemClick(anatomy.getChildAt(1), 1, 1);
        Activity show = floating(R.id.action_Show, 0);
        assertTrue(((RadioButton) show.findViewById(R.id.all)).isChecked());
        int[] filters = {R.id.Read, R.id.Unread, R.id.newonly, R.id.all};
        int[] counts = {1, 1, 0, 2};
        String[] titles = {"Heart valves", "Lung lobes", null, "Lung lobes"};
        for (int i = 0; i < filters.length; i++) {
            show.findViewById(filters[i]).performClick();
            main.onActivityResult(0, Activity.RESULT_CANCELED, null);
            anatomy = App.list(MainActivity.AnatomyTab);
            assertEquals(counts[i], anatomy.getCount());
            if (titles[i] != null) {
                assertEquals(titles[i], App.field(anatomy, 0, HandlingData.TITLE));
            }
        }
    }

    @Test
    public void themeChoiceIsSavedAndTheAppRestartsInIt() {
        Activity theme = floating(R.id.action_Theme, 1);
        assertTrue(((RadioButton) theme.findViewById(R.id.lightBut)).isChecked());
        theme.findViewById(R.id.Darkbut).performClick();
        main.onActivityResult(1, Activity.RESULT_CANCELED, null);

        assertEquals(MainActivity.Theme_Dark, PreferenceManager.getDefaultSharedPreferences(main).getInt("Theme_is", -1));
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        ActivityController<MainActivity> light = app.controller;
        MainActivity dark = app.start();
        assertEquals(R.style.MyMaterialTheme_Dark, (int) shadowOf(dark).callGetThemeResId());
        ListView anatomy = App.list(MainActivity.AnatomyTab);
        assertNotNull(anatomy.getChildAt(0).findViewById(R.id.Titleee));
        // The old activity ends after the new one has opened the database, which stays usable.
        light.pause().stop().destroy();
        anatomy.performItemClick(anatomy.getChildAt(0), 0, 0);
        assertEquals("true", MainActivity.mydb.getRow("http://blog-one.example/1.html").getString(DBAdapter.COL_READ));
    }

    @Test
    public void aboutLinkOpensTheVendorPageAndTheButtonCloses() {
        Activity about = floating(R.id.action_about, -1);
        about.findViewById(R.id.link).performClick();
        Intent vendor = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), vendor.getComponent().getClassName());
        assertEquals("http://www.vendor.example", vendor.getStringExtra("Link"));
        about.findViewById(R.id.close).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void tappingAnEntryMarksItReadAndOpensItsPage() {
        ListView anatomy = App.list(MainActivity.AnatomyTab);
        View row = anatomy.getChildAt(0);
        anatomy.performItemClick(row, 0, 0);

        assertEquals("\uD83D\uDCD6", ((TextView) row.findViewById(R.id.readSym)).getText().toString());
        assertEquals("true", MainActivity.mydb.getRow("http://blog-one.example/1.html").getString(DBAdapter.COL_READ));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("http://blog-one.example/1.html", page.getStringExtra("Link"));

        // A page can finish loading before the menu exists.
        WebViewActivity early = Robolectric.buildActivity(WebViewActivity.class, page).create().get();
        WebView earlyView = early.findViewById(R.id.WebView1);
        shadowOf(earlyView).getWebViewClient().onPageFinished(earlyView, "http://blog-one.example/1.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertTrue((web.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(web));
        assertNotNull(web.findViewById(R.id.adVieww));
        WebView view = web.findViewById(R.id.WebView1);
        assertEquals("http://blog-one.example/1.html", shadowOf(view).getLastLoadedUrl());
        shadowOf(web).clickMenuItem(R.id.action_refresh);
        assertEquals(1, shadowOf(view).getReloadInvocations());
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://blog-one.example/1.html", null);
        assertEquals(R.id.progressBar, web.refresh.getActionView().getId());
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://blog-one.example/1.html");
        assertEquals(null, web.refresh.getActionView());
        web.copyurl(null);
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://blog-one.example/1.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(web).clickMenuItem(R.id.action_about);
        Activity about = Robolectric.buildActivity(FloatingActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        assertNotNull(about.findViewById(R.id.close));
    }

    @Test
    public void firstBackAsksForASecondWithinThreeSeconds() {
        main.onBackPressed();
        assertEquals("Press Back again to Exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("Press Back again to Exit", ShadowToast.getTextOfLatestToast());
    }

    /** Opens FloatingActivity from MainActivity's menu item, as the app does, and checks its request code. */
    private Activity floating(int item, int requestCode) {
        shadowOf(main).clickMenuItem(item);
        Intent intent;
        if (requestCode < 0) {
            intent = shadowOf(main).getNextStartedActivity();
        } else {
            IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(requestCode, started.requestCode);
            intent = started.intent;
        }
        assertEquals(FloatingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FloatingActivity.class, intent).setup().get();
    }

    /** The list's filter publishes on the main thread after it runs on its own. */
    private static void waitForCount(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && list.getCount() != count; i++) {
            Thread.sleep(20);
            App.idle();
        }
        assertEquals(count, list.getCount());
    }
}
