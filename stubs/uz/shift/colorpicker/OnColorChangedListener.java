// Stand-in for the LineColorPicker library (uz.shift.colorpicker, not served): its change listener.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int c);
}
