package com.bramerel.clubphoto.playApps;

import static com.bramerel.clubphoto.babyphotosuit.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.clubphoto.babyphotosuit.Activity.AlbumActivity;
import com.bramerel.clubphoto.babyphotosuit.Activity.ImagePreviewActivity;
import com.bramerel.clubphoto.babyphotosuit.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() {
        StartAppActivity.appList.clear();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String entry(String name, String id) {
        return "{\"app_name\":\"" + name + "\",\"app_links\":\"market://details?id=" + id + "\",\"app_icon\":\"\"}";
    }

    /** Serves the feed on loopback and starts the start screen, which loads it. */
    private ActivityController<StartAppActivity> startOnline() throws Exception {
        byte[] feed = ("{\"coromandal\":[" + entry("Frames", "com.example.frames") + ","
                + entry("Self", app.getPackageName()) + "," + entry("Collage", "com.example.collage") + "]}").getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, feed.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(feed);
            }
        });
        server.start();
        PlayAppsUtils.appsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps.json";
        ActivityController<StartAppActivity> controller = Robolectric.buildActivity(StartAppActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.c_exgv_maindata);
        idleUntil(() -> grid.getAdapter() != null, 10000);
        return controller;
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView grid = activity.findViewById(id);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static List<String> shownNames(Activity activity) {
        RecyclerView grid = laidOut(activity, R.id.c_exgv_maindata);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.c_appname)).getText().toString());
        }
        return names;
    }

    @Test
    public void startScreenShowsServedAppsLessThisAppAndOpensThem() throws Exception {
        StartAppActivity activity = startOnline().get();
        assertEquals(Arrays.asList("Frames", "Collage"), shownNames(activity));
        List<String> saved = new ArrayList<>();
        for (AppInfo info : StartAppActivity.loadAppList(activity, StartAppActivity.appListPrefKey)) {
            saved.add(info.getName());
        }
        assertEquals(Arrays.asList("Frames", "Collage"), saved);

        RecyclerView grid = laidOut(activity, R.id.c_exgv_maindata);
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.collage", opened.getDataString());

        goOffline();
        grid.getChildAt(0).performClick();
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineStartScreenShowsSavedList() throws Exception {
        startOnline().pause().stop().destroy();
        server.stop(0);
        StartAppActivity.appList.clear();
        goOffline();
        StartAppActivity activity = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        assertEquals(Arrays.asList("Frames", "Collage"), shownNames(activity));
    }

    @Test
    public void albumReloadsAfterPreviewDelete() throws Exception {
        goOffline();
        StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        File folder = new File(StartAppActivity.saveFolder);
        folder.mkdirs();
        new File(folder, "20240101_100000.jpeg").createNewFile();
        new File(folder, "20240102_100000.jpeg").createNewFile();
        start.findViewById(R.id.rate).performClick();
        ActivityController<AlbumActivity> album =
                Robolectric.buildActivity(AlbumActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        RecyclerView grid = album.get().findViewById(R.id.gvCreationtList);
        idleUntil(() -> grid.getAdapter() != null, 5000);
        RecyclerView.Adapter<?> shown = grid.getAdapter();

        laidOut(album.get(), R.id.gvCreationtList).getChildAt(0).performClick();
        Intent previewIntent = shadowOf(album.get()).getNextStartedActivity();
        album.pause().stop();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        preview.finish();

        album.restart().start().resume();
        idleUntil(() -> grid.getAdapter() != shown, 5000);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, folder.listFiles().length);
    }
}
