/*
 * Text span that draws and measures its range with a given typeface, keeping bold or italic from
 * the paint's previous typeface by faking them when the new face lacks them.
 */
package app.typeface;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan
        extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        if ( typeface == null )
            throw new IllegalArgumentException("typeface is null");
        this.typeface = typeface;
    }

    private void applyTypeface(Paint paint) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Style bits the old face had but the new one lacks; old BOLD_ITALIC over a NORMAL face
        // leaves both bits, adding fake bold and a -0.25 skew.
        int fakeStyle = oldStyle & ~typeface.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }

    /**
     * Applied at measure time too, so layout widths match the drawn glyphs.
     */
    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }


}
