/*
 * Feeds a RecyclerView that shows a shop list below five fixed header rows and above one footer
 * row. getItemViewType maps adapter positions to row types. onCreateViewHolder wraps the supplied
 * header or footer View for those types and inflates item_shop_list for the rest. onBindViewHolder
 * fills only shop rows, turning the position back into a list index through getRealPosition. Each
 * shop's collapsed or expanded promotion list is stored in that shop bean's tag, so
 * setActivityData and setActivityDisplay share their state with the data list rather than with the
 * holder.
 */
package data;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.milera.m6wmr.R;

import java.util.List;

import myapp.MyApp;

import myview.ActivityView;
import myview.StarView;

import util.DensityUtil;

/**
 * 商家列表adapter
 */
public class MainRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows supplied by the caller for the five header positions and the footer; each one is
     * wrapped as-is in a Holder, so a single View instance serves its type.
     */
    private View bannerView;
    private View classificationView;
    private View advertView;
    private View specialView;
    private View preferredView;
    private View bottomView;
    private MyApp myApp;

    private Context context;
    /**
     * Shop rows; index i in this list appears at adapter position i + 5.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    /**
     * Receives the list index of a clicked shop row, not its adapter position; it is attached only
     * to rows bound while it is non-null.
     */
    private OnItemClickListener mListener;


    /**
     * View type ids: positions 0 to 4 map to the first five in order, the last position maps to
     * TYPE_BOTTOM and everything in between maps to TYPE_NORMAL.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_CLASSIFICATION = 1;
    public static final int TYPE_SPECIAL = 2;
    public static final int TYPE_ADVERT = 3;
    public static final int TYPE_PREFERRED = 4;
    public static final int TYPE_NORMAL = 5;
    public static final int TYPE_BOTTOM = 6;


    /**
     * myApp supplies the image base URL and the money sign used while binding; the list is held by
     * reference.
     */
    public MainRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        this.mListener = li;
    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    public void setClassificationView(View classificationView) {
        this.classificationView = classificationView;
    }

    public void setAdvertView(View advertView) {
        this.advertView = advertView;
    }

    public void setSpecialView(View specialView) {
        this.specialView = specialView;
    }

    public void setPreferredView(View preferredView) {
        this.preferredView = preferredView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * Replaces the list reference and redraws every row; the header and footer views are kept.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    /**
     * With 3 shops getItemCount is 9: positions 0 to 4 are headers, positions 5 to 7 are
     * TYPE_NORMAL for shops 0 to 2, and position 8 equals 3 + 5, so it is TYPE_BOTTOM.
     */
    @Override
    public int getItemViewType(int position) {
        int result;
        if (position == 0) {
            result = TYPE_BANNER;
        } else if (position == 1) {
            result = TYPE_CLASSIFICATION;
        } else if (position == 2) {
            result = TYPE_SPECIAL;
        } else if (position == 3) {
            result = TYPE_ADVERT;
        } else if (position == 4) {
            result = TYPE_PREFERRED;
        } else if (position == mDatas.size() + 5) {
            result = TYPE_BOTTOM;
        } else {
            result = TYPE_NORMAL;
        }
        return result;
    }

    /**
     * A header type whose View was never set falls through to the shop layout; onBindViewHolder
     * still skips that row by its type, so it is never filled.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (bannerView != null && viewType == TYPE_BANNER) {
            holder = new Holder(bannerView);
        } else if (classificationView != null && viewType == TYPE_CLASSIFICATION) {
            holder = new Holder(classificationView);
        } else if (specialView != null && viewType == TYPE_SPECIAL) {
            holder = new Holder(specialView);
        } else if (advertView != null && viewType == TYPE_ADVERT) {
            holder = new Holder(advertView);
        } else if (preferredView != null && viewType == TYPE_PREFERRED) {
            holder = new Holder(preferredView);
        } else if (bottomView != null && viewType == TYPE_BOTTOM) {
            holder = new Holder(bottomView);
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
            holder = new Holder(layout);
        }
        return holder;
    }


    /**
     * Header and footer rows get no binding here because their content belongs to whoever supplied
     * the View. Shop rows are filled in this order: image, name, price, rating, sales, delivery
     * fee, distance and time, opening state, delivery icon, promotions, click handler.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_BANNER ||
                getItemViewType(position) == TYPE_CLASSIFICATION ||
                getItemViewType(position) == TYPE_SPECIAL ||
                getItemViewType(position) == TYPE_ADVERT ||
                getItemViewType(position) == TYPE_PREFERRED ||
                getItemViewType(position) == TYPE_BOTTOM) {

        } else {
            // pos is the index into mDatas; for example, layout position 7 gives shop 2.
            int pos = getRealPosition(viewHolder);
            final ShopListBean.MsgBean.ShoplistBean shop = mDatas.get(pos);
            if (viewHolder instanceof Holder) {
                // Loads the shop image from the web config base plus the relative path, resized to
                // 60dp square, with defaultshop shown while loading and on failure.
                Glide.with(context).load(myApp.getWebConfig() + shop.getShopimg())
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop)
                        .fitCenter()
                        .crossFade()
                        .override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60))
                        .into(((Holder) viewHolder).shopImv);
                ((Holder) viewHolder).itemView.setTag(position);
                ((Holder) viewHolder).shopNameTv.setText(shop.getShopname());
                ((Holder) viewHolder).startPriceTv.setText(myApp.getMoneysign() + shop.getLimitcost());
                //评论五颗星在这
                ((Holder) viewHolder).ratingBar.setClick(false);
                // A null point skips setCurrentChoose; otherwise the string must parse as a float
                // or parseFloat throws.
                if (shop.getPoint() != null) {
                    ((Holder) viewHolder).ratingBar.setCurrentChoose(Float.parseFloat(shop.getPoint()));
                }
                //已卖出数量
                ((Holder) viewHolder).sellCountTv.setText(context.getString(R.string.sold) + shop.getSellcount() + context.getString(R.string.single));
                //配送费用
                if (shop.getPscost().equals("")) {
                    ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).distributionTv.setText(context.getString(R.string.free_distribution_fee));
                } else {
                    ((Holder) viewHolder).distributionPriceTv.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).distributionTv.setText(context.getString(R.string.ps_cost));
                    ((Holder) viewHolder).distributionPriceTv.setText(myApp.getMoneysign() + shop.getPscost());
                }
                //距离多大
                if (shop.getJuli() != null) {
                    ((Holder) viewHolder).distanceTv.setText(shop.getJuli());
                } else {
                    ((Holder) viewHolder).distanceTv.setText("");
                }
                //配送时间
                ((Holder) viewHolder).distributionTimeTv.setText(shop.getArrivetime().equals("") ? "" : (shop.getArrivetime() + context.getString(R.string.min_send)));
                // The divider between distance and delivery time is shown only when both are
                // non-empty, and getArrivetime must be non-null; the opening-state branch below
                // may hide it again.
                if (shop.getJuli() != null && !shop.getJuli().equals("") && !shop.getArrivetime().equals("")) {
                    ((Holder) viewHolder).line.setVisibility(View.VISIBLE);
                } else {
                    ((Holder) viewHolder).line.setVisibility(View.GONE);
                }
                // opentype is compared with equals, so it must be non-null. Values 0, 1 and 4 show
                // a status text and hide distance, divider, time and booking. Value 3 shows only
                // the booking line. Value 2 shows distance and time and keeps the divider state
                // set above.
                String open = shop.getOpentype();

                if (open.equals("0") || open.equals("1") || open.equals("4")) {
                    if (open.equals("0") || open.equals("1")) {
                        ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.already_close_no_yu));
                    }
                    if (open.equals("4")) {
                        ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));
                    }
                    ((Holder) viewHolder).shopOpenTv.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).distanceTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).line.setVisibility(View.GONE);
                    ((Holder) viewHolder).distributionTimeTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                } else if (open.equals("3")) {
                    ((Holder) viewHolder).bookingTv.setVisibility(View.VISIBLE);
                    // With an empty start time, the booking view is left empty.
                    if (!shop.getStarttime().equals("")) {
                        ((Holder) viewHolder).bookingTv.setText(context.getString(R.string.yuding) + (shop.getStarttime()) + context.getString(R.string.start_ps));
                    } else {
                        ((Holder) viewHolder).bookingTv.setText("");
                    }
                    ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).distanceTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).line.setVisibility(View.GONE);
                    ((Holder) viewHolder).distributionTimeTv.setVisibility(View.GONE);
                } else if (open.equals("2")) {
                    ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).distanceTv.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).distributionTimeTv.setVisibility(View.VISIBLE);
                }
                // Delivery-type icon loaded from the web config base plus psimg, with the launcher
                // icon shown while loading and on failure.
                Glide.with(context)
                        .load(myApp.getWebConfig() + shop.getPsimg())
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .fitCenter()
                        .crossFade()
                        .into(((Holder) viewHolder).distributionStypeImv);
                // Passes the list index so the promotion toggle can find this shop in mDatas when
                // clicked.
                setActivityData(viewHolder, shop, pos);
                // The listener captures pos at bind time; binding the holder to another shop
                // installs a new listener.
                if (mListener != null) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onItemClick(pos);
                        }
                    });
                }
            }
        }
    }

    /**
     * Renders the promotion entries and wires the expand toggle. The count row appears only with
     * three or more entries; for example, five entries show "5" plus the suffix while at most two
     * are listed collapsed. A click turns a tag of "0" into "1" and any other tag into "0", then
     * redraws through setActivityDisplay.
     */
    private void setActivityData(final RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean shop, final int position) {
        ((Holder) viewHolder).activityCountLlay.setTag(position);
        setActivityDisplay(viewHolder, shop);
        if (shop.getCxinfo().size() <= 2) {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.GONE);
        } else {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.VISIBLE);
            ((Holder) viewHolder).activityCountTv.setText(shop.getCxinfo().size() + "个活动");
        }
        ((Holder) viewHolder).activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shop from mDatas at click time, so the toggle is stored in the bean
                // and a later bind of the same shop shows the same state.
                if (mDatas.get(position).getTag().equals("0")) {
                    mDatas.get(position).setTag("1");
                } else {
                    mDatas.get(position).setTag("0");
                }
                setActivityDisplay(viewHolder, mDatas.get(position));
            }
        });
    }

    /**
     * Clears the container first because holders are recycled and entries are appended. Tag "0"
     * means collapsed: grey count text, the dropdown icon, and at most the first two entries. Any
     * other tag means expanded: the highlight colour, the reddown2 icon and every entry. Both the
     * tag and cxinfo must be non-null.
     */
    private void setActivityDisplay(RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean shop) {
        ((Holder) viewHolder).activityContentLlay.removeAllViews();
        // One params object is shared by all the entries added below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (shop.getTag().equals("0")) {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));
            // For example, 4 entries collapsed add indices 0 and 1, while expanded (the else
            // branch below) adds 0 to 3.
            if (shop.getCxinfo().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(shop.getCxinfo().get(i), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
                }
            } else {
                for (int i = 0; i < shop.getCxinfo().size(); i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(shop.getCxinfo().get(i), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
                }
            }
        } else {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));
            for (int i = 0; i < shop.getCxinfo().size(); i++) {
                ActivityView activityView = new ActivityView(context);
                activityView.setFormat(shop.getCxinfo().get(i), myApp);
                ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
            }
        }
    }


    /**
     * Converts a holder's layout position into an index in mDatas by removing the five header
     * rows; header positions give negative values, so call it only for shop rows.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return position - 5;
    }

    /**
     * Five headers plus one footer around the shops; an empty list still gives 6 rows, and a null
     * list throws.
     */
    @Override
    public int getItemCount() {
        return mDatas.size() + 6;
    }

    /**
     * Called with the shop's index in mDatas.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Looks up every child view of a shop row once. Header and footer Views are wrapped in this
     * class too, and for them these lookups may return null; only TYPE_NORMAL rows use these
     * fields.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView shopImv;//商家
        private TextView outTv;//可外送
        private TextView shopNameTv;//商家名称
        private TextView startPriceTv;//起送价格
        private StarView ratingBar;//评分
        private TextView sellCountTv;//售卖数量
        private TextView distributionPriceTv;//配送费

        private TextView distributionTv;//配送显示文字 可转为配送费 免费配送
        private TextView distanceTv;//距离
        private View line;//竖线
        private TextView distributionTimeTv;//外送时间
        private TextView shopOpenTv;//商家营业状态
        private TextView bookingTv;//预定
        private ImageView distributionStypeImv;//配送类型图标
        private LinearLayout activityContentLlay;//优惠系列LinearLayout
        private LinearLayout activityCountLlay;//活动数量及展开按钮
        private TextView activityCountTv;//活动数量
        private ImageView activityOpenImv;//合并或展开图标

        public Holder(View itemView) {
            super(itemView);
            shopImv = (ImageView) itemView.findViewById(R.id.imv_shop);
            outTv = (TextView) itemView.findViewById(R.id.tv_out);
            shopNameTv = (TextView) itemView.findViewById(R.id.tv_shop_name);
            startPriceTv = (TextView) itemView.findViewById(R.id.tv_start_price);
            ratingBar = (StarView) itemView.findViewById(R.id.ratingBar);
            sellCountTv = (TextView) itemView.findViewById(R.id.tv_sell_count);
            distributionPriceTv = (TextView) itemView.findViewById(R.id.tv_distribution_price);

            distributionTv = (TextView) itemView.findViewById(R.id.tv_distribution);
            distanceTv = (TextView) itemView.findViewById(R.id.tv_distance);
            line = (View) itemView.findViewById(R.id.line);
            distributionTimeTv = (TextView) itemView.findViewById(R.id.tv_distribution_time);
            shopOpenTv = (TextView) itemView.findViewById(R.id.tv_shop_open);
            bookingTv = (TextView) itemView.findViewById(R.id.tv_booking);
            distributionStypeImv = (ImageView) itemView.findViewById(R.id.imv_distribution_style);
            activityContentLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_content);
            activityCountLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_count);
            activityCountTv = (TextView) itemView.findViewById(R.id.tv_activity_count);
            activityOpenImv = (ImageView) itemView.findViewById(R.id.imv_activity_open);


        }
    }


}
