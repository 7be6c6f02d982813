/*
 * Drives the eraser screen on a rotated test photo. Each test opens the activity with the photo's
 * file uri and idles the main looper so the delayed import runs, then waits until the MaskView is
 * attached as the second child of relative_main and laid out. Touches are built as raw
 * MotionEvents and fed to the mask or the save area. Results are read by drawing the mask over
 * green, so erased pixels show as exact green. Colour checks allow for JPEG loss, and work that
 * ends on other threads is awaited with TestSupport.idleUntil.
 */
package com.bramerel.clubphoto.babyphotosuit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.clubphoto.babyphotosuit.Activity.EraserActivity;
import com.bramerel.clubphoto.babyphotosuit.Activity.MainEditActivity;
import com.bramerel.clubphoto.babyphotosuit.View.MaskView;
import com.bramerel.clubphoto.playApps.RefreshFlags;
import com.bramerel.clubphoto.playApps.StartAppActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.util.ImageUtils;
import app.util.PermissionUtils;

/**
 * The eraser on a 400 x 200 JPEG of three upright stripes, red, dark red and blue from the left,
 * tagged to be turned 90 degrees: it shows them from the top down. Brush offset 75, radius 20.
 */
@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    /**
     * Middle stripe colour, which differs from Color.RED only in the red channel (200 against
     * 255); the auto test separates the two stripes by threshold on that gap.
     */
    private static final int DARK_RED = Color.rgb(200, 0, 0);

    /**
     * JUnit makes a fresh folder before each test and deletes it after, so every test writes its
     * own photo file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Uri photo;
    private EraserActivity activity;

    @Before
    public void makePhoto() throws Exception {
        // Landscape source: with the rotate-90 tag applied it shows as 200 wide by 400 tall, and
        // its left edge becomes the top.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Red fills everything first and the rects below paint over x 140 to 400, which leaves red
        // on x 0 to 140, the top 35% after turning.
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(DARK_RED);
        // Dark red on x 140 to 270 maps to 35% through 67.5% of the turned height, so height / 2
        // lands in it.
        canvas.drawRect(140, 0, 270, 200, paint);
        paint.setColor(Color.BLUE);
        // Blue on x 270 to 400 becomes the bottom third, where height * 9 / 10 lands.
        canvas.drawRect(270, 0, 400, 200, paint);
        File file = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is still lossy JPEG, so colours are later compared with the tolerance in
            // assertNear.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The tag is added after compressing because Bitmap.compress writes no orientation;
        // saveAttributes then rewrites the file with the tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        photo = Uri.fromFile(file);
    }

    /** Starts the eraser as the start screen does and runs its delayed import. */
    private void open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class).setData(uri);
        activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        // Robolectric's paused looper runs posted work only when told to; idling one second of
        // clock time runs the delayed import, whose result may still arrive later from another
        // thread.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private MaskView openMask() {
        open(photo);
        ViewGroup main = activity.findViewById(R.id.relative_main);
        // The mask exists only once the import ends, and its width stays 0 until layout, so both
        // conditions are polled for up to 10 s.
        TestSupport.idleUntil(() -> main.getChildCount() == 2 && main.getChildAt(1).getWidth() > 0, 10000);
        return (MaskView) main.getChildAt(1);
    }

    /** The view drawn over green, which shows where it is transparent. */
    private static Bitmap shot(View view) {
        // Same size as the view, so a pixel read at (x, y) matches view coordinates.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // A pixel still exactly green is one the view drew nothing opaque over.
        bitmap.eraseColor(Color.GREEN);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A MotionEvent with one pointer for each (x, y) pair. */
    private static boolean touch(View view, int action, float... xy) {
        // An odd number of values drops the last one, since the count rounds down.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the order of the pairs, so an ACTION_POINTER_DOWN carrying index
            // 1 adds the second pair.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time 0, no meta or button state, precision 1 for x and y, no edge flags;
        // the action may carry a pointer index in its upper bits.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** A finger drag along y from x 20 to the right edge less 20. */
    private static void stroke(View view, float y) {
        touch(view, MotionEvent.ACTION_DOWN, 20, y);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() - 20, y);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() - 20, y);
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
    }

    private static boolean erased(View view, int x, int y) {
        // An exact match, so a partly transparent pixel, which blends with the green, does not
        // count as erased.
        return shot(view).getPixel(x, y) == Color.GREEN;
    }

    private static void assertNear(int expected, int actual) {
        // Checks each byte of the ARGB int in turn (shift 0 is blue, 8 green, 16 red, 24 alpha),
        // each allowed to differ by at most 12: for RED 0xFFFF0000, 0xFFF80508 passes but
        // 0xFFF00000 fails, since 255 - 240 = 15.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >>> shift & 255) - (actual >>> shift & 255)) <= 12);
        }
    }

    @Test
    public void importsTheImageTurnedByItsExifTagAndFittedToTheScreen() {
        MaskView mask = openMask();
        int width = mask.getWidth();
        int height = mask.getHeight();
        // The turned image is twice as tall as it is wide, within 2 px for rounding.
        assertTrue(Math.abs(height - 2 * width) <= 2);
        // The longer side fills the height left for the image.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels - ImageUtils.dpToPx(activity, 120), height);
        // Probes at 10%, 50% and 90% of the height fall in red, dark red and blue only if the
        // image was turned.
        Bitmap shot = shot(mask);
        assertNear(Color.RED, shot.getPixel(width / 2, height / 10));
        assertNear(DARK_RED, shot.getPixel(width / 2, height / 2));
        assertNear(Color.BLUE, shot.getPixel(width / 2, height * 9 / 10));

        // A small square grows to fit a landscape area, not past it.
        Bitmap fitted = ImageUtils.resizeBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 800, 600);
        // The scale is the smaller of 800 / 100 and 600 / 100, so 100 x 100 becomes 600 x 600.
        assertEquals(600, fitted.getWidth());
        assertEquals(600, fitted.getHeight());
    }

    @Test
    public void aToolTappedBeforeTheImportIsIgnored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class).setData(photo);
        // The looper is not idled, so the delayed import has not run when the zoom button is
        // tapped.
        activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        activity.findViewById(R.id.zoom_btn).performClick();
        assertFalse(activity.findViewById(R.id.zoom_btn).isSelected());
    }

    @Test
    public void unreadableUriToastsAndFinishes() {
        open(Uri.fromFile(new File(folder.getRoot(), "missing.jpg")));
        // The toast and finish may follow a failed read on another thread, so they are polled for.
        TestSupport.idleUntil(() -> activity.isFinishing(), 10000);
        assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eraseClearsAboveTheFingerRestoreBringsItBackAndUndoRedoStep() {
        MaskView mask = openMask();
        View seekContainer = activity.findViewById(R.id.main_seek_container);
        int x = mask.getWidth() / 2;
        int y = mask.getHeight() / 10;
        activity.findViewById(R.id.erase_btn).performClick();
        // The finger goes down 75 px below y, and the brush offset of 75 puts the erasing at y.
        touch(mask, MotionEvent.ACTION_DOWN, 20, y + 75);
        // The seek bar container hides while a finger is down and comes back on ACTION_UP.
        assertEquals(View.GONE, seekContainer.getVisibility());
        touch(mask, MotionEvent.ACTION_MOVE, mask.getWidth() - 20, y + 75);
        touch(mask, MotionEvent.ACTION_UP, mask.getWidth() - 20, y + 75);
        assertEquals(View.VISIBLE, seekContainer.getVisibility());
        assertTrue(erased(mask, x, y));
        assertFalse(erased(mask, x, y + 75));
        // y + 25 is 25 px from the line erased at y, past the radius of 20, so it is kept.
        assertFalse(erased(mask, x, y + 25));

        // Undo and redo are polled for because the mask may be redrawn only after the menu call
        // returns.
        menu(R.id.menu_undo);
        TestSupport.idleUntil(() -> !erased(mask, x, y), 5000);
        menu(R.id.menu_redo);
        TestSupport.idleUntil(() -> erased(mask, x, y), 5000);

        activity.findViewById(R.id.restore_btn).performClick();
        // Restore with the same stroke paints the erased line back, so red shows again at (x, y).
        stroke(mask, y + 75);
        assertNear(Color.RED, shot(mask).getPixel(x, y));
    }

    @Test
    public void autoClearsTheTappedColourRegionAndANewThresholdRedoesIt() {
        MaskView mask = openMask();
        SeekBar threshold = activity.findViewById(R.id.threshold_seekbar);
        int x = mask.getWidth() / 2;
        int height = mask.getHeight();
        activity.findViewById(R.id.auto_btn).performClick();
        touch(mask, MotionEvent.ACTION_DOWN, x, height / 10);
        touch(mask, MotionEvent.ACTION_UP, x, height / 10);
        // 20% of the height is still in the red stripe, so it goes with the tapped region, while
        // the dark red middle stays.
        assertTrue(erased(mask, x, height / 5));
        assertFalse(erased(mask, x, height / 2));

        // Moving the bar redoes the fill from the same tap: at 60 dark red is close enough to
        // join, but blue is not.
        threshold.setProgress(60);
        assertTrue(erased(mask, x, height / 2));
        assertFalse(erased(mask, x, height * 9 / 10));

        // Back at 20 the dark red is kept again, so each setting redoes the fill instead of adding
        // to the previous one.
        threshold.setProgress(20);
        assertTrue(erased(mask, x, height / 5));
        assertFalse(erased(mask, x, height / 2));
    }

    @Test
    public void zoomDragsAndPinchesTheImageAreaWithoutEditing() {
        MaskView mask = openMask();
        View main = activity.findViewById(R.id.relative_main);
        // Touches come in through the save area, which hands them on in the moved area's terms.
        View saveArea = activity.findViewById(R.id.fffsave);
        Bitmap before = shot(mask);
        activity.findViewById(R.id.zoom_btn).performClick();
        touch(saveArea, MotionEvent.ACTION_DOWN, 100, 100);
        // A drag of 30 right and 40 down in two equal steps, which adds up to a translation of
        // (30, 40).
        touch(saveArea, MotionEvent.ACTION_MOVE, 115, 120);
        touch(saveArea, MotionEvent.ACTION_MOVE, 130, 140);
        touch(saveArea, MotionEvent.ACTION_UP, 130, 140);
        assertEquals(30, main.getTranslationX(), 0.01);
        assertEquals(40, main.getTranslationY(), 0.01);

        touch(saveArea, MotionEvent.ACTION_DOWN, 130, 140);
        // The second pointer goes down 20 px right of the first, with index 1 packed into the
        // action's pointer-index bits.
        touch(saveArea, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 130, 140, 150, 140);
        // The gap between the fingers grows from 20 to 40 px, so the scale doubles to 2.
        touch(saveArea, MotionEvent.ACTION_MOVE, 130, 140, 170, 140);
        assertEquals(2, main.getScaleX(), 0.01);
        assertEquals(2, main.getScaleY(), 0.01);
        // The mask's pixels are unchanged, so zooming moved the area without erasing anything.
        assertTrue(before.sameAs(shot(mask)));
    }

    @Test
    public void backgroundAndSuitStripsSetTheSaveAreaBackgroundAndTheOverlay() {
        openMask();
        activity.findViewById(R.id.background_btn).performClick();
        RecyclerView backgrounds = activity.findViewById(R.id.background_recycleview);
        // The strip's items appear after layout, so it is polled until it holds at least two.
        TestSupport.idleUntil(() -> backgrounds.getChildCount() > 1, 5000);
        backgrounds.getChildAt(1).performClick();
        // getDrawable returns a new Drawable on each call, so the test compares their shared
        // ConstantState to show that the same resource was set.
        assertSame(activity.getDrawable(RefreshFlags.backgrounds[1]).getConstantState(),
                activity.findViewById(R.id.fffsave).getBackground().getConstantState());

        activity.findViewById(R.id.suit_btn).performClick();
        RecyclerView suits = activity.findViewById(R.id.suit_recycle);
        TestSupport.idleUntil(() -> suits.getChildCount() > 1, 5000);
        suits.getChildAt(1).performClick();
        assertSame(activity.getDrawable(RefreshFlags.suits[1]).getConstantState(),
                activity.findViewById(R.id.img_overlay).getBackground().getConstantState());
    }

    @Test
    public void doneOpensTheEditorWithTheSaveAreaComposed() {
        MaskView mask = openMask();
        View saveArea = activity.findViewById(R.id.fffsave);
        int x = mask.getWidth() / 2;
        int y = mask.getHeight() / 10;
        activity.findViewById(R.id.erase_btn).performClick();
        // Erases the line at y, 75 px above the stroke.
        stroke(mask, y + 75);
        menu(R.id.menu_done);

        // Done starts the editor with the same photo uri and leaves the composed bitmap in
        // PermissionUtils.bitmap.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(photo, started.getData());
        Bitmap composed = PermissionUtils.bitmap;
        assertEquals(saveArea.getWidth(), composed.getWidth());
        assertEquals(saveArea.getHeight(), composed.getHeight());
        // The image lies at the top left of the save area.
        assertEquals(0, Color.alpha(composed.getPixel(x, y)));
        // The point under the stroke was not erased, so it keeps the photo's red.
        assertNear(Color.RED, composed.getPixel(x, y + 75));
        // After done the mask no longer handles touches.
        assertFalse(touch(mask, MotionEvent.ACTION_DOWN, x, y));
    }

    @Test
    public void backAsksAndYesOpensTheStartScreen() {
        openMask();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The work started by the click is posted, so the looper runs it before the started intent
        // is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(StartAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
