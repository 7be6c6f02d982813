package filters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters that the editor's filter strip offers, in strip order.
 */
public final class FilterCatalog {

    private FilterCatalog() {
    }

    /**
     * The unchanged image first, so a filter can be taken back, then mono, sepia, vivid, cool and
     * warm.
     */
    public static List<Filter> loadFilters(Context context) {
        List<Filter> filters = new ArrayList<Filter>();
        filters.add(new Filter());

        ColorMatrix mono = new ColorMatrix();
        mono.setSaturation(0f);
        filters.add(colorFilter(mono));

        // Grey first, then red kept, green and blue lowered for the brown tint.
        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0f);
        ColorMatrix brownTint = new ColorMatrix();
        brownTint.setScale(1f, 0.85f, 0.65f, 1f);
        sepia.postConcat(brownTint);
        filters.add(colorFilter(sepia));

        ColorMatrix vivid = new ColorMatrix();
        vivid.setSaturation(1.8f);
        filters.add(colorFilter(vivid));

        // Red lowered and blue raised; warm is the other way round.
        filters.add(colorFilter(new ColorMatrix(new float[]{
                0.8f, 0, 0, 0, 0,
                0, 1f, 0, 0, 0,
                0, 0, 1.2f, 0, 20,
                0, 0, 0, 1f, 0})));
        filters.add(colorFilter(new ColorMatrix(new float[]{
                1.2f, 0, 0, 0, 20,
                0, 1f, 0, 0, 0,
                0, 0, 0.8f, 0, 0,
                0, 0, 0, 1f, 0})));
        return filters;
    }

    private static Filter colorFilter(ColorMatrix colorMatrix) {
        Filter filter = new Filter();
        filter.setColorMatrix(colorMatrix);
        return filter;
    }
}
