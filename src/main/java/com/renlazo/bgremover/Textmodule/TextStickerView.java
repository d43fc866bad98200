/*
 * Renders one text sticker from a shared TextInfo and lets the user drag or delete it. onDraw
 * rotates the canvas about the box centre, fills the background, sizes the text to fit and, when
 * the border is visible, adds the border and a delete handle. onTouchEvent maps each touch through
 * the inverse rotation before hit-testing, so the box and handle are found where they appear. The
 * TextInfo and the listener must be set before the first draw or touch, since both are used
 * without null checks.
 */
package com.renlazo.bgremover.Textmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renlazo.bgremover.c.FontUtils;

/**
 * Draws a TextInfo's text fitted into its box. The view covers its parent, but only touches inside
 * the box (or on the delete handle) are taken; the rest pass through to the views below.
 */
public class TextStickerView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp, used both to draw the handle and as its hit radius, so the tappable area matches what
     * is seen.
     */
    private final float handleRadius;
    private TextInfo textInfo;
    private TextEditListener textEditListener;
    private boolean borderVisible;
    private float lastX;
    private float lastY;

    public interface TextEditListener {
        void onTextEditCanceled();

        void onTextEditHidden();

        void onTouchDown(View view);

        void onTouchUp(View view);
    }

    public TextStickerView(Context context) {
        super(context);
        // Covering the parent lets a box anywhere in it be drawn and touched; touches outside the
        // box are turned away in onTouchEvent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        this.handleRadius = 12 * density;
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2 * density);
        this.borderPaint.setColor(Color.WHITE);
        this.handlePaint.setColor(Color.RED);
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
        setTextFont(textInfo.getFontName());
    }

    public void setTextEditListener(TextEditListener textEditListener) {
        this.textEditListener = textEditListener;
    }

    /**
     * An empty name means the default typeface; any other is a file in assets/fonts.
     */
    public void setTextFont(String fileName) {
        // The name is stored back in TextInfo first, so it travels with the sticker's settings.
        this.textInfo.setFontName(fileName);
        this.textPaint.setTypeface(fileName.isEmpty() ? Typeface.DEFAULT : FontUtils.loadTypeface(getContext(), fileName));
        invalidate();
    }

    public void setTextColor(int color) {
        this.textInfo.setTextColor(color);
        invalidate();
    }

    /**
     * alpha is on a 0–100 scale, 100 being opaque.
     */
    public void setTextAlpha(int alpha) {
        this.textInfo.setTextAlpha(alpha);
        invalidate();
    }

    public void setBorderVisibility(boolean visible) {
        this.borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return this.borderVisible;
    }

    /**
     * Built fresh from TextInfo on each call, so drag changes to x and y show at the next draw or
     * touch.
     */
    private RectF getBox() {
        return new RectF(this.textInfo.getX(), this.textInfo.getY(), this.textInfo.getX() + this.textInfo.getWidth(), this.textInfo.getY() + this.textInfo.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF box = getBox();
        canvas.save();
        canvas.rotate(this.textInfo.getRotation(), box.centerX(), box.centerY());
        this.bgPaint.setColor(this.textInfo.getBgColor());
        this.bgPaint.setAlpha(this.textInfo.getBgAlpha());
        canvas.drawRect(box, this.bgPaint);
        // The size makes the widest line fill the box width, unless the lines would then be
        // taller than the box.
        String[] lines = this.textInfo.getText().split("\n");
        // Text width and line height grow linearly with size, so measuring at 100 and scaling by
        // the fit ratio gives the final size; starting widest at 1 avoids dividing by zero when
        // every line is empty.
        this.textPaint.setTextSize(100);
        float widest = 1;
        for (String line : lines) {
            widest = Math.max(widest, this.textPaint.measureText(line));
        }
        Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
        this.textPaint.setTextSize(100 * Math.min(box.width() / widest, box.height() / (lines.length * (metrics.descent - metrics.ascent))));
        metrics = this.textPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        // The block's top sits half its height above the box centre; subtracting ascent, which is
        // negative, moves down to the first baseline.
        float baseline = box.centerY() - lineHeight * lines.length / 2 - metrics.ascent;
        this.textPaint.setColor(this.textInfo.getTextColor());
        this.textPaint.setAlpha(this.textInfo.getTextAlpha() * 255 / 100);
        this.textPaint.setShadowLayer(this.textInfo.getShadowProgress(), 0, 0, this.textInfo.getShadowColor());
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], box.centerX(), baseline + i * lineHeight, this.textPaint);
        }
        // Drawn inside the rotated canvas, so the handle sits at the rotated box's top-right
        // corner.
        if (this.borderVisible) {
            float arm = this.handleRadius / 2;
            canvas.drawRect(box, this.borderPaint);
            canvas.drawCircle(box.right, box.top, this.handleRadius, this.handlePaint);
            canvas.drawLine(box.right - arm, box.top - arm, box.right + arm, box.top + arm, this.borderPaint);
            canvas.drawLine(box.right - arm, box.top + arm, box.right + arm, box.top - arm, this.borderPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF box = getBox();
        // The touch point in the box's unrotated frame.
        float[] point = {event.getX(), event.getY()};
        Matrix unrotate = new Matrix();
        // Rotating back about the same centre as onDraw undoes the sticker's turn, so the box and
        // handle tests use unrotated coordinates.
        unrotate.setRotate(-this.textInfo.getRotation(), box.centerX(), box.centerY());
        unrotate.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is tested before the box, since three quarters of it lie outside the
                // box.
                if (this.borderVisible && Math.hypot(point[0] - box.right, point[1] - box.top) <= this.handleRadius) {
                    ((ViewGroup) getParent()).removeView(this);
                    this.textEditListener.onTextEditHidden();
                    return true;
                }
                if (!box.contains(point[0], point[1])) {
                    // Returning false on DOWN sends no later events of this gesture here, so views
                    // underneath receive them.
                    return false;
                }
                // Screen coordinates, not the unrotated ones, are kept because a drag moves the
                // box along the screen axes.
                this.lastX = event.getX();
                this.lastY = event.getY();
                setBorderVisibility(true);
                this.textEditListener.onTouchDown(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Deltas are cut to whole pixels and only the applied part is added to lastX and
                // lastY, so fractions carry to the next move: moves of 0.6 and then 0.6 more give
                // 0 and then 1.
                int dx = (int) (event.getX() - this.lastX);
                int dy = (int) (event.getY() - this.lastY);
                this.lastX += dx;
                this.lastY += dy;
                this.textInfo.setX(this.textInfo.getX() + dx);
                this.textInfo.setY(this.textInfo.getY() + dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A view deleted on DOWN still gets the rest of that gesture, but no longer
                // reports it.
                if (getParent() != null) {
                    this.textEditListener.onTouchUp(this);
                }
                return true;
            default:
                return true;
        }
    }
}
