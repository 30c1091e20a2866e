/*
 * Tracks which page the scroll offset is nearest and snaps to it when the finger lifts. Each page
 * is taken to be exactly as wide as the view.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import interfaceclick.ScrollViewListener;

/**
 * A horizontal scroller of full-width pages: a released drag settles on the nearest page, and the
 * listener hears the page it shows.
 */
public class HorizontalScrollViewEx extends HorizontalScrollView {

    private ScrollViewListener listener;
    private int currentPage = 0;

    public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getWidth() == 0) {
            return;
        }
        // Adding half a width rounds to the nearest page. With width 1080, offset 600 gives page 1
        // and offset 500 gives page 0. Only changes are reported, so the starting page 0 is never
        // sent.
        int page = (l + getWidth() / 2) / getWidth();
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onScrollChanged(page);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (getWidth() > 0) {
                // The snap scrolls through onScrollChanged, so the listener also hears the page it
                // settles on. The width check keeps the division off zero before layout.
                smoothScrollTo(((getScrollX() + getWidth() / 2) / getWidth()) * getWidth(), 0);
            }
        }
        return handled;
    }
}
