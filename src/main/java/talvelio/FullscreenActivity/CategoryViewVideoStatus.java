/*
 * Shows the videos of one category, chosen by the catid and catname intent extras, in a two-column
 * grid where every fifth position, starting at the first, fills a whole row. onCreate sets up the
 * toolbar, grid, adapter, pull-to-refresh and endless scroll, then asks loadVideos for the first
 * page. Later pages come from onLoadMore, and a fresh first page comes from onRefresh. loadVideos
 * shows a full-screen loader when the list is empty and a null footer entry otherwise, fetches the
 * URL, and parses the JSON reply into VideoModel rows appended to videoList, which the adapter
 * reads directly. The page, total and limit in each reply decide whether another page is
 * requested, and refreshCount lets a reply that began before a refresh be dropped.
 */
package talvelio.FullscreenActivity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import talvelio.adapter.VideoListAdapter2;
import talvelio.model.VideoModel;
import talvelio.network.Analytics;
import talvelio.network.ApiClient;
import talvelio.util.EndlessScrollListener;
import talvelio.network.FetchCallback;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import lyrical.full.screen.videostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SwipeRefreshLayout listener, so onRefresh runs when the user pulls the grid
 * down.
 */
public class CategoryViewVideoStatus extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout loaderLayout;

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private VideoListAdapter2 adapter;

    /**
     * Filled from the intent extras in onCreate and kept as empty strings when an extra is
     * missing; categoryId is appended to the URL for every page.
     */
    private String categoryId = "", categoryName = "";
    /**
     * pageLimit, currentPage and totalRecords are overwritten by each parsed reply and stay zero
     * until the first one arrives; onLoadMore compares totalRecords with pageLimit * currentPage.
     */
    private int pageLimit = 0;
    /**
     * The adapter is built over this same list, so each change here is followed by
     * notifyDataSetChanged; a null entry stands for the loading footer.
     */
    private ArrayList<VideoModel> videoList = new ArrayList<>();
    private int currentPage = 0, totalRecords = 0;

    private boolean touched = false, loadingMore = false, reloadPending = false, endReached = false;
    private int pageOffset = 0, retryCount = 0;
    private int maxConcurrentLoads = 6;
    /**
     * Set by onRefresh after it starts the first-page request and cleared when that reply finds
     * the list empty; while it is set, loadVideos adds no footer.
     */
    private boolean refreshing = false;
    // Counts refreshes, so a page requested before the latest refresh is not applied to the new list
    private int refreshCount = 0;

    /**
     * Gives the wide span to positions divisible by modulus and the normal span elsewhere. With
     * (5, 1, 2) on the two-column grid, positions 0, 5 and 10 fill a row, and positions 1 to 4 and
     * 6 to 9 each take half a row.
     */
    public class PatternSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        int modulus, normalSpan, wideSpan;

        public PatternSpanSizeLookup(int modulus, int normalSpan, int wideSpan) {
            this.modulus = modulus;
            this.normalSpan = normalSpan;
            this.wideSpan = wideSpan;
        }

        @Override
        public int getSpanSize(int pos) {
            return ((pos % modulus == 0) ? wideSpan : normalSpan);
        }
    }

    @Override
    public void onRefresh() {

        // The count goes up before the network check, so even an offline refresh makes an older
        // in-flight reply be ignored, since that list was cleared too.
        refreshCount++;
        if(isNetworkAvailable()) {
            videoList.clear();
            adapter.notifyDataSetChanged();
            // The list is cleared first so loadVideos finds it empty and shows the full-screen
            // loader instead of appending a footer.
            loadVideos(AppUrls.currentUrl + categoryId);
            swipeRefreshLayout.setRefreshing(true);
            // Set only after loadVideos returns, so the request just started has already taken the
            // empty-list branch; that request's reply clears the flag.
            refreshing = true;
        }else{
            videoList.clear();
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getApplicationContext(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }

        // Runs in both branches, so the swipe spinner is gone once onRefresh returns, and the
        // online case shows progress through the loader layout.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Takes a full URL: AppUrls.currentUrl plus the category id for the first page, or one built
     * by onLoadMore for later pages. An empty URL, or no connection according to
     * Analytics.isOnline, returns without touching the list or the loader.
     */
    public void loadVideos(String currentUrl) {
        if (!"".equals(currentUrl)) {
            Analytics.getInstance().log("Restorent" ,currentUrl);
            if (Analytics.getInstance().isOnline(getApplicationContext())) {


                // An empty list means a first page, shown with the full-screen loader; a non-empty
                // list means a further page, shown by a footer at its end.
                if (videoList.size() == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                    loaderLayout.setVisibility(View.VISIBLE);
                } else {
                    // a null entry shows the loading footer while the next page loads
                    if (!refreshing) {
                        videoList.add(null);
                    }
                }
                adapter.notifyDataSetChanged();
                // Captured now so the callback can tell whether onRefresh ran while the request
                // was in flight.
                final int requestRefreshCount = refreshCount;
                ApiClient.getInstance().fetch(currentUrl, new FetchCallback() {
                    @Override
                    public void onResponse(int status, Header[] header, final String response) {
                    // A refresh since the request cleared the list this page and its footer belonged to.
                    if (requestRefreshCount != refreshCount)
                        return;
                    // An empty list here means the first-page loader is showing, so it is hidden
                    // and the refresh flag is reset; otherwise the last entry, the footer added
                    // before this request, is removed.
                    if (videoList.size() == 0) {
                        refreshing = false;
                        swipeRefreshLayout.setRefreshing(false);
                        loaderLayout.setVisibility(View.GONE);
                    } else {
                        videoList.remove(videoList.size() - 1);
                    }

                    Analytics.getInstance().log("Res " , response.toString());

                    // An empty body leaves the list unchanged, after the loader or footer has
                    // already been cleared above.
                    if (!"".equals(response.toString())) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The page, total and limit come as strings and are parsed to int,
                            // replacing the counters onLoadMore uses, so a reply for page 3 sets
                            // currentPage to 3.
                            currentPage = Integer.parseInt(jsonObject.getString("page"));
                            Log.e("abc", "onSuccess: 1.1" + currentPage);
                            totalRecords = Integer.parseInt(jsonObject.getString("total_rec"));
                            pageLimit = Integer.parseInt(jsonObject.getString("limit"));

                            // Without a data array the counters still update, but no rows are
                            // added.
                            if (jsonObject.has("data")) {
                                JSONArray jsonArray = new JSONArray();
                                if (jsonObject.has("data"))
                                    jsonArray = jsonObject.getJSONArray("data");
                                ArrayList<VideoModel> videoModels = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    VideoModel vModel = new VideoModel(1);
                                    JSONObject object = jsonArray.getJSONObject(j);

                                    // Each field starts as an empty string and is overwritten only
                                    // when its key is present, so a row with missing keys still
                                    // becomes a VideoModel.
                                    String id = "";
                                    String cat_id = "";
                                    String user_id = "";
                                    String user_name = "";
                                    String video_type = "";
                                    String video_title = "";
                                    String video_url = "";
                                    String video_id = "";
                                    String video_duration = "";
                                    String tags = "";
                                    String total_views = "";
                                    String rate_avg = "";
                                    String total_rate = "";
                                    String cid = "";
                                    String category_name = "";
                                    String downloads = "";

                                    if (object.has("downloads"))
                                        downloads = object.getString("downloads");
                                    if (object.has("id"))
                                        id = object.getString("id");
                                    if (object.has("cat_id"))
                                        cat_id = object.getString("cat_id");
                                    if (object.has("user_id"))
                                        user_id = object.getString("user_id");
                                    if (object.has("user_name"))
                                        user_name = object.getString("user_name");
                                    if (object.has("video_type"))
                                        video_type = object.getString("video_type");
                                    if (object.has("video_title"))
                                        video_title = object.getString("video_title");
                                    if (object.has("video_url"))
                                        video_url = object.getString("video_url");
                                    if (object.has("video_id"))
                                        video_id = object.getString("video_id");
                                    if (object.has("video_duration"))
                                        video_duration = object.getString("video_duration");
                                    if (object.has("tags"))
                                        tags = object.getString("tags");
                                    if (object.has("total_views"))
                                        total_views = object.getString("total_views");
                                    if (object.has("rate_avg"))
                                        rate_avg = object.getString("rate_avg");
                                    if (object.has("total_rate"))
                                        total_rate = object.getString("total_rate");
                                    if (object.has("cid"))
                                        cid = object.getString("cid");
                                    if (object.has("category_name"))
                                        category_name = object.getString("category_name");

                                    String video_thumbnail = "";
                                    if (object.has("video_thumbnail"))
                                        video_thumbnail = object.getString("video_thumbnail");
                                    vModel.setId(id);
                                    vModel.setCatId(cat_id);
                                    vModel.setUserId(user_id);
                                    vModel.setUserName(user_name);
                                    vModel.setVideoType(video_type);
                                    vModel.setTitle(video_title);
                                    vModel.setVideoUrl(video_url);
                                    vModel.setVideoId(video_id);
                                    vModel.setVideoDuration(video_duration);
                                    vModel.setTags(tags);
                                    vModel.setTotalViews(total_views);
                                    vModel.setRateAvg(rate_avg);
                                    vModel.setTotalRate(total_rate);
                                    vModel.setCid(cid);
                                    // without a full thumbnail URL, build the YouTube one from the video URL
                                    String thumbUrl = video_thumbnail.contains("http") ?
                                            video_thumbnail.replace("/default.jpg", "/hqdefault.jpg") :
                                            ("https://i.ytimg.com/vi/" +
                                                    video_url +
                                                    "/default.jpg").replace("/default.jpg", "/hqdefault.jpg");
                                    vModel.setThumbnail(thumbUrl);
                                    vModel.setCategoryName(category_name);
                                    vModel.setDownloads(downloads);
                                    videoModels.add(vModel);

                                }
                                // Rows are added only after the loop finishes, so a JSONException
                                // partway through the array drops the whole page, while the
                                // counters set above keep their new values.
                                videoList.addAll(videoModels);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    }
                });
            }
        }
    }


    /**
     * Returns true whenever the system reports an active NetworkInfo, without checking its
     * connected state; onRefresh uses this check, while loadVideos uses Analytics.isOnline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @Override
    public void onBackPressed() {
        // Resets the page counter and empties the list shared with the adapter before finishing;
        // the toolbar's navigation click in onCreate takes the same steps without calling super.
        currentPage = 0;
        if (videoList != null) {
            videoList.clear();
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
        finish();
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_view_video_status);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both extras are optional; a missing catid leaves categoryId empty, so the first request
        // goes to AppUrls.currentUrl alone.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catid")) {
                categoryId = getIntent().getExtras().getString("catid");
                Log.e("CategoryViewVideoStatus", "onCreate: 11catid:" + categoryId);
            }
        }
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catname")) {
                categoryName = getIntent().getExtras().getString("catname");
                Log.e("CategoryViewVideoStatus", "onCreate: 11catname:" + categoryName);
            }
        }
        ActionBar ab = getSupportActionBar();
        // The title is the catname extra, or empty when it is absent.
        ab.setTitle(categoryName);
        ab.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 0;
                if (videoList != null) {
                    videoList.clear();
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                finish();
            }
        });

        loaderLayout = findViewById(R.id.rel_screen_loder);
        recyclerView = findViewById(R.id.category_recycler_view);
        recyclerView.setHasFixedSize(false);
        // Two spans per row match the wideSpan of 2 given to PatternSpanSizeLookup, so wide items
        // fill a whole row.
        int columnCount = 2;
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), columnCount, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new PatternSpanSizeLookup(5, 1, 2));
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter holds videoList itself, which is why the rest of the class edits the list in
        // place and then only notifies.
        adapter = new VideoListAdapter2(videoList, this);

        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted to the view's queue, so it runs after onCreate returns and starts the screen with
        // the spinner hidden.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getApplicationContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        recyclerView.setOnScrollListener(new EndlessScrollListener(gridLayoutManager) {

            @Override
            public void onLoadMore(int page) {

                // Uses the counters from the last reply. For example, 45 records with limit 10 and
                // page 4 gives 45 > 40, so page 5 is requested; after page 5, 45 > 50 fails and
                // loading stops. Before any reply all three are zero, and 0 > 0 keeps it from
                // firing.
                boolean hasMorePages = totalRecords > (pageLimit * currentPage);
                if (hasMorePages) {
                    if (totalRecords > (pageLimit * currentPage)) {
                        String baseUrl = AppUrls.baseUrl + "vtubeapi.php?getcategorieswithid&category_id=" + categoryId;
                        // A local, so the shared AppUrls.currentUrl that onRefresh builds from stays
                        // as it is. The next page number comes from the last response,
                        // not from the listener's page argument.
                        String nextUrl = baseUrl + "&page=" + (currentPage + 1);
                        Log.e(TAG, "onLoadMore: FullscreenCon.GETCATEGORIESWITHIDS" + nextUrl);

                        // The list already holds rows here, so loadVideos appends a footer unless
                        // a refresh is pending.
                        loadVideos(nextUrl);
                    }
                }
            }

            @Override
            public void onScrolled(int dy) {

            }

        });
        // Records that the user touched the grid; returning false lets the RecyclerView still
        // handle the event and scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                touched = true;
                return false;
            }
        });

        // Emptied so the first loadVideos call finds no rows and shows the full-screen loader
        // instead of a footer.
        videoList.clear();
        Log.e("CategoryViewVideoStatus", "onCreate: 1222" + AppUrls.currentUrl + categoryId);

        loadVideos(AppUrls.currentUrl + categoryId);
        adapter.notifyDataSetChanged();
    }
}
