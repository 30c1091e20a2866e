/*
 * Shows a grid or list of images loaded from the web config base plus each item's img path, with
 * each image's height chosen from a layout type and the row position. setData swaps both the list
 * and the type and then redraws. Clicks go through one handler set per created view, which reads
 * the position stored as the view's tag at bind time.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bean.ModleBean2;

import com.bumptech.glide.Glide;
import com.milera.m6wmr.R;

import interfaceclick.OnItemClickListener;

import java.util.List;

import myapp.MyApp;

import util.DensityUtil;

public class MainSpecialAdapter extends RecyclerView.Adapter<MainSpecialAdapter.ViewHolder> {
    private Context context;
    private List<ModleBean2> list;
    private MyApp myApp;

    /**
     * 图片高度的布局类型："1"、"2"、"3"
     */
    private String type = "1";


    public MainSpecialAdapter(Context context, List<ModleBean2> list, MyApp myApp) {
        this.context = context;
        this.list = list;
        this.myApp = myApp;
    }

    public void setData(List<ModleBean2> list, String type) {
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params from XML are not applied. The
        // click handler is attached once per view and reads the position from the tag, so it
        // reports the position of the latest bind.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_main_special, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return new ViewHolder(itemView);
    }

    /**
     * Heights per type: "1" gives 128dp to positions 0 and 1 and 110dp to the rest; "2" gives 67dp
     * to every row; "3" gives 138dp to position 0 and 67dp to the rest. An unknown type leaves the
     * height a recycled view last had.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.specialImv.getLayoutParams();
        if (type.equals("1")) {
            if (position == 0 || position == 1) {
                //大
                layoutParams.height = DensityUtil.dp(context, 128);
            } else {
                //小
                layoutParams.height = DensityUtil.dp(context, 110);
            }
        } else if (type.equals("2")) {
            layoutParams.height = DensityUtil.dp(context, 67);
        } else if (type.equals("3")) {
            if (position == 0) {
                layoutParams.height = DensityUtil.dp(context, 138);
            } else {
                layoutParams.height = DensityUtil.dp(context, 67);
            }
        }
        holder.specialImv.setLayoutParams(layoutParams);
        Glide.with(context).load(myApp.getWebConfig() + list.get(position).getImg())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .fitCenter()
                .crossFade()
                .into(holder.specialImv);
        // Read by the click handler created in onCreateViewHolder.
        holder.itemView.setTag(position);
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView specialImv;

        public ViewHolder(View itemView) {
            super(itemView);
            specialImv = (ImageView) itemView.findViewById(R.id.imv_special);
        }
    }


}
