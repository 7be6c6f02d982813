/*
 * Backs a ViewPager with one page per TextState. Each page inflates row_image_pager_adapter, and
 * Glide loads the entry's getText() value into its imgPreview view. The page view itself is the
 * key object the pager tracks, so instantiateItem returns the view and isViewFromObject compares
 * by identity.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bramerel.clubphoto.babyphotosuit.R;

import app.util.TextState;

import java.util.ArrayList;

public class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    ArrayList<TextState> images;
    Context context;
    LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<TextState> images) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images;
    }

    public int getCount() {
        return images.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.row_image_pager_adapter, container, false);
        ImageView image = itemView.findViewById(R.id.imgPreview);
        Glide.with(context)
                .load(images.get(position).getText())
                .into(image);

        // The page has to be added to the container here, because the pager does not attach the
        // returned object itself.
        container.addView(itemView);
        return itemView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned for this position.
        container.removeView((View) object);
    }

    public int getItemPosition(Object object) {
        // Returns the index, or POSITION_NONE when the object is not in images. POSITION_NONE makes
        // the pager drop and recreate that page on a data change.
        return images.indexOf(object) == -1 ? POSITION_NONE : images.indexOf(object);
    }
}
