/*
 * Previews fonts in a RecyclerView. Each entry of fontPaths is an asset path, and binding a row
 * loads that asset as a Typeface and applies it to the row's tvFont label. Taps go to an
 * ItemClickListener with the holder's adapter position, which indexes the same fontPaths array.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.clubphoto.babyphotosuit.R;

public class FontStyleAdapter extends RecyclerView.Adapter<FontStyleAdapter.FontStyleHolder> {
    ItemClickListener listener;
    Context context;
    /**
     * Paths relative to the app's assets folder, one per row in display order.
     */
    private final String[] fontPaths;

    public FontStyleAdapter(Context context, String[] fontPaths, ItemClickListener listener) {
        this.context = context;
        this.fontPaths = fontPaths;
        this.listener = listener;
    }

    @Override
    public FontStyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_font_style, parent, false);
        final FontStyleHolder holder = new FontStyleHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(FontStyleHolder holder, int position) {
        // A new Typeface is created from the asset on every bind, including when a recycled holder
        // is rebound. The holder keeps it in its typeface field.
        holder.typeface = Typeface.createFromAsset(context.getAssets(), fontPaths[position]);
        holder.label.setTypeface(holder.typeface);
    }
    @Override
    public int getItemCount() {
        return fontPaths.length;
    }


    public static class FontStyleHolder extends RecyclerView.ViewHolder {
        TextView label;
        Typeface typeface;

        public FontStyleHolder(View v) {
            super(v);
            label = v.findViewById(R.id.tvFont);
        }
    }
}
