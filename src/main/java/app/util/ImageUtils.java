/*
 * Bitmap helpers that load images from content URIs or file paths at a bounded size, fit bitmaps
 * into boxes and trim transparent margins. Loading runs getRealPath to turn a URI into a path,
 * then decodeFileScaled, which decodes with a coarse factor from calculateSampleSize, then scales
 * to the exact bound via computeScaledOptions and rotates by ImageOrientation.getRotationDegrees
 * in one matrix. Most failures end as a printed stack trace and a null result.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;

public class ImageUtils {
    /**
     * Finds the largest whole factor with reqSize * diff within the longer side, never below 1.
     * Example: 4000x3000 with reqSize 1000 passes diff 1 to 4 and stops at 5, returning 4; a
     * reqSize above the longer side returns 1. BitmapFactory rounds inSampleSize down to a power
     * of two, so 3 acts as 2.
     */
    private static int calculateSampleSize(int width, int height, int reqSize) {
        int diff = 1;
        int size = Math.max(width, height);
        for (diff = 1; diff < Integer.MAX_VALUE; diff++) {
            if (reqSize * diff <= size)
                continue;
            --diff;
            break;
        }


        return diff > 0 ? diff : 1;

    }

    public static int dpToPx(Context context, int dp) {
        context.getResources();
        // Density comes from the system display metrics and the product is truncated: 10 dp at
        // density 2.625 gives 26.
        Resources r = Resources.getSystem();
        float px = dp * r.getDisplayMetrics().density;
        return (int) px;
    }

    /**
     * Reads every pixel to find the bounding box of pixels with nonzero alpha and returns that
     * region. Example: a 10x10 image whose only visible pixels are (2,3) and (5,7) gives the 4x5
     * region from (2,3).
     */
    public static Bitmap cropTransparentBorders(Bitmap img) {
        int imgHeight = img.getHeight();
        int imgWidth = img.getWidth();

        int smallX = imgWidth;
        int largeX = -1;
        int smallY = imgHeight;
        int largeY = -1;

        for (int i = 0; i < img.getHeight(); i++) {
            for (int j = 0; j < img.getWidth(); j++) {
                int alpha = (img.getPixel(j, i) >> 24) & 255;
                if (alpha > 0) { // pixel is not 100% transparent
                    if (j < smallX)
                        smallX = j;
                    if (j > largeX)
                        largeX = j;
                    if (i < smallY)
                        smallY = i;
                    if (i > largeY)
                        largeY = i;
                }
            }
        }

        // With no visible pixel largeX stays -1 and smallX stays the width, so a fully transparent
        // image returns null.
        if (largeX < smallX || largeY < smallY) {
            return null;
        }

        return Bitmap.createBitmap(img, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Fits the source to maxWidth x maxHeight keeping its aspect ratio. Example: 2000x1000 into
     * 800x600 gives 800x400. Returns null when memory runs out.
     */
    public static Bitmap resizeBitmap(Bitmap source, int maxWidth, int maxHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        float wr = maxWidth;
        float hr = maxHeight;
        float wd = width;
        float he = height;

        Log.i("testings", wr + "  " + hr + "  and  " + wd + "  " + he);
        float rat1 = wd / he;
        float rat2 = he / wd;
        // Wider than the box: height is derived from the box width, then checked against the box
        // height.
        if (wd > wr) {
            he = wr * rat2;
            Log.i("testings", "if (wd > wr) " + wr + "  " + he);
            // Example: 1000x2000 into 800x600 gives height 1600 here, so the result becomes
            // 300x600.
            if (he > hr) {
                wr = hr * rat1;
                Log.i("testings", "  if (he > hr) " + wr + "  " + hr);
            } else {
                Log.i("testings", " in else " + wr + "  " + he);
                hr = he;
            }
        } else if (he > hr) {
            wd = hr * rat1;
            Log.i("testings", "  if (he > hr) " + wd + "  " + hr);
            if (wd > wr) {
                hr = wr * rat2;
            } else {
                Log.i("testings", " in else " + wd + "  " + hr);
                wr = wd;
            }
        } else {
            // Source already fits: scaled to the box width, or to the box height when rat2 > 1.5;
            // the other side follows the ratio, and a side that then passes the box is brought
            // back to it.
            if (rat1 > .75f) {
                hr = wr * rat2;
                Log.i("testings", " if (rat1 > .75f) ");
            } else if (rat2 > 1.5f) {
                wr = hr * rat1;
                Log.i("testings", " if (rat2 > 1.5f) ");
            } else {
                Log.i("testings", " in else ");
                hr = wr * rat2;
            }
            // Example: 300x400 into 800x600 takes the last branch, height 1066.67 passes 600, so
            // the result is 450x600.
            if (hr > maxHeight) {
                hr = maxHeight;
                wr = hr * rat1;
            }
            if (wr > maxWidth) {
                wr = maxWidth;
                hr = wr * rat2;
            }
        }

        try {
            return Bitmap.createScaledBitmap(source, (int) wr, (int) hr, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadScaledBitmap(Uri uri, Context context,
                                          final int maxSize) {
        Bitmap bm = null;
        try {
            String path = getRealPath(uri, context);
            bm = ImageUtils.decodeFileScaled(path, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

    @SuppressLint("UseValueOf")
    public static Bitmap decodeFileScaled(String path, int size) {
        Bitmap bitmap;
        try {
            // Decode image size only
            // Decode only sufficient size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = calculateSampleSize(options.outWidth, options.outHeight, size);
            // Fresh Options clears inJustDecodeBounds, so this pass really decodes pixels at
            // sampleSize.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(path, options);

            if (bitmap == null)
                return null;

            Matrix matrix = new Matrix();
            // Exact scaling only when the subsampled bitmap still exceeds size. Example: 4000x3000
            // at size 1000 decodes by 4 to 1000x750 and stays; at size 1200 factor 3 acts as 2,
            // giving 2000x1500, scaled to 1200x900.
            if (bitmap.getWidth() > size || bitmap.getHeight() > size) {
                BitmapFactory.Options scaledOptions = computeScaledOptions(bitmap.getWidth(),
                        bitmap.getHeight(), size);
                matrix.postScale((float) scaledOptions.outWidth / bitmap.getWidth(),
                        (float) scaledOptions.outHeight / bitmap.getHeight());
            }

            // Build.VERSION.SDK holds the API level as a string; rotation is looked up only above
            // API 4.
            int sdkVersion = new Integer(Build.VERSION.SDK).intValue();
            if (sdkVersion > Build.VERSION_CODES.DONUT) {
                int rotate = ImageOrientation.getRotationDegrees(path);
                if (rotate != 0) {
                    matrix.postRotate(rotate);
                }
            }

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    /**
     * Returns the MediaStore DATA column of the query's first row as a file path. A null cursor
     * falls back to uri.getPath(), any exception to uri.toString(); try-with-resources closes the
     * cursor either way.
     */
    public static String getRealPath(Uri uri, Context context) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null) {
                return uri.getPath();
            }

            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        } catch (Exception e) {
            e.printStackTrace();
            return uri.toString();
        }
    }

    @SuppressLint("NewApi")
    public static Bitmap loadBitmapFitScreen(Uri uri, Context context) throws IOException {
        String realPath = getRealPath(uri, context);
        Bitmap bm = null;
        try {
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            bm = decodeFileScaled(realPath, point.x);
        } catch (Exception e) {
            e.printStackTrace();
            bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                    Uri.parse(realPath));
        }
        return bm;
    }

    /**
     * Scales so the longer side equals newSize, rounding to nearest. Example: 3000x2000 to 1000
     * gives 1000x667.
     */
    private static BitmapFactory.Options computeScaledOptions(int width,
                                                              int height, int newSize) {
        float ratio = ((float) newSize)
                / ((width > height || height <= width) ? width : height);
        // Options only carries outWidth and outHeight back; nothing is decoded with it.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = (int) (width * ratio + 0.5f);
        options.outHeight = (int) (height * ratio + 0.5f);
        return options;
    }

}
