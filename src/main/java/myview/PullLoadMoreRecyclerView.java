/*
 * The constructor builds its own SwipeRefreshLayout and RecyclerView and forwards their events to
 * one PullLoadMoreListener. The loading flag stops load-more from firing twice, and only
 * setPullLoadMoreCompleted clears it, so the caller must call it after each load. setLinearLayout
 * must be called before use, because no layout manager is set otherwise.
 */
package myview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list with pull-down refresh and load-more at its end: a RecyclerView in a
 * SwipeRefreshLayout. The listener also hears how far the list has scrolled.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();

        /** The distance scrolled from the top, in pixels. */
        void onScrollChanged(int heightTotal);

        void onScrollState(int type);
    }

    private final SwipeRefreshLayout swipeRefresh;
    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    private boolean loading;
    /**
     * A running sum of every dy seen, counted even when there is no listener. Only scrollToTop
     * sets it back to 0.
     */
    private int scrolled;

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefresh = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefresh.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                scrolled += dy;
                if (listener == null) {
                    return;
                }
                listener.onScrollChanged(scrolled);
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                // Fires once when a downward scroll brings the last item into view, for example
                // index 19 of 20 items. It fires only while neither a load nor a refresh is
                // running. A layout manager other than LinearLayoutManager never triggers it.
                if (dy > 0 && !loading && !swipeRefresh.isRefreshing() && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == manager.getItemCount() - 1) {
                    loading = true;
                    listener.onLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (listener != null) {
                    listener.onScrollState(newState);
                }
            }
        });
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * SwipeRefreshLayout does not call onRefresh when set this way, so this only shows or hides
     * the spinner. While the spinner shows, load-more is held back.
     */
    public void setRefreshing(boolean refreshing) {
        swipeRefresh.setRefreshing(refreshing);
    }

    /** Ends a refresh or a load-more, so that the next one can start. */
    public void setPullLoadMoreCompleted() {
        swipeRefresh.setRefreshing(false);
        loading = false;
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
        scrolled = 0;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }
}
