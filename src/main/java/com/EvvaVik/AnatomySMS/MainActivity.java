/*
 * Hosts a four-page feed reader. onCreate applies the saved theme, builds the four fragments'
 * shared static root views, wires each page's swipe layout to Refresh, opens the database and
 * starts Refreshing_Service. The first onCreateOptionsMenu call launches one RefreshingTask per
 * feed. Later swipes run reCreateSyncClasses, which restarts only the visible tab's task, and only
 * once its previous run has finished. Static fields such as TabPosition, the swipe layouts and
 * mydb are how RefreshingTask and the fragments reach this activity's state. Menu items open
 * FloatingActivity, whose results either refill all four lists or save the theme and relaunch the
 * app.
 */
package com.EvvaVik.AnatomySMS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    public EditText search;
    /**
     * There is one HandlingData per tab. Each owns the adapter that the search box filters for its
     * tab and the one that startToFill refills.
     */
    public HandlingData AnatomyDataHandler, EmbryoDataHandler, NeuroDataHandler, RadioDataHandler;
    /**
     * Page positions in the ViewPager. They hold only because setupViewPager adds the fragments in
     * this same order, and setTitleForTab, TabPosition and RefreshingTask all rely on them.
     */
    public static final int AnatomyTab = 0;
    public static final int EmbryoTab = 1;
    public static final int NeuroTab = 2;
    public static final int RadioTab = 3;

    /**
     * Feed ids numbered apart from the tab indices: Embryo is tab 1 but feed id 2, and Neuro is
     * tab 2 but feed id 1. startToFill must get the feed id, never the tab index.
     */
    public static final int AnatomyFeedID = 0;
    public static final int EmbryoFeedID = 2;
    public static final int NeuroFeedID = 1;
    public static final int RadioFeedID = 3;
    /**
     * Theme codes, saved under the "Theme_is" preference. onCreate maps them to a style and
     * onCreateOptionsMenu maps them to a menu, and Theme_Light is used when nothing is saved.
     */
    public static final int Reddish_Grey = 0;
    public static final int Theme_Dark = 1;
    public static final int Theme_Light = 2;
    /**
     * Static, so RefreshingTask and the fragments read the same theme and tab state.
     * restartToApplyTheme persists ThemeIs as it stands when the restart runs.
     */
    public static int ThemeIs;
    /**
     * Index of the visible page, set in onPageSelected. Refresh, the search filter and
     * onActivityResult all read it, and as a static field it starts at 0, the Anatomy page.
     */
    public static int TabPosition;
    public static int TabIs = 0;
    public static int showFeedsBy = 4;
    private ViewPager viewPager;
    /**
     * True means the next back press only warns. It is set back to true 3 seconds after each
     * warning.
     */
    private boolean isFirstBackPress = true;
    /**
     * Keeps onCreateOptionsMenu from starting the four downloads again when the menu is rebuilt.
     */
    private boolean isFirstMenuCreation = true;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    /**
     * Static so that each RefreshingTask constructor can take it. Each openDb call overwrites it,
     * so it points to the adapter of the activity created last.
     */
    static DBAdapter mydb;
    /** The adapter this activity opened; mydb may already be a newer activity's. */
    private DBAdapter openedDb;
    private boolean isSearchShown;
    /**
     * Read by each fragment's initRootView to get a LayoutInflater, so it must be set before those
     * calls.
     */
    static Activity main;
    public static SwipeRefreshLayout SwipeAnatomy, SwipeEmbryo, SwipeNeuro, SwipeRadio;
    /**
     * These stay null until onCreateOptionsMenu first runs, and reCreateSyncClasses reads their
     * status, so a refresh expects the menu to exist already.
     */
    private RefreshingTask GetAnatomyOnlineFeeds, GetEmbryologyOnlineFeeds, GetNeuroOnlineFeeds, GetRadioOnlineFeeds;
    /**
     * Each URL asks a feed-loading service for one blog's posts. RefreshingTask holds identical
     * strings and compares against them to choose the feed id it stores.
     */
    private String Anatomyurl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=" + "http://blog-one.example/feeds/posts/default";
    private String Embryourl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=" + "http://blog-two.example/feeds/posts/default";
    private String Neurourl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=" + "http://blog-three.example/feeds/posts/default";
    private String Radiourl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=" + "http://blog-four.example/feeds/posts/default";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //enable Preferences
        ThemeIs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("Theme_is", Theme_Light);
        // setTheme runs before super.onCreate so that every view inflated afterwards uses the
        // theme. A value matching no case skips setTheme, and the activity keeps its declared
        // theme.
        switch (ThemeIs) {
            case Reddish_Grey:
                this.setTheme(R.style.MyMaterialTheme_Base);
                break;
            case Theme_Dark:
                this.setTheme(R.style.MyMaterialTheme_Dark);
                break;
            case Theme_Light:
                this.setTheme(R.style.MyMaterialTheme_Light);
                break;
        }
        super.onCreate(savedInstanceState);
        // main must be assigned first, because each initRootView inflates its view through
        // MainActivity.main. The fragment root views must exist before the swipe layouts are
        // looked up below.
        main = this;
        //make sure Fragments are initialized only once
        ANATOMYFragment.initRootView();
        EMPRYOFragment.initRootView();
        NEUROFragment.initRootView();
        RADIOFragment.initRootView();

        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 4 keeps all four pages built, because the farthest page is only 3 positions
        // away.
        viewPager.setOffscreenPageLimit(4);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        //admob
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        search = (EditText) findViewById(R.id.SearchText);

        isSearchShown = false;
        // These views come from the static root views built by initRootView, not from the
        // ViewPager. They can be found before the pager has shown the fragments.
        SwipeAnatomy = (SwipeRefreshLayout) ANATOMYFragment.rootView.findViewById(R.id.AnatomyLy);
        swipeToRefresh(SwipeAnatomy);
        SwipeEmbryo = (SwipeRefreshLayout) EMPRYOFragment.rootView.findViewById(R.id.EmbrLy);
        swipeToRefresh(SwipeEmbryo);
        SwipeNeuro = (SwipeRefreshLayout) NEUROFragment.rootView.findViewById(R.id.neuroLy);
        swipeToRefresh(SwipeNeuro);
        SwipeRadio = (SwipeRefreshLayout) RADIOFragment.rootView.findViewById(R.id.radioLy);
        swipeToRefresh(SwipeRadio);
        // The database must be open before onCreateOptionsMenu builds the first RefreshingTask,
        // since that constructor reads mydb. A SQLException is only printed, so startup continues.
        try {
            openDb();
        } catch (SQLException e) {
            e.printStackTrace();

        }
        startService();
        // The handlers are ready before onCreateOptionsMenu hands them to the first tasks.
        AnatomyDataHandler = new HandlingData(this);
        EmbryoDataHandler = new HandlingData(this);
        NeuroDataHandler = new HandlingData(this);
        RadioDataHandler = new HandlingData(this);

        OnPageChange(viewPager);
        OnTabSelected(tabLayout);

    }

    public void OnTabSelected(TabLayout tabLayout) {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
    }

    public void OnPageChange(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The search box filters only one tab's list, so it is closed when the page
                // changes, before TabPosition moves to the new page.
                if (isSearchShown)
                    toggleSearchField();
                TabPosition = position;
                setTitleForTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Any position outside 0..3 leaves the toolbar title as it was.
     */
    private void setTitleForTab(int position) {
        switch (position) {
            case AnatomyTab:
                toolbar.setTitle("Anatomy SMS");
                break;
            case EmbryoTab:
                toolbar.setTitle("Embryology SMS");
                break;
            case NeuroTab:
                toolbar.setTitle("NeuroAnatomy SMS");
                break;
            case RadioTab:
                toolbar.setTitle("RadioAnatomy SMS");
        }
    }


    /**
     * The order of addFragment calls fixes each page's position, which must match AnatomyTab
     * through RadioTab.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ANATOMYFragment(), getString(R.string.title_section1));
        adapter.addFragment(new EMPRYOFragment(), getString(R.string.title_section2));
        adapter.addFragment(new NEUROFragment(), getString(R.string.title_section3));
        adapter.addFragment(new RADIOFragment(), getString(R.string.title_section4));
        viewPager.setAdapter(adapter);
    }


    /**
     * Refreshes only the tab at TabPosition. An AsyncTask instance can run only once, so a
     * finished task is replaced by a new one. While a task is still pending or running, nothing
     * new starts: for example, a swipe on the Neuro page (TabPosition 2) during its first download
     * starts no second task, and the spinner stays on until that download's onPostExecute turns it
     * off. swipeToRefresh just sets the same colours and listener on the layout again.
     */
    public void reCreateSyncClasses() {

        if (TabPosition == AnatomyTab) {
            TabIs = AnatomyTab;
            swipeToRefresh(SwipeAnatomy);
            if (GetAnatomyOnlineFeeds.getStatus() == AsyncTask.Status.FINISHED) {
                GetAnatomyOnlineFeeds = new RefreshingTask(AnatomyTab, Anatomyurl, this, AnatomyDataHandler);
                GetAnatomyOnlineFeeds.execute();
            }
        }
        if (TabPosition == EmbryoTab) {
            TabIs = EmbryoTab;
            swipeToRefresh(SwipeEmbryo);
            if (GetEmbryologyOnlineFeeds.getStatus() == AsyncTask.Status.FINISHED) {
                // The first argument is the tab index, used to pick the swipe layout. The feed id
                // stored with each row comes from the URL inside the task.
                GetEmbryologyOnlineFeeds = new RefreshingTask(EmbryoTab, Embryourl, this, EmbryoDataHandler);
                GetEmbryologyOnlineFeeds.execute();
            }
        }
        if (TabPosition == NeuroTab) {
            TabIs = NeuroTab;
            swipeToRefresh(SwipeNeuro);
            if (GetNeuroOnlineFeeds.getStatus() == AsyncTask.Status.FINISHED) {
                GetNeuroOnlineFeeds = new RefreshingTask(NeuroTab, Neurourl, this, NeuroDataHandler);
                GetNeuroOnlineFeeds.execute();
            }
        }
        if (TabPosition == RadioTab) {
            TabIs = RadioTab;
            swipeToRefresh(SwipeRadio);
            if (GetRadioOnlineFeeds.getStatus() == AsyncTask.Status.FINISHED) {
                GetRadioOnlineFeeds = new RefreshingTask(RadioTab, Radiourl, this, RadioDataHandler);
                GetRadioOnlineFeeds.execute();
            }

        }

    }


    /**
     * Shows the box if it is hidden. Otherwise it drops focus, empties the text, hides the
     * keyboard and removes the box from the layout with GONE. In both branches isSearchShown ends
     * as false.
     */
    private void toggleSearchField() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!search.isShown()) {
            search.setVisibility(View.VISIBLE);
        } else {
            search.clearFocus();
            // setText("") fires any attached text watcher, so the current tab's list is filtered
            // again with empty text.
            if (!search.getText().toString().isEmpty()) {
                search.setText("");
                search.getText().clear();
            }
            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            search.setVisibility(View.GONE);
        }
        isSearchShown = false;
    }

    @Override
    protected void onDestroy() {
        // Closing openedDb instead of the static mydb means the old activity, when it is finished
        // after a theme restart, leaves the new activity's adapter open.
        openedDb.close();
        super.onDestroy();

    }

    private void openDb() throws SQLException {
        // Both fields get the same adapter. mydb is shared with the tasks, and openedDb stays tied
        // to this activity for onDestroy.
        mydb = openedDb = new DBAdapter(this);
        mydb.open();
    }

    public void Refresh() {
        if (isSearchShown)
            toggleSearchField();

        reCreateSyncClasses();
    }

    /**
     * The two lists run in parallel: addFragment appends to both, so position n has both a
     * fragment and a title. getCount uses the fragment list's size.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 3 seconds of the warning closes the database through onDestroy and
        // ends the process. Otherwise the press shows a warning and arms that window.
        if (!isFirstBackPress) {

            this.onDestroy();
            System.exit(0);
        } else {
            Toast.makeText(this, "Press Back again to Exit",
                    Toast.LENGTH_SHORT).show();
            isFirstBackPress = false;
            // The Handler is created on the main thread, so the reset also runs there, 3000 ms
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFirstBackPress = true;
                }
            }, 3 * 1000); // wait for 3 seconds
        }
    }

    private void thisFeedIsNew(String rowsLink) {

    }

    // Method to start the service
    public void startService() {
        // Called from every onCreate, so each new activity sends a start request to
        // Refreshing_Service.
        startService(new Intent(getBaseContext(), Refreshing_Service.class));
    }

    // Method to stop the service
    public void stopService() {
        stopService(new Intent(getBaseContext(), Refreshing_Service.class));
    }

    /**
     * The dark theme gets its own menu resource. Reddish_Grey and Theme_Light share menu_main, and
     * any other ThemeIs inflates nothing. Returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        switch (ThemeIs) {
            case Reddish_Grey:
                getMenuInflater().inflate(R.menu.menu_main, menu);
                break;
            case Theme_Dark:
                getMenuInflater().inflate(R.menu.menu_main_dark, menu);
                break;
            case Theme_Light:
                getMenuInflater().inflate(R.menu.menu_main, menu);
                break;
        }
        // Get data from the internet only the first time the menu is created
        if (isFirstMenuCreation) {
            // RefreshingTask reads the static swipe layouts in its constructor, so these must run
            // after onCreate has set them. The isFirstMenuCreation flag keeps later menu rebuilds
            // from downloading again.
            GetAnatomyOnlineFeeds = new RefreshingTask(AnatomyTab, Anatomyurl, this, AnatomyDataHandler);
            GetAnatomyOnlineFeeds.execute();
            GetEmbryologyOnlineFeeds = new RefreshingTask(EmbryoTab, Embryourl, this, EmbryoDataHandler);
            GetEmbryologyOnlineFeeds.execute();
            GetNeuroOnlineFeeds = new RefreshingTask(NeuroTab, Neurourl, this, NeuroDataHandler);
            GetNeuroOnlineFeeds.execute();
            GetRadioOnlineFeeds = new RefreshingTask(RadioTab, Radiourl, this, RadioDataHandler);
            GetRadioOnlineFeeds.execute();
            // The flag is cleared only after all four tasks have started, so they download at
            // once, one for each tab.
            isFirstMenuCreation = false;
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean handled = true;
        // About, Theme and Show all open FloatingActivity, and search toggles the search box. Any
        // other id falls back to the superclass, whose result is returned.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_about:
                StartFloatingWindow(id);
                break;

            case R.id.action_Theme:
                StartFloatingWindow(id);
                break;

            case R.id.action_Show:
                StartFloatingWindow(id);
                break;

            case R.id.action_search:
                Search();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    /**
     * The menu id goes along as the "Key" extra. About expects no result, Theme uses request code
     * 1 and Show uses request code 0, which are the codes onActivityResult checks. Any other id
     * starts nothing.
     */
    private void StartFloatingWindow(int FloatingWindowContent) {
        Intent intent = new Intent(this, FloatingActivity.class);
        intent.putExtra("Key", FloatingWindowContent);
        switch (FloatingWindowContent) {
            case R.id.action_about:
                startActivity(intent);
                break;
            case R.id.action_Theme:
                startActivityForResult(intent, 1);
                break;
            case R.id.action_Show:
                startActivityForResult(intent, 0);
                break;

        }
    }

    /**
     * When the box is hidden, it is shown, focused and the keyboard is requested, and
     * isSearchShown is set to true. When it is visible, toggleSearchField hides it. Either way a
     * text watcher is added afterwards.
     */
    private void Search() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!search.isShown()) {
            isSearchShown = true;
            search.setVisibility(View.VISIBLE);
            search.requestFocus();
            search.callOnClick();
            imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        } else toggleSearchField();

        filterOnTextChanged(search);
    }

    private void filterOnTextChanged(EditText view) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Filters only the list of the tab that is visible now, read from TabPosition
                // at each keystroke.
                if (MainActivity.TabPosition == AnatomyTab) {
                    MainActivity.this.AnatomyDataHandler.adapter.getFilter().filter(cs);
                }
                if (MainActivity.TabPosition == EmbryoTab) {
                    MainActivity.this.EmbryoDataHandler.adapter.getFilter().filter(cs);
                }
                if (MainActivity.TabPosition == NeuroTab) {
                    MainActivity.this.NeuroDataHandler.adapter.getFilter().filter(cs);
                }
                if (MainActivity.TabPosition == RadioTab) {
                    MainActivity.this.RadioDataHandler.adapter.getFilter().filter(cs);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes back from the Show window. Each list is rebuilt with its own list
        // view id, feed id and root view, and TabIs is set to match the visible page.
        if (requestCode == 0) {
            AnatomyDataHandler.startToFill(R.id.Anatomylv, AnatomyFeedID, ANATOMYFragment.rootView);
            EmbryoDataHandler.startToFill(R.id.Embryolv, EmbryoFeedID, EMPRYOFragment.rootView);
            NeuroDataHandler.startToFill(R.id.Neurolvv, NeuroFeedID, NEUROFragment.rootView);
            RadioDataHandler.startToFill(R.id.Radiolvv, RadioFeedID, RADIOFragment.rootView);
            TabIs = TabPosition;
        }
        if (requestCode == 1)   // 1 is Theme Option
            if (FloatingActivity.ThemeChosen) {
                // reset the flag before restarting
                FloatingActivity.ThemeChosen = false;
                restartToApplyTheme();
            }
    }

    /**
     * Saves ThemeIs and relaunches the app, because setTheme only affects activities created after
     * it.
     */
    private void restartToApplyTheme() {
        // Setting Preferences for the Theme and save it in local storage
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // apply updates the in-memory preferences at once and writes to disk later. The relaunched
        // onCreate, when it runs in the same process, therefore already reads the new theme.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Theme_is", ThemeIs);
        editor.apply();
        //restart the whole application to activate the Application Theme
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // call static members to be null
        refreshStaticMembers();
        // The static members must be reset before the new activity starts, so that initRootView
        // inflates fresh views under the new theme instead of reusing the old activity's views.
        this.finishAffinity();
        startActivity(i);
    }

    /**
     * The roots and swipe layouts are set to null so that the next onCreate builds them again. The
     * tab state goes back to Anatomy, which matches the pager's first page in the new activity.
     */
    private void refreshStaticMembers() {
        ANATOMYFragment.rootView = null;
        EMPRYOFragment.rootView = null;
        NEUROFragment.rootView = null;
        RADIOFragment.rootView = null;
        SwipeAnatomy = null;
        SwipeRadio = null;
        SwipeNeuro = null;
        SwipeEmbryo = null;
        TabPosition = AnatomyTab;
        TabIs = AnatomyTab;
    }

    // Swipe to Refresh
    public void swipeToRefresh(SwipeRefreshLayout slayout) {
        // Sets a three-colour spinner and the refresh listener. Calling it again on the same
        // layout only sets these same values again.
        slayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        slayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh acts on TabPosition, not on which layout was swiped. Each layout
                // lives on its own page, so the two match.
                Refresh();
            }
        });


    }
}
