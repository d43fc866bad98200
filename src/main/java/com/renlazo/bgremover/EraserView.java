/*
 * Shows a bitmap and lets the user erase parts of it by dragging a finger, with undo and redo.
 * setImageBitmap keeps a copy of the source and paints the source into a second, mutable bitmap
 * that the view displays. The paint's CLEAR transfer mode makes every path drawn on maskCanvas
 * wipe pixels to transparent along a blurred, rounded stroke. onTouch builds the live path and
 * onDraw stamps it while a finger is down. On release the path goes into strokePaths and its width
 * in dp into strokeWidths at the same index, and undo and redo rebuild the image by reloading the
 * saved copy and replaying a prefix of those strokes.
 */
package com.renlazo.bgremover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

@SuppressLint({"AppCompatCustomView"})
public class EraserView extends ImageView implements View.OnTouchListener {
    // Index of the last applied stroke in strokePaths, where -1 means none is applied; entries
    // after it are strokes that redo can bring back.
    private int lastStrokeIndex = -1;
    // Canvas over the displayed bitmap; it is null until setImageBitmap succeeds, and onDraw skips
    // all drawing while it is null.
    Canvas maskCanvas;
    Path currentPath;
    // Paths and their widths in dp are kept in step: each insert or removal touches both lists at
    // the same index.
    private final ArrayList<Path> strokePaths = new ArrayList<>();
    private final ArrayList<Integer> strokeWidths = new ArrayList<>();
    Paint paint;
    float touchX = 0.0f;
    float touchY = 0.0f;
    Path touchPath;
    private boolean drawing;
    // Unmodified copy of the last bitmap passed to setImageBitmap, reloaded by undo and redo
    // before they replay strokes.
    private Bitmap originalBitmap;


    public EraserView(Context context) {
        super(context);
        this.touchPath = new Path();
        this.currentPath = new Path();
        this.drawing = false;
        this.paint = new Paint();
        initPaint(context);
    }

    // Drops every stored stroke beyond lastStrokeIndex, so a stroke drawn after an undo ends the
    // redo history. Example: with 5 strokes stored and lastStrokeIndex 2, index 3 is removed
    // twice, leaving 3 strokes.
    private void discardRedoStrokes() {
        while (this.strokePaths.size() > this.lastStrokeIndex + 1) {
            this.strokePaths.remove(this.lastStrokeIndex + 1);
            this.strokeWidths.remove(this.lastStrokeIndex + 1);
        }
    }

    // Uses the system display density rather than the context argument, and truncates: at density
    // 2.625, 18 dp gives 47.25, returned as 47 px.
    private int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // CLEAR mode makes covered pixels transparent whatever the paint color is, round joins and
    // caps avoid square stroke ends, and the 4 dp blur softens the erased edge. The 18 dp width
    // matches the width that onTouch records for each new stroke.
    private void initPaint(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.paint.setAlpha(0);
        this.paint.setColor(Color.TRANSPARENT);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(dpToPx(getContext(), 18));
        this.paint.setMaskFilter(new BlurMaskFilter(dpToPx(context, 4), BlurMaskFilter.Blur.NORMAL));
    }

    // Attaching this view as its own listener turns erasing on; passing null detaches it, so
    // touches no longer reach onTouch.
    public void setTouchEnabled(boolean isTouchEnabled) {
        if (isTouchEnabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    public void redo() {
        if (this.lastStrokeIndex + 1 < this.strokePaths.size()) {
            // Reloading the original resets the displayed bitmap, so strokes must be replayed from
            // index 0.
            setImageBitmap(this.originalBitmap);
            // Replay all applied strokes plus the next one
            int count = -1;
            // count starts at -1 and each pass draws index count + 1, which covers indices 0
            // through lastStrokeIndex + 1. Example: with lastStrokeIndex 1, strokes 0, 1 and 2 are
            // replayed, and the index then becomes 2.
            while (count < this.lastStrokeIndex + 1) {
                this.currentPath = new Path(this.strokePaths.get(count + 1));
                // The paint is shared with live drawing, so each stroke's stored dp width is
                // converted and set again before it is drawn.
                this.paint.setStrokeWidth(dpToPx(getContext(), this.strokeWidths.get(count + 1)));
                this.paint.setMaskFilter(new BlurMaskFilter(dpToPx(getContext(), 4), BlurMaskFilter.Blur.NORMAL));
                this.maskCanvas.drawPath(this.currentPath, this.paint);
                this.currentPath.reset();
                count++;
            }
            this.lastStrokeIndex++;
        }
    }

    public void undo() {
        // The original is reloaded even when no stroke is applied; with lastStrokeIndex at -1 the
        // loop runs zero times and the index stays -1.
        setImageBitmap(this.originalBitmap);
        // Replay all applied strokes except the last one
        int count = -1;
        // Draws indices 0 through lastStrokeIndex - 1. Example: with lastStrokeIndex 2, strokes 0
        // and 1 are replayed and the index drops to 1, while stroke 2 stays stored for redo.
        while (count < this.lastStrokeIndex - 1) {
            this.currentPath = new Path(this.strokePaths.get(count + 1));
            this.paint.setStrokeWidth(dpToPx(getContext(), this.strokeWidths.get(count + 1)));
            this.paint.setMaskFilter(new BlurMaskFilter(dpToPx(getContext(), 4), BlurMaskFilter.Blur.NORMAL));
            this.maskCanvas.drawPath(this.currentPath, this.paint);
            this.currentPath.reset();
            count++;
        }
        if (this.lastStrokeIndex >= 0) {
            this.lastStrokeIndex--;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While a finger is down, only the live path is stamped onto the bitmap. Otherwise every
        // applied stroke is drawn again on each pass. In both cases the drawing goes into the
        // bitmap behind maskCanvas, not onto the canvas passed in.
        if (this.maskCanvas != null) {
            if (this.drawing) {
                this.maskCanvas.drawPath(this.currentPath, this.paint);
                return;
            } else if (this.lastStrokeIndex >= 0) {
                for (int i = 0; i <= this.lastStrokeIndex; i++) {
                    this.currentPath = new Path(this.strokePaths.get(i));
                    this.paint.setStrokeWidth(dpToPx(getContext(), this.strokeWidths.get(i)));
                    this.paint.setMaskFilter(new BlurMaskFilter(dpToPx(getContext(), 4), BlurMaskFilter.Blur.NORMAL));
                    this.maskCanvas.drawPath(this.currentPath, this.paint);
                    this.currentPath.reset();
                }
            }
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Event coordinates go into the path unchanged, so they land on the bitmap at the same x
        // and y.
        this.touchX = event.getX();
        this.touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The paint is reset to the 18 dp brush because undo, redo or onDraw may have left
                // it at another stored width, and a fresh path starts at the touch point.
                this.drawing = true;
                this.paint.setStrokeWidth(dpToPx(getContext(), 18));
                this.paint.setMaskFilter(new BlurMaskFilter(dpToPx(getContext(), 4), BlurMaskFilter.Blur.NORMAL));
                this.currentPath = new Path();
                this.currentPath.moveTo(this.touchX, this.touchY);
                this.touchPath.moveTo(this.touchX, this.touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move adds a straight segment, and invalidate schedules onDraw, which stamps
                // the growing path while drawing is true.
                this.touchPath.lineTo(this.touchX, this.touchY);
                this.currentPath.lineTo(this.touchX, this.touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                this.touchPath.lineTo(this.touchX, this.touchY);
                this.currentPath.lineTo(this.touchX, this.touchY);
                // invalidate only schedules a draw; by the time onDraw runs, drawing is already
                // false, so this stroke is drawn through the replay loop and not as the live path.
                invalidate();
                // A copy is stored because currentPath is reset just after. Inserting at
                // lastStrokeIndex + 1 places the stroke right after the last applied one, ahead of
                // any redo entries, and discardRedoStrokes then removes those entries.
                this.strokePaths.add(this.lastStrokeIndex + 1, new Path(this.currentPath));
                this.strokeWidths.add(this.lastStrokeIndex + 1, 18);
                this.currentPath.reset();
                this.lastStrokeIndex++;
                this.drawing = false;
                discardRedoStrokes();
                return true;
            default:
                // Other actions return false, so those events are not consumed here.
                return false;
        }
    }

    // A null bitmap is ignored. The passed bitmap is copied as the undo baseline, then drawn into
    // a new ARGB_8888 bitmap of the same size, whose alpha channel lets cleared pixels turn
    // transparent; only that new bitmap is displayed and erased. Exceptions are printed and not
    // rethrown.
    public void setImageBitmap(Bitmap bm) {
        Bitmap erasable;
        if (bm != null) {
            try {
                this.originalBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                erasable = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
                this.maskCanvas = new Canvas();
                this.maskCanvas.setBitmap(erasable);
                this.maskCanvas.drawBitmap(bm, 0.0f, 0.0f, null);
                super.setImageBitmap(erasable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
