/*
 * Binds a list of orders to rows that show shop name, status, total, time, delivery mode and logo,
 * plus a flow of action buttons built from each order's button list. getView fills a new row or
 * rebinds a recycled one, then calls initFlowLayoutView once per button. Each button's click reads
 * the button's dotype and does one of two things: it starts another activity with order or shop
 * extras, or it posts a message with what = 6 to the handler given at construction. The color and
 * colorName passed in style every row alike. The bundle and intent fields are shared by all
 * buttons across clicks.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.OrderListBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;
import com.milera.m6wmr.PayBalanceAcivity;
import com.milera.m6wmr.R;
import com.milera.m6wmr.RunActivity3;
import com.milera.m6wmr.ShopDishesActivity;
import com.milera.m6wmr.ShopDishesActivity2;
import com.milera.m6wmr.ShopMarketDishesActivity;
import com.milera.m6wmr.ShopMarketDishesActivity2;

import java.util.List;

import myapp.MyApp;

import util.DensityUtil;
import util.MyFlowLayout;

/**
 * 订单文件列表
 */

public class OrderListAdapter extends BaseAdapter {
    /**
     * Backing rows, kept by reference and replaced wholesale by setData; when null, getCount
     * reports zero rows.
     */
    private List<OrderListBean.MsgBean> dataList = null;
    private Context context;
    /**
     * Theme color string read by Color.parseColor for the status text and for style "3" button
     * text; a string parseColor cannot read throws IllegalArgumentException when a row is bound.
     */
    private String color = "#ff6e6e";
    /**
     * Theme suffix: "_green" or "_yellow" picks the matching button drawables, and any other value
     * or null picks the default ones.
     */
    private String colorName = "";
    private MyApp myApp;
    /**
     * Shared by all button clicks; it is cleared at the start of each click so keys from an
     * earlier message-sending click do not carry over.
     */
    private Bundle bundle = new Bundle();
    private Intent intent = new Intent();
    /**
     * Receives the requests for dotype 2, 6 and 8 as messages with what = 6.
     */
    private Handler handler;

    public OrderListAdapter(Context context, List<OrderListBean.MsgBean> dataList, String color, String colorName, Handler handler) {
        this.context = context;
        this.dataList = dataList;
        this.color = color;
        this.colorName = colorName;
        this.handler = handler;
        // The cast expects the application object to be MyApp, which supplies the money sign put
        // before each total.
        myApp = (MyApp) context.getApplicationContext();
    }


    /**
     * Swaps the whole list and redraws the view.
     */
    public void setData(List<OrderListBean.MsgBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != dataList ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Child views are inflated and looked up only for a fresh row; a recycled row gets its
        // holder back from the tag, which avoids repeated findViewById calls.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list_adapter, null);
            convertView.setTag(holder);

            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.statusTv = (TextView) convertView.findViewById(R.id.tv_status);
            holder.shopImv = (ImageView) convertView.findViewById(R.id.imv_shop);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.distributionTv = (TextView) convertView.findViewById(R.id.tv_distribution);
            holder.operationMyfl = (MyFlowLayout) convertView.findViewById(R.id.myfl_operation);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderListBean.MsgBean msgBean = dataList.get(position);
        holder.nameTv.setText(msgBean.getShopname());
        holder.statusTv.setText(msgBean.getSeestatus());
        holder.statusTv.setTextColor(Color.parseColor(color));
        // The total is the money sign joined to allcost as text, e.g. "$" and "25.00" give
        // "$25.00".
        holder.moneyTv.setText(myApp.getMoneysign() + msgBean.getAllcost());
        holder.dateTv.setText(msgBean.getAddtime());
        // A pstype of "1" selects the shop_service label, and every other value selects
        // ping_service.
        if (msgBean.getPstype().equals("1")) {
            holder.distributionTv.setText(context.getString(R.string.shop_service));
        } else {
            holder.distributionTv.setText(context.getString(R.string.ping_service));
        }
        // ImageLoader.getInstance() must have been initialised before displayImage is called, and
        // the load into the row's ImageView runs asynchronously.
        ImageLoader.getInstance().displayImage(msgBean.getShoplogo(), holder.shopImv);
        final List<OrderListBean.MsgBean.ButtonsBean> operationList = msgBean.getButtons();
        // A recycled row still holds the previous order's buttons, so the flow layout is emptied
        // before one TextView is added per entry; without this, buttons would pile up as the list
        // scrolls.
        holder.operationMyfl.removeAllViews();
        for (int i = 0; i < operationList.size(); i++) {
            initFlowLayoutView(holder.operationMyfl, operationList.get(i), msgBean);
        }
        return convertView;
    }


    /**
     * Builds one 70 x 30 dp button for an order action, styles it by the operation's style code
     * and the theme, appends it to the flow layout and routes its click by dotype.
     */
    private void initFlowLayoutView(MyFlowLayout myFlowLayout, final OrderListBean.MsgBean.ButtonsBean operation, final OrderListBean.MsgBean msgBean) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins in dp are 10 left, 7 top, 0 right and 10 bottom, converted to pixels in the same
        // way as the fixed height and width below.
        lp.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        lp.height = (DensityUtil.dip2px(context, 30));
        lp.width = (DensityUtil.dip2px(context, 70));
        TextView tv = new TextView(context);
        tv.setText(operation.getText());
        // Style "1" is black text on line2, "2" is white text on a line3 drawable, and "3" is
        // theme-colored text on an order_border drawable. Any other style keeps the TextView's
        // default text color and gets no background.
        if (operation.getStyle().equals("1")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
            tv.setBackgroundResource(R.drawable.line2);

        } else if (operation.getStyle().equals("2")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    tv.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow")) {
                    tv.setBackgroundResource(R.drawable.line3_yellow);
                } else {
                    tv.setBackgroundResource(R.drawable.line3);
                }
            } else {
                tv.setBackgroundResource(R.drawable.line3);
            }
        } else if (operation.getStyle().equals("3")) {
            tv.setTextColor(Color.parseColor(color));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    tv.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow")) {
                    tv.setBackgroundResource(R.drawable.order_border_yellow);
                } else {
                    tv.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
                tv.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(lp);
        myFlowLayout.addView(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Message is created on each click, but only dotype 2, 6 and 8 send it.
                Message message = new Message();
                bundle.clear();
                final String orderid = msgBean.getId();
                // A dotype value not listed below matches no case, so the click does nothing.
                switch (operation.getDotype()) {//1 再来一单 3 退款 4 付款 5 查看退款 6 确认收货 7 评价 8 删除 2取消订单
                    case "1":
                        intent.putExtra("shopid", msgBean.getShopid());
                        intent.putExtra("shopname", msgBean.getShopname());
                        intent.putExtra("shoptype", msgBean.getShoptype());
                        // Picks the shop screen. Shoptype "100" goes to RunActivity3. Otherwise,
                        // when goodlistmodule is "0", shoptype "0" gives ShopDishesActivity and
                        // any other shoptype gives ShopDishesActivity2. When goodlistmodule is
                        // anything else, shoptype "0" gives ShopMarketDishesActivity2 and any
                        // other gives ShopMarketDishesActivity.
                        if ("100".equals(msgBean.getShoptype())) {//跑腿
                            intent.setClass(context, RunActivity3.class);
                        } else {
                            if (msgBean.getGoodlistmodule().equals("0")) {
                                if (msgBean.getShoptype().equals("0")) {
                                    intent.setClass(context, ShopDishesActivity.class);
                                } else {
                                    intent.setClass(context, ShopDishesActivity2.class);
                                }
                            } else {
                                if (msgBean.getShoptype().equals("0")) {
                                    intent.setClass(context, ShopMarketDishesActivity2.class);
                                } else {
                                    intent.setClass(context, ShopMarketDishesActivity.class);
                                }
                            }
                        }
                        context.startActivity(intent);
                        break;
                    // Cancellation is not done in this adapter: the handler gets what = 6 with
                    // operation "closeorder", a title and the order id, the same message shape
                    // used for dotype 6 and 8.
                    case "2":
                        message.what = 6;
                        bundle.putString("operation", "closeorder");
                        bundle.putString("title", context.getString(R.string.canale_order));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case "3":
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("allcost", msgBean.getAllcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    // Opens the payment screen with paytype "order" and an empty waitpay_cost
                    // extra.
                    case "4":
                        intent.putExtra("orderid", msgBean.getId());
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "5":
                        intent.putExtra("orderid", msgBean.getId());
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6":
                        message.what = 6;
                        bundle.putString("operation", "sureorder");
                        bundle.putString("title", context.getString(R.string.confirm_receipt));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case "7":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8":
                        message.what = 6;
                        bundle.putString("operation", "delorder");
                        bundle.putString("title", context.getString(R.string.delete_order));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;


                }
            }
        });

    }


    /**
     * Caches a row's child views so that rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        private TextView nameTv;
        private TextView statusTv;
        private ImageView shopImv;
        private TextView moneyTv;
        private TextView dateTv;
        private TextView distributionTv;
        private MyFlowLayout operationMyfl;
    }
}
