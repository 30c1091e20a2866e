/*
 * Shows membership recharge plans in an AdapterView, one row per BalanceParticularBean, with one
 * row highlighted. getView fills in the plan name, the price, the monthly equivalent and a
 * low-month marker, and draws the row at index current with a different frame. setCurrent moves
 * that highlight and redraws the list.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.BalanceParticularBean;

import com.milera.m6wmr.R;

import java.util.List;

import myapp.MyApp;

import util.DensityUtil;

public class VipChargeAdapter extends BaseAdapter {
	private Context c;
	private List<BalanceParticularBean> listbean;
	private String color;
	private String colorname;
	private MyApp myApp;
	private int width;
	/**
	 * Starts at 0, so the first row is highlighted until setCurrent is called.
	 */
	private int current=0;
	public VipChargeAdapter(Context c,List<BalanceParticularBean> listbean,String color,String colorname, MyApp myapp,int width){
			this.c=c;
			this.listbean=listbean;
		this.color=color;
		this.colorname=colorname;
		myApp=myapp;
		// Stores the given width less 80 dp converted to pixels.
		this.width=width-DensityUtil.dip2px(c, 80f);
	}
	public List<BalanceParticularBean> getList() {
		return listbean;
	}
	/**
	 * Unlike setData, this does not notify the view, so the rows show the new list only after the
	 * next redraw.
	 */
	public void setList(List<BalanceParticularBean> listbean) {
		this.listbean = listbean;
	}
	/**
	 * The list must be non-null, since size is called on it directly.
	 */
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
		Holder holder=null;
		if(view==null){
			holder = new Holder();
			view=LayoutInflater.from(c).inflate(R.layout.viprecharge_item, null);
			holder.tv1=(TextView) view.findViewById(R.id.tv_month);
			holder.tv2=(TextView) view.findViewById(R.id.tv_moneysign);
			holder.tv3=(TextView) view.findViewById(R.id.tv_money);
			// The money sign is set only when a row view is first created, so recycled views keep
			// the sign that was read at that time.
			holder.tv2.setText(myApp.getMoneysign());
			holder.tvzhekou=(TextView) view.findViewById(R.id.tv_zhehecost);
			holder.tvloumonth=(TextView) view.findViewById(R.id.tv_lowmonth);
			holder.llkuang=(LinearLayout) view.findViewById(R.id.ll_kuang);
			view.setTag(holder);
		}else{
			holder=(Holder) view.getTag();
		}
		holder.tv1.setText(listbean.get(position).getName());
		holder.tv3.setText(listbean.get(position).getCost());
		// Builds the monthly-equivalent text from a fixed prefix, the money sign, the month cost
		// and a per-month suffix.
		holder.tvzhekou.setText("折合"+myApp.getMoneysign()+listbean.get(position).getMonthcost()+"/月");
		// Only an exact empty string hides the marker; a null monthlowest makes it visible. Hiding
		// uses INVISIBLE, so the layout keeps the marker's space.
		if(!"".equals(listbean.get(position).getMonthlowest())){
			holder.tvloumonth.setVisibility(View.VISIBLE);
		}else{
			holder.tvloumonth.setVisibility(View.INVISIBLE);
		}
		if(position==current){
			holder.llkuang.setBackgroundResource(R.drawable.linevipkuangbg);
		}else{
			holder.llkuang.setBackgroundResource(R.drawable.linevipkuang);
		}
		return view;
	}
	public void setCurrent(int current){
		this.current=current;
		notifyDataSetChanged();
	}
	public void setData(List<BalanceParticularBean> listbean){
		this.listbean=listbean;
		notifyDataSetChanged();
	}
	public final class Holder{
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
		private TextView  tvzhekou;
		private TextView tvloumonth;
		private LinearLayout llkuang;
	}
}
