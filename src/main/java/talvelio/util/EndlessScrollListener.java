/*
 * Forwards every scroll's dy to the subclass, then asks for the next page when a downward scroll
 * leaves the last visible item within three of the end.
 */
package talvelio.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once per list size when a downward scroll brings the last item near into view.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static final String TAG = "EndlessScrollListener";
    private final GridLayoutManager layoutManager;
    private int page = 1, requestedAt = -1;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page);

    public abstract void onScrolled(int dy);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrolled(dy);
        int count = layoutManager.getItemCount();
        // page starts at 1, so the first request passes 2. Example: with 20 items, last visible
        // position 17 meets 17 >= 20 - 3 and requestedAt becomes 20. No second request follows
        // until the count changes, so a load that adds nothing ends paging.
        if (dy > 0 && count != requestedAt && layoutManager.findLastVisibleItemPosition() >= count - 3) {
            onLoadMore(++page);
            requestedAt = layoutManager.getItemCount();
        }
    }
}
