/*
 * Lists saved payment cards in an AdapterView, one row per StripeBean, and marks at most one of
 * them as chosen. Each row's text starts with the card brand, enlarged and coloured, followed by
 * the expiry, the funding type and the last four digits. The chosen row is kept as a position
 * string set through setChanged. Each getView call compares that string with the row's index to
 * pick one of two icons, both loaded once in the constructor.
 */
package data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.StripeBean;

import com.milera.m6wmr.R;

import java.util.List;

public class StripeAdapter extends BaseAdapter {
	Context c;
	List<StripeBean> ls;
	private final Drawable btnDrawables;
	private final Drawable btnDrawables2;
	/**
	 * Empty means no row is chosen; otherwise it holds a row index as text, such as "2".
	 */
	String posi="";

	public StripeAdapter(Context c, List<StripeBean> ls) {

		this.c = c;
		this.ls = ls;
		Resources res = c.getResources();
		btnDrawables2 = res
                .getDrawable(R.drawable.new_default_choice);
		btnDrawables = res
                .getDrawable(R.drawable.new_default);
	}
	@Override
	public int getCount() {
		// A null list reports zero rows.
		return ls != null ? ls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder = null;
        // Rows are recycled: a new view is inflated only when none is passed in, and its widgets
        // are kept in a MyHolder stored as the view's tag.
        if (convertView == null) {
			myHolder = new MyHolder();
			convertView = LayoutInflater.from(c).inflate(R.layout.item_addcard,
                    null);
			myHolder.tvcardname = (TextView) convertView
                    .findViewById(R.id.tv_cardname);
			myHolder.stripechooseicon = (ImageView) convertView
                    .findViewById(R.id.stripe_choose_icon);

            convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		StripeBean addresschoosebean = ls.get(position);
        String content=addresschoosebean.getBrand()+" "+addresschoosebean.getExp_month()+"/"+addresschoosebean.getExp_year()+" "+addresschoosebean.getFunding()+" "+addresschoosebean.getLast4();
		SpannableString ordercode=new SpannableString(content);
		ForegroundColorSpan btnSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
		RelativeSizeSpan sizeSpan01=new RelativeSizeSpan(1.2f);
		// Because content begins with the brand, the span range from 0 to the brand's length
		// covers exactly the brand. That part gets colour #333333 and 1.2 times the text size.
		// getBrand must return non-null here.
		ordercode.setSpan(btnSpan, 0, addresschoosebean.getBrand().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ordercode.setSpan(sizeSpan01, 0, addresschoosebean.getBrand().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		myHolder.tvcardname.setText(ordercode);
		// When posi is empty, every row shows the unchosen icon. Otherwise only the row whose
		// index as text equals posi shows the chosen icon; for example, position 2 matches "2".
		// Every branch sets an icon, so a recycled view never keeps the previous row's icon.
		if (posi.equals("")) {
			myHolder.stripechooseicon.setImageDrawable(btnDrawables);
		} else {
			if (posi.equals(""+position)) {
				myHolder.stripechooseicon.setImageDrawable(btnDrawables2);
			}else{
				myHolder.stripechooseicon.setImageDrawable(btnDrawables);
			}

		}
		
		return convertView;
	}

	public void setData(List<StripeBean> ls) {
		this.ls = ls;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list and the chosen position together, then redraws every row.
	 */
	public void setChanged(List<StripeBean> ls,String posi) {
		this.ls = ls;
		this.posi = posi;
		notifyDataSetChanged();
	}

	private static class MyHolder {
        TextView tvcardname;
		ImageView stripechooseicon;
	}
}
