package app.util;

import android.media.ExifInterface;

/**
 * Reads the EXIF orientation of an image file, which ImageUtils.decodeFileScaled turns into a
 * rotation.
 */
public class ImageOrientation {

    /**
     * Clockwise degrees (0, 90, 180 or 270) that bring the stored pixels upright. 0 when the file
     * has no orientation tag, or when it can't be read (a null path or a URI string included).
     */
    public static int getRotationDegrees(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
