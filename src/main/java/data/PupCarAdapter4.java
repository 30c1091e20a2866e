/*
 * Fills itempup_car rows from a list of GoodsBean items and forwards plus and minus taps to
 * FramentOrder4.handler. Each tap sends a Message whose obj is the row position and whose arg1 is
 * 33 for add or 34 for remove. The button colors are read from the "colors" preferences on every
 * bind, not only at inflation, so a theme change also reaches recycled rows. getCount reads the
 * list directly, so a list must be set before the adapter is attached to a view.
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

import com.milera.m6wmr.R;

import frament.FramentOrder4;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

/**
 * Same row layout as PupCarAdapter3, but taps go to FramentOrder4.handler, cost is shown with two
 * decimals, and commas are kept in names.
 */
public class PupCarAdapter4 extends BaseAdapter {
	private List<GoodsBean> listbean;
	private Context c;
	/**
	 * Shared formatter that always prints two decimal places, so a cost of 12.5 becomes "12.50"
	 * and 3 becomes "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	public PupCarAdapter4(Context c, List<GoodsBean> listbean) {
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
			// The money sign is written once, at inflation, because it comes from the application
			// object and not from the item.
			view = LayoutInflater.from(c).inflate(R.layout.itempup_car, null);
			holder.tv1 = (TextView) view.findViewById(R.id.name);
			holder.tv2 = (TextView) view.findViewById(R.id.goodscoust);
			holder.tv3 = (TextView) view.findViewById(R.id.goodscost);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.addbtn = (ImageView) view.findViewById(R.id.addgdbtn);
			holder.delbtn = (ImageView) view.findViewById(R.id.delgdbtn);
			holder.tv_money.setText (((MyApp) c.getApplicationContext()).getMoneysign());
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
			// Re-read on each bind. A colorName other than "_green" or "_yellow" leaves the
			// current backgrounds untouched, so a recycled row keeps whatever it last showed.
			SharedPreferences preference = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
			String colorCode = preference.getString("color", "");
			String colorname = preference.getString("colorName", "");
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
		GoodsBean bean = listbean.get(position);
		String name = bean.getname();
		holder.tv1.setText(name);

		// Spec items, those with a non-null getGgid, show getGgnum as the quantity, and plain
		// items show getcounts.
		if (bean.getGgid() == null)
			holder.tv2.setText(bean.getcounts());
		if (bean.getGgid() != null)
			holder.tv2.setText(bean.getGgnum());
		holder.tv3.setText("" + df.format(bean.getcost()));
		// Tags and listeners are set on each bind so that taps on a recycled row report the
		// position it now holds.
		holder.addbtn.setTag(String.valueOf(position));
		holder.delbtn.setTag(String.valueOf(position));
		holder.addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The string tag is parsed back to an int, so for row 0 the handler gets obj 0
				// with arg1 33.
				int size = Integer.parseInt(v.getTag().toString().trim());
				Message msg = new Message();
				msg.obj = size;
				msg.arg1 = 33;
				FramentOrder4.handler.sendMessage(msg);
			}
		});
		holder.delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int size = Integer.parseInt(v.getTag().toString().trim());
				Message msg = new Message();
				msg.obj = size;
				msg.arg1 = 34;
				FramentOrder4.handler.sendMessage(msg);
			}
		});

		return view;
	}

	public final class Holder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv_money;
		public ImageView addbtn;
		public ImageView delbtn;
	}
}
