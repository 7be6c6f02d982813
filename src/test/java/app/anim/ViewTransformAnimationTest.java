/*
 * Checks that ViewTransformAnimation, once attached to a view, changes how its parent draws that
 * view, reading each effect back from single pixels of the parent rendered into a bitmap. A 100×20
 * red bar at the top left of a 200×200 frame is scaled, moved and faded in turn, and each step is
 * checked against where the bar must now be.
 */
package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTransformAnimationTest {

    private FrameLayout parent;

    /**
     * Renders the laid-out parent into a fresh 200×200 bitmap on every call, so each reading shows
     * the transforms set so far; parent must already be measured and laid out.
     */
    private int pixel(int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void settersScaleMoveAndFadeTheAttachedView() {
        parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View bar = new View(parent.getContext());
        bar.setBackgroundColor(Color.RED);
        parent.addView(bar, new FrameLayout.LayoutParams(100, 20));
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
        assertEquals(Color.RED, pixel(90, 10));
        ViewTransformAnimation animation = ViewTransformAnimation.attachTo(bar);
        // A second attachTo on the same view must give an equal animation, so later setters act on
        // the one already attached.
        assertEquals(animation, ViewTransformAnimation.attachTo(bar));

        // Twice as wide about the centre (50, 10): x -50..150. (Turns go through
        // android.graphics.Camera, whose native part Robolectric lacks, so they are not drawn here.)
        animation.setScaleX(2);
        assertEquals(Color.RED, pixel(140, 10));

        // Moving down 100 puts the widened bar at y 100..119, so it is red at (140, 110) and no
        // longer at (140, 10).
        animation.setTranslationY(100);
        assertEquals(Color.RED, pixel(140, 110));
        assertNotEquals(Color.RED, pixel(140, 10));

        animation.setAlpha(0.5f);
        // Half alpha on opaque red should give an alpha near 0.5 × 255 ≈ 128; the delta of 2
        // allows for rounding.
        assertEquals(128, Color.alpha(pixel(140, 110)), 2);
    }
}
