/*
 * Drags, pinch-scales and rotates the view it is attached to by setting that view's translation,
 * scale, rotation and pivot. Each touch event goes first to a ScaleDetector, whose
 * TransformGestureListener turns two-finger changes into a TransformInfo and applies it through
 * applyTransform. onTouch handles single-finger movement by tracking one active pointer id and
 * moving the view by that pointer's offset from the grab point. Touches also update static fields
 * of MainActivity, which requires the attached view to be a RelativeLayout whose first child is an
 * ImageView showing a BitmapDrawable.
 */
package com.renlazo.bgremover;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class MultiTouchListener implements View.OnTouchListener {
    /**
     * Id of the pointer that drives single-finger dragging; it holds INVALID_POINTER_ID while no
     * finger is tracked.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Bounds applied to the scale after each gesture step, on both axes.
     */
    public float maxScale = 10.0f;
    public float minScale = 0.1f;
    /**
     * Each flag turns off one part of the two-finger gesture by giving it a neutral value.
     * translateEnabled also decides whether onTouch does any dragging or MainActivity updates.
     */
    public boolean rotateEnabled = true;
    public boolean scaleEnabled = true;
    public boolean translateEnabled = true;
    private final ScaleDetector scaleDetector = new ScaleDetector(new TransformGestureListener());
    /**
     * Touch point, in the view's coordinates, where the drag began, or where the remaining finger
     * was when the tracked one lifted.
     */
    private float lastX;
    private float lastY;

    private class TransformGestureListener extends ScaleDetector.ScaleListener {
        private float lastFocusX;
        private float lastFocusY;
        /**
         * Built while the outer class's fields are initialized, when lastX and lastY still hold
         * their default 0, so it starts from (0, 0) until onScaleBegin sets it from the current
         * span vector.
         */
        private final RotationTracker rotationTracker = new RotationTracker(MultiTouchListener.this.lastX, MultiTouchListener.this.lastY);

        @Override
        public boolean onScaleBegin(View view, ScaleDetector detector) {
            // The starting focus is recorded only here, so the deltas and pivot in onScale are
            // measured from where the gesture began, not from the previous step.
            this.lastFocusX = detector.getFocusX();
            this.lastFocusY = detector.getFocusY();
            this.rotationTracker.set(detector.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleDetector detector) {
            TransformInfo info = new TransformInfo();
            // A disabled part becomes scale 1, rotation 0 or offset 0, so applyTransform can run
            // every step unchanged.
            info.deltaScale = MultiTouchListener.this.scaleEnabled ? detector.getScaleFactor() : 1.0f;
            info.deltaRotation = MultiTouchListener.this.rotateEnabled ? RotationTracker.getAngle(this.rotationTracker, detector.getCurrentSpanVector()) : 0.0f;
            info.deltaX = MultiTouchListener.this.translateEnabled ? detector.getFocusX() - this.lastFocusX : 0.0f;
            info.deltaY = MultiTouchListener.this.translateEnabled ? detector.getFocusY() - this.lastFocusY : 0.0f;
            info.pivotX = this.lastFocusX;
            info.pivotY = this.lastFocusY;
            info.minScale = MultiTouchListener.this.minScale;
            info.maxScale = MultiTouchListener.this.maxScale;
            MultiTouchListener.applyTransform(view, info);
            return false;
        }
    }

    private class TransformInfo {
        public float deltaRotation;
        public float deltaScale;
        public float deltaX;
        public float deltaY;
        public float maxScale;
        public float minScale;
        public float pivotX;
        public float pivotY;
    }

    /**
     * Wraps the angle once by 360 into [-180, 180]: 190 becomes -170 and -200 becomes 160.
     */
    private static float normalizeAngle(float angle) {
        if (angle > 180.0f) {
            return angle - 360.0f;
        }
        if (angle < -180.0f) {
            return angle + 360.0f;
        }
        return angle;
    }

    /**
     * The delta arrives in the view's own coordinates. mapVectors applies the view's scale and
     * rotation but not its translation, which turns the delta into a parent-space offset. Example:
     * at scale 2 with no rotation, a 10 px finger move adds 20 px of translation.
     */
    private static void translateView(View view, float deltaX, float deltaY) {
        float[] vector = new float[]{deltaX, deltaY};
        view.getMatrix().mapVectors(vector);
        view.setTranslationX(view.getTranslationX() + vector[0]);
        view.setTranslationY(view.getTranslationY() + vector[1]);
    }

    // Moves the pivot while compensating the translation so the view stays in place
    private static void setPivot(View view, float pivotX, float pivotY) {
        // The view's origin is mapped through the matrix before and after the pivot change, and
        // the difference is subtracted from the translation. Example: at scale 2 with no rotation,
        // moving pivotX from 0 to 50 shifts the mapped origin by -50, so translationX grows by 50.
        if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
            float[] mappedPoints = new float[]{0.0f, 0.0f};
            view.getMatrix().mapPoints(mappedPoints);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            float[] newMappedPoints = new float[]{0.0f, 0.0f};
            view.getMatrix().mapPoints(newMappedPoints);
            view.setTranslationX(view.getTranslationX() - (newMappedPoints[0] - mappedPoints[0]));
            view.setTranslationY(view.getTranslationY() - (newMappedPoints[1] - mappedPoints[1]));
        }
    }

    private static void applyTransform(View view, TransformInfo info) {
        // The pivot is set first so that the scale and rotation below turn about the gesture's
        // starting focus, and the translation is mapped with the matrix as it stood before this
        // step's scale change.
        setPivot(view, info.pivotX, info.pivotY);
        translateView(view, info.deltaX, info.deltaY);
        float scale = view.getScaleX() * info.deltaScale;
        // Example: scaleX 9 times a step factor of 1.5 gives 13.5, which is cut to 10. The X scale
        // is the base and is copied to Y, so scaling stays uniform.
        scale = Math.max(info.minScale, Math.min(info.maxScale, scale));
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotation(normalizeAngle(view.getRotation() + info.deltaRotation));
    }

    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees every event. With translateEnabled false, the method returns right
        // after that call and still consumes the event.
        this.scaleDetector.onTouchEvent(view, event);
        if (!this.translateEnabled) {
            return true;
        }
        int index;
        // Any touch raises the view above its siblings, stores its first child's bitmap in
        // MainActivity.cachedBitmap and hides the background panel; the casts require the
        // RelativeLayout and ImageView layout.
        view.bringToFront();
        RelativeLayout stickerLayout = (RelativeLayout) view;
        MainActivity.cachedBitmap = ((BitmapDrawable) ((ImageView) stickerLayout.getChildAt(0)).getDrawable()).getBitmap();
        MainActivity.bgStateFlag = false;
        MainActivity.bgPanel.setVisibility(View.GONE);
        MainActivity.bgPanelHidden = true;

        int action = event.getAction();
        // getActionMasked strips the pointer index so that ACTION_POINTER_UP matches for any
        // finger; the raw value in action is kept to extract that index.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_MOVE:
                index = event.findPointerIndex(this.activePointerId);
                // lastX and lastY are not updated on move: the view moves under the finger, so the
                // offset from the grab point in view coordinates is what each step adds. While the
                // detector reports a gesture in progress, dragging is skipped and the two-finger
                // path moves the view instead.
                if (index != -1) {
                    float x = event.getX(index);
                    float y = event.getY(index);
                    if (!this.scaleDetector.isInProgress()) {
                        translateView(view, x - this.lastX, y - this.lastY);
                        break;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Pulls the index of the lifted finger out of the action bits.
                index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (event.getPointerId(index) == this.activePointerId) {
                    // The tracked pointer went up: continue with the other one
                    int newPointerIndex = index == 0 ? 1 : 0;
                    // Resetting the grab point to the remaining finger keeps the view from jumping
                    // by the distance between the two fingers.
                    this.lastX = event.getX(newPointerIndex);
                    this.lastY = event.getY(newPointerIndex);
                    this.activePointerId = event.getPointerId(newPointerIndex);
                    break;
                }
                break;
        }
        return true;
    }
}
