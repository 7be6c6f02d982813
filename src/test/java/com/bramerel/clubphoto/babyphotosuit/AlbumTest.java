/*
 * Tests the album screen reached from the start screen: listing saved JPEGs, opening a preview,
 * sharing and deleting a selection, the empty view, and reloading after the refresh flag is set.
 * albumWith writes real 8×8 JPEGs into StartAppActivity.saveFolderPath and opens the album through
 * the intent the start screen queues; cell and confirm are reused by AppListTest. The album keeps
 * its list and selection in the static AlbumActivity.allImages and selectedImages, which the tests
 * read directly.
 */
package com.bramerel.clubphoto.babyphotosuit;

import static com.bramerel.clubphoto.babyphotosuit.StartScreenTest.next;
import static com.bramerel.clubphoto.babyphotosuit.StartScreenTest.startScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bramerel.clubphoto.babyphotosuit.Activity.AlbumActivity;
import com.bramerel.clubphoto.babyphotosuit.Activity.ImagePreviewActivity;
import com.bramerel.clubphoto.playApps.RefreshFlags;
import com.bramerel.clubphoto.playApps.StartAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /** Saves JPEGs under the given names into the save folder, then opens the album from the start screen. */
    static AlbumActivity albumWith(String... names) throws Exception {
        StartAppActivity start = startScreen();
        // The folder comes from the start screen's static path, so startScreen runs first; mkdirs
        // also covers a folder that does not exist yet.
        File folder = new File(StartAppActivity.saveFolderPath);
        folder.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The rate button starts the album; next returns the queued intent, which then builds the
        // album.
        start.findViewById(R.id.rate).performClick();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, next(start, AlbumActivity.class)).setup().get();
        RecyclerView grid = album.findViewById(R.id.gvCreationtList);
        // The grid gets its adapter only once the images are loaded; the extra 100 ms of looper
        // time lets it lay out its cells.
        TestSupport.idleUntil(() -> grid.getAdapter() != null, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return album;
    }

    static View cell(AlbumActivity album, int position) {
        // Advancing the looper clock lets pending layout bind the cell, since the holder lookup
        // gives null for unbound positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = album.findViewById(R.id.gvCreationtList);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Presses the positive button of the latest dialog, which must be an androidx AlertDialog,
     * then runs what the click posted.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedJpegsNewestFirstOpensPreviewAndSharesAndDeletesASelection() throws Exception {
        // Of the four files only the three with an eight-digit, underscore, six-digit name and
        // .jpeg ending are listed; the shorter .jpg name is left out.
        AlbumActivity album = albumWith("20240101_100000.jpeg", "20240301_100000.jpeg", "20240201_100000.jpeg", "20240401.jpg");
        assertEquals(3, AlbumActivity.allImages.size());
        // The order follows the names, greatest first, not the order in which the files were
        // written.
        assertTrue(AlbumActivity.allImages.get(0).getText().endsWith("20240301_100000.jpeg"));
        assertTrue(AlbumActivity.allImages.get(2).getText().endsWith("20240101_100000.jpeg"));
        assertEquals(View.GONE, album.findViewById(R.id.imgNoImg).getVisibility());

        cell(album, 1).performClick();
        // A plain click opens the preview on the tapped position.
        assertEquals(1, next(album, ImagePreviewActivity.class).getIntExtra("position", -1));

        // Long clicks select positions 0 and 2; sharing them sends both in one SEND_MULTIPLE
        // inside a chooser, as content URIs with position 0 first.
        cell(album, 0).performLongClick();
        cell(album, 2).performLongClick();
        shadowOf(album).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals(ContentResolver.SCHEME_CONTENT, uris.get(0).getScheme());
        assertTrue(uris.get(0).getPath().endsWith("20240301_100000.jpeg"));

        shadowOf(album).clickMenuItem(R.id.action_delete);
        confirm();
        // The delete completes after the dialog closes, so the test waits until the selection is
        // empty and selection mode has ended.
        TestSupport.idleUntil(() -> AlbumActivity.selectedImages.isEmpty() && !album.inSelectionMode, 5000);
        assertEquals(1, AlbumActivity.allImages.size());
        assertFalse(new File(StartAppActivity.saveFolderPath, "20240301_100000.jpeg").exists());
        assertFalse(new File(StartAppActivity.saveFolderPath, "20240101_100000.jpeg").exists());
        // Only the unselected middle image is left.
        assertTrue(new File(StartAppActivity.saveFolderPath, "20240201_100000.jpeg").exists());
    }

    @Test
    public void showsTheNoImageViewWhenNothingIsSaved() throws Exception {
        // With no names the folder holds no images.
        AlbumActivity album = albumWith();
        assertEquals(View.VISIBLE, album.findViewById(R.id.imgNoImg).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.gvCreationtList).getVisibility());
    }

    @Test
    public void previewSharesAndDeletesTheImageOnScreen() throws Exception {
        AlbumActivity album = albumWith("20240101_100000.jpeg", "20240201_100000.jpeg");
        // With the newest first, position 1 is the older of the two, and share and delete must act
        // on it.
        cell(album, 1).performClick();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                next(album, ImagePreviewActivity.class)).setup().get();

        shadowOf(preview).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, shared.getScheme());
        assertTrue(shared.getPath().endsWith("20240101_100000.jpeg"));

        shadowOf(preview).clickMenuItem(R.id.action_delete);
        confirm();
        assertFalse(new File(StartAppActivity.saveFolderPath, "20240101_100000.jpeg").exists());
        assertEquals(1, AlbumActivity.allImages.size());
        // Deleting from the preview leaves it open and shrinks the album's static list.
        assertFalse(preview.isFinishing());
    }

    @Test
    public void aRefreshLoadsIntoANewListAndThenANewGrid() throws Exception {
        AlbumActivity album = albumWith("20240101_100000.jpeg", "20240201_100000.jpeg");
        RecyclerView grid = album.findViewById(R.id.gvCreationtList);
        RecyclerView.Adapter<?> shown = grid.getAdapter();
        new File(StartAppActivity.saveFolderPath, "20240101_100000.jpeg").delete();
        RefreshFlags.refreshNeeded = true;
        // The file is gone and the flag is set, so calling onResume directly starts a reload.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(album);
        CountDownLatch loaded = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this latch counts down only
        // after work queued on it earlier.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        // Loaded, but not yet handed to the grid: the list it shows is unchanged.
        assertEquals(2, shown.getItemCount());
        // The new result arrives as a new adapter once the main looper runs.
        TestSupport.idleUntil(() -> grid.getAdapter() != shown, 5000);
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
