package com.renlazo.bgremover.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapBlender {
    public static Bitmap blend(Bitmap base, Bitmap over) {
        return blendWithAlpha(base, over, 255);
    }

    /**
     * Returns a new ARGB_8888 bitmap of base's size: base, with over stretched to that size drawn
     * on top at alpha 0–255. Neither input is changed.
     */
    public static Bitmap blendWithAlpha(Bitmap base, Bitmap over, int alpha) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0.0f, 0.0f, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        canvas.drawBitmap(over, null, new Rect(0, 0, base.getWidth(), base.getHeight()), paint);
        return result;
    }
}
