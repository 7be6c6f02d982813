/*
 * Binds an array of drawable resource ids to a RecyclerView, using the same sticker_item layout
 * and image_item view as the other sticker lists. Glide loads each id, and a tap reports the cell
 * and its live adapter position to an ItemClickListener.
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

public class SuitAdapter extends RecyclerView.Adapter<SuitAdapter.StickerStripHolder> {
    ItemClickListener listener;
    Context context;
    /**
     * Position i of the list shows stickerIds[i], and an empty array gives an empty list.
     */
    int[] stickerIds;

    public SuitAdapter(Context context, int[] stickerIds, ItemClickListener listener) {
        this.context = context;
        this.stickerIds = stickerIds;
        this.listener = listener;
    }

    @Override
    public StickerStripHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_item, parent, false);
        final StickerStripHolder holder = new StickerStripHolder(v);
        // getAdapterPosition() is read when the tap happens. It may be RecyclerView.NO_POSITION
        // (-1) if the row is being removed at that moment.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(StickerStripHolder holder, int position) {
        Glide.with(context)
                .load(stickerIds[position])
                .into(holder.image);
    }
    @Override
    public int getItemCount() {
        return stickerIds.length;
    }


    public static class StickerStripHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public StickerStripHolder(View v) {
            super(v);

            image = (ImageView) v.findViewById(R.id.image_item);
        }
    }
}
