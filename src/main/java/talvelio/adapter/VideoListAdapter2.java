/*
 * Feeds one RecyclerView from a shared list of VideoModel items, drawing each row as a video card,
 * a banner ad, a promo card or a top slider. getItemViewType picks the row kind from the position
 * plus ad and promo state, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills only the video and promo rows. The slider and ad holders do their setup in their
 * constructors, and the slider fetches its slides over the network and auto-advances them on a
 * Timer. Video rows open a fullscreen activity on click, and every third click across the app
 * shows an ad through the adapter's own AdLoader.
 */
package talvelio.adapter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import talvelio.FullscreenActivity.AppUrls;
import talvelio.FullscreenActivity.FullscreenVideoViewActivity;
import talvelio.LasAdservices.task.AdEventTask;
import talvelio.LasAdservices.loader.AdEnabledChecker;
import talvelio.LasAdservices.loader.AdLoader;
import talvelio.LasAdservices.loader.AdLoader.AdLoadListener;
import talvelio.LasAdservices.config.AdConstants;
import talvelio.LasAdservices.config.AdManager;
import talvelio.network.Analytics;
import talvelio.network.ApiClient;
import talvelio.network.FetchCallback;
import talvelio.helpers.RoundedCornersTransform;
import talvelio.helpers.ShareHelper;
import talvelio.model.VideoModel;
import talvelio.slider.SlideAdapter;
import talvelio.utils.KKViewPager;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import lyrical.full.screen.videostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad load callbacks arrive through onAdLoaded, which the adapter leaves empty.
 */
public class VideoListAdapter2 extends RecyclerView.Adapter implements AdLoadListener {
    /**
     * Held by reference, so getItemCount and bindVideo always see the caller's current list
     * contents.
     */
    private ArrayList<VideoModel> videos;
    private boolean promoShown = false;
    Context context;
    /**
     * Size at construction only; it does not follow later changes to the list.
     */
    int itemCount;
    /**
     * Created once per adapter; video row clicks call showAd on this loader.
     */
    AdLoader adLoader;
    AdManager adConfig;

    /**
     * Building the adapter starts an ad load at once, so an ad can be ready before the first click
     * reaches showAd.
     */
    public VideoListAdapter2(ArrayList<VideoModel> myDataset, Context context) {
        videos = myDataset;
        this.context = context;
        this.itemCount = videos.size();
        adConfig = AdManager.getInstance(context);
        initAdLoader();
    }

    /**
     * The adapter registers itself as the listener.
     */
    private void initAdLoader() {
        adLoader = new AdLoader(context, this);
        adLoader.load(false);
    }

    /**
     * Header row shown at position 0, which fetches its slides and wires its pager as soon as it
     * is constructed.
     */
    public class SliderViewHolder extends RecyclerView.ViewHolder {

        VideoListAdapter2 adapter;
        private ArrayList<VideoModel> slides;
        private KKViewPager viewPager;
        private SlideAdapter slideAdapter;
        TabLayout tabLayout;
        Timer slideTimer;
        /**
         * The first tick shows page 3. After each tick the counter advances and wraps to 0 once it
         * passes the last index, so with 5 slides the order is 3, 4, 0, 1, 2, 3.
         */
        int currentSlide = 3;
        /**
         * Milliseconds: the first tick comes after half a second, then one every three seconds.
         */
        final long initialDelay = 500, slidePeriod = 3000;

        public SliderViewHolder(VideoListAdapter2 adapter, View v) {
            super(v);
            this.adapter = adapter;
            slides = new ArrayList<>();
            loadSlides("http://api.example/api_services/videoapi.php?mainslider");
            viewPager = (KKViewPager) v.findViewById(R.id.viewPager);
            slideAdapter = new SlideAdapter(context);
            tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
            // The slide timer runs on a thread of its own, so it stops when the screen is destroyed.
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                void cancelSlideTimer() {
                    if (slideTimer != null)
                        slideTimer.cancel();
                }
            });
        }

        /**
         * Runs only when the device is online; the response handler parses the "data" array into
         * VideoModel slides, fills the pager and its tab dots, then starts the auto-advance timer.
         */
        public void loadSlides(String url) {
            if (url != "") {
                Analytics.getInstance().log("Restorent", url);
                if (Analytics.getInstance().isOnline(context)) {
                    ApiClient.getInstance().fetch(url, new FetchCallback() {
                        @Override
                        public void onResponse(int statusCode, cz.msebera.android.httpclient.Header[] headers, String rawJsonData) {
                            // The last slide already in the list is dropped before the new batch
                            // is appended.
                            if (slides.size() != 0)
                                slides.remove(slides.size() - 1);

                            VideoModel m;
                            Analytics.getInstance().log("Res ", rawJsonData.toString());
                            if (rawJsonData.toString() != "") {
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(rawJsonData);
                                    json.getJSONArray("data");
                                    // With no "data" key the handler stops here, so no pager or
                                    // timer is set up.
                                    if (!json.has("data")) {
                                        return;
                                    }
                                    JSONArray jsonArray = new JSONArray();
                                    if (json.has("data")) {
                                        jsonArray = json.getJSONArray("data");
                                    }
                                    ArrayList<VideoModel> mainVideoUrlModels = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        m = new VideoModel(1);
                                        JSONObject childJSONObject = jsonArray.getJSONObject(i);
                                        // Every field defaults to an empty string, so a key
                                        // missing from the JSON leaves that setter receiving "".
                                        String id = "", cat_id = "", user_id = "", user_name = "", video_type = "", video_title = "", video_url = "", video_id = "", video_duration = "", tags = "", total_views = "", rate_avg = "",
                                                total_rate = "", cid = "", category_name = "", video_thumbnail = "", totalDownloads = "";
                                        if (childJSONObject.has("downloads")) {
                                            totalDownloads = childJSONObject.getString("downloads");
                                        }
                                        if (childJSONObject.has("id")) {
                                            id = childJSONObject.getString("id");
                                        }
                                        if (childJSONObject.has("cat_id")) {
                                            cat_id = childJSONObject.getString("cat_id");
                                        }
                                        if (childJSONObject.has("user_id")) {
                                            user_id = childJSONObject.getString("user_id");
                                        }
                                        if (childJSONObject.has("user_name")) {
                                            user_name = childJSONObject.getString("user_name");
                                        }
                                        if (childJSONObject.has("video_type")) {
                                            video_type = childJSONObject.getString("video_type");
                                        }
                                        if (childJSONObject.has("video_title")) {
                                            video_title = childJSONObject.getString("video_title");
                                        }
                                        if (childJSONObject.has("video_url")) {
                                            video_url = childJSONObject.getString("video_url");
                                        }
                                        if (childJSONObject.has("video_id")) {
                                            video_id = childJSONObject.getString("video_id");
                                        }
                                        if (childJSONObject.has("video_duration")) {
                                            video_duration = childJSONObject.getString("video_duration");
                                        }
                                        if (childJSONObject.has("tags")) {
                                            tags = childJSONObject.getString("tags");
                                        }
                                        if (childJSONObject.has("total_views")) {
                                            total_views = childJSONObject.getString("total_views");
                                        }
                                        if (childJSONObject.has("rate_avg")) {
                                            rate_avg = childJSONObject.getString("rate_avg");
                                        }
                                        if (childJSONObject.has("total_rate")) {
                                            total_rate = childJSONObject.getString("total_rate");
                                        }
                                        if (childJSONObject.has("cid")) {
                                            cid = childJSONObject.getString("cid");
                                        }
                                        if (childJSONObject.has("category_name")) {
                                            category_name = childJSONObject.getString("category_name");
                                        }
                                        if (childJSONObject.has("video_thumbnail")) {
                                            video_thumbnail = childJSONObject.getString("video_thumbnail");
                                        }

                                        m.setId(id);
                                        m.setCatId(cat_id);
                                        m.setUserId(user_id);
                                        m.setUserName(user_name);
                                        m.setVideoType(video_type);
                                        m.setTitle(video_title);
                                        m.setVideoUrl(video_url);
                                        m.setVideoId(video_id);
                                        m.setVideoDuration(video_duration);
                                        m.setTags(tags);
                                        m.setTotalViews(total_views);
                                        m.setRateAvg(rate_avg);
                                        m.setTotalRate(total_rate);
                                        m.setCid(cid);
                                        m.setCategoryName(category_name);
                                        m.setDownloads(totalDownloads);

                                        // Without a full link, build the YouTube thumbnail from the video url; always use the high quality variant
                                        if (!video_thumbnail.contains("http")) {
                                            video_thumbnail = "https://i.ytimg.com/vi/" + video_url + "/default.jpg";
                                            video_thumbnail = video_thumbnail.replace("/default.jpg", "/hqdefault.jpg");
                                        } else {
                                            video_thumbnail = video_thumbnail.replace("/default.jpg", "/hqdefault.jpg");
                                        }

                                        m.setThumbnail(video_thumbnail);
                                        mainVideoUrlModels.add(m);
                                        // Each slide goes into both the SlideAdapter and the local
                                        // list; the timer wraps its index on the local list's
                                        // size.
                                        slideAdapter.addItem(m);
                                    }
                                    slides.addAll(mainVideoUrlModels);
                                    viewPager.setAdapter(slideAdapter);
                                    viewPager.setFadeEnabled(true);
                                    viewPager.setAnimationEnabled(true);
                                    viewPager.setFadeFactor(0.2f);

                                    // Passing true lets the tab dots follow pager adapter changes.
                                    tabLayout.setupWithViewPager(viewPager, true);

                                    // The Handler binds to the looper of the thread running this
                                    // callback; the Timer thread only posts through it and never
                                    // touches the pager itself.
                                    final Handler handler = new Handler();
                                    final Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (currentSlide >= slides.size()) {
                                                currentSlide = 0;
                                            }
                                            // Post-increment shows the current index and then
                                            // advances it for the next tick.
                                            viewPager.setCurrentItem(currentSlide++, true);
                                            viewPager.setFadeEnabled(true);
                                            viewPager.setAnimationEnabled(true);
                                            viewPager.setFadeFactor(0.2f);
                                            viewPager.scheduleLayoutAnimation();
                                        }
                                    };
                                    // slideTimer holds the most recent timer, which is the one the
                                    // ON_DESTROY observer cancels.
                                    slideTimer = new Timer();

                                    slideTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.post(runnable);
                                        }
                                    }, initialDelay, slidePeriod);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Returns the text after the last '/'. Example: "a/b/c.jpg" gives "c.jpg". With no slash,
     * lastIndexOf is -1, so "c.jpg" comes back whole. A null path throws inside the try and yields
     * "".
     */
    String fileName(String path) {
        try {
            return path.substring(path.lastIndexOf('/') + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns everything up to and including the last '/'. Example: "a/b/c.jpg" gives "a/b/". With
     * no slash the end index is 0, so the result is "".
     */
    String folderPath(String path) {
        try {
            return path.substring(0, path.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onAdLoaded(int event) {

    }

    /**
     * One row per list entry. Ad, promo and slider rows take over a position instead of being
     * inserted, so the video at such a position is never drawn.
     */
    @Override
    public int getItemCount() {
        return videos.size();
    }



    /**
     * Checks run in this order. Position 0 is always the slider (3). Other multiples of 10 become
     * promos (2) while promos exist. Remaining multiples of 5 become banner ads (1) when ads are
     * enabled and ready. Everything else is a video (0). Example: position 10 is 2 with promos,
     * otherwise 1 if an ad is ready; position 15 is 1 or 0; position 7 is 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position % 10 == 0 && AppUrls.promoAds != null && AppUrls.promoAds.size() > 0 && position != 0)
            return 2;
        else if (position % 5 == 0 && AdEnabledChecker.isEnabled(context) && position != 0 && adConfig.isAdReady()) {
            return 1;
        }    else if (position == 0) {
            return 3;
        }
        return 0;
    }

    /**
     * Slider and ad holders are not rebound, so a recycled one keeps whatever its constructor set
     * up.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bindVideo(position);
        } else if (holder instanceof PromoViewHolder) {
            ((PromoViewHolder) holder).bindPromo(position);
        }
    }

    /**
     * Maps each view type from getItemViewType to a layout and holder; any other value falls back
     * to a video row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_portrait_video_list, parent, false);
                return new VideoViewHolder(this, view);
            }
            case 1: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ads_content_related, parent, false);
                return new AdViewHolder(this, view);
            }
            case 2: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.typelocalads, parent, false);
                return new PromoViewHolder(this, view);
            }

            case 3: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_swipe_data, parent, false);

                return new SliderViewHolder(this, view);
            }
        }
        return new VideoViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_portrait_video_list, parent, false));
    }

    /**
     * Each ad row creates its own AdLoader and attaches the banner in the constructor, so a new
     * holder means a new ad request.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder implements AdLoadListener {
        final VideoListAdapter2 adapter;
        View adLayout;

        public AdViewHolder(VideoListAdapter2 adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            adLayout = itemView.findViewById(R.id.llad);
            AdLoader adLoader = new AdLoader(adapter.context, this);
            RelativeLayout adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
            AdView adView = (AdView) itemView.findViewById(R.id.adView);
            adLoader.attachAd(adView, adViewContainer, false);
        }

        @Override
        public void onAdLoaded(int event) {

        }
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder {
        VideoListAdapter2 adapter;
        View adContainer, promoView;
        CardView promoCard;
        public TextView titleView;
        AppCompatTextView descView;
        ImageView thumbView;
        // Each promo row keeps its own link, which its click shares
        String promoLink;

        public PromoViewHolder(VideoListAdapter2 adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            adContainer = itemView.findViewById(R.id.inc_googlead);
            promoView = itemView.findViewById(R.id.inc_promo);
            promoCard = (CardView) itemView.findViewById(R.id.card_view_promo);
            titleView = (TextView) itemView.findViewById(R.id.txtVideoTitle_promo);
            descView = (AppCompatTextView) itemView.findViewById(R.id.txtDescBannerRelated_promo);
            thumbView = (ImageView) itemView.findViewById(R.id.imgThumbVideo_promo);
        }

        /**
         * Chooses a random promo on every bind, so a rebound position can show a different promo.
         * getItemViewType only produces this row when the list is non-empty; an empty list would
         * make nextInt throw, which the catch logs.
         */
        public void bindPromo(int position) {
            if (AppUrls.promoAds != null) {
                try {
                    Log.e("MultiViewTypeAdapter", "onBind pos 5in:" + AppUrls.promoAds.size());
                    int index = new Random().nextInt(AppUrls.promoAds.size());
                    Log.e("MultiViewTypeAdapter", "onBind 1.0" + index);
                    promoView.setVisibility(View.VISIBLE);
                    promoLink = AppUrls.promoAds.get(index).getPackageName();

                    if (!promoLink.contains("http")) {
                        promoLink = "https://play.google.com/store/apps/details?id=" + promoLink;
                    }
                    Log.e("MultiViewTypeAdapter", "PromoBanner 1.1" + promoLink);

                    titleView.setText(AppUrls.promoAds.get(index).getTitle());
                    descView.setText(AppUrls.promoAds.get(index).getDescription());
                    Picasso.with(context)
                            .load(AppUrls.promoAds.get(index).getImageUrl())
                            .fit().transform(new RoundedCornersTransform(context, 4, 0))
                            .placeholder(R.drawable.placeholder)
                            .centerCrop()
                            .into(thumbView);

                    // Each bind reports an event tagged "gid" for the chosen promo; a click
                    // reports "appids" for the same promo.
                    new AdEventTask(adapter.context, AdConstants.adUnit,
                            "gid", AppUrls.promoAds.get(index).getAdId())
                            .execute();

                    // The listener captures the chosen index and reads promoLink from the holder
                    // when clicked, so it shares the link set by the latest bind.
                    promoCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AdEventTask(adapter.context, AdConstants.adUnit,
                                    "appids", AppUrls.promoAds.get(index).getAdId())
                                    .execute();
                            ShareHelper.share(context, promoLink);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("MultiViewTypeAdapter", "onBindViewHolder: catch" + e.getMessage());
                }
            } else {
                // When the promo list is null the promo view is hidden, leaving the rest of the
                // row as laid out.
                promoView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Card for one video entry; the adapter's bindVideo fills it by adapter position.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements AdLoadListener {
        final VideoListAdapter2 adapter;
        public TextView titleText, detailsText, downloadsText;
        TextView headerText;
        ImageView thumbnail, deleteButton, shareButton;
        View clickArea, headerView;

        public VideoViewHolder(VideoListAdapter2 adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            titleText = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            headerText = (TextView) itemView.findViewById(R.id.txtheader);
            headerView = itemView.findViewById(R.id.idheaderfirst);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            shareButton = (ImageView) itemView.findViewById(R.id.imgShareWhatsappListItem);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgDeleteVideo);
            clickArea = itemView.findViewById(R.id.layoutItemClicked);
            detailsText = (TextView) itemView.findViewById(R.id.txtCategoryAndViewCountDetails);
            downloadsText = (TextView) itemView.findViewById(R.id.txttotaldownloads);
        }

        @Override
        public void onAdLoaded(int event) {

        }

        /**
         * Holders are recycled, so every branch sets the header visibility. Position 1 shows the
         * "Top Trending Daily" header, position 2 keeps its space but hides it (INVISIBLE), and
         * all other positions collapse it (GONE).
         */
        void bindVideo(final int position) {
            try {
                Log.e("MultiViewTypeAdapter", "c: aaaaaaaa" + position);

                if (position == 1 || position == 2) {
                    headerView.setVisibility(View.VISIBLE);
                    headerText.setText("          Top Trending Daily");
                    if (position == 2) {
                        headerView.setVisibility(View.INVISIBLE);

                    }
                } else {
                    headerView.setVisibility(View.GONE);
                }


                // The adapter position indexes the list directly; there is no offset for ad, promo
                // or slider rows.
                final VideoModel videoModel = videos.get(position);
                titleText.setText(videoModel.getTitle().replace("_", " "));

                detailsText.setText(AppUrls.formatViewCount(videoModel.getTotalViews()));
                downloadsText.setText(AppUrls.formatDownloads(videoModel.getDownloads()));

                String imageUrl = videoModel.getVideoType();
                // Example: "my clip" becomes "my%20clip.jpg". This value only feeds the logs; the
                // thumbnail loads from getThumbnail().
                imageUrl = imageUrl.replace(" ", "%20") + ".jpg";
                Log.e("MultiViewTypeAdapter", "onBindViewHolder: " + imageUrl);

                // Glide first shows a 10% size preview, then the full image through FitCenter and
                // 4 px rounded corners, fading it in over the placeholder.
                com.bumptech.glide.Glide.with(adapter.context)
                        .load(videoModel.getThumbnail())
                        .thumbnail(.10f)
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.placeholder)
                                .transforms(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.FitCenter(), new RoundedCorners(4)}))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(thumbnail);

                // Example: "my%20clip.jpg" has no slash, so this logs "200x200_my%20clip.jpg".
                Log.d("imgurlimgurl", folderPath(imageUrl) + "200x200_" + fileName(imageUrl));
                clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // clickCount is a static counter shared by all rows, so the ad shows on
                        // the 3rd, 6th, 9th click overall, not per row.
                        AppUrls.clickCount++;
                        if (AppUrls.clickCount % 3 == 0) {
                            adLoader.showAd(0, false);
                        }

                        // Uses the position captured at bind time; the clicked model goes out
                        // under both "array" and "video_model", and the position goes with it.
                        VideoModel clickedVideo = videos.get(position);
                        Intent fullscreenIntent = new Intent(context, FullscreenVideoViewActivity.class);
                        fullscreenIntent.putExtra("array", videos.get(position));
                        fullscreenIntent.putExtra("position", position);
                        fullscreenIntent.putExtra("video_model", clickedVideo);
                        context.startActivity(fullscreenIntent);
                    }
                });
            } catch (Exception e) {
                // Any failure while binding is only logged, which can leave the row partly filled
                // with a recycled holder's old content.
                Log.e("MultiViewTypeAdapter", "c: erroe" + e.getMessage());
            }
        }
    }
}
