/*
 * Fills list_item_portrait_video_list rows from the list it was given and reports taps by adapter
 * position to an OnItemClickListener. bindRow is static so VideoListAdapter3 fills its video rows
 * the same way.
 */
package talvelio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import talvelio.FullscreenActivity.AppUrls;
import talvelio.model.VideoModel;

import java.util.ArrayList;

import lyrical.full.screen.videostatus.R;

/**
 * Related videos under the detail screen; the list is kept by reference.
 */
public class RelatedVideosAdapter extends RecyclerView.Adapter<RelatedVideosAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<VideoModel> videos;
    /**
     * While null, taps are ignored.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RelatedVideosAdapter(Context context, ArrayList<VideoModel> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_portrait_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bindRow turns underscores into spaces, so "Love_Song" becomes "Love Song". A null title
        // throws. Missing counts show as 0 through AppUrls.
        bindRow(context, holder.itemView, videos.get(position));
    }

    /** Fills a list_item_portrait_video_list row with a video's title, counts and thumbnail. */
    static void bindRow(Context context, View v, VideoModel video) {
        ((TextView) v.findViewById(R.id.txtVideoTitle)).setText(video.getTitle().replace("_", " "));
        ((TextView) v.findViewById(R.id.txtCategoryAndViewCountDetails)).setText(AppUrls.formatViewCount(video.getTotalViews()));
        ((TextView) v.findViewById(R.id.txttotaldownloads)).setText(AppUrls.formatDownloads(video.getDownloads()));
        // centerCrop fills the thumbnail view; the placeholder shows while loading.
        Glide.with(context).load(video.getThumbnail())
                .apply(new RequestOptions().placeholder(R.drawable.placeholder).centerCrop())
                .into((ImageView) v.findViewById(R.id.imgThumbVideo));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Inner class so the click handler can read the adapter's current listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
            super(v);
            // Set once per holder rather than per bind. The position is read when the tap happens,
            // so it follows later moves.
            v.findViewById(R.id.layoutItemClicked).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives -1 while a row is removed or awaiting layout, and
                    // such taps are dropped.
                    if (listener != null && getAdapterPosition() >= 0) listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
