/*
 * Feeds a ViewPager one page per VideoModel added through addItem, in the order they were added.
 * Each page is inflated on demand and filled with the title and a Glide-loaded thumbnail. The page
 * View itself is the key that the pager later compares and removes.
 */
package talvelio.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import talvelio.model.VideoModel;

import java.util.ArrayList;

import lyrical.full.screen.videostatus.R;

/**
 * Slider pages: a video's thumbnail and title.
 */
public class SlideAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<VideoModel> items = new ArrayList<>();

    public SlideAdapter(Context context) {
        this.context = context;
    }

    public void addItem(VideoModel item) {
        items.add(item);
        // Notifies on every single add, so the pager's count follows the list at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so that the explicit addView below attaches it exactly once.
        View page = LayoutInflater.from(context).inflate(R.layout.item_slide, container, false);
        VideoModel item = items.get(position);
        ((TextView) page.findViewById(R.id.txtSlideTitle)).setText(item.getTitle().replace("_", " "));
        Glide.with(context).load(item.getThumbnail()).apply(RequestOptions.placeholderOf(R.drawable.placeholder))
                .into((ImageView) page.findViewById(R.id.imgSlide));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
