// Stand-in for the photo filter class com.zomato.photofilters.imageprocessors.Filter of an outside
// photo-filter library that no registry here serves. Written from this project's callers:
// new Filter() changes nothing, FilterCatalog gives a filter its colour matrix, and processFilter
// returns the filtered image, worked out pixel by pixel in Java.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class Filter {
    private ColorMatrix colorMatrix;

    public void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    /**
     * Returns a new image with every pixel put through the colour matrix, or the input itself when
     * the filter has none.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        if (colorMatrix == null) {
            return inputImage;
        }
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rows of the 4x5 matrix give red, green, blue and alpha from (r, g, b, a, 1).
        float[] m = colorMatrix.getArray();
        for (int i = 0; i < pixels.length; i++) {
            int a = pixels[i] >>> 24;
            int r = (pixels[i] >> 16) & 255;
            int g = (pixels[i] >> 8) & 255;
            int b = pixels[i] & 255;
            int newRed = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int newGreen = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int newBlue = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int newAlpha = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            pixels[i] = (newAlpha << 24) | (newRed << 16) | (newGreen << 8) | newBlue;
        }
        Bitmap outputImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        outputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return outputImage;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
