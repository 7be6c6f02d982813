package com.bramerel.clubphoto.babyphotosuit.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker image laid over the whole canvas. The image is drawn through a matrix that the user
 * changes: dragging the image moves it, and dragging the handle at its lower right corner turns
 * and scales it about its centre. In edit, a frame and the two handles are drawn round the image;
 * the handle at its upper left corner deletes the sticker. Touches that miss the image and its
 * handles are left to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onTop(StickerView stickerView);

        void onSelect(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_TURN = 2;

    private final Matrix matrix = new Matrix();
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint turnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean placed;
    private boolean inEdit;
    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        turnPaint.setColor(Color.BLUE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The first size the view gets places the image at its centre, shrunk to half the view when
     * it is larger.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (placed || bitmap == null || w == 0 || h == 0) {
            return;
        }
        float scale = Math.min(1f, Math.min(w / 2f / bitmap.getWidth(), h / 2f / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, imagePaint);
        if (!inEdit) {
            return;
        }
        float[] corners = mappedCorners();
        Path frame = new Path();
        frame.moveTo(corners[0], corners[1]);
        frame.lineTo(corners[2], corners[3]);
        frame.lineTo(corners[4], corners[5]);
        frame.lineTo(corners[6], corners[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        // The delete handle shows a cross, the turn handle a ring.
        float mark = handleRadius / 2;
        canvas.drawCircle(corners[0], corners[1], handleRadius, deletePaint);
        canvas.drawLine(corners[0] - mark, corners[1] - mark, corners[0] + mark, corners[1] + mark, markPaint);
        canvas.drawLine(corners[0] - mark, corners[1] + mark, corners[0] + mark, corners[1] - mark, markPaint);
        canvas.drawCircle(corners[4], corners[5], handleRadius, turnPaint);
        canvas.drawCircle(corners[4], corners[5], mark, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) {
                    return false;
                }
                float[] corners = mappedCorners();
                if (inEdit && Math.hypot(x - corners[0], y - corners[1]) <= handleRadius) {
                    operationListener.onDelete();
                    return true;
                }
                if (inEdit && Math.hypot(x - corners[4], y - corners[5]) <= handleRadius) {
                    mode = MODE_TURN;
                } else if (isOnImage(x, y)) {
                    mode = MODE_MOVE;
                } else {
                    return false;
                }
                bringToFront();
                operationListener.onTop(this);
                if (!inEdit) {
                    operationListener.onSelect(this);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_TURN) {
                    // The change in distance from the image centre scales it; the change in angle
                    // round the centre turns it.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / Math.hypot(lastX - centre[0], lastY - centre[1]));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]));
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate(degrees, centre[0], centre[1]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    /**
     * The image's corners on the view, clockwise from the upper left, as x, y pairs.
     */
    private float[] mappedCorners() {
        float[] corners = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    private boolean isOnImage(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }
}
