package com.renlazo.bgremover;

/**
 * A 2-D vector, such as the span from the first finger to the second.
 */
class RotationTracker {
    float x;
    float y;

    RotationTracker(float x, float y) {
        this.x = x;
        this.y = y;
    }

    void set(RotationTracker other) {
        this.x = other.x;
        this.y = other.y;
    }

    /**
     * Signed angle in degrees from a to b, in [-180, 180]. With y pointing down, positive is
     * clockwise on screen, the same sense as View.setRotation.
     */
    static float getAngle(RotationTracker a, RotationTracker b) {
        return (float) Math.toDegrees(Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y));
    }
}
