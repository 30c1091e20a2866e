/*
 * Binds ShopBean results to item_search_shop rows. The logo loads through the application's image
 * loader, the text lines are built from string resources and the currency sign, and each row gets
 * its own nested list of promotions. The constructor casts the application context to MyApp, so it
 * must be that instance.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bean.ShopBean;

import com.milera.m6wmr.R;

import java.util.List;

import myapp.MyApp;
import util.ScrollViewAndListView;

/**
 * Shops found by a search: logo, name, rating, sales, minimum order, delivery fee, distance and
 * time, and the shop's promotions.
 */
public class ShopData3 extends BaseAdapter {
    private Context context;
    private List<ShopBean> list;
    private MyApp myApp;

    public ShopData3(Context context, List<ShopBean> list, Context appContext, ListView listView, int flag, ListView listView2) {
        this.context = context;
        this.list = list;
        this.myApp = (MyApp) appContext;
    }

    public void setData(List<ShopBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_shop, parent, false);
        }
        ShopBean bean = list.get(position);
        // The image address is the backend prefix from getWebConfig joined to the shop's image
        // path.
        myApp.imageLoader.displayImage(myApp.getWebConfig() + bean.getShopImg(),
                (ImageView) convertView.findViewById(R.id.imv_shop), MyApp.getDefaultOptions());
        ((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(bean.getShopName());
        // An empty or "0" cost shows the free-delivery text. Any other value, say "5", shows the
        // ps_cost label, the money sign and 5.
        String fee = bean.getpscost().equals("") || bean.getpscost().equals("0")
                ? context.getString(R.string.free_distribution_fee) : context.getString(R.string.ps_cost) + myApp.getMoneysign() + bean.getpscost();
        ((TextView) convertView.findViewById(R.id.tv_shop_info)).setText(bean.getPoint() + context.getString(R.string.point_unit)
                + "  " + context.getString(R.string.sold) + bean.getSellcount() + context.getString(R.string.single)
                + "  " + myApp.getMoneysign() + bean.getLimitCost() + context.getString(R.string.take_off) + "  " + fee);
        ((TextView) convertView.findViewById(R.id.tv_distance)).setText(bean.getJuLi() + "  " + bean.getarrivetime()
                + context.getString(R.string.min_send));
        // The flag shows only when getOutrange is exactly "1". The constant comes first, so a null
        // value just hides it. GONE also clears the flag left on a recycled row.
        convertView.findViewById(R.id.tv_out).setVisibility("1".equals(bean.getOutrange()) ? View.VISIBLE : View.GONE);
        ListView activities = (ListView) convertView.findViewById(R.id.lv_activity);
        // Each bind makes a fresh adapter, so a recycled row drops the previous shop's promotions.
        // The height helper runs after setAdapter, so it works on these rows.
        activities.setAdapter(new Main_ShopActivitysAdapter2(context, bean.getActivityBeans()));
        ScrollViewAndListView.setListViewHeightBasedOnChildren(activities);
        return convertView;
    }
}
