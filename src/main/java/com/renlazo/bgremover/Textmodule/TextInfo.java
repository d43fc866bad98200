/*
 * Holds one text sticker's position, size, text, font, colours, alpha values, shadow and rotation
 * as plain get/set pairs with no range checks. TextStickerView reads it on each draw and writes x
 * and y while the sticker is dragged, so one instance is shared and changed in place.
 */
package com.renlazo.bgremover.Textmodule;

/**
 * The text sticker's settings as TextActivity returns them. The box is X, Y, width, height in
 * canvas pixels, textAlpha is 0–100, bgAlpha 0–255 and rotation in degrees.
 */
public class TextInfo {
    /**
     * Left edge of the box; dragging adds whole-pixel deltas to it.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Split on newlines when drawn, so it must be set before the first draw.
     */
    private String text;
    private String fontName;
    private int textColor;
    /**
     * Scaled to 0–255 only when drawn: 50 becomes 50 * 255 / 100 = 127 in integer arithmetic.
     */
    private int textAlpha;
    private int shadowColor;
    /**
     * Used directly as the shadow blur radius in pixels, with no offset; 0 draws no shadow.
     */
    private int shadowProgress;
    private int bgColor;
    private String bgDrawable;
    /**
     * Passed to Paint.setAlpha unscaled, unlike textAlpha.
     */
    private int bgAlpha;
    /**
     * Turns the box about its centre, both when drawing and when hit-testing touches.
     */
    private float rotation;

    public int getX() {
        return this.x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return this.textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return this.shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProgress() {
        return this.shadowProgress;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgAlpha() {
        return this.bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return this.rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
