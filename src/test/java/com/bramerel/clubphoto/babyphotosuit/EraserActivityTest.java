package com.bramerel.clubphoto.babyphotosuit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

import app.util.PermissionUtils;

/**
 * The eraser on a 400 x 200 JPEG of three upright stripes, red, dark red and blue from the left,
 * tagged to be turned 90 degrees: it shows them from the top down. Brush offset 75, radius 20.
 */
@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    private static final int DARK_RED = Color.rgb(200, 0, 0);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Uri photo;
    private EraserActivity activity;

    @Before
    public void makePhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(DARK_RED);
        canvas.drawRect(140, 0, 270, 200, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(270, 0, 400, 200, paint);
        File file = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        photo = Uri.fromFile(file);
    }

    /** Starts the eraser as the start screen does and runs its delayed import. */
    private void open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class).setData(uri);
        activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private MaskView openMask() {
        open(photo);
        ViewGroup main = activity.findViewById(R.id.relative_main);
        TestSupport.idleUntil(() -> main.getChildCount() == 2 && main.getChildAt(1).getWidth() > 0, 10000);
        return (MaskView) main.getChildAt(1);
    }

    private static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A MotionEvent with one pointer for each (x, y) pair. */
    private static boolean touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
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

    private static int alpha(View view, int x, int y) {
        return Color.alpha(shot(view).getPixel(x, y));
    }

    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >>> shift & 255) - (actual >>> shift & 255)) <= 12);
        }
    }

    @Test
    public void importsTheImageTurnedByItsExifTagAndFittedToTheScreen() {
        MaskView mask = openMask();
        int width = mask.getWidth();
        int height = mask.getHeight();
        assertTrue(Math.abs(height - 2 * width) <= 2);
        assertTrue(height <= activity.getResources().getDisplayMetrics().heightPixels);
        Bitmap shot = shot(mask);
        assertNear(Color.RED, shot.getPixel(width / 2, height / 10));
        assertNear(DARK_RED, shot.getPixel(width / 2, height / 2));
        assertNear(Color.BLUE, shot.getPixel(width / 2, height * 9 / 10));
    }

    @Test
    public void unreadableUriToastsAndFinishes() {
        open(Uri.fromFile(new File(folder.getRoot(), "missing.jpg")));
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
        touch(mask, MotionEvent.ACTION_DOWN, 20, y + 75);
        assertEquals(View.GONE, seekContainer.getVisibility());
        touch(mask, MotionEvent.ACTION_MOVE, mask.getWidth() - 20, y + 75);
        touch(mask, MotionEvent.ACTION_UP, mask.getWidth() - 20, y + 75);
        assertEquals(View.VISIBLE, seekContainer.getVisibility());
        assertEquals(0, alpha(mask, x, y));
        assertEquals(255, alpha(mask, x, y + 75));
        assertEquals(255, alpha(mask, x, y + 25));

        menu(R.id.menu_undo);
        TestSupport.idleUntil(() -> alpha(mask, x, y) == 255, 5000);
        menu(R.id.menu_redo);
        TestSupport.idleUntil(() -> alpha(mask, x, y) == 0, 5000);

        activity.findViewById(R.id.restore_btn).performClick();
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
        assertEquals(0, alpha(mask, x, height / 5));
        assertEquals(255, alpha(mask, x, height / 2));

        threshold.setProgress(60);
        assertEquals(0, alpha(mask, x, height / 2));
        assertEquals(255, alpha(mask, x, height * 9 / 10));

        threshold.setProgress(20);
        assertEquals(0, alpha(mask, x, height / 5));
        assertEquals(255, alpha(mask, x, height / 2));
    }

    @Test
    public void zoomDragsAndPinchesTheImageAreaWithoutEditing() {
        MaskView mask = openMask();
        View main = activity.findViewById(R.id.relative_main);
        Bitmap before = shot(mask);
        activity.findViewById(R.id.zoom_btn).performClick();
        touch(main, MotionEvent.ACTION_DOWN, 100, 100);
        touch(main, MotionEvent.ACTION_MOVE, 130, 140);
        touch(main, MotionEvent.ACTION_UP, 130, 140);
        assertEquals(30, main.getTranslationX(), 0.01);
        assertEquals(40, main.getTranslationY(), 0.01);

        touch(main, MotionEvent.ACTION_DOWN, 100, 100);
        touch(main, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 150, 100);
        touch(main, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        assertEquals(2, main.getScaleX(), 0.01);
        assertEquals(2, main.getScaleY(), 0.01);
        assertTrue(before.sameAs(shot(mask)));
    }

    @Test
    public void backgroundAndSuitStripsSetTheSaveAreaBackgroundAndTheOverlay() {
        openMask();
        activity.findViewById(R.id.background_btn).performClick();
        RecyclerView backgrounds = activity.findViewById(R.id.background_recycleview);
        TestSupport.idleUntil(() -> backgrounds.getChildCount() > 1, 5000);
        backgrounds.getChildAt(1).performClick();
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
        stroke(mask, y + 75);
        menu(R.id.menu_done);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(photo, started.getData());
        Bitmap composed = PermissionUtils.bitmap;
        assertEquals(saveArea.getWidth(), composed.getWidth());
        assertEquals(saveArea.getHeight(), composed.getHeight());
        int[] origin = new int[2];
        int[] areaOrigin = new int[2];
        mask.getLocationInWindow(origin);
        saveArea.getLocationInWindow(areaOrigin);
        int left = origin[0] - areaOrigin[0];
        int top = origin[1] - areaOrigin[1];
        assertEquals(0, Color.alpha(composed.getPixel(left + x, top + y)));
        assertNear(Color.RED, composed.getPixel(left + x, top + y + 75));
        assertFalse(touch(mask, MotionEvent.ACTION_DOWN, x, y));
    }

    @Test
    public void backAsksAndYesOpensTheStartScreen() {
        openMask();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(StartAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
