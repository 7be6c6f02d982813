/*
 * Lists an array of image resource ids in a RecyclerView, one sticker_item cell per id. Glide
 * loads each id into the cell's image_item view. Taps are reported to an ItemClickListener with
 * the tapped cell's current adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.clubphoto.babyphotosuit.R;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.StickerHolder> {
    ItemClickListener listener;
    Context context;
    /**
     * Drawable resource ids in display order. The array length is the item count, and position i
     * shows stickerIds[i].
     */
    int[] stickerIds;

    public BackgroundAdapter(Context context, int[] stickerIds, ItemClickListener listener) {
        this.context = context;
        this.stickerIds = stickerIds;
        this.listener = listener;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_item, parent, false);
        final StickerHolder holder = new StickerHolder(v);
        // The click handler is set once per created holder, not on each bind. It reads the
        // position at tap time so the index stays right after recycling. That position can be
        // RecyclerView.NO_POSITION (-1) while the holder is being removed.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        Glide.with(context)
                .load(stickerIds[position])
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return stickerIds.length;
    }

    public static class StickerHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public StickerHolder(View v) {
            super(v);

            image = (ImageView) v.findViewById(R.id.image_item);
        }
    }
}
