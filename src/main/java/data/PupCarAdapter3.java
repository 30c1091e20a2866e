/*
 * Binds a list of GoodsBean items to cart rows built from the itempup_car layout, showing name,
 * quantity and cost. Taps on each row's plus and minus images become Messages for
 * DishesActivity2.h. The row position travels as a string tag on both images and comes back as an
 * Integer in msg.obj, with arg1 33 for add and 34 for remove. The list is held by reference, so a
 * list passed to setList shows on the next redraw.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.milera.m6wmr.DishesActivity2;
import com.milera.m6wmr.R;

import java.util.List;

import myapp.MyApp;

public class PupCarAdapter3 extends BaseAdapter {
	private List<GoodsBean> listbean;
	private Context c;

	public PupCarAdapter3(Context c, List<GoodsBean> listbean) {
		this.c = c;
		this.listbean = listbean;
	}

	public List<GoodsBean> getList() {
		return listbean;
	}

	public void setList(List<GoodsBean> listbean) {
		this.listbean = listbean;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can exist before data arrives.
		return listbean == null ? 0 : listbean.size();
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
			// Button colors are chosen only here, when a row is first inflated, so recycled rows
			// keep the colors they were given then.
			view = LayoutInflater.from(c).inflate(R.layout.itempup_car, null);
			holder.tv1 = (TextView) view.findViewById(R.id.name);
			holder.tv2 = (TextView) view.findViewById(R.id.goodscoust);
			holder.tv3 = (TextView) view.findViewById(R.id.goodscost);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.addbtn = (ImageView) view.findViewById(R.id.addgdbtn);
			holder.delbtn = (ImageView) view.findViewById(R.id.delgdbtn);
			holder.tv_money.setText (((MyApp) c.getApplicationContext()).getMoneysign());
			SharedPreferences preference = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
			String colorCode = preference.getString("color", "");
			String colorname = preference.getString("colorName", "");
			// A colorName other than "_green" or "_yellow" leaves the backgrounds as the layout
			// defines them.
			if(colorname!= null){
				if(colorname.equals("_green")){
					holder.addbtn.setBackgroundResource(R.drawable.jia_green);
					holder.delbtn.setBackgroundResource(R.drawable.jian_green);
				}else if(colorname.equals("_yellow")){
					holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
					holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);
				}
			}else{
				holder.addbtn.setBackgroundResource(R.drawable.upbtn);
				holder.delbtn.setBackgroundResource(R.drawable.downbtn);
			}
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		GoodsBean bean = listbean.get(position);

		// Commas are stripped from the shown name, so "Rice,Large" is displayed as "RiceLarge".
		if (bean.getname().contains(",")) {
			String name = bean.getname().replace(",", "");
			holder.tv1.setText(name);
		} else {
			holder.tv1.setText(bean.getname());
		}

		// Items with a spec id show the spec quantity from getGgnum, and the others show
		// getcounts.
		if (bean.getGgid() == null)
			holder.tv2.setText(bean.getcounts());
		if (bean.getGgid() != null)
			holder.tv2.setText(bean.getGgnum());
		holder.tv3.setText("" + bean.getcost());
		// Tags and listeners are reset on every bind so that a recycled row reports its current
		// position, not the one it was created for.
		holder.addbtn.setTag(String.valueOf(position));
		holder.delbtn.setTag(String.valueOf(position));
		holder.addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For row 2 the tag is "2", so the handler receives msg.obj == 2 with arg1 == 33.
				int size = Integer.parseInt(v.getTag().toString().trim());
				Message msg = new Message();
				msg.obj = size;
				msg.arg1 = 33;
				DishesActivity2.h.sendMessage(msg);
			}
		});

		holder.delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int size = Integer.parseInt(v.getTag().toString().trim());
				Message msg = new Message();
				msg.obj = size;
				msg.arg1 = 34;
				DishesActivity2.h.sendMessage(msg);
			}
		});
		return view;
	}

	/**
	 * Caches the row's child views in the view's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	public final class Holder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv_money;
		public ImageView addbtn;
		public ImageView delbtn;
	}
}
