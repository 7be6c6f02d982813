/*
 * Drives MainEditActivity under Robolectric through its filter strip, the oil and HDR effects,
 * stickers, the text dialog, saving and the transparent-edge crop, judging each by the pixels the
 * views draw. setUp hands the editor a 200×200 photo through the static PermissionUtils.bitmap and
 * points the static StartAppActivity.saveFolder at a temporary folder before the activity is
 * built, because the editor reads both from there. Work posted to the main looper only runs when a
 * test idles it, so each action is followed by idle, or by idleUntil with a time limit for slower
 * background work.
 */
package com.bramerel.clubphoto.babyphotosuit.Activity;

import static com.bramerel.clubphoto.babyphotosuit.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.PermissionUtils;

import com.bramerel.clubphoto.babyphotosuit.R;
import com.bramerel.clubphoto.babyphotosuit.View.StickerView;
import com.bramerel.clubphoto.playApps.RefreshFlags;
import com.bramerel.clubphoto.playApps.StartAppActivity;

import filters.FilterCatalog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MainEditActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainEditActivity activity;
    private ViewGroup canvas;

    /**
     * Hands the editor a photo as EraserActivity does: a colour gradient with grey noise.
     */
    @Before
    public void setUp() {
        // Set before the activity is built so that saves land in this test's temporary folder.
        StartAppActivity.saveFolder = folder.getRoot().getPath();
        // A fixed seed makes the noise, and so the roughness measured later, the same on every
        // run.
        Random random = new Random(1);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // noise lies in -30..30; red follows the column and green the row, each 40 + index × 3
            // / 4, so column 199 gives 40 + 149 = 189, at most 219 with noise; blue is 120 ± 30,
            // so every channel stays within 10..219.
            int noise = random.nextInt(61) - 30;
            pixels[i] = Color.rgb(40 + i % 200 * 3 / 4 + noise, 40 + i / 200 * 3 / 4 + noise, 120 + noise);
        }
        // The editor takes its photo from this static field, so it must be in place before setup()
        // creates the activity.
        PermissionUtils.bitmap = Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(MainEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainEditActivity.class)).setup().get();
        // The editing canvas: its background holds the photo and stickers are added as its
        // children.
        canvas = activity.findViewById(R.id.rel);
        idle();
    }

    @Test
    public void filterStripShowsEachFilterAndATapFiltersTheCanvas() {
        activity.findViewById(R.id.filter).performClick();
        idle();
        RecyclerView strip = activity.findViewById(R.id.thumbnails);
        // The strip must offer exactly the catalog's filters, one item each.
        int count = strip.getAdapter().getItemCount();
        assertEquals(FilterCatalog.loadFilters(activity).size(), count);
        List<Bitmap> looks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Scrolling binds position i, since findViewHolderForAdapterPosition finds only bound
            // items; each new thumbnail is then compared with every earlier one, so any two alike
            // fail.
            strip.scrollToPosition(i);
            idle();
            looks.add(bitmapOf(((ImageView) item(strip, i).findViewById(R.id.thumbnail)).getDrawable()));
            for (int j = 0; j < i; j++) {
                assertFalse("thumbnails " + j + " and " + i + " look alike", looks.get(j).sameAs(looks.get(i)));
            }
        }
        // Tapping the last filter replaces the canvas background; the test expects a 640 px wide
        // result that differs from the photo merely scaled to 640×640 without filtering.
        item(strip, count - 1).performClick();
        Bitmap filtered = bitmapOf(canvas.getBackground());
        assertEquals(640, filtered.getWidth());
        assertFalse(filtered.sameAs(Bitmap.createScaledBitmap(PermissionUtils.bitmap, 640, 640, false)));
    }

    @Test
    public void oilSmoothsTheCanvasAndHdrSharpensIt() {
        // Kept to detect when the oil effect, which completes after the click, has swapped the
        // background.
        Drawable original = canvas.getBackground();
        activity.findViewById(R.id.oli_filter).performClick();
        idleUntil(() -> canvas.getBackground() != original, 20000);
        Bitmap oil = bitmapOf(canvas.getBackground());
        activity.findViewById(R.id.hdr_filter).performClick();
        // Compared by reference: the HDR result counts as arrived once the background bitmap is
        // another object than the oil result.
        idleUntil(() -> bitmapOf(canvas.getBackground()) != oil, 20000);
        Bitmap hdr = bitmapOf(canvas.getBackground());
        assertEquals(200, oil.getWidth());
        assertEquals(200, hdr.getHeight());
        // Smoothing must cut the noisy photo's mean neighbour difference by more than 30% and
        // sharpening raise it by more than 30%; both results keep the 200 px size.
        float photo = roughness(PermissionUtils.bitmap);
        assertTrue(roughness(oil) < photo * 0.7f);
        assertTrue(roughness(hdr) > photo * 1.3f);
    }

    @Test
    public void stickersMoveTurnScaleDeleteAndSelectByTouch() {
        activity.findViewById(R.id.imgSticker).performClick();
        idle();
        RecyclerView strip = activity.findViewById(R.id.sticker_recycleview);
        // Two taps on the first sticker add two StickerViews, the newer one last among the canvas
        // children.
        item(strip, 0).performClick();
        item(strip, 0).performClick();
        idle();
        StickerView first = (StickerView) canvas.getChildAt(canvas.getChildCount() - 2);
        StickerView second = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        // Only the newer one is in edit, so its frame and handles widen what it draws.
        Rect plain = drawnBounds(first);
        Rect edited = drawnBounds(second);
        // drawnBounds works in each sticker's own coordinates, so the edited one's bounds must
        // enclose the plain one's and be wider.
        assertTrue(edited.contains(plain) && edited.width() > plain.width());

        // Both sit centred, shrunk to half the canvas at most.
        float centreX = canvas.getWidth() / 2f;
        float centreY = canvas.getHeight() / 2f;
        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), RefreshFlags.stickerResIds[0]);
        // Fit factor, never above 1: a 400×200 image on a 600×600 canvas gives min(1, 300 / 400,
        // 300 / 200) = 0.75, drawn 300×150 with half sizes 150 and 75.
        float scale = Math.min(1f, Math.min(centreX / image.getWidth(), centreY / image.getHeight()));
        float halfWidth = image.getWidth() * scale / 2;
        float halfHeight = image.getHeight() * scale / 2;

        // Dragging the newer one moves it by the drag.
        int shift = (int) (halfWidth / 2);
        // The press at the centre lies on both stickers; the newer one, on top, takes it. The
        // shift is a quarter of the drawn width.
        touch(MotionEvent.ACTION_DOWN, centreX, centreY);
        touch(MotionEvent.ACTION_MOVE, centreX + shift, centreY);
        touch(MotionEvent.ACTION_UP, centreX + shift, centreY);
        Rect moved = new Rect(edited);
        moved.offset(shift, 0);
        // The expected bounds are the earlier ones offset by the drag and are measured in the
        // sticker's own coordinates, so the drag moves what the view draws inside itself.
        assertEquals(moved, drawnBounds(second));

        // A tap on the uncovered part of the older one passes the newer one and selects the older.
        touch(MotionEvent.ACTION_DOWN, centreX - halfWidth * 3 / 4, centreY);
        // After the drag the newer image spans centreX − halfWidth / 2 to centreX + 1.5 ×
        // halfWidth, so a point 3/4 of halfWidth left of the centre lies only on the older one.
        touch(MotionEvent.ACTION_UP, centreX - halfWidth * 3 / 4, centreY);
        assertEquals(edited, drawnBounds(first));
        // Selection has moved: the older sticker now draws the edit frame the newer one had, and
        // the newer one is back to the plain width.
        assertEquals(plain.width(), drawnBounds(second).width());

        // Its lower right handle turns it a quarter and scales it by 1.25; the upper left (delete)
        // handle follows to the opposite point and deletes it.
        float toX = centreX - halfHeight * 1.25f;
        // The handle at centre + (halfWidth, halfHeight) goes to centre + (−1.25 × halfHeight,
        // 1.25 × halfWidth), the same offset turned a quarter and made 1.25 times as long.
        float toY = centreY + halfWidth * 1.25f;
        touch(MotionEvent.ACTION_DOWN, centreX + halfWidth, centreY + halfHeight);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        // The point mirrored through the centre is where the delete handle now sits; a press there
        // alone removes the older sticker from the canvas.
        touch(MotionEvent.ACTION_DOWN, 2 * centreX - toX, 2 * centreY - toY);
        assertNull(first.getParent());
        assertSame(canvas, second.getParent());
    }

    @Test
    public void textDialogMakesAStyledTextSticker() {
        activity.findViewById(R.id.imgText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        TextView text = dialog.findViewById(R.id.tvMainText);
        int children = canvas.getChildCount();
        // Saving before any text is entered must only toast and add nothing to the canvas.
        dialog.findViewById(R.id.imgSave).performClick();
        assertEquals(activity.getString(R.string.add_text_first_to_continue), ShadowToast.getTextOfLatestToast());
        assertEquals(children, canvas.getChildCount());

        dialog.findViewById(R.id.llAddText).performClick();
        // Keys other than Back go to the text field and leave the dialog open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtText)).setText("Hello");
        // Done copies the typed text into the dialog's preview text view.
        dialog.findViewById(R.id.imgBtnAddTextDone).performClick();
        assertEquals("Hello", text.getText().toString());

        dialog.findViewById(R.id.llTextStyle).performClick();
        idle();
        Object font = text.getTypeface();
        // Picking the second font must give the preview a different Typeface object.
        item(dialog.findViewById(R.id.gvFontstyle), 1).performClick();
        assertNotSame(font, text.getTypeface());

        // The picker's wheel: tap inside a coloured dot, then confirm.
        dialog.findViewById(R.id.llTextColor).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        idle();
        View wheel = ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(drawn));
        // Scans row by row from (3, 3) with x kept between 3 and width − 4, because isDotInside
        // also reads pixels 3 px to each side; the first match lies inside a coloured dot.
        int x = 3;
        int y = 3;
        while (!isDotInside(drawn, x, y)) {
            if (++x == drawn.getWidth() - 3) {
                x = 3;
                y++;
            }
        }
        // Down and up at the found point pick that colour; after confirming, the text colour must
        // equal the very pixel drawn there.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(drawn.getPixel(x, y), text.getCurrentTextColor());

        dialog.findViewById(R.id.llTextPattern).performClick();
        idle();
        item(dialog.findViewById(R.id.gvTextPattern), 2).performClick();
        // The third pattern paints the text through a BitmapShader.
        assertTrue(text.getPaint().getShader() instanceof BitmapShader);

        ((SeekBar) dialog.findViewById(R.id.skbTextSize)).setProgress(20);
        // The test expects progress 20 to give a 50 sp size, that is 50 × scaledDensity in pixels.
        assertEquals(50 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        ((RadioGroup) dialog.findViewById(R.id.rg)).check(R.id.rbNormal);
        // Choosing the Normal button must give the text paint a BlurMaskFilter.
        assertTrue(text.getPaint().getMaskFilter() instanceof BlurMaskFilter);

        dialog.findViewById(R.id.imgSave).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The styled text is added as a sticker at the first index after the children counted
        // earlier, and it must draw some pixels.
        StickerView sticker = (StickerView) canvas.getChildAt(children);
        assertFalse(drawnBounds(sticker).isEmpty());
    }

    @Test
    public void doneSavesTheCanvasAsJpegAndOpensShare() {
        // The canvas is captured before saving to serve as the reference for the decoded JPEG.
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        // Saving completes after the menu click, so the test waits until an activity start is
        // queued.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertEquals(folder.getRoot(), saved.getParentFile());
        // The file name must be eight digits, an underscore, six digits and a .jpeg ending.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(shown.getWidth(), jpeg.getWidth());
        assertEquals(shown.getHeight(), jpeg.getHeight());
        for (int[] point : new int[][]{{10, 10}, {shown.getWidth() / 2, shown.getHeight() / 2}}) {
            // JPEG is lossy, so a corner point and the centre need only match within a summed RGB
            // difference below 24.
            assertTrue(distance(shown.getPixel(point[0], point[1]), jpeg.getPixel(point[0], point[1])) < 24);
        }
    }

    @Test
    public void textCropKeepsItsMarginInsideTheBitmap() {
        Bitmap text = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        text.setPixel(3, 20, Color.BLACK);
        text.setPixel(30, 35, Color.BLACK);
        // The marked pixels span x 3..30 and y 20..35; the 40×30 result is wider than that 28 px
        // span and taller than its 16 px, yet stays within the 60×40 source.
        Bitmap cropped = activity.cropTransparent(text);
        assertEquals(40, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
    }

    @Test
    public void aFailedSaveIsToastedAndTheEditorStays() throws Exception {
        // With the path of an ordinary file as the save folder, writing the image below it fails.
        StartAppActivity.saveFolder = folder.newFile("not-a-folder").getPath();
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        idleUntil(() -> "Image could not be saved".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // On failure the share screen does not start and the editor does not close.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /**
     * Runs every task queued on the main looper so far.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the item view at a position; the item must already be bound, or the holder lookup
     * gives null.
     */
    private static View item(RecyclerView strip, int position) {
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Works only for BitmapDrawable backgrounds and images; any other drawable fails the cast.
     */
    private static Bitmap bitmapOf(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * A touch on the canvas, which hands it to the sticker on top that takes it.
     */
    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are 0; idling after each event runs whatever the
        // event posted.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /**
     * Draws the view into a bitmap of its own size and unites every pixel with nonzero alpha,
     * giving the smallest rectangle around everything drawn, or an empty one when nothing is
     * drawn.
     */
    private static Rect drawnBounds(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        Rect bounds = new Rect();
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                if (Color.alpha(drawn.getPixel(x, y)) > 0) {
                    bounds.union(x, y, x + 1, y + 1);
                }
            }
        }
        return bounds;
    }

    /**
     * An opaque, strongly coloured pixel whose neighbours 3 px away share its colour.
     */
    private static boolean isDotInside(Bitmap drawn, int x, int y) {
        int color = drawn.getPixel(x, y);
        // Red–blue spread: pure red gives 255 and any grey gives 0, so the limit of 100 rules out
        // white, black and grey areas.
        int spread = Math.max(Color.red(color), Color.blue(color)) - Math.min(Color.red(color), Color.blue(color));
        return Color.alpha(color) == 255 && spread > 100 && drawn.getPixel(x - 3, y) == color
                && drawn.getPixel(x + 3, y) == color && drawn.getPixel(x, y - 3) == color && drawn.getPixel(x, y + 3) == color;
    }

    /**
     * Summed RGB difference in 0..765, with alpha ignored: (10, 20, 30) against (13, 18, 30) gives
     * 3 + 2 + 0 = 5.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /**
     * The mean colour difference between horizontal neighbours.
     */
    private static float roughness(Bitmap bitmap) {
        long sum = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 1; x < bitmap.getWidth(); x++) {
                sum += distance(bitmap.getPixel(x - 1, y), bitmap.getPixel(x, y));
            }
        }
        // A 200×200 bitmap has 200 × 199 = 39800 horizontal neighbour pairs to average over.
        return sum / (float) (bitmap.getHeight() * (bitmap.getWidth() - 1));
    }
}
