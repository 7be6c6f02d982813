// Stand-in for net.alhazmy13.imagefilter.ImageFilter, the oil and HDR effects of an outside image
// filter library that no registry here serves. Written from MainEditActivity's calls:
// applyFilter(Bitmap, ImageFilter.Filter) returns a new image, worked out pixel by pixel in Java.
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;

import java.util.Arrays;

public class ImageFilter {

    public enum Filter {
        OIL, HDR
    }

    // The oil brush takes a square of 2 * 3 + 1 pixels and sorts its brightness into 16 levels.
    private static final int OIL_RADIUS = 3;
    private static final int OIL_LEVELS = 16;
    // HDR pushes each pixel away from the mean of a square of 2 * 8 + 1 pixels, by 1.5 times the
    // difference.
    private static final int HDR_RADIUS = 8;
    private static final float HDR_AMOUNT = 1.5f;

    public static Bitmap applyFilter(Bitmap source, Filter filter) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] result = filter == Filter.OIL ? oilPaint(pixels, width, height) : hdr(pixels, width, height);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(result, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Each pixel takes the mean colour of the most common brightness level around it, which turns
     * fine detail into flat strokes of colour. Alpha is kept.
     */
    private static int[] oilPaint(int[] pixels, int width, int height) {
        int[] levels = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int brightness = (((pixels[i] >> 16) & 255) + ((pixels[i] >> 8) & 255) + (pixels[i] & 255)) / 3;
            levels[i] = brightness * (OIL_LEVELS - 1) / 255;
        }
        int[] result = new int[pixels.length];
        int[] count = new int[OIL_LEVELS];
        int[] sumRed = new int[OIL_LEVELS];
        int[] sumGreen = new int[OIL_LEVELS];
        int[] sumBlue = new int[OIL_LEVELS];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Arrays.fill(count, 0);
                Arrays.fill(sumRed, 0);
                Arrays.fill(sumGreen, 0);
                Arrays.fill(sumBlue, 0);
                for (int dy = -OIL_RADIUS; dy <= OIL_RADIUS; dy++) {
                    int row = Math.max(0, Math.min(height - 1, y + dy)) * width;
                    for (int dx = -OIL_RADIUS; dx <= OIL_RADIUS; dx++) {
                        int i = row + Math.max(0, Math.min(width - 1, x + dx));
                        int level = levels[i];
                        count[level]++;
                        sumRed[level] += (pixels[i] >> 16) & 255;
                        sumGreen[level] += (pixels[i] >> 8) & 255;
                        sumBlue[level] += pixels[i] & 255;
                    }
                }
                int common = 0;
                for (int level = 1; level < OIL_LEVELS; level++) {
                    if (count[level] > count[common]) {
                        common = level;
                    }
                }
                result[y * width + x] = (pixels[y * width + x] & 0xFF000000)
                        | (sumRed[common] / count[common] << 16)
                        | (sumGreen[common] / count[common] << 8)
                        | sumBlue[common] / count[common];
            }
        }
        return result;
    }

    /**
     * Moves each colour channel away from its local mean, so light parts get lighter and dark
     * parts darker than what lies around them. Alpha is kept.
     */
    private static int[] hdr(int[] pixels, int width, int height) {
        int[] blurred = boxBlur(boxBlur(pixels, width, height, 1, 0), width, height, 0, 1);
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i] & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int value = (pixels[i] >> shift) & 255;
                int mean = (blurred[i] >> shift) & 255;
                int enhanced = Math.round(value + HDR_AMOUNT * (value - mean));
                color |= Math.max(0, Math.min(255, enhanced)) << shift;
            }
            result[i] = color;
        }
        return result;
    }

    /**
     * Averages each channel over 2 * HDR_RADIUS + 1 pixels along one direction (stepX, stepY),
     * repeating the edge pixels past the border.
     */
    private static int[] boxBlur(int[] pixels, int width, int height, int stepX, int stepY) {
        int[] result = new int[pixels.length];
        int span = 2 * HDR_RADIUS + 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int red = 0;
                int green = 0;
                int blue = 0;
                for (int d = -HDR_RADIUS; d <= HDR_RADIUS; d++) {
                    int sampleX = Math.max(0, Math.min(width - 1, x + d * stepX));
                    int sampleY = Math.max(0, Math.min(height - 1, y + d * stepY));
                    int pixel = pixels[sampleY * width + sampleX];
                    red += (pixel >> 16) & 255;
                    green += (pixel >> 8) & 255;
                    blue += pixel & 255;
                }
                result[y * width + x] = (red / span << 16) | (green / span << 8) | blue / span;
            }
        }
        return result;
    }
}
