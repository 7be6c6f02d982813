/*
 * Shows an array of drawable resource ids as item_font_pattern cells in a RecyclerView. Each image
 * is set directly with setImageResource rather than through an image loader. Taps are reported to
 * an ItemClickListener by adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.clubphoto.babyphotosuit.R;

public class FontPatternAdapter extends RecyclerView.Adapter<FontPatternAdapter.FontPatternHolder> {
    ItemClickListener listener;
    private final int[] patterns;


    public FontPatternAdapter(Context context, int[] patterns, ItemClickListener listener) {
        this.patterns = patterns;
        this.listener = listener;
    }

    @Override
    public FontPatternHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_font_pattern, parent, false);
        // The listener is wired once per holder, and getAdapterPosition() is read at tap time.
        // This keeps the reported index correct after the holder is rebound to another row.
        final FontPatternHolder holder = new FontPatternHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(FontPatternHolder holder, int position) {
        // setImageResource decodes the drawable on the main thread while the row is being bound.
        holder.image.setImageResource(patterns[position]);
    }
    @Override
    public int getItemCount() {
        return patterns.length;
    }


    public static class FontPatternHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public FontPatternHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imgItem);
        }
    }
}
