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
 * Started service: each start fetches one feed through the Google AJAX feed API, then moves urll
 * on to the next feed in the rotation.
 */
public class Refreshing_Service extends Service {
    /**
     * Static, so the rotated feed URL outlives a recreated service object in the same process. The
     * other URLs belong to each instance.
     */
    private static String urll = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=http://feed-main.example/feeds/posts/default";
    private String Anatomyurll = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=http://feed-one.example/feeds/posts/default";
    private String Embryourll = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=http://feed-two.example/feeds/posts/default";
    private String Neurourll = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=http://feed-three.example/feeds/posts/default";
    private String Radiourll = "http://ajax.googleapis.com/ajax/services/feed/load?v=2.0&q=http://feed-four.example/feeds/posts/default";


    /**
     * JSON keys along the path responseData.feed.entries[], and the fields read from each entry.
     */
    private static final String RESBOO = "responseData";
    private static final String FEEDD = "feed";
    private static final String ENTIRIESS = "entries";
    private static final String TITLEE = "title";
    private static final String PUBDATEE = "publishedDate";
    private static final String LINKK = "link";
    private static final String OLDD = "old";
    private static final String READD = "read";

    JSONArray Feedss = null;
    JSONObject Resbb = null;
    JSONObject feeeedd = null;
    /**
     * Rotation counter used in onPostExecute. It is an instance field, so it starts again at 0 for
     * a new service object.
     */
    int i = 0;
    private DBAdapter mydbb = MainActivity.mydb;
    private boolean rowExist;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command runs one fetch on a background thread. Overlapping starts run
        // separate tasks that share the fields below.
        new RefreshFeeds().execute();
        // The system recreates the service after a kill and may pass a null intent, which is fine
        // because the intent is unused.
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
            int x=0;
            x++;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String jsonStr = sh.getJsonStr(urll);

            Log.d("Response: ", "> " + jsonStr);

            // getJsonStr returns null when the request throws, so nothing is parsed then.
            if (jsonStr != null) {
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting the entries array from the feed
                    Resbb = jsonObj.getJSONObject(RESBOO);
                    feeeedd = Resbb.getJSONObject(FEEDD);
                    Feedss = feeeedd.getJSONArray(ENTIRIESS);

                    // looping through all entries
                    for (int i = 0; i < Feedss.length(); i++) {
                        // This loop's i is local and shadows the rotation counter, which stays
                        // untouched here.
                        JSONObject c = Feedss.getJSONObject(i);

                        // getString throws if an entry lacks the key, which ends the loop and
                        // skips the remaining entries.
                        String title = c.getString(TITLEE);
                        String pubdate = c.getString(PUBDATEE);
                        c.getString(LINKK);

                        if (urll == Anatomyurll || urll == Embryourll || urll == Neurourll || urll == Radiourll) {
                            // An entry not yet in the database is a new feed.

                            rowExist = mydbb.checkExistance(title, pubdate);
                            if (!rowExist) {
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
            // Worked sequence: i starts at 0, so successive runs set urll to Embryo (1), Neuro
            // (2), Radio (3, then i = -1), Anatomy (0), then Embryo again.
            i++;
            if (i == 0) {
                urll = Anatomyurll;
            }
            if (i == 1) {
                urll = Embryourll;
            }
            if (i == 2) {
                urll = Neurourll;
            }
            if (i == 3) {
                urll = Radiourll;
                i=-1;
            }



        }

    }

}
