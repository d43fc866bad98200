package com.renlazo.bgremover.c;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Each effect is a color filter on the view, so the bitmap it shows is never changed.
 */
public class EffectApplier {
    /**
     * m is a 4×5 ColorMatrix in row order (R, G, B, A); the fifth column adds 0–255.
     */
    private static void apply(ImageView view, float... m) {
        view.setColorFilter(new ColorMatrixColorFilter(m));
    }

    private static void scale(ImageView view, float r, float g, float b, float add) {
        apply(view, r, 0, 0, 0, add, 0, g, 0, 0, add, 0, 0, b, 0, add, 0, 0, 0, 1, 0);
    }

    /**
     * Greyscale luminance, multiplied by r, g and b for the three channels.
     */
    private static void tint(ImageView view, float r, float g, float b) {
        apply(view, .3f * r, .59f * r, .11f * r, 0, 0, .3f * g, .59f * g, .11f * g, 0, 0, .3f * b, .59f * b, .11f * b, 0, 0, 0, 0, 0, 1, 0);
    }

    public static void applyOriginal(ImageView view) {
        view.clearColorFilter();
    }

    // Grey
    public static void applyEffect1(ImageView view) {
        tint(view, 1, 1, 1);
    }

    // Sepia
    public static void applyEffect2(ImageView view) {
        tint(view, 1.07f, .74f, .43f);
    }

    // Invert
    public static void applyEffect3(ImageView view) {
        scale(view, -1, -1, -1, 255);
    }

    // Warm
    public static void applyEffect4(ImageView view) {
        scale(view, 1.2f, 1.05f, .8f, 0);
    }

    // Cool
    public static void applyEffect5(ImageView view) {
        scale(view, .8f, 1, 1.25f, 0);
    }

    // Contrast
    public static void applyEffect6(ImageView view) {
        scale(view, 1.5f, 1.5f, 1.5f, -64);
    }

    // Brightness
    public static void applyEffect7(ImageView view) {
        scale(view, 1, 1, 1, 50);
    }

    // Saturation ×1.8
    public static void applyEffect8(ImageView view) {
        apply(view, 1.63f, -.572f, -.058f, 0, 0, -.17f, 1.228f, -.058f, 0, 0, -.17f, -.572f, 1.742f, 0, 0, 0, 0, 0, 1, 0);
    }

    // Channels B, R, G
    public static void applyEffect9(ImageView view) {
        apply(view, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    // Channels B, G, R
    public static void applyEffect10(ImageView view) {
        apply(view, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    // Channels G, B, R
    public static void applyEffect11(ImageView view) {
        apply(view, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    // Red monochrome
    public static void applyEffect12(ImageView view) {
        tint(view, 1.3f, .5f, .5f);
    }

    // Blue monochrome
    public static void applyEffect13(ImageView view) {
        tint(view, .5f, .7f, 1.3f);
    }

    // Night vision green
    public static void applyEffect14(ImageView view) {
        tint(view, .2f, 1.2f, .2f);
    }

    // Purple monochrome
    public static void applyEffect15(ImageView view) {
        tint(view, 1.1f, .5f, 1.2f);
    }

    // Saturation ×0.4
    public static void applyEffect16(ImageView view) {
        apply(view, .528f, .429f, .043f, 0, 0, .128f, .829f, .043f, 0, 0, .128f, .429f, .443f, 0, 0, 0, 0, 0, 1, 0);
    }

    // Dark
    public static void applyEffect17(ImageView view) {
        scale(view, .6f, .6f, .6f, 0);
    }

    // Faded
    public static void applyEffect18(ImageView view) {
        scale(view, .7f, .7f, .7f, 60);
    }

    // High-contrast black and white
    public static void applyEffect19(ImageView view) {
        apply(view, .6f, 1.18f, .22f, 0, -128, .6f, 1.18f, .22f, 0, -128, .6f, 1.18f, .22f, 0, -128, 0, 0, 0, 1, 0);
    }

    // Vintage
    public static void applyEffect20(ImageView view) {
        apply(view, .6f, .3f, .1f, 0, 30, .2f, .7f, .1f, 0, 20, .2f, .3f, .5f, 0, 0, 0, 0, 0, 1, 0);
    }

    // No red (cyan)
    public static void applyEffect21(ImageView view) {
        scale(view, 0, 1, 1, 0);
    }

    // Gold
    public static void applyEffect22(ImageView view) {
        scale(view, 1.3f, 1.2f, .4f, 0);
    }
}
