/*
 * Fills a RecyclerView with sticker_item cells, one per drawable resource id. Glide loads each id
 * into the cell's image_item view, and a tap passes the cell and its current adapter position to
 * an ItemClickListener.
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

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerGridHolder> {
    ItemClickListener listener;
    Context context;
    int[] stickerIds;

    public StickerGridAdapter(Context context, int[] stickerIds, ItemClickListener listener) {
        this.context = context;
        this.stickerIds = stickerIds;
        this.listener = listener;
    }

    @Override
    public StickerGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_item, parent, false);
        final StickerGridHolder holder = new StickerGridHolder(v);
        // The listener is attached once per holder at creation. Holders are recycled across rows,
        // so the position is looked up when the tap happens instead of being captured at bind
        // time.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(StickerGridHolder holder, int position) {
        // Glide decodes off the main thread. It also cancels the earlier request when a recycled
        // holder's image view is given a new load, so a stale sticker does not land in the wrong
        // row.
        Glide.with(context)
                .load(stickerIds[position])
                .into(holder.image);
    }
    @Override
    public int getItemCount() {
        return stickerIds.length;
    }


    public static class StickerGridHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public StickerGridHolder(View v) {
            super(v);

            image = (ImageView) v.findViewById(R.id.image_item);
        }
    }
}
