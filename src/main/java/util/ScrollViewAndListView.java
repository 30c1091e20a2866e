/*
 * Builds every adapter row afresh with getView, measures it, and sums the heights, adding one
 * divider between each pair of rows. It then sets that total as the list's layout height, so a
 * surrounding ScrollView sees the whole list.
 */
package util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Gives a ListView the full height of its rows, so it can sit inside a ScrollView. */
public class ScrollViewAndListView {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (adapter == null) {
            return;
        }
        int height = 0;
        // Rows are measured at their natural width, not at the list's width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers count one fewer than rows: 3 rows of 50 px with 2 px dividers give 154; an
        // empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
