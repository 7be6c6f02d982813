package colorpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import colorpicker.OnColorSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's wheel: density rings of colour dots around a white centre, the hue turning around
 * the wheel and the saturation growing toward the rim. A tap picks the dot under it, or the
 * nearest one, and the dots of the picked colour are ringed.
 */
public class ColorWheelView extends View {
    private final WheelType wheelType;
    private final int density;
    private final OnColorSelectedListener onColorSelectedListener;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> dots = new ArrayList<float[]>();
    private final List<Integer> dotColors = new ArrayList<Integer>();
    private int selectedColor;

    public ColorWheelView(Context context, WheelType wheelType, int density, int initialColor, OnColorSelectedListener onColorSelectedListener) {
        super(context);
        this.wheelType = wheelType;
        this.density = density;
        this.selectedColor = initialColor;
        this.onColorSelectedListener = onColorSelectedListener;
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.DKGRAY);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square, as wide as it may be; 300 dp when the width is left open.
        int size = getDefaultSize((int) (300 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    /**
     * Lays out the dots: ring i lies i ring spacings from the centre and holds about 2 * pi * i
     * dots, so neighbours on a ring are one spacing apart.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        dots.clear();
        dotColors.clear();
        float centreX = w / 2f;
        float centreY = h / 2f;
        float ringSpacing = Math.min(w, h) / 2f / density;
        for (int ring = 0; ring < density; ring++) {
            float ringFraction = density > 1 ? ring / (float) (density - 1) : 0f;
            float radius = wheelType.dotRadius(ringSpacing, ringFraction);
            int count = ring == 0 ? 1 : Math.round((float) (2 * Math.PI * ring));
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                dots.add(new float[]{
                        centreX + (float) (ring * ringSpacing * Math.cos(angle)),
                        centreY + (float) (ring * ringSpacing * Math.sin(angle)),
                        radius});
                dotColors.add(Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), ringFraction, 1f}));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < dots.size(); i++) {
            float[] dot = dots.get(i);
            dotPaint.setColor(dotColors.get(i));
            canvas.drawCircle(dot[0], dot[1], dot[2], dotPaint);
            if (dotColors.get(i) == selectedColor) {
                canvas.drawCircle(dot[0], dot[1], dot[2] + markPaint.getStrokeWidth(), markPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !dots.isEmpty()) {
            // Distance measured in dot radii: a point inside a dot is always nearest to that dot.
            int picked = 0;
            float pickedDistance = Float.MAX_VALUE;
            for (int i = 0; i < dots.size(); i++) {
                float[] dot = dots.get(i);
                float distance = (float) Math.hypot(event.getX() - dot[0], event.getY() - dot[1]) / dot[2];
                if (distance < pickedDistance) {
                    picked = i;
                    pickedDistance = distance;
                }
            }
            selectedColor = dotColors.get(picked);
            invalidate();
            onColorSelectedListener.onColorSelected(selectedColor);
        }
        return true;
    }
}
