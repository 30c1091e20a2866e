/*
 * Binds the recommended shops to logo-and-name rows, loading logos with Glide and using the
 * default shop picture as placeholder and error image. Each row carries its position as a tag. A
 * tap hands that position to the listener set through setOnItemClickListener. setData swaps the
 * list and redraws, so positions then refer to the new list.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.YouXuanBean;

import com.bumptech.glide.Glide;
import com.milera.m6wmr.R;

import java.util.List;

/** The recommended shops of the home page: logo and name; a tap is reported by position. */
public class MainPreferredAdapter extends RecyclerView.Adapter<MainPreferredAdapter.ViewHolder> {
    private Context context;
    private List<YouXuanBean> list;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the adapter position of the tapped row. The owner looks the shop up in the same
     * list it handed to the adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MainPreferredAdapter(Context context, List<YouXuanBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<YouXuanBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // May be set before or after the rows exist, because each click reads the field when it
        // happens.
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_main_preferred, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made while no listener is set do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((int) v.getTag());
                }
            }
        });
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The default shop picture shows while a logo loads and stays if loading fails.
        Glide.with(context).load(list.get(position).getShoplogo())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .into(holder.logo);
        holder.name.setText(list.get(position).getShopname());
        // Rewritten on every bind so a recycled row reports its new position rather than an old
        // one.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.imv_preferred);
            name = (TextView) itemView.findViewById(R.id.tv_preferred_name);
        }
    }
}
