/*
 * ListView that adds a two-line header and a tappable footer in code and reads raw touch events to
 * drive them. A downward drag while the first row is showing builds up pulled; releasing past
 * pullDistance starts a refresh through the listener. An upward drag at the last row builds up
 * pushed and, past the same distance, starts a load-more, as does a tap on the footer. The owner
 * must call stopRefresh or stopLoadMore when its work ends, since the flags block new requests
 * until then.
 */
package com.lorbetec.Lstview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milera.m6wmr.R;

/**
 * A ListView with pull-to-refresh in its header and load-more in its footer (a pull up at the
 * end, or a tap on the footer). The header is row 0, so the data rows start at position 1.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footer;
    /**
     * Sixty density-independent pixels, e.g. 120 px at density 2; the footer padding is a quarter
     * of it, 30 px.
     */
    private final int pullDistance;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no gesture in progress; the first move after it yields a step of 0.
     */
    private float lastY = -1;
    private float pulled;
    private float pushed;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerTime = new TextView(context);
        headerTime.setTextSize(11);
        header.addView(headerHint);
        header.addView(headerTime);
        headerHint.setVisibility(GONE);
        headerTime.setVisibility(GONE);
        // false makes the header unselectable; it still takes list position 0.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = pullDistance / 4;
        footer.setPadding(pad, pad, pad, pad);
        footer.setText(R.string.xlistview_footer_more);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the load-more footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            // The footer is added only when none is present, so repeated calls do not stack
            // copies.
            if (getFooterViewsCount() == 0) {
                addFooterView(footer, null, false);
            }
        } else {
            removeFooterView(footer);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setText(R.string.xlistview_footer_more);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    private void startLoadMore() {
        // Ignored while a load is running, when disabled, or with no listener; loadingMore stays
        // true until stopLoadMore.
        if (pullLoadEnable && !loadingMore && listener != null) {
            loadingMore = true;
            footer.setText(R.string.xlistview_loading);
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulled = 0;
                pushed = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is the raw move since the last event, positive downward; e.g. from 400 to 430
                // gives 30.
                float dy = ev.getRawY() - (lastY < 0 ? ev.getRawY() : lastY);
                lastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
                    // Clamped at 0 so dragging back up past the start cancels the pull rather than
                    // going negative; the hint switches once pulled exceeds pullDistance.
                    pulled = Math.max(0, pulled + dy);
                    headerHint.setVisibility(VISIBLE);
                    headerTime.setVisibility(VISIBLE);
                    headerHint.setText(pulled > pullDistance ? R.string.xlistview_header_ready : R.string.xlistview_header_pull);
                } else if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
                    pushed -= dy;
                }
                break;
            // Any other action, up and cancel included, ends the gesture and checks the two totals
            // against the threshold.
            default:
                lastY = -1;
                if (pulled > pullDistance && !refreshing && listener != null) {
                    refreshing = true;
                    headerHint.setText(R.string.xlistview_loading);
                    listener.onRefresh();
                } else if (!refreshing) {
                    headerHint.setVisibility(GONE);
                    headerTime.setVisibility(GONE);
                }
                if (pushed > pullDistance) {
                    startLoadMore();
                }
                // Reset so the next gesture starts from zero.
                pulled = 0;
                pushed = 0;
                break;
        }
        // super still handles every event, so normal scrolling and row taps keep working alongside
        // the pull tracking.
        return super.onTouchEvent(ev);
    }
}
