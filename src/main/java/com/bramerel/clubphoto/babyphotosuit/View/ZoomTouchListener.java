package com.bramerel.clubphoto.babyphotosuit.View;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the view it is set on with one finger and scales it with two. Touches are read in the
 * parent's coordinates, which the view's own translation and scale don't change.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private float lastX;
    private float lastY;
    private float lastDistance;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = parentEvent.getX();
                lastY = parentEvent.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(parentEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                if (parentEvent.getPointerCount() > 1) {
                    float distance = distance(parentEvent);
                    if (lastDistance > 0 && distance > 0) {
                        float scale = view.getScaleX() * distance / lastDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    lastDistance = distance;
                } else {
                    view.setTranslationX(view.getTranslationX() + parentEvent.getX() - lastX);
                    view.setTranslationY(view.getTranslationY() + parentEvent.getY() - lastY);
                    lastX = parentEvent.getX();
                    lastY = parentEvent.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view goes on dragging from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = parentEvent.getX(remaining);
                lastY = parentEvent.getY(remaining);
                break;
        }
        parentEvent.recycle();
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
