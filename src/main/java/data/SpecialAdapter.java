/*
 * Feeds a RecyclerView with discounted goods rows, optionally preceded by one header view supplied
 * by the caller. When setTopView has been called, getItemCount reports one extra row and
 * getRealPosition subtracts one from a row's layout position to index mDatas, which keeps the
 * header and the data aligned. onCreateViewHolder either wraps the header view or inflates a goods
 * row. onBindViewHolder fills the row's image, name, sales, price and promotion text, and attaches
 * a click handler that reports the data index to the registered OnItemClickListener.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.SpecialBean;

import com.bumptech.glide.Glide;
import com.milera.m6wmr.R;

import java.util.List;

public class SpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SpecialBean.MsgBean.GoodsinfoBean> mDatas;
    private Context context;
    private View topView;
    private View popupView;
    public static final int TYPE_TOP = 0;
    public static final int TYPE_NORMAL = 1;


    private OnItemClickListener mListener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public SpecialAdapter(List<SpecialBean.MsgBean.GoodsinfoBean> myDatas, Context context) {
        this.mDatas = myDatas;
        this.context = context;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Replaces the list reference and redraws every row. The list must be non-null, since
     * getItemCount calls size on it.
     */
    public void setDatas(List<SpecialBean.MsgBean.GoodsinfoBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Position 0 is reported as TYPE_TOP even when there is no header. onCreateViewHolder and
     * onBindViewHolder then treat it as an ordinary row, because both also require topView to be
     * non-null.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same topView instance is wrapped each time a TYPE_TOP holder is created.
        if (topView != null && viewType == TYPE_TOP) {

            return new Holder(topView);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special_list, parent, false);
            RecyclerView.ViewHolder vh = new Holder(v);
            return vh;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (topView != null && getItemViewType(position) == TYPE_TOP) {
            return; // the header shows itself
        }
        // The index comes from the holder's layout position, not from the position argument. With
        // a header, layout position 3 reads mDatas.get(2).
        final int pos = getRealPosition(holder);
        SpecialBean.MsgBean.GoodsinfoBean bean = mDatas.get(pos);
        if (holder instanceof Holder) {
            // Glide shows the defaultshop drawable while the image loads and if the load fails.
            // The sales line joins the sold label, the sell count and the goods attribute with no
            // separators, and the unit line puts " /" before the attribute.
            Glide.with(context).load(bean.getImg()).placeholder(R.drawable.defaultshop).error
                    (R.drawable.defaultshop).fitCenter().crossFade().into(((Holder) holder).logoImv);
            ((Holder) holder).nameTv.setText(bean.getName());
            ((Holder) holder).salesTv.setText(context.getString(R.string.sold) + bean.getSellcount
                    () + bean.getGoodattr());
            ((Holder) holder).amontTv.setText(bean.getCost());
            ((Holder) holder).unitTv.setText(" /" + bean.getGoodattr());
            // An is_cx of 0 hides the discount label. INVISIBLE is used rather than GONE, so the
            // label keeps its space in the row.
            if (bean.getIs_cx() == 0) {//off
                ((Holder) holder).discountTv.setVisibility(View.INVISIBLE);
            } else {
                // A cxnum of "0" means no purchase limit, so the label shows the zhekou value plus
                // the no-limit string. Otherwise it appends the limit text, the count and the
                // attribute; for example, cxnum "2" gives zhekou, the limit text, "2" and the
                // attribute. cxnum must be non-null because equals is called on it.
                if (bean.getCxnum().equals("0")) {
                    ((Holder) holder).discountTv.setText(bean.getZhekou() + context.getString(R
                            .string.no_limit_no_kong));
                } else {
                    ((Holder) holder).discountTv.setText(bean.getZhekou() + context.getString(R
                            .string.zhe_limint) + bean.getCxnum() + bean.getGoodattr());
                }
                ((Holder) holder).discountTv.setVisibility(View.VISIBLE);
            }

            // The listener is attached only if one was registered before this row was bound. The
            // pos captured by the click handler is the data index, not the adapter position.
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            }

        }
    }

    /**
     * The data index of the row: its layout position, less one for a header set with setTopView.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return topView == null ? position : position - 1;
    }


    @Override
    public int getItemCount() {
        // mDatas must be non-null. A header set with setTopView adds a row above them.
        return topView == null ? mDatas.size() : mDatas.size() + 1;
    }

    /**
     * Looks up every row widget by id once, so binding only has to set values. Ids that are
     * missing from the wrapped view, such as in a header, leave their field null. Each
     * construction also inflates popu_goods into the adapter's shared popupView field, replacing
     * the previous one.
     */
    class Holder extends RecyclerView.ViewHolder {

        private ImageView logoImv;
        private TextView nameTv;
        private TextView salesTv;
        private TextView discountTv;
        private TextView amontTv;
        private TextView unitTv;
        private ImageView delImv;
        private TextView countTv;
        private ImageView addImv;
        private TextView specTv;
        private TextView selloutTv;

        public Holder(View itemView) {
            super(itemView);
            popupView = LayoutInflater.from(SpecialAdapter.this.context).inflate(R.layout.popu_goods, null);
            logoImv = (ImageView) itemView.findViewById(R.id.imv_logo);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            salesTv = (TextView) itemView.findViewById(R.id.tv_sales);
            discountTv = (TextView) itemView.findViewById(R.id.tv_discount);
            amontTv = (TextView) itemView.findViewById(R.id.tv_amount);
            unitTv = (TextView) itemView.findViewById(R.id.tv_unit);
            delImv = (ImageView) itemView.findViewById(R.id.imv_del);
            countTv = (TextView) itemView.findViewById(R.id.tv_count);
            addImv = (ImageView) itemView.findViewById(R.id.imv_add);
            specTv = (TextView) itemView.findViewById(R.id.tv_spec);
        }
    }
}
