package com.EvvaVik.AnatomySMS;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import feedapi.FeedApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** Runs the app as its host does, its feeds served by the feed API stand-in through the proxy setting. */
class App {
    final File feeds;
    HttpServer server;
    /** The controller of the MainActivity that start() built last. */
    ActivityController<MainActivity> controller;

    App() throws IOException {
        feeds = Files.createTempDirectory("feeds").toFile();
        server = FeedApiServer.start(0, feeds);
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // The app keeps its views and choices in statics, which a new process would start without.
        ANATOMYFragment.rootView = null;
        EMPRYOFragment.rootView = null;
        NEUROFragment.rootView = null;
        RADIOFragment.rootView = null;
        MainActivity.TabPosition = MainActivity.AnatomyTab;
        MainActivity.TabIs = MainActivity.AnatomyTab;
        MainActivity.showFeedsBy = 4;
        FloatingActivity.ThemeChosen = false;
        // Downloads run on the calling thread, so each ends before the test reads its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Stores the Atom feed of host with one entry per title; entry i is published on day i + 1. */
    void feed(String host, String... titles) throws IOException {
        StringBuilder atom = new StringBuilder("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>" + host + "</title>");
        for (int i = 0; i < titles.length; i++) {
            atom.append("<entry><title>").append(titles[i]).append("</title><link rel=\"alternate\" href=\"http://")
                    .append(host).append("/").append(i).append(".html\"/><author><name>Ann</name></author><published>2026-12-")
                    .append(String.format("%02d", i + 1)).append("T10:00:00Z</published><content>text</content></entry>");
        }
        Files.write(new File(feeds, host + ".xml").toPath(), atom.append("</feed>").toString().getBytes(StandardCharsets.UTF_8));
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ListView list(int root) {
        switch (root) {
            case MainActivity.AnatomyTab:
                return ANATOMYFragment.rootView.findViewById(R.id.Anatomylv);
            case MainActivity.EmbryoTab:
                return EMPRYOFragment.rootView.findViewById(R.id.Embryolv);
            case MainActivity.NeuroTab:
                return NEUROFragment.rootView.findViewById(R.id.Neurolvv);
            default:
                return RADIOFragment.rootView.findViewById(R.id.Radiolvv);
        }
    }

    /** The value under key of the list's row at position, as HandlingData fills it. */
    static Object field(ListView list, int position, String key) {
        return ((Map<?, ?>) list.getItemAtPosition(position)).get(key);
    }

    void stop() {
        server.stop(0);
    }
}
