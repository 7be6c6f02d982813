/*
 * Tests the start screen's app list against a feed served over loopback by the JDK's HttpServer,
 * and the album reload after a delete in the preview. startOnline points the static
 * PlayAppsUtils.appsUrl at the server before the start screen is created, so the screen fetches
 * from it; goOffline clears the active network through the ConnectivityManager shadow. The feed
 * lists three apps, the middle one with this app's own package, which the screen must drop both
 * from the grid and from the list it saves.
 */
package com.bramerel.clubphoto.babyphotosuit;

import static com.bramerel.clubphoto.babyphotosuit.AlbumTest.cell;
import static com.bramerel.clubphoto.babyphotosuit.AlbumTest.confirm;
import static com.bramerel.clubphoto.babyphotosuit.StartScreenTest.next;
import static com.bramerel.clubphoto.babyphotosuit.StartScreenTest.startScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.clubphoto.babyphotosuit.Activity.AlbumActivity;
import com.bramerel.clubphoto.babyphotosuit.Activity.ImagePreviewActivity;
import com.bramerel.clubphoto.playApps.AppInfo;
import com.bramerel.clubphoto.playApps.PlayAppsUtils;
import com.bramerel.clubphoto.playApps.StartAppActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    /**
     * Started by startOnline and stopped after each test.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, a check of the active network reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * One feed entry: a name, a market details link for the package id and an empty icon field.
     */
    private static String entry(String name, String id) {
        return "{\"app_name\":\"" + name + "\",\"app_links\":\"market://details?id=" + id + "\",\"app_icon\":\"\"}";
    }

    /** Serves a feed on loopback, with one entry linking to this app, and opens the start screen on it. */
    private StartAppActivity startOnline() throws Exception {
        byte[] feed = ("{\"coromandal\":[" + entry("Frames", "com.example.frames") + ","
                + entry("Self", RuntimeEnvironment.getApplication().getPackageName()) + ","
                + entry("Collage", "com.example.collage") + "]}").getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets a 200 with the feed, and the exact length is sent as the content length.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, feed.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(feed);
            }
        });
        server.start();
        PlayAppsUtils.appsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps.json";
        StartAppActivity start = startScreen();
        RecyclerView grid = start.findViewById(R.id.c_exgv_maindata);
        // The grid gets its adapter once the feed is parsed, within the time limit.
        TestSupport.idleUntil(() -> grid.getAdapter() != null, 10000);
        return start;
    }

    private static RecyclerView grid(StartAppActivity start) {
        // Advancing the looper clock lets the grid lay out and bind its items before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return start.findViewById(R.id.c_exgv_maindata);
    }

    private static List<String> shownNames(StartAppActivity start) {
        RecyclerView grid = grid(start);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, in screen order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.c_appname)).getText().toString());
        }
        return names;
    }

    @Test
    public void startScreenShowsServedAppsLessThisAppSavesThemAndOpensThem() throws Exception {
        StartAppActivity start = startOnline();
        assertEquals(Arrays.asList("Frames", "Collage"), shownNames(start));
        List<String> saved = new ArrayList<>();
        // The list saved under appListPrefKey must also leave this app out.
        for (AppInfo info : StartAppActivity.loadAppList(start, StartAppActivity.appListPrefKey)) {
            saved.add(info.getName());
        }
        assertEquals(Arrays.asList("Frames", "Collage"), saved);

        // The second shown item is Collage, so its link must open in a VIEW intent.
        grid(start).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.collage", opened.getDataString());

        goOffline();
        grid(start).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Offline, a tap only shows a toast and starts nothing.
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void offlineANewStartScreenShowsTheSavedList() throws Exception {
        startOnline();
        // With the server gone and the network off, a new start screen can only show the list the
        // first one saved.
        server.stop(0);
        goOffline();
        assertEquals(Arrays.asList("Frames", "Collage"), shownNames(startScreen()));
    }

    @Test
    public void albumShownAgainAfterAPreviewDeleteReloads() throws Exception {
        goOffline();
        StartAppActivity start = startScreen();
        new File(StartAppActivity.saveFolderPath).mkdirs();
        // Empty files are enough for the album to list them, as the count after the delete shows.
        new File(StartAppActivity.saveFolderPath, "20240101_100000.jpeg").createNewFile();
        new File(StartAppActivity.saveFolderPath, "20240201_100000.jpeg").createNewFile();
        start.findViewById(R.id.rate).performClick();
        ActivityController<AlbumActivity> albumLife =
                Robolectric.buildActivity(AlbumActivity.class, next(start, AlbumActivity.class)).setup();
        AlbumActivity album = albumLife.get();
        RecyclerView grid = album.findViewById(R.id.gvCreationtList);
        TestSupport.idleUntil(() -> grid.getAdapter() != null, 5000);
        // Kept to detect the replacement adapter that the reload installs.
        RecyclerView.Adapter<?> shown = grid.getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        cell(album, 0).performClick();
        // Pause and stop, as when the preview covers the album, so the later resume runs onResume
        // again.
        albumLife.pause().stop();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                next(album, ImagePreviewActivity.class)).setup().get();
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        // Deleting in the preview sets the refresh flag that the album's onResume checks.
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        preview.finish();

        // Bringing the album back runs onResume, which reloads and installs a new adapter holding
        // the one file left.
        albumLife.restart().start().resume();
        TestSupport.idleUntil(() -> grid.getAdapter() != shown, 5000);
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
