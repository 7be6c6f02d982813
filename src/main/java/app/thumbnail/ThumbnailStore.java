/*
 * Process-wide static batch: addItem queues items, applyFilters scales each queued bitmap to a
 * thumbnail_size square, runs its filter, appends it to processed and returns that list, and reset
 * replaces both lists. applyFilters leaves pending intact, so repeating it reprocesses and re-adds
 * the same items; reset between batches.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;

import com.bramerel.clubphoto.babyphotosuit.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ThumbnailStore {

    private static List<ThumbnailItem> pending = new ArrayList<ThumbnailItem>(
            10);
    private static List<ThumbnailItem> processed = new ArrayList<ThumbnailItem>(
            10);

    public static List<ThumbnailItem> applyFilters(Context mContext) {
        Iterator<ThumbnailItem> iter = pending.iterator();
        while (iter.hasNext()) {
            ThumbnailItem item = iter.next();
            float size = mContext.getResources().getDimension(
                    R.dimen.thumbnail_size);
            // Both sides get size, so non-square bitmaps are stretched rather than cropped.
            item.bitmap = Bitmap.createScaledBitmap(item.bitmap, (int) size,
                    (int) size, false);
            item.bitmap = item.filter.processFilter(item.bitmap);
            processed.add(item);
        }
        return processed;
    }

    public static void reset() {
        pending = new ArrayList<ThumbnailItem>();
        processed = new ArrayList<ThumbnailItem>();
    }

    public static void addItem(ThumbnailItem item) {
        pending.add(item);
    }
}
