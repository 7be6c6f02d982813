package com.bramerel.clubphoto.babyphotosuit.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the imported image and edits its transparency. It works on its own ARGB_8888 copies: the
 * original, kept for restore, and the edited image, which is what it draws. The view is as large
 * as the image and draws it at its top left corner, so view and bitmap coordinates are the same.
 * Modes: 0 zoom (no editing, touches pass to the parent), 1 erase, 2 auto, 4 restore.
 */
public class MaskView extends View {
    private static final int MODE_ZOOM = 0;
    private static final int MODE_AUTO = 2;
    private static final int MODE_RESTORE = 4;

    /**
     * Each entry is a full copy of the image, so the oldest ones are dropped past this count.
     */
    private static final int MAX_HISTORY = 10;

    private Bitmap originalBitmap;
    private Bitmap editedBitmap;
    private Canvas editedCanvas;
    /**
     * Copies of the edited image after each step; historyIndex is the one now shown. Entry 0 is
     * the image as imported, or the oldest step kept.
     */
    private final List<Bitmap> history = new ArrayList<>();
    private int historyIndex;
    /**
     * History index of the last auto step, with its tap point, which applyThreshold runs again;
     * -1 when the last step was no auto step.
     */
    private int autoStepIndex = -1;
    private int autoX;
    private int autoY;

    private int mode = MODE_ZOOM;
    private boolean editingEnabled;
    private int offset = 75;
    private int radius = 20;
    private int threshold = 30;

    private boolean brushing;
    private float lastBrushX;
    private float lastBrushY;
    private float fingerX;
    private float fingerY;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint copyPaint = new Paint();
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private MaskActionListener actionListener;

    public MaskView(Context context) {
        super(context);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        for (Paint paint : new Paint[]{erasePaint, restorePaint}) {
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(3);
        brushPaint.setColor(Color.RED);
    }

    /**
     * Keeps copies of the bitmap, which the caller may recycle afterwards, and starts a new
     * history.
     */
    public void setImageBitmap(Bitmap bitmap) {
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        editedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A decoded JPEG is marked opaque, and an opaque bitmap is drawn over what lies below it,
        // erased pixels included.
        editedBitmap.setHasAlpha(true);
        editedCanvas = new Canvas(editedBitmap);
        restorePaint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        for (Bitmap step : history) {
            step.recycle();
        }
        history.clear();
        history.add(editedBitmap.copy(Bitmap.Config.ARGB_8888, false));
        historyIndex = 0;
        autoStepIndex = -1;
        requestLayout();
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEditingEnabled(boolean editingEnabled) {
        this.editingEnabled = editingEnabled;
    }

    /**
     * Distance in px from the finger up to the brush centre; negative puts the brush below.
     */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Largest difference, per colour channel, from the tapped colour that an auto step clears.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Runs the last auto step again from the image before it, with the threshold now set, and
     * puts the result in place of that step. Nothing happens when the step shown is no auto step.
     */
    public void applyThreshold() {
        if (autoStepIndex < 1 || autoStepIndex != historyIndex) {
            return;
        }
        showStep(historyIndex - 1);
        clearRegion(autoX, autoY);
        history.set(historyIndex, editedBitmap.copy(Bitmap.Config.ARGB_8888, false)).recycle();
        invalidate();
    }

    public void undo() {
        if (historyIndex > 0) {
            showStep(--historyIndex);
            invalidate();
        }
    }

    public void redo() {
        if (historyIndex < history.size() - 1) {
            showStep(++historyIndex);
            invalidate();
        }
    }

    public void setActionListener(MaskActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (editedBitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(editedBitmap.getWidth(), editedBitmap.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (editedBitmap == null) {
            return;
        }
        canvas.drawBitmap(editedBitmap, 0, 0, null);
        if (brushing) {
            canvas.drawCircle(fingerX, fingerY - offset, radius, brushPaint);
        }
    }

    /**
     * Takes no touch in zoom mode or with editing off, so it reaches the parent. Erase and restore
     * paint along the drag under the brush; auto clears the region at the point where the tap
     * ends. The auto point is the finger itself, with no offset. Each gesture is one
     * history step.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editingEnabled || mode == MODE_ZOOM || editedBitmap == null) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        float brushX = fingerX;
        float brushY = fingerY - offset;
        // Lines and points are stroked whatever the style, so with round caps a point is a disc
        // of the brush and a line the path between two moves.
        Paint paint = mode == MODE_RESTORE ? restorePaint : erasePaint;
        paint.setStrokeWidth(radius * 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                notifyAction(0);
                if (mode != MODE_AUTO) {
                    brushing = true;
                    editedCanvas.drawPoint(brushX, brushY, paint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (brushing) {
                    editedCanvas.drawLine(lastBrushX, lastBrushY, brushX, brushY, paint);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == MODE_AUTO && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    autoX = (int) fingerX;
                    autoY = (int) fingerY;
                    if (clearRegion(autoX, autoY)) {
                        addStep();
                        autoStepIndex = historyIndex;
                    }
                } else if (brushing) {
                    brushing = false;
                    addStep();
                }
                notifyAction(1);
                break;
        }
        lastBrushX = brushX;
        lastBrushY = brushY;
        invalidate();
        return true;
    }

    private void notifyAction(int action) {
        if (actionListener != null) {
            actionListener.onActionChanged(action);
        }
    }

    /**
     * Keeps a copy of the edited image as the newest step, dropping the steps that were undone.
     */
    private void addStep() {
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1).recycle();
        }
        history.add(editedBitmap.copy(Bitmap.Config.ARGB_8888, false));
        historyIndex++;
        autoStepIndex = -1;
        if (history.size() > MAX_HISTORY) {
            history.remove(0).recycle();
            historyIndex--;
        }
    }

    private void showStep(int index) {
        editedCanvas.drawBitmap(history.get(index), 0, 0, copyPaint);
    }

    /**
     * Makes transparent the region connected to (x, y) whose colours lie, channel by channel,
     * within threshold of the colour there. Returns false when the point is off the image.
     */
    private boolean clearRegion(int x, int y) {
        int width = editedBitmap.getWidth();
        int height = editedBitmap.getHeight();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return false;
        }
        int[] pixels = new int[width * height];
        editedBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[y * width + x];
        boolean[] queued = new boolean[pixels.length];
        int[] queue = new int[pixels.length];
        int head = 0;
        int tail = 0;
        queue[tail++] = y * width + x;
        queued[y * width + x] = true;
        while (head < tail) {
            int index = queue[head++];
            pixels[index] = Color.TRANSPARENT;
            int px = index % width;
            int py = index / width;
            int[] neighbours = {
                    px > 0 ? index - 1 : -1,
                    px < width - 1 ? index + 1 : -1,
                    py > 0 ? index - width : -1,
                    py < height - 1 ? index + width : -1};
            for (int next : neighbours) {
                if (next >= 0 && !queued[next] && isClose(pixels[next], target)) {
                    queued[next] = true;
                    queue[tail++] = next;
                }
            }
        }
        editedBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    private boolean isClose(int color, int target) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((color >>> shift) & 255) - ((target >>> shift) & 255)) > threshold) {
                return false;
            }
        }
        return true;
    }

    /**
     * Told when a touch edit starts (onActionChanged(0)) and ends (onActionChanged(1)).
     * onValueChanged is not called by this view.
     */
    public interface MaskActionListener {
        void onActionChanged(int action);

        void onValueChanged(int value);
    }
}
