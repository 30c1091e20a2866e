/*
 * Lists goods found by a search, with each row showing name, sales count, price, HTML description
 * and an image, plus a marker for items flagged out of range. Tapping a row's button opens the
 * matching shop page and passes the shop id, open type and minimum order cost as Intent extras.
 * One of four activities is chosen from the item's module and shop type. setData swaps the list
 * and redraws, while setList only swaps it and leaves refreshing to the caller.
 */
package data;

import Plugclass.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.milera.m6wmr.R;
import com.milera.m6wmr.ShopDishesActivity;
import com.milera.m6wmr.ShopDishesActivity2;
import com.milera.m6wmr.ShopMarketDishesActivity;
import com.milera.m6wmr.ShopMarketDishesActivity2;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

public class SecrahgoodsAdapter extends BaseAdapter {
	private List<GoodsBean> listbean;
	private Context c;
	private String id;
	/**
	 * Prints prices with exactly two decimals, so 8 shows as "8.00" after the money sign.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	public SecrahgoodsAdapter(Context c, List<GoodsBean> listbean) {
		this.c = c;
		this.listbean = listbean;
	}
	
	public void setData(List<GoodsBean> listbean) {
		this.listbean = listbean;
		notifyDataSetChanged();
	}
	

	public List<GoodsBean> getList() {
		return listbean;
	}

	public void setList(List<GoodsBean> listbean) {
		this.listbean = listbean;
	}

	@Override
	public int getCount() {
		return listbean.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(c).inflate(R.layout.item_searchgoods,
					null);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.sell = (TextView) view.findViewById(R.id.tv_sellcount);
			holder.cost = (TextView) view.findViewById(R.id.cost);
			holder.instro = (TextView) view.findViewById(R.id.instro);
			holder.iv = (ImageView) view.findViewById(R.id.shopimg);
			holder.bt = (Button) view.findViewById(R.id.position1);
			holder.out = (TextView) view.findViewById(R.id.out);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Declared final so the click listener below reads this row's bean.
		final GoodsBean bean = listbean.get(position);

		holder.name.setText(bean.getname());
		holder.sell.setText(c.getString(R.string.sales_volume)+bean.getsellcount());
		// The money sign from the application object is put in front, as in sign + "8.00".
		holder.cost.setText(((MyApp) c.getApplicationContext()).getMoneysign()+df.format(bean.getcost()));
		Log.e(" getOutrange  ", "" + bean.getOutrange());
		// Only the exact string "1" shows the out-of-range label, and null or any other value
		// hides it. Hiding it matters because the view may be recycled from a flagged row.
		if ("1".equals(bean.getOutrange())) {
			holder.out.setVisibility(View.VISIBLE);
		} else {
			holder.out.setVisibility(View.GONE);
		}
		// Html.fromHtml renders markup in the description, so bold tags show as styling and not as
		// literal text.
		holder.instro.setText(Html.fromHtml(bean.getInstro()));
		id = bean.getShopid();
		holder.bt.setTag(id);
		holder.bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Out-of-range items open nothing, and a tap is also dropped when
				// Util.isFastDoubleClick() returns true.
				if ("1".equals(bean.getOutrange())||Util.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("shopid", bean.getShopid());
				intent.putExtra("xiuxi", bean.getOpentype());
				intent.putExtra("limitcost", bean.getLimitcost());
				/**
				 * Goodlistmodule "0" opens a dishes page, otherwise a market page;
				 * ShopType picks which variant of that page is shown.
				 */
				if (bean.getGoodlistmodule().equals("0")) {
					// In the dishes branch ShopType "0" picks ShopDishesActivity, but in the
					// market branch "0" picks ShopMarketDishesActivity2. Both getGoodlistmodule
					// and getShopType must be non-null, or equals throws.
					if (bean.getShopType().equals("0")) {
						intent.setClass(c, ShopDishesActivity.class);
					} else {
						intent.setClass(c, ShopDishesActivity2.class);
					}
				} else {
					if (bean.getShopType().equals("0")) {
						intent.setClass(c, ShopMarketDishesActivity2.class);
					} else {
						intent.setClass(c, ShopMarketDishesActivity.class);
					}
				}
				c.startActivity(intent);
			}
		});
		// A new ImageLoader on every bind loads the image at bean.getimg() into the row's
		// ImageView.
		ImageLoader imageLoader = new ImageLoader(c);
		String checkurl = bean.getimg();
		imageLoader.DisplayImage(checkurl, holder.iv);
		return view;
	}

	public final class Holder {
		TextView name;
		TextView sell;
		TextView cost;
		TextView instro;
		ImageView iv;
		Button bt;
		TextView out;
	}

}
