/*
 * Callback contract receiving a chosen Filter; implementers decide what selecting it does.
 */
package app.thumbnail;

import com.zomato.photofilters.imageprocessors.Filter;

public interface FilterListener {
    void onFilterSelected(Filter filter);
}
