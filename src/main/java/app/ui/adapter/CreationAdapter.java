/*
 * Lists TextState entries in a RecyclerView of item_creation cards. Each card shows the image
 * Glide loads from the entry's getText() value, and the entry's isEnabled() flag decides whether
 * the card is drawn as selected. Taps and long presses go to a CreationItemListener with the
 * holder's current adapter position. The constructor stores the caller's list itself, not a copy,
 * so later changes to it appear here once the adapter is notified.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.clubphoto.babyphotosuit.R;

import app.util.TextState;

import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationHolder> {

    CreationItemListener listener;
    /**
     * This initial empty list is replaced by the constructor's argument.
     */
    ArrayList<TextState> items = new ArrayList<>();
    private Activity activity;
    public static class CreationHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView selectIcon;
        CardView cardView;
        public CreationHolder(View v) {
            super(v);

            FrameLayout frm = (FrameLayout)v.findViewById(R.id.frm);
            image = (ImageView) v.findViewById(R.id.imgIcon);
            selectIcon = (ImageView)v.findViewById(R.id.imgBtnSelect);
            cardView = (CardView)v.findViewById(R.id.cardView);

        }
    }

    public CreationAdapter(Activity activity, ArrayList<TextState> items, CreationItemListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CreationHolder holder, int position) {

        Glide.with(activity)
                .load(items.get(position).getText())
                .into(holder.image);
        // Selected entries get a visible select icon and the highlight card color. The else branch
        // must reset both, because a recycled holder would otherwise keep the look of the item it
        // showed before.
        if (items.get(position).isEnabled()){
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.cardView.setCardBackgroundColor(Color.parseColor("#F25C68"));
        }else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        System.gc();
    }

    @Override
    public CreationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_creation, parent, false);

        final CreationHolder holder = new CreationHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        // Returning true consumes the long press, so the plain click listener does not also fire
        // for the same gesture.
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v, holder.getAdapterPosition());
                return true;
            }
        });
        return holder;
    }

}
