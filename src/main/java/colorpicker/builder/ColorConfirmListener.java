package colorpicker.builder;

import android.content.DialogInterface;

/**
 * The picker's positive button: color is the chosen colour, allColors every colour that the
 * picker hands back (here that one colour).
 */
public interface ColorConfirmListener {
    void onClick(DialogInterface dialog, int color, Integer[] allColors);
}
