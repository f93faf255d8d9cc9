/*
 * Shows a video list where null entries become banner rows. getItemViewType returns 1 for null,
 * onCreateViewHolder inflates a banner with its own AdLoader for that type, and video rows are
 * filled through RelatedVideosAdapter.bindRow. Each video row's delete icon calls onItemMenuClick,
 * anchored on the icon, in downloads mode, or onItemRemove in history mode. Positions passed to
 * the listener count banner entries too.
 */
package talvelio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import talvelio.LasAdservices.loader.AdLoader;
import talvelio.model.VideoModel;

import java.util.ArrayList;

import lyrical.full.screen.videostatus.R;

/**
 * Downloads or watch history: a null entry is the banner row, every other entry a video row.
 */
public class VideoListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdLoader.AdLoadListener {
    public interface VideoItemListener {
        void onItemClick(int position);

        void onItemMenuClick(int position, ImageView imageView);

        void onItemRemove(int position);
    }

    private final Context context;
    private final ArrayList<VideoModel> videos;
    /**
     * Picks which callback the delete icon calls.
     */
    private final boolean isFromDownloads;
    private VideoItemListener listener;

    public VideoListAdapter3(Context context, ArrayList<VideoModel> videos, boolean isFromDownloads) {
        this.context = context;
        this.videos = videos;
        this.isFromDownloads = isFromDownloads;
    }

    public void setVideoItemListener(VideoItemListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing to do here, because attachAd reveals the banner container itself.
     */
    @Override
    public void onAdLoaded(int event) {
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, [v1, null, v2] gives types 0, 1, 0.
        return videos.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.list_item_ads_content_related, parent, false);
            // The banner loads once per created holder, not per bind, so a recycled banner row
            // keeps its ad. showOnLoad false shows the container at once when ads are on.
            new AdLoader(context, this).attachAd((AdView) v.findViewById(R.id.adView), (RelativeLayout) v.findViewById(R.id.adViewContainer), false);
            return new BaseViewHolder<>(v);
        }
        return new BaseViewHolder<>(inflater.inflate(R.layout.list_item_portrait_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        VideoModel video = videos.get(position);
        // Banner rows need no binding.
        if (video == null)
            return;
        View v = holder.itemView;
        RelatedVideosAdapter.bindRow(context, v, video);
        // Listeners are replaced on every bind. The position is read when tapped, so it reflects
        // later list changes.
        v.findViewById(R.id.layoutItemClicked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(holder.getAdapterPosition());
            }
        });
        final ImageView delete = (ImageView) v.findViewById(R.id.imgDeleteVideo);
        // Made visible on every bind, in both modes.
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null)
                    return;
                // Downloads pass the icon as an anchor view; history removes the entry directly.
                if (isFromDownloads)
                    listener.onItemMenuClick(holder.getAdapterPosition(), delete);
                else
                    listener.onItemRemove(holder.getAdapterPosition());
            }
        });
    }
}
