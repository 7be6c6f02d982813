/*
 * Callback that receives the clicked item view and its adapter position.
 */
package app.ui.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int pos);
}
