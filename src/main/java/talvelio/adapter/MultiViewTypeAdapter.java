/*
 * Feeds a RecyclerView a mixed list built over one list of VideoModel items. getItemViewType picks
 * a row type from the position and from promo and ad availability: slider plus category strip at
 * position 0, then video, banner-ad or promo rows. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder passes the position to video and promo holders. Slider and ad
 * holders do all their work in their constructors. The slider holder fetches JSON, fills a pager
 * and a horizontal category list, and runs a Timer that the host's ON_DESTROY cancels. Static
 * state in AppUrls (promoAds, clickCount) is shared with the rest of the app.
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
import android.support.v7.widget.LinearLayoutManager;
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
import talvelio.LasAdservices.config.AdConstants;
import talvelio.LasAdservices.config.AdManager;
import talvelio.network.Analytics;
import talvelio.network.ApiClient;
import talvelio.network.FetchCallback;
import talvelio.helpers.RoundedCornersTransform;
import talvelio.helpers.ShareHelper;
import talvelio.model.CategoryModel;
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
 * The adapter extends the raw RecyclerView.Adapter so that onCreateViewHolder can return any of
 * the holder types, and the annotation silences the unchecked warnings this raw type causes.
 */
@SuppressWarnings("unchecked")
public class MultiViewTypeAdapter extends RecyclerView.Adapter implements AdLoader.AdLoadListener{
    private static final String TAG = "MultiViewTypeAdapter";

    /**
     * Adapter-wide loader built in the constructor; video row clicks call showAd on it, and
     * AdViewHolder builds loaders of its own instead.
     */
    AdLoader adLoader;
    Context context;
    /**
     * Snapshot of the list size taken at construction; later changes to the list do not update it.
     */
    int videoCount;
    private boolean loading = false;

    /**
     * Singleton looked up per context; getItemViewType asks it isAdReady before giving any
     * position the banner-ad type.
     */
    AdManager  adManager;


    /**
     * Keeps a reference to the caller's list, so items the caller adds or removes show up here
     * after a notify call. The list must be non-null because size() is read at once, and the ad
     * loader is started last so it exists before any row is bound or clicked.
     */
    public MultiViewTypeAdapter(ArrayList<VideoModel> data, Context context) {
        this.videos = data;
        this.context = context;
        videoCount = videos.size();
        adManager = AdManager.getInstance(context);
        initAdLoader();
    }

    private void initAdLoader() {
        adLoader = new AdLoader(context,this);
        // Loading starts at construction, so an ad can be ready by the time the first video click
        // asks for one.
        adLoader.load(false);
    }

    /**
     * Returns the text after the last slash: "a/b/c.jpg" gives "c.jpg". With no slash, lastIndexOf
     * is -1, so the whole string comes back. A null input throws inside the try and yields "".
     */
    String extractFileName(String filename) {
        try {
            return filename.substring(filename.lastIndexOf('/') + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns everything up to and including the last slash: "a/b/c.jpg" gives "a/b/". With no
     * slash this is substring(0, 0), an empty string. A null input prints the stack trace and
     * yields "".
     */
    String extractParentPath(String filename) {
        try {
            return filename.substring(0, filename.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Your dataset
    private ArrayList<VideoModel> videos;

    /**
     * Load events from the adapter's own loader are ignored; row types read readiness from
     * adManager instead.
     */
    @Override
    public void onAdLoaded(int event) {

    }


    // Holds a regular video row
    public class VideoViewHolder extends RecyclerView.ViewHolder implements AdLoader.AdLoadListener {
        /**
         * Outer adapter kept so the Glide call can reach its context.
         */
        final MultiViewTypeAdapter adapter;
        View itemLayout, headerView;
        public TextView titleText, categoryViewsText, downloadsText;
        ImageView thumbnailImage, shareButton, deleteButton;

        /**
         * View lookups happen once per holder here, so each rebind only sets values.
         */
        public VideoViewHolder(MultiViewTypeAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            titleText = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            headerView = itemView.findViewById(R.id.idheaderfirst);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            shareButton = (ImageView) itemView.findViewById(R.id.imgShareWhatsappListItem);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgDeleteVideo);
            itemLayout = itemView.findViewById(R.id.layoutItemClicked);
            categoryViewsText = itemView.findViewById(R.id.txtCategoryAndViewCountDetails);
            downloadsText = itemView.findViewById(R.id.txttotaldownloads);

        }

        /**
         * Binds the row from videos.get(position), so the adapter position indexes the list
         * directly. A video whose index lands on a promo or ad position is never shown in a video
         * row. The whole body sits in a try, so an index out of range or a null field is only
         * logged, and a recycled holder keeps the views of its previous item.
         */
        void bindVideo(final int position) {

            Log.e(TAG, "c: aaaaaaaa"+position);
            try{

                // The header is visible at position 1 and invisible at position 2, which keeps its
                // space as blank. At every other position it is GONE and takes no space.
                if (position==1||position==2) {

                    headerView.setVisibility(View.VISIBLE);
                    if (position == 2) {
                        headerView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    headerView.setVisibility(View.GONE);

                }

                final VideoModel videoModel = videos.get(position);

                // Underscores become spaces, so "new_song_clip" shows as "new song clip"; a null
                // title throws and lands in the catch.
                titleText.setText(videoModel.getTitle().replace("_", " "));
                categoryViewsText.setText(AppUrls.formatViewCount(videoModel.getTotalViews()));
                downloadsText.setText(AppUrls.formatDownloads(videoModel.getDownloads()));


                // Spaces are percent-encoded: a type "Love Song" gives "Love%20Song.jpg". This
                // value is only logged, and the image shown comes from getThumbnail.
                String imageUrl = videoModel.getVideoType().replace(" ", "%20") + ".jpg";

                Log.e(TAG, "onBindViewHolder: " + imageUrl);

                // Glide first shows a half-resolution preview over the placeholder. It
                // center-crops the image, then rounds its corners by 3 pixels, and cross-fades it
                // in over 5 milliseconds.
                com.bumptech.glide.Glide.with(adapter.context)
                        .load(videoModel.getThumbnail())
                        .thumbnail(0.5f)
                        .apply(new com.bumptech.glide.request.RequestOptions()
                                .placeholder(R.drawable.placeholder)
                                .transforms(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(3)}))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(5))
                        .into(thumbnailImage);


                // Logs a resized variant of the name built from the two helpers: "dir/x.jpg"
                // becomes "dir/200x200_x.jpg".
                Log.d("imgurlimgurl", extractParentPath(imageUrl) + "200x200_" + extractFileName(imageUrl));

                // Each bind replaces the listener, and the listener captures the position passed
                // to this bind, not the holder's current one.
                this.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The counter is static and shared by every row, so showAd runs on the
                        // 3rd, 6th, 9th click and so on, whichever rows were tapped. The player
                        // opens on every click either way.
                        AppUrls.clickCount = AppUrls.clickCount + 1;
                        if (AppUrls.clickCount % 3 == 0) {
                            adLoader.showAd(0,false);

                        }
                        VideoModel videoModel = videos.get(position);

                        Intent intent = new Intent(context, FullscreenVideoViewActivity.class);
                        // The same item goes under both "array" and "video_model", along with its
                        // index under "position"; the player reads those keys. Passing it through
                        // putExtra requires VideoModel to be Serializable or Parcelable.
                        intent.putExtra("array", videos.get(position));
                        intent.putExtra("position", position);
                        intent.putExtra("video_model", videoModel);
                        context.startActivity(intent);
                    }
                });

            }catch (Exception e){
                Log.e(TAG, "c: erroe"+e.getMessage() );
            }



        }

        @Override
        public void onAdLoaded(int event) {

        }
    }

    // Holds a banner ad row
    public static class AdViewHolder extends RecyclerView.ViewHolder implements AdLoader.AdLoadListener {


        /**
         * AdViewHolder is a static class, so it reaches the context only through this field.
         */
        final MultiViewTypeAdapter adapter;
        View adContainer;

        /**
         * Each ad holder makes its own loader and attaches the banner once, at creation.
         * onBindViewHolder has no branch for this type, so a recycled ad row keeps the banner it
         * already has.
         */
        public AdViewHolder(MultiViewTypeAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            adContainer = itemView.findViewById(R.id.llad);
            AdLoader adLoader = new AdLoader(adapter.context,this);
            RelativeLayout adViewContainer = itemView.findViewById(R.id.adViewContainer);
            AdView adView = itemView.findViewById(R.id.adView);

            adLoader.attachAd(adView,adViewContainer,false);


        }

        @Override
        public void onAdLoaded(int event) {

        }
    }

    // Holds a promoted app row
    public class PromoViewHolder extends RecyclerView.ViewHolder {

        View promoView, googleAdView;
        ImageView promoThumbnail;
        AppCompatTextView promoDescription;
        CardView promoCard;
        /**
         * The outer adapter, whose context the ad event tasks use.
         */
        final MultiViewTypeAdapter adapter;
        public TextView promoTitle;
        // Each promo row keeps its own link, which its click shares
        String promoLink;

        /**
         * Only views are looked up here; the promo content is picked at bind time.
         */
        public PromoViewHolder(MultiViewTypeAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            googleAdView = itemView.findViewById(R.id.inc_googlead);
            promoView = itemView.findViewById(R.id.inc_promo);
            promoCard = (CardView) itemView.findViewById(R.id.card_view_promo);
            promoTitle = (TextView) itemView.findViewById(R.id.txtVideoTitle_promo);
            promoDescription = (AppCompatTextView) itemView.findViewById(R.id.txtDescBannerRelated_promo);
            promoThumbnail =  itemView.findViewById(R.id.imgThumbVideo_promo);
        }

        //bind item view elements
        public void bindPromo(final int position) {
            // With no promo list loaded, the promo area is hidden. getItemViewType never gives
            // this type in that case, so this branch only covers a list cleared after the type was
            // chosen.
            if (AppUrls.promoAds != null) {
                try {
                    Log.e(TAG, "onBind pos 5in:" + AppUrls.promoAds.size());
                    // nextInt(n) returns 0 to n-1, and a new pick is made on each bind, so a row
                    // scrolled away and back can show a different promo. An empty list makes
                    // nextInt throw, which the catch logs.
                    final int randomIndex = new Random().nextInt(AppUrls.promoAds.size());
                    Log.e(TAG, "onBind 1.0" + randomIndex);

                    promoView.setVisibility(View.VISIBLE);
                    // The link is stored in a field, so a click shares whatever the latest bind
                    // picked for this holder.
                    promoLink = AppUrls.promoAds.get(randomIndex).getPackageName();
                    // A bare package name such as "com.x.app" gets the app-store details prefix,
                    // and any value already containing "http" is used as it is.
                    if (!promoLink.contains("http")) {
                        promoLink = "https://play.google.com/store/apps/details?id=" + promoLink;
                    }
                    Log.e(TAG, "PromoBanner 1.1" + promoLink);
                    promoTitle.setText(AppUrls.promoAds.get(randomIndex).getTitle());
                    promoDescription.setText(AppUrls.promoAds.get(randomIndex).getDescription());
                    // Picasso scales the image to the view with fit and centerCrop, and applies a
                    // rounded-corner transform with arguments 4 and 0.
                    Picasso.with(context).load(AppUrls.promoAds.get(randomIndex).getImageUrl()).fit().transform(new RoundedCornersTransform(context, 4, 0)).placeholder(R.drawable.placeholder).centerCrop().into(promoThumbnail);

                    // An event tagged "gid" with the promo's ad id is sent on every bind, not only
                    // the first one.
                    new AdEventTask(adapter.context, AdConstants.adUnit, "gid",
                            AppUrls.promoAds.get(randomIndex).getAdId()).execute();
                    promoCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click sends a second event, tagged "appids", for the same ad id
                            // before sharing the link.
                            new AdEventTask(PromoViewHolder.this.adapter.context, AdConstants.adUnit, "appids",
                                    AppUrls.promoAds.get(randomIndex).getAdId()).execute();
                            ShareHelper.share(context,promoLink);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onBindViewHolder: catch" +e.getMessage());
                }
            } else {
                promoView.setVisibility(View.GONE);
            }
        }

    }

    // Holds the top slider and the category strip
    public class SliderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Horizontal list filled by loadCategories with a new CategoryAdapter on each response.
         */
        private RecyclerView categoryRecyclerView;
        private LinearLayoutManager layoutManager;
        MultiViewTypeAdapter adapter;
        private KKViewPager viewPager;
        private SlideAdapter sliderAdapter;
        /**
         * Mirrors the slides added to the pager; the timer's wrap check reads its size.
         */
        private ArrayList<VideoModel> sliderVideos = new ArrayList<>();
        /**
         * Cleared in the constructor, then filled by the category response; the CategoryAdapter
         * shares this list.
         */
        public ArrayList<CategoryModel> categories = new ArrayList<>();
        private CategoryAdapter categoryAdapter;
        TabLayout tabLayout;
        /**
         * Created only after a successful slider parse, so it stays null when the fetch fails or
         * the device is offline.
         */
        Timer slideTimer;
        /**
         * Paging starts at index 3. With fewer than 4 slides, the first tick resets it to 0.
         */
        int currentPage = 3;
        /**
         * Milliseconds before the first tick and between ticks, passed to Timer.schedule.
         */
        final long initialDelay = 500;
        final long slideInterval = 3000;

        /**
         * Both fetches start as soon as the holder is created. Because position 0 is the only
         * slider row, this normally happens once per list, unless the holder is recreated.
         */
        public SliderViewHolder(MultiViewTypeAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            loadSliderVideos("http://api.example/vtube/api_services/vtubeapi.php?mainslider");

            viewPager = (KKViewPager) itemView.findViewById(R.id.viewPager);
            sliderAdapter = new SlideAdapter(context);
            tabLayout = (TabLayout) itemView.findViewById(R.id.tab_layout);
            categoryRecyclerView = (RecyclerView) itemView.findViewById(R.id.category_recycler_view);
            categoryRecyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            categoryRecyclerView.setLayoutManager(layoutManager);
            categories.clear();
            loadCategories(AppUrls.categoriesUrl);
            // The slide timer runs on a thread of its own, so it stops when the screen is destroyed.
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleObserver() {
                // The cast in the line above requires the adapter's context to be a
                // LifecycleOwner, such as a support AppCompatActivity, or it throws
                // ClassCastException.
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                void cancelSlideTimer() {
                    // The timer exists only after a successful parse, hence the null check; cancel
                    // stops all later ticks.
                    if (slideTimer != null)
                        slideTimer.cancel();
                }
            });
        }


        /**
         * Returns without a request when the URL is empty or the device is offline, so no slides
         * and no timer appear. On a response, it parses "data" into VideoModels, adds them to the
         * pager adapter, wires the tabs, and starts the auto-slide timer.
         */
        public void loadSliderVideos(String url) {
            if (url == "") {
                return;
            }
            Analytics.getInstance().log("Restorent", url);

            if (!Analytics.getInstance().isOnline(context)) {
                return;
            }


            ApiClient.getInstance().fetch(url, new FetchCallback() {
                @Override
                public void onResponse(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                    // Only the last existing slide is removed before the new ones are appended: 5
                    // old slides become 4 plus the new batch.
                    if (sliderVideos.size() != 0) {
                        sliderVideos.remove((sliderVideos.size() - 1));
                    }
                    Analytics.getInstance().log("Res ", responseString.toString());


                    if (responseString.toString() != "") {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            // A missing or non-array "data" key throws JSONException here. The
                            // catch below swallows it, so the pager stays empty and no timer
                            // starts.
                            JSONArray jsonArray = json.getJSONArray("data");

                            if (!json.has("data")) {
                                return;
                            }


                            if (json.has("data")) {
                                jsonArray = json.getJSONArray("data");
                            }

                            ArrayList<VideoModel> slides = new ArrayList<VideoModel>();


                            for (int i = 0; i < jsonArray.length(); i++) {
                                VideoModel videoModel = new VideoModel(1);
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // Every field defaults to an empty string, so a key missing from
                                // the element is stored as "" rather than null.
                                String id = "", cat_id = "", user_id = "", user_name = "", video_type = "", video_title = "", video_url = "", video_id = "", video_duration = "", tags = "", total_views = "",
                                        rate_avg = "", total_rate = "", cid = "", category_name = "", video_thumbnail = "", downloads = "";

                                if (obj.has("downloads")){
                                    downloads = obj.getString("downloads");
                                }
                                if (obj.has("id")){
                                    id = obj.getString("id");
                                }
                                if (obj.has("cat_id")){
                                    cat_id = obj.getString("cat_id");
                                }
                                if (obj.has("user_id")){
                                    user_id = obj.getString("user_id");
                                }
                                if (obj.has("user_name")){
                                    user_name = obj.getString("user_name");
                                }
                                if (obj.has("video_type")){
                                    video_type = obj.getString("video_type");
                                }
                                if (obj.has("video_title")){
                                    video_title = obj.getString("video_title");
                                }
                                if (obj.has("video_url")){
                                    video_url = obj.getString("video_url");
                                }
                                if (obj.has("video_id")){
                                    video_id = obj.getString("video_id");
                                }
                                if (obj.has("video_duration")){
                                    video_duration = obj.getString("video_duration");
                                }
                                if (obj.has("tags")){
                                    tags = obj.getString("tags");
                                }
                                if (obj.has("total_views")){
                                    total_views = obj.getString("total_views");
                                }

                                if (obj.has("rate_avg")){
                                    rate_avg = obj.getString("rate_avg");
                                }

                                if (obj.has("total_rate")){
                                    total_rate = obj.getString("total_rate");
                                }

                                if (obj.has("cid")){
                                    cid = obj.getString("cid");
                                }
                                if (obj.has("category_name")){
                                    category_name = obj.getString("category_name");
                                }
                                if (obj.has("video_thumbnail")){
                                    video_thumbnail = obj.getString("video_thumbnail");
                                }
                                videoModel.setId(id);
                                videoModel.setCatId(cat_id);
                                videoModel.setUserId(user_id);
                                videoModel.setUserName(user_name);
                                videoModel.setVideoType(video_type);
                                videoModel.setTitle(video_title);
                                videoModel.setVideoUrl(video_url);
                                videoModel.setVideoId(video_id);
                                videoModel.setVideoDuration(video_duration);
                                videoModel.setTags(tags);
                                videoModel.setTotalViews(total_views);
                                videoModel.setRateAvg(rate_avg);
                                videoModel.setTotalRate(total_rate);
                                videoModel.setCid(cid);
                                videoModel.setCategoryName(category_name);
                                videoModel.setDownloads(downloads);
                                // Without "http", video_url is used as an image id on a fixed
                                // thumbnail host: "abc" gives a path ending in
                                // vi/abc/hqdefault.jpg. Otherwise "/default.jpg" is swapped for
                                // "/hqdefault.jpg", and a URL without that suffix is kept
                                // unchanged.
                                if (!video_thumbnail.contains("http")) {
                                    String thumbnail = ("https://i.ytimg.com/vi/" + video_url + "/default.jpg");
                                    String hqThumbnail = thumbnail.replace("/default.jpg", "/hqdefault.jpg");
                                    videoModel.setThumbnail(hqThumbnail);
                                } else {


                                    video_thumbnail = video_thumbnail.replace("/default.jpg", "/hqdefault.jpg");
                                    videoModel.setThumbnail(video_thumbnail);
                                }
                                slides.add(videoModel);
                                // The pager adapter gets the item as it is parsed, and
                                // sliderVideos gets the whole batch afterwards, so the two lists
                                // grow in step.
                                sliderAdapter.addItem(videoModel);
                            }
                            sliderVideos.addAll(slides);
                            // The adapter is set after all items are added, and the tab layout is
                            // linked afterwards so its dots match the page count.
                            viewPager.setAdapter(sliderAdapter);
                            viewPager.setFadeEnabled(true);
                            viewPager.setAnimationEnabled(true);
                            viewPager.setFadeFactor(0.2f);

                            tabLayout.setupWithViewPager(viewPager, true);
                            // new Handler() binds to the Looper of the thread running this
                            // callback; the timer thread posts to it so that pager changes run
                            // there, not on the timer thread.
                            final Handler handler = new Handler();
                            final Runnable sliderRunnable = new Runnable() {
                                @Override
                                public void run() {

                                    // With 5 slides and a start of 3, the pages shown are 3, 4, 0,
                                    // 1, 2, 3 and so on. The counter resets to 0 once it passes
                                    // the last index, before moving.
                                    if (currentPage >= sliderVideos.size()) {
                                        currentPage = 0;
                                    }
                                    // Post-increment shows currentPage and then advances it, so
                                    // the next tick moves one page on.
                                    viewPager.setCurrentItem(currentPage++, true);
                                    viewPager.setFadeEnabled(true);
                                    viewPager.setAnimationEnabled(true);
                                    viewPager.setFadeFactor(0.2f);
                                    viewPager.scheduleLayoutAnimation();


                                }
                            };

                            // Each successful response assigns a new Timer to slideTimer, and the
                            // destroy observer cancels the one held at that time.
                            slideTimer = new Timer();
                            // Fixed-delay scheduling: the first tick comes after 500 ms, then one
                            // every 3000 ms, each measured from when the previous tick ran.
                            slideTimer.schedule(new TimerTask() { // task to be scheduled

                                @Override
                                public void run() {
                                    handler.post(sliderRunnable);
                                }
                            }, initialDelay, slideInterval);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                    }
                }
            });


        }

        /**
         * Uses the same request pattern as the slider, with the same guards. Each element of
         * "data" becomes a CategoryModel whose cid, name and image are set only when present. The
         * list is then shown through a fresh CategoryAdapter.
         */
        public void loadCategories(String url) {

            if (url == "") {
                return;
            }
            Analytics.getInstance().log("Restorent", url);

            if (!Analytics.getInstance().isOnline(context)) {

                return;
            }


            ApiClient.getInstance().fetch(url, new FetchCallback() {
                @Override
                public void onResponse(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                    // Drops only the last category before appending, so repeated responses add to
                    // what is already there.
                    if (categories.size() != 0) {
                        categories.remove((categories.size() - 1));
                    }
                    Analytics.getInstance().log("Res ", responseString.toString());


                    if (responseString.toString() != "") {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            if (json.has("data")) {
                                // An empty array is a placeholder that the next step replaces,
                                // since "data" was already checked above.
                                JSONArray jsonArray = new JSONArray();


                                if (json.has("data")) {
                                    jsonArray = json.getJSONArray("data");
                                }

                                ArrayList<CategoryModel> parsed = new ArrayList<CategoryModel>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CategoryModel category = new CategoryModel();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    if (obj.has("cid")) {
                                        category.setCid(obj.getString("cid"));
                                    }
                                    if (obj.has("category_name")) {
                                        category.setCategoryName(obj.getString("category_name"));
                                    }


                                    if (obj.has("category_image")) {
                                        category.setCategoryImage(obj.getString("category_image"));

                                    }


                                    parsed.add(category);

                                }

                                categories.addAll(parsed);
                                // A new adapter is built on the shared categories list and set on
                                // the strip each time a response arrives.
                                categoryAdapter = new CategoryAdapter(context, categories);
                                categoryRecyclerView.setAdapter(categoryAdapter);
                                categoryAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                    }
                }
            });


        }

    }

    @Override
    public int getItemCount() {

        // The count equals the video list, so special rows take positions within it instead of
        // adding rows.
        return videos.size();
    }

    // Depending on the position of the item, different view type integers are returned
    @Override
    public int getItemViewType(int position) {
        // Promo wins over ad at multiples of 10. With promos loaded and an ad ready, position 5 is
        // an ad, 10 a promo, 15 an ad and 20 a promo. With ads off or not ready, 5 and 15 fall
        // through to video rows. Position 0 is never promo or ad, and type 4 exists only at
        // position 1.
        if (((position)%10 == 0) && (AppUrls.promoAds != null) && (AppUrls.promoAds.size() > 0) && (position != 0)) {

            return 2; // Item type integer of promo content
        } else if (((position)%5 == 0) && (AdEnabledChecker.isEnabled(context)) && (position != 0) && adManager.isAdReady()) {

            return 1; // Item type integer of banner ad
        } else if (position == 0) {

            return 3; // Item type integer of slider and category list
        } else if (position == 1) {

            return 4; // Item type integer of first video row, bound as a regular video
        } else {

            return 0; // Item type integer of video
        }
    }

    // onCreateViewHolder -> inflates a different layout depending on the view's type
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The chosen type decides both the layout and the holder class; types 3 and 1 do their
        // setup in these constructors.
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {

            case 1:
                // Inflate the ad view
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ads_content_related, parent, false);
                viewHolder = new AdViewHolder(this,view);
                break;
            case 2:
                // Inflate the promo content
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.typelocalads, parent, false);
                viewHolder = new PromoViewHolder(this,view);
                break;
            case 3:
                // Inflate the slider with the category list
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_swipe_data, parent,false);
                viewHolder = new SliderViewHolder(this,view);
                break;
            case 0:
                // Inflate a regular video row

                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_portrait_video_list, parent,false);
                viewHolder = new VideoViewHolder(this,view);
                break;
            default:
               // Type 4 and any other unlisted type come here and get a regular video row,
               // inflated with the adapter's context instead of the parent's.
               view = LayoutInflater.from(context).inflate(R.layout.list_item_portrait_video_list, parent, false);
                viewHolder = new VideoViewHolder(this,view);
        }

        return viewHolder;

    }

    // Binds the data to each item view to be recycled
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Returning early keeps the video bind separate from the promo check. Slider and ad
        // holders have no bind step, since their constructors set them up.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bindVideo(position);
            return;
        }
        // Promo rows pick a new random promo on every bind.
        if (holder instanceof PromoViewHolder) {
            ((PromoViewHolder) holder).bindPromo(position);
        }

    }

}
