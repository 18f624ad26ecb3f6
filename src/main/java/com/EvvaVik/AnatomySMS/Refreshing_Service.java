/*
 * Fetches one JSON feed response per start on a background task and walks its entries. It posts a
 * notification for each entry the database check reports as absent, then advances the shared url
 * to the next of four feeds. The static url outlives any one service instance, while feedIndex and
 * the parsed JSON fields belong to the instance. A recreated service therefore restarts its index
 * at 0 but keeps the last url. Parsing runs in doInBackground, and the url rotation runs in
 * onPostExecute after the fetch for the current url has finished.
 */
package com.EvvaVik.AnatomySMS;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started service: each start fetches one feed through the Google AJAX feed API, then moves url
 * on to the next feed in the rotation.
 */
public class Refreshing_Service extends Service {
    /**
     * Static, so the url chosen by onPostExecute survives the service being destroyed and
     * recreated within the same process. Its initial feed is not one of the four below, so its
     * entries are parsed but never trigger a notification.
     */
    private static String url = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=http://feed-main.example/feeds/posts/default";
    private String Anatomyurl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=http://feed-one.example/feeds/posts/default";
    private String Embryourl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=http://feed-two.example/feeds/posts/default";
    private String Neurourl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=http://feed-three.example/feeds/posts/default";
    private String Radiourl = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=http://feed-four.example/feeds/posts/default";


    private static final String RESPONSE_DATA = "responseData";
    private static final String FEED = "feed";
    private static final String ENTRIES = "entries";
    private static final String TITLE = "title";
    private static final String PUBDATE = "publishedDate";
    private static final String LINK = "link";
    private static final String OLD = "old";
    private static final String READ = "read";

    JSONArray entries = null;
    JSONObject responseData = null;
    JSONObject feed = null;
    int feedIndex = 0;
    private DBAdapter mydb = MainActivity.mydb;
    private boolean rowExist;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only ever started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start launches one fetch for the current url, and the url only advances when that
        // task's onPostExecute runs.
        new RefreshFeeds().execute();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again with a null intent; the intent is not used here.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void sendNotif() {
        HandlingData.showNotification(this);
    }


    private class RefreshFeeds extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String jsonStr = sh.getJsonStr(url);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting the entries array from the feed
                    responseData = jsonObj.getJSONObject(RESPONSE_DATA);
                    feed = responseData.getJSONObject(FEED);
                    entries = feed.getJSONArray(ENTRIES);

                    // looping through all entries
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject c = entries.getJSONObject(i);

                        // getString throws JSONException if an entry lacks a title or
                        // publishedDate, and the catch below then skips every remaining entry.
                        String title = c.getString(TITLE);
                        String pubdate = c.getString(PUBDATE);
                        c.getString(LINK);

                        // True only once the rotation has moved url onto one of the four feeds, so
                        // the first run's feed never notifies.
                        if (url == Anatomyurl || url == Embryourl || url == Neurourl || url == Radiourl) {
                            // An entry not yet in the database is a new feed.

                            rowExist = mydb.checkExistance(title, pubdate);
                            if (!rowExist) {
                               // One notification per unseen entry, so a feed with several new
                               // entries notifies several times in one run.
                               sendNotif();

                            }


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Worked sequence: feedIndex starts at 0, so successive runs set url to Embryo (1),
            // Neuro (2), Radio (3, then feedIndex = -1), Anatomy (0), then Embryo again.
            feedIndex++;
            if (feedIndex == 0) {
                url = Anatomyurl;
            }
            if (feedIndex == 1) {
                url = Embryourl;
            }
            if (feedIndex == 2) {
                url = Neurourl;
            }
            if (feedIndex == 3) {
                url = Radiourl;
                feedIndex=-1;
            }



        }

    }

}
