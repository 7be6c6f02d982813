package colorpicker;

/**
 * Told of each colour that is tapped on the picker's wheel.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
