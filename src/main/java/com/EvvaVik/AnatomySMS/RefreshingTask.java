/*
 * Downloads one feed in the background, stores its entries and then refills the matching tab's
 * list. The constructor picks the swipe layout from the tab index and takes whichever database
 * adapter MainActivity.mydb holds at that moment. onPreExecute starts the spinner. doInBackground
 * fetches the JSON through ServiceHandler, walks responseData.feed.entries and inserts one row per
 * entry. onPostExecute stops the spinner, shows a toast if nothing was fetched and refills the
 * list through HandlingData.startToFill. An AsyncTask runs once, so MainActivity builds a new
 * instance for every refresh.
 */
package com.EvvaVik.AnatomySMS;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshingTask extends AsyncTask<Void, Void, Void> {
    /**
     * This stays null when the tab index is outside 0..3, and onPreExecute and onPostExecute both
     * call it.
     */
    SwipeRefreshLayout TargetProgress;
    int TabIndex;
    String url;
    public boolean thereAreNewFeeds = false;
    public Activity Main_Activity;
    /**
     * The adapter is captured once, at construction, so a running task keeps writing to that
     * adapter even if another activity replaces MainActivity.mydb later.
     */
    private final DBAdapter mydb;
    HandlingData TargetData;
    /**
     * These are the same constant expressions as MainActivity's URLs. Java interns constant
     * strings, so the reference comparisons in doInBackground match the string MainActivity passed
     * in.
     */
    private String Anatomyurl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=" + "http://blog-one.example/feeds/posts/default";
    private String Embryourl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=" + "http://blog-two.example/feeds/posts/default";
    private String Neurourl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=" + "http://blog-three.example/feeds/posts/default";
    private String Radiourl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=" + "http://blog-four.example/feeds/posts/default";


    JSONArray entries = null;
    JSONObject responseData = null;
    JSONObject feed = null;
    private static final String LINK = "link";
    private static final String RESPONSE_DATA = "responseData";
    private static final String TITLE = "title";
    private static final String PUBDATE = "publishedDate";
    private static final String CONTENT = "content";
    private static final String AUTHOR = "author";
    private static final String FEED = "feed";
    private static final String ENTRIES = "entries";
    private boolean errorInGettingOnlineData = false;

    public RefreshingTask(int tabIndex, String feedUrl, Activity main, HandlingData DataHandler) {
        super();
        TabIndex = tabIndex;
        url = feedUrl;
        Main_Activity = main;
        mydb = MainActivity.mydb;
        TargetData = DataHandler;
        // tabIndex picks the swipe layout shown while loading; a value outside 0..3 leaves
        // TargetProgress null. The layouts are read now, so they must be set before the task is
        // built.
        switch (TabIndex) {
            case MainActivity.AnatomyTab:
                TargetProgress = MainActivity.SwipeAnatomy;
                break;
            case MainActivity.EmbryoTab:
                TargetProgress = MainActivity.SwipeEmbryo;
                break;
            case MainActivity.NeuroTab:
                TargetProgress = MainActivity.SwipeNeuro;
                break;
            case MainActivity.RadioTab:
                TargetProgress = MainActivity.SwipeRadio;
                break;
        }

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        TargetProgress.setRefreshing(true);
    }


    @Override
    protected Void doInBackground(Void... params) {
        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();

        // Making a request to url and getting response
        String jsonStr = sh.getJsonStr(this.url);

        Log.d("Response: ", "> " + jsonStr);

        // A null response only sets a flag here. The toast is shown later in onPostExecute, which
        // runs on the UI thread.
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // build Json Objects to get the wanted data that is in the JSONARRAY
                responseData = jsonObj.getJSONObject(RESPONSE_DATA);
                feed = responseData.getJSONObject(FEED);
                entries = feed.getJSONArray(ENTRIES);

                // Each entry must have a title, publishedDate, content, author and link. The first
                // missing key throws a JSONException that ends the loop, and rows inserted before
                // it stay in the database.
                for (int i = 0; i < entries.length(); i++) {

                    JSONObject c = entries.getJSONObject(i);
                    String title = c.getString(TITLE);
                    String pubdate = c.getString(PUBDATE);
                    // content is required in each entry but not stored
                    c.getString(CONTENT);
                    String author = c.getString(AUTHOR);
                    String link = c.getString(LINK);
                    int feedid = 0;
                    // Every new row starts as unread, not old and not a favourite, stored as the
                    // string "false".
                    String read = "false", old = "false", favorite = "false";
                    // A URL that matches none of the four strings leaves feedid at 0, which is the
                    // Anatomy feed id.
                    if (this.url == Anatomyurl)
                        feedid = MainActivity.AnatomyFeedID;
                    if (this.url == Embryourl)
                        feedid = MainActivity.EmbryoFeedID;
                    if (this.url == Neurourl)
                        feedid = MainActivity.NeuroFeedID;
                    if (this.url == Radiourl)
                        feedid = MainActivity.RadioFeedID;

                    // insert new feeds and check for the answer so we
                    // will know if there is newFeed or Not
                    long answer = mydb.insertRow(title, pubdate, link, feedid, read, old, favorite, author);
                    if (answer > 1) {
                        thereAreNewFeeds = true;
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            errorInGettingOnlineData = true;
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // The spinner stops whether or not the fetch worked. Only a null response shows the toast,
        // so a JSON parse error is not reported to the user.
        TargetProgress.setRefreshing(false);
        if (errorInGettingOnlineData) {
            Toast.makeText(Main_Activity, "Couldn't get any online data ", Toast.LENGTH_SHORT).show();
        }
        errorInGettingOnlineData = false;
        try {
            // Each tab refills its own list view id from rows with its feed id, using the
            // fragment's static root view.
            switch (TabIndex) {
            /** Fill the tab's list view with the feed id and the fragment view
             **/
                case MainActivity.AnatomyTab:
                    TargetData.startToFill(R.id.Anatomylv, MainActivity.AnatomyFeedID, ANATOMYFragment.rootView);
                    break;
                case MainActivity.EmbryoTab:
                    TargetData.startToFill(R.id.Embryolv, MainActivity.EmbryoFeedID, EMPRYOFragment.rootView);
                    break;
                case MainActivity.NeuroTab:
                    TargetData.startToFill(R.id.Neurolvv, MainActivity.NeuroFeedID, NEUROFragment.rootView);
                    break;
                case MainActivity.RadioTab:
                    TargetData.startToFill(R.id.Radiolvv, MainActivity.RadioFeedID, RADIOFragment.rootView);
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

}
