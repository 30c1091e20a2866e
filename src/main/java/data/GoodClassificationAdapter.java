/*
 * Binds category names to item_sort_title rows and marks one of them as checked. Each row stores
 * its position as a tag at bind time and reads it back on click, so the listener gets the row's
 * current position. The owner moves the mark with setCheckedPosition and swaps the names with
 * setData, and both redraw every row.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.m6wmr.R;

import java.util.List;

import test1.RvListener;

/** The category names of the two-list browser; the checked one is marked. */
public class GoodClassificationAdapter extends RecyclerView.Adapter<GoodClassificationAdapter.ViewHolder> {
    private Context context;
    private List<String> list;
    private RvListener listener;
    /**
     * Starts at 0, so the first category is marked until the owner sets another.
     */
    private int checkedPosition;

    public GoodClassificationAdapter(Context context, List<String> list, RvListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public void setData(List<String> list) {
        this.list = list;
        // Redraws all rows, because any row's text or mark may have changed.
        notifyDataSetChanged();
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sort_title, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor's listener receives the clicked view's id and the position
                // tagged in onBindViewHolder.
                listener.onItemClick(v.getId(), (int) v.getTag());
            }
        });
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(list.get(position));
        // Every bind sets both colours, so a recycled row never keeps another position's mark. For
        // example, with checkedPosition 2 only row 2 gets white with #FF6E6E, and the others get
        // transparent with #666666.
        boolean checked = position == checkedPosition;
        holder.title.setBackgroundColor(checked ? Color.WHITE : Color.TRANSPARENT);
        holder.title.setTextColor(Color.parseColor(checked ? "#FF6E6E" : "#666666"));
        // Refreshed on every bind so a recycled row reports its new position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_sort_title);
        }
    }
}
