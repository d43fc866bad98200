package com.renlazo.bgremover;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger gesture detector. The focus is the midpoint of the first two pointers and the span
 * vector runs from the first to the second. The scale factor compares the current span with the
 * reference span, which moves on only when onScale returns true.
 */
class ScaleDetector {
    private final ScaleListener listener;
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private final RotationTracker currentSpan = new RotationTracker(0.0f, 0.0f);
    private final RotationTracker referenceSpan = new RotationTracker(0.0f, 0.0f);

    public static class ScaleListener {
        public boolean onScaleBegin(View view, ScaleDetector detector) {
            return true;
        }

        public boolean onScale(View view, ScaleDetector detector) {
            return false;
        }
    }

    ScaleDetector(ScaleListener listener) {
        this.listener = listener;
    }

    private void readPointers(MotionEvent event) {
        this.focusX = (event.getX(0) + event.getX(1)) / 2.0f;
        this.focusY = (event.getY(0) + event.getY(1)) / 2.0f;
        this.currentSpan.x = event.getX(1) - event.getX(0);
        this.currentSpan.y = event.getY(1) - event.getY(0);
    }

    /**
     * The second pointer down begins a gesture, moves with two or more pointers report it, and
     * any pointer going up ends it.
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    readPointers(event);
                    this.referenceSpan.set(this.currentSpan);
                    this.inProgress = this.listener.onScaleBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.inProgress && event.getPointerCount() >= 2) {
                    readPointers(event);
                    if (this.listener.onScale(view, this)) {
                        this.referenceSpan.set(this.currentSpan);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.inProgress = false;
                break;
        }
        return true;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    public float getFocusX() {
        return this.focusX;
    }

    public float getFocusY() {
        return this.focusY;
    }

    public float getScaleFactor() {
        return (float) (Math.hypot(this.currentSpan.x, this.currentSpan.y)
                / Math.hypot(this.referenceSpan.x, this.referenceSpan.y));
    }

    public RotationTracker getCurrentSpanVector() {
        return this.currentSpan;
    }
}
