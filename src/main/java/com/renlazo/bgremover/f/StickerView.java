/*
 * Shows one image sticker that can be selected, dragged and deleted. onSizeChanged centres
 * imageRect on the first sizing, onDraw sets the drawable's bounds to that rectangle on each frame
 * and adds a border and delete handle in edit mode, and onTouchEvent moves the rectangle with the
 * finger. A drawable and an operation listener must be set before layout and touch, as both are
 * used without null checks.
 */
package com.renlazo.bgremover.f;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image sticker that covers its whole parent but draws its drawable, at natural size, only
 * inside imageRect, which starts centred and follows drags. Touches outside it pass through.
 */
@SuppressLint({"AppCompatCustomView"})
public class StickerView extends ImageView {
    // Where the drawable is drawn, in view coordinates; its size stays the intrinsic size and only
    // its position changes.
    private final RectF imageRect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private boolean inEdit;
    private float lastX;
    private float lastY;
    private StickerOperationListener operationListener;

    public interface StickerOperationListener {
        void onStickerSelected(StickerView sticker);

        void onStickerDelete();

        void onStickerRaise(StickerView sticker);
    }

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        this.handleRadius = 12 * density;
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2 * density);
        this.borderPaint.setColor(Color.WHITE);
        this.handlePaint.setColor(Color.RED);
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * In edit mode a border and a delete handle (at the border's top-right corner) are drawn.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first sizing places the image, so a later resize keeps a dragged position: a
        // 100×60 drawable in a 400×300 view starts at (150, 120).
        if (oldw == 0 && oldh == 0) {
            Drawable drawable = getDrawable();
            float left = (w - drawable.getIntrinsicWidth()) / 2f;
            float top = (h - drawable.getIntrinsicHeight()) / 2f;
            this.imageRect.set(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // super.onDraw is not called, so ImageView's scale type plays no part; the bounds come
        // from imageRect, truncated to whole pixels.
        drawable.setBounds((int) this.imageRect.left, (int) this.imageRect.top, (int) this.imageRect.right, (int) this.imageRect.bottom);
        drawable.draw(canvas);
        if (this.inEdit) {
            float x = this.imageRect.right;
            float y = this.imageRect.top;
            float arm = this.handleRadius / 2;
            canvas.drawRect(this.imageRect, this.borderPaint);
            canvas.drawCircle(x, y, this.handleRadius, this.handlePaint);
            canvas.drawLine(x - arm, y - arm, x + arm, y + arm, this.borderPaint);
            canvas.drawLine(x - arm, y + arm, x + arm, y - arm, this.borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is tested before the rectangle, since three quarters of it lie
                // outside imageRect.
                if (this.inEdit && Math.hypot(x - this.imageRect.right, y - this.imageRect.top) <= this.handleRadius) {
                    this.operationListener.onStickerDelete();
                    return true;
                }
                if (!this.imageRect.contains(x, y)) {
                    // Returning false on DOWN lets the rest of this gesture go to the views below.
                    return false;
                }
                this.operationListener.onStickerSelected(this);
                this.operationListener.onStickerRaise(this);
                // Moves this view last among its siblings, so it draws above the other stickers
                // and is hit-tested first.
                bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY are updated after every event, including DOWN, so each MOVE
                // shifts by the step since the previous event.
                this.imageRect.offset(x - this.lastX, y - this.lastY);
                invalidate();
                break;
        }
        this.lastX = x;
        this.lastY = y;
        return true;
    }
}
