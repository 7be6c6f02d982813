/*
 * Backs a horizontal filter list with a list of ThumbnailItem entries. Each row is inflated from
 * thumbnail_list_item and shows the entry's bitmap. A tap on a row passes that entry's filter to
 * the FilterListener. The list is kept as given, so the item count and the rows follow whatever
 * the list holds when RecyclerView asks.
 */
package app.thumbnail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.clubphoto.babyphotosuit.R;

import java.util.List;

/**
 * The filter strip: each item shows its filtered bitmap, and a tap hands the item's filter to the
 * listener.
 */
public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailHolder> {
    private final List<ThumbnailItem> items;
    private final FilterListener listener;

    public ThumbnailsAdapter(List<ThumbnailItem> items, FilterListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to its parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.thumbnail_list_item, parent, false);
        final ThumbnailHolder holder = new ThumbnailHolder(v);
        // One listener per holder, attached at creation, not per bind.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at creation, because a recycled holder is
                // bound to different rows over its life.
                listener.onFilterSelected(items.get(holder.getAdapterPosition()).filter);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        // Binding only swaps the bitmap; the click listener set at creation stays valid for any
        // position.
        holder.thumbnail.setImageBitmap(items.get(position).bitmap);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public ThumbnailHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
        }
    }
}
