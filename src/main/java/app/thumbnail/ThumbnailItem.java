/*
 * Mutable holder pairing a bitmap with a filter; bitmap starts null, filter default.
 */
package app.thumbnail;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap bitmap;
    public Filter filter;

    public ThumbnailItem() {
        bitmap = null;
        filter = new Filter();
    }

}
