/*
 * Gathers picker settings through chained setters, then build() makes a ColorWheelView from them
 * and sets it as the dialog's content. The positive button's handler reads the colour from that
 * wheel when it is clicked, so build() must run before the dialog is shown. Title and buttons go
 * straight to the wrapped AlertDialog.Builder. Initial colour, wheel type, density and tap
 * listener are only stored until build().
 */
package colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import colorpicker.OnColorSelectedListener;
import colorpicker.view.ColorWheelView;
import colorpicker.view.WheelType;

/**
 * Builds the colour picker: a dialog holding a colour wheel, whose positive button hands the
 * picked colour to a ColorConfirmListener.
 */
public class ColorDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int initialColor;
    private WheelType wheelType;
    private int density;
    private OnColorSelectedListener onColorSelectedListener;
    /**
     * Set only by build(); the positive button reads it later, at click time.
     */
    private ColorWheelView colorWheel;

    private ColorDialogBuilder(Context context, int theme) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context, theme);
    }

    public static ColorDialogBuilder create(Context context, int theme) {
        return new ColorDialogBuilder(context, theme);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder setInitialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public ColorDialogBuilder setWheelType(WheelType wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /**
     * The number of rings of dots on the wheel.
     */
    public ColorDialogBuilder setDensity(int density) {
        this.density = density;
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, final ColorConfirmListener onClickListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The wheel is read at click time, so it gives the colour last tapped rather than
                // the initial one. If build() ran twice, this reads the most recent wheel.
                int color = colorWheel.getSelectedColor();
                // The array holds just the one picked colour; for example, picking red yields
                // color = red and allColors = {red}.
                onClickListener.onClick(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    public ColorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public AlertDialog build() {
        // The stored settings are read once here, so setters called after build() do not change
        // this dialog's wheel.
        colorWheel = new ColorWheelView(context, wheelType, density, initialColor, onColorSelectedListener);
        builder.setView(colorWheel);
        return builder.create();
    }
}
