package app.ui.adapter;

import android.view.View;

/**
 * Image item and long click listener
 */
public interface CreationItemListener {

    /**
     * Called by CreationAdapter for a tap and a long press on an item view.
     */
    void onItemClick(View v, int position);
    void onItemLongClick(View v, int position);
}
