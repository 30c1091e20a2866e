/*
 * Shows ShoptypeBean categories in item_goods_type rows. Selection lives in each bean's
 * getIsselected flag, not in the adapter, so a change shows once the adapter redraws.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.ShoptypeBean;

import com.milera.m6wmr.R;

import java.util.ArrayList;

/** The goods categories of the shop screen; the selected one is marked. */
public class ShoptTypeAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<ShoptypeBean> list;
    private String color;

    public ShoptTypeAdapter2(Context context, ArrayList<ShoptypeBean> list) {
        this.context = context;
        this.list = list;
        // The colour is read once, here, from the "colors" preferences, defaulting to #ff6e6e, so
        // a colour saved later reaches only a new adapter. The value goes to Color.parseColor,
        // which throws on a string it cannot parse.
        color = context.getSharedPreferences("colors", Context.MODE_PRIVATE).getString("color", "#ff6e6e");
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_type, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_type_name);
        ShoptypeBean bean = list.get(position);
        name.setText(bean.getname());
        // Both looks are set on every bind: white and the theme colour when selected, transparent
        // and #666666 otherwise. A recycled row may still carry another category's selected look.
        name.setBackgroundColor(bean.getIsselected() ? Color.WHITE : Color.TRANSPARENT);
        name.setTextColor(Color.parseColor(bean.getIsselected() ? color : "#666666"));
        return convertView;
    }
}
