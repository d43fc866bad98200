// Stands in for the LineColorPicker library, which is not served: a row of equal color stripes,
// where a tap selects the stripe under the finger.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selectedColor;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public int getColor() {
        return this.selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The selected stripe is drawn at half height, so it stands out from its neighbours.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float stripe = (float) getWidth() / this.colors.length;
        for (int i = 0; i < this.colors.length; i++) {
            float inset = this.colors[i] == this.selectedColor ? getHeight() / 4f : 0;
            this.paint.setColor(this.colors[i]);
            canvas.drawRect(i * stripe, inset, (i + 1) * stripe, getHeight() - inset, this.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A finger lifted outside the view picks the nearest end stripe.
            int i = (int) (event.getX() * this.colors.length / getWidth());
            setSelectedColor(this.colors[Math.max(0, Math.min(i, this.colors.length - 1))]);
            if (this.listener != null) {
                this.listener.onColorChanged(this.selectedColor);
            }
        }
        return true;
    }
}
