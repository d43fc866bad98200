// Stands in for the LineColorPicker library's listener, which is not served.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
