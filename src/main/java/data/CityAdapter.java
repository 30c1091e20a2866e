/*
 * Binds a list of saved addresses to item_address rows. Each row shows contact name and phone on
 * one line and the address on the next.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.AddressBean;

import com.milera.m6wmr.R;

import java.util.ArrayList;

/** The user's saved delivery addresses: contact, phone and address. */
public class CityAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AddressBean> list;

    public CityAdapter(Context context, ArrayList<AddressBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getView for one.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Both texts are set again below, so no earlier
        // address shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        }
        AddressBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_address_contact)).setText(bean.getContactname() + "  " + bean.getPhone());
        ((TextView) convertView.findViewById(R.id.tv_address_detail)).setText(bean.getAddress());
        return convertView;
    }
}
